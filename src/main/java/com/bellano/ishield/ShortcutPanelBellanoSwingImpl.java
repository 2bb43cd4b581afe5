/*
 * Draws the shortcut panel in Swing: one row per shown shortcut with an optional icon, a checkbox,
 * a wrapped description and an optional remark, stacked in a scrolling column. initialize must run
 * before entering, since it creates the scroll pane and fetches the back button that entering
 * uses. Each checkbox is mapped to its shortcut in shortcutsPerCheckbox, and itemStateChanged
 * flips that shortcut's selected flag, so the shared shortcut objects carry the user's choices.
 * The class also implements LayoutManager through layoutView, which places children in groups of
 * five by index.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.installshield.util.MnemonicString;
import com.installshield.util.Platform;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

public class ShortcutPanelBellanoSwingImpl extends GSDefaultSwingWizardPanelImpl
        implements ItemListener, LayoutManager, ActionListener {

    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * Build the panel implementation.
     */
    public void build(WizardBuilderSupport support) {
        // Besides the parent's classes, registers the base panel class and the nested mouse
        // listener, which is its own class file, so both are packed; an IOException is logged, not
        // thrown.
        super.build(support);
        try {
            support.putClass((panelBaseClass == null ? panelBaseClass = loadClass("com.bellano.ishield.GSDefaultSwingWizardPanelImpl") : panelBaseClass).getName());
            support.putClass((checkBoxMouseListenerClass == null ? checkBoxMouseListenerClass = loadClass("com.bellano.ishield.ShortcutPanelBellanoSwingImpl$CheckBoxDescriptionMouseListener") : checkBoxMouseListenerClass).getName());
        } catch (IOException ioex) {
            support.logEvent(this, "err", ioex);
        }
    }	// build

    public void entered(WizardBeanEvent evt) {
    }

    public void entering(WizardBeanEvent evt) {
        // Adds this as a listener on each entry to the panel; actionPerformed removes it on the
        // first back press.
        backButton.addActionListener(this);

        // Scrolls back to the top-left so a revisited panel starts at its first shortcut.
        scroll.getHorizontalScrollBar().setValue(0);
        scroll.getVerticalScrollBar().setValue(0);

        GSLogAll ginLogAll = null;
        // Logging happens only when the wizard tree has a bean with id gslogall; the cast assumes
        // that bean is a GSLogAll.
        WizardBean theGSLogAllBean = getPanel().getWizardTree().findWizardBean("gslogall");
        if (theGSLogAllBean != null) {
            ginLogAll = (GSLogAll)theGSLogAllBean;
        }
        if (ginLogAll != null) {
            ginLogAll.log("ShortcutPanelBellanoSwingImpl entering (id:" + getPanel().getBeanId() + ")");
        }
    }

    private ShortcutPanelBellano getSTP() {
        return (ShortcutPanelBellano) getPanel();
    }

    public void initialize(WizardBeanEvent evt) {
        super.initialize(evt);
        // Builds every row from the shortcuts present at this call; the map is cleared first so
        // checkboxes from an earlier call stay keyed to no shortcut.
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(scroll = new JScrollPane());
        scroll.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        scroll.setViewportView(view = new JPanel());
        scroll.getVerticalScrollBar().setUnitIncrement(20);
        view.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        view.setLayout(new ColumnLayout());
        ShortcutBellano[] shortcuts = getSTP().getShortcuts();

        shortcutsPerCheckbox.clear();
        for (int i = 0; i < shortcuts.length; i++) {
            Platform platform = Platform.currentPlatform;
            // Any platform name other than exactly Mac OS X counts as Windows here, so the Windows
            // 7 test can run on other systems too.
            boolean isWindows = (platform.getName().compareTo("Mac OS X") == 0 ? false : true); // true if not OSX
            boolean makeIt = true;
            // property type 2 shortcuts are hidden on Windows 7
            if (isWindows) {
                // Because && stops at the type test, the registry is read only for property type 2
                // shortcuts.
                if (shortcuts[i].getPropertyType() == 2 && IsWindows7()) {
                    makeIt = false;
                }
            }

            // Skipped shortcuts get no row and no map entry, so itemStateChanged never touches
            // them and their selected flag keeps its current value.
            if (!shortcuts[i].isVisible() || !makeIt) {
                continue;
            }
            final JPanel jPanel = new JPanel();
            final JPanel jTextPanel = new JPanel();
            final Box jIconPanel = Box.createHorizontalBox();
            final JSeparator jSeparator = new JSeparator();
            jSeparator.setOrientation(SwingConstants.HORIZONTAL);
            final JPanel jSeparatorPanel = new JPanel();
            final JPanel jRemarkPanel = new JPanel();

            jSeparatorPanel.setLayout(new BorderLayout());
            // The 7-pixel gap under the separator is added only when the shortcut asks for a
            // separator; otherwise the separator is also hidden further down.
            if (!shortcuts[i].getSeparator()) {
                jSeparatorPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            } else {
                jSeparatorPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 7, 0));
            }

            jSeparatorPanel.add(jSeparator, BorderLayout.CENTER);
            jRemarkPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            final JLabel remarkText = new JLabel("<html>" + resolveString(shortcuts[i].getRemark()) + "</html>");

            // the preferred width of the panel must not depend on the remark text
            jPanel.setLayout(new BorderLayout() {
                // The first measure, with the remark shown, gives the height; the second, with it
                // hidden, gives the width. The remark is shown again before returning, so the
                // toggle never reaches the screen.
                public Dimension preferredLayoutSize(Container target) {
                    Dimension dim = super.preferredLayoutSize(target);
                    remarkText.setVisible(false);
                    Dimension dim1 = super.preferredLayoutSize(target);
                    remarkText.setVisible(true);
                    return new Dimension(dim1.width, dim.height);
                }
            });
            jPanel.add(jIconPanel, BorderLayout.WEST);
            jPanel.add(jTextPanel, BorderLayout.CENTER);
            jPanel.add(jSeparatorPanel, BorderLayout.NORTH);
            jPanel.add(jRemarkPanel, BorderLayout.SOUTH);
            if (!shortcuts[i].getSeparator()) {
                jSeparator.setVisible(false);
            }
            jTextPanel.setLayout(new GridBagLayout());
            jRemarkPanel.setLayout(new BorderLayout());
            view.add(jPanel, ColumnConstraints.createHorizontalFill());
            // The display name may carry a mnemonic marker; MnemonicString separates it, and its
            // plain text feeds the accessible names below.
            MnemonicString mn = new MnemonicString(resolveString(shortcuts[i].
                    getDisplayName()));
            final JCheckBox box = new JCheckBox(mn.toString());

            box.getAccessibleContext().setAccessibleName(mn.toString() + ". " + resolveString(shortcuts[i].getDescription()));
            box.setSelected(shortcuts[i].isSelected());
            box.addItemListener(this);
            shortcutsPerCheckbox.put(box, shortcuts[i]);
            if (mn.isMnemonicSpecified()) {
                box.setMnemonic(mn.getMnemonicChar());
            }
            // The checkbox text is cleared after its mnemonic and accessible name are set, so the
            // visible label comes from the icon and description beside it.
            box.setText("");
            URL iconURL = getSTP().getIconURL(shortcuts[i].getIconTarget());
            // When getIconURL returns null the row starts directly with the checkbox, with no
            // leading strut.
            if (iconURL != null) {
                Image icon = Toolkit.getDefaultToolkit().createImage(iconURL);
                JLabel iconLabel = new JLabel(new ImageIcon(icon));
                iconLabel.getAccessibleContext().setAccessibleName(mn.toString());
                jIconPanel.add(iconLabel);
                jIconPanel.add(Box.createHorizontalStrut(6));
            }
            jIconPanel.add(box);
            jIconPanel.add(Box.createHorizontalStrut(6));
            // A read-only wrapping text area given a plain panel's background so it reads like a
            // label; with no highlighter the text cannot show a selection, and a left click goes
            // to the checkbox.
            final JTextArea descriptionText = new JTextArea();
            jTextPanel.add(descriptionText, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            descriptionText.setEditable(false);
            descriptionText.setLineWrap(true);
            descriptionText.setWrapStyleWord(true);
            descriptionText.setBackground((new JPanel()).getBackground());
            descriptionText.setText(resolveString(shortcuts[i].getDescription()));
            descriptionText.repaint();
            descriptionText.setHighlighter(null);
            descriptionText.addMouseListener(new CheckBoxDescriptionMouseListener(box));
            jRemarkPanel.add(remarkText, BorderLayout.CENTER);
            // An empty resolved remark hides the remark panel so its 10-pixel top border adds no
            // space.
            if (resolveString(shortcuts[i].getRemark()).equals("")) {
                jRemarkPanel.setVisible(false);
            }
            jPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        }

        registerFocusListener(this, view);
        // The back button is fetched after all rows are built; entering relies on it being set
        // here.
        ui = (AWTWizardUI) evt.getUserInterface();
        backButton = (JButton) ui.getNavigationController().back();
    }

    /**
     * Reads CurrentVersion from the Windows NT CurrentVersion key through the registry service and
     * returns true only for the exact string 6.1. A missing value, another version or a service
     * error all give false, and the error is logged.
     */
    private boolean IsWindows7()
    {
        String registryValue = null;
        int rootKey = 3;
        int wow64Flag = 1;
        String registryPath = "SOFTWARE\\Wow6432Node\\Microsoft\\Windows NT\\CurrentVersion";
        String registryKey = "CurrentVersion";
        boolean expandEnvironmentVariables = true;
        try {
            final GSWinRegistryUtilsService registryUtilsService =
                (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, getSTP());

            registryPath = "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion";
            registryValue = registryUtilsService.getRegistryValue(rootKey, wow64Flag, registryPath, registryKey, expandEnvironmentVariables);

            if (registryValue==null) {
                return false;
            }

            // Windows 7 reports CurrentVersion 6.1
            if (registryValue.compareTo( "6.1" ) != 0) {
                return false;
            }

        } catch(GSServiceException gsex) {
            logEvent(this, "err", gsex);
            return false;
        }

        return true;
    }

    /**
     * view and scroll are created in initialize; entering and layoutView read scroll, so neither
     * may run before it.
     */
    private JComponent view = null;
    private AWTWizardUI ui;
    private JButton backButton;
    private JScrollPane scroll = null;

    public void actionPerformed(ActionEvent evt) {
        // Undoes the add made in entering, on the first back press; the action does nothing else.
        backButton.removeActionListener(this);
    }

    public void itemStateChanged(ItemEvent evt) {
        // Flips the stored flag rather than copying the box state, so the two agree because
        // initialize calls setSelected before adding this listener and no event fires for that
        // first value.
        ShortcutBellano shortcut = (ShortcutBellano) shortcutsPerCheckbox.get(evt.getSource());
        shortcut.setSelected(!shortcut.isSelected());
    }

    public void layoutContainer(Container parent) {
        layoutView(parent, true);
    }

    /**
     * Places children in repeating groups of five by index: index 0 goes at x 6 on its own line,
     * index 1 to its right after 10 pixels, index 2 after 6 more, stretched to the viewport;
     * indexes 3 and 4 are left alone. With doIt false only sizes change. Example: viewport 400,
     * 20-wide index 1 puts index 2 at x 6+10+20+6=42 with width 400-42-6=352.
     */
    private Dimension layoutView(Container parent, boolean doIt) {
        int py = 4, my = 0, mx = 6;

        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (i % 5 == 0) {
                mx = 6;
                if (i > 0) {
                    py += 6;
                }
                if (doIt) {
                    c.setLocation(6, py);
                }	// if
                c.setSize(c.getPreferredSize());
                py += c.getSize().height;
            } else if (i % 5 == 1) {
                mx += 10;
                if (doIt) {
                    c.setLocation(mx, py);
                }
                c.setSize(c.getPreferredSize());
                mx += c.getSize().width;
                my = c.getSize().height;
            } else if (i % 5 == 2) {
                mx += 6;

                if (doIt) {
                    c.setLocation(mx, py);
                }
                int w = scroll.getViewport().getSize().width;
                c.setSize(w - mx - 6,
                        c.getPreferredSize().height);
                // Setting the width can change a wrapping component's preferred height, so the
                // size is set again with the height measured at the new width.
                if (c.getSize().height != c.getPreferredSize().height) {
                    c.setSize(w - mx - 6,
                            c.getPreferredSize().height);
                }
                // The row advances by the taller of the index-1 component and the stretched one.
                py += Math.max(my, c.getSize().height);
            }	// if
        }	// for

        // Adds a 6-pixel bottom margin; the returned width is the viewport's, so the layout never
        // asks for more width than is visible.
        py += 6;
        return new Dimension(scroll.getViewport().getSize().width, py);
    }

    public Dimension minimumLayoutSize(Container parent) {
        // Reports the preferred size as the minimum too.
        return preferredLayoutSize(parent);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutView(parent, false);
    }

    public void removeLayoutComponent(Component comp) {
    }

    /**
     * Same conversion as in ShortcutPanelBellano: a missing class becomes an unchecked
     * NoClassDefFoundError.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (java.lang.ClassNotFoundException cnfex) {
            throw new NoClassDefFoundError(cnfex.getMessage());
        }
    } // loadClass

    /**
     * Keyed by checkbox instance, the same object itemStateChanged receives as the event source.
     */
    private Hashtable shortcutsPerCheckbox = new Hashtable();
    private static Class panelBaseClass;
    private static Class checkBoxMouseListenerClass;

    /**
     * Makes a click on the description text act like a click on its checkbox.
     */
    private static class CheckBoxDescriptionMouseListener extends MouseAdapter {

        private JCheckBox m_jCheckBox;

        private CheckBoxDescriptionMouseListener(JCheckBox jCheckBox) {
            m_jCheckBox = jCheckBox;
        }

        public void mousePressed(MouseEvent e) {
            // a left click on the description toggles the checkbox
            if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) == MouseEvent.BUTTON1_MASK) {
                // doClick goes through the checkbox's normal click path, so itemStateChanged still
                // runs and the shortcut flag changes with the box.
                m_jCheckBox.doClick();
            }
        }
    }
}
