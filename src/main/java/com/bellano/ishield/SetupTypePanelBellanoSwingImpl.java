/*
 * Shows a Swing wizard panel where the user picks one setup type from radio buttons. initialize
 * creates four components per setup type (radio button, icon label, HTML description pane, warning
 * text), always in that order, and stores them on the SetupTypeBellano objects. It then makes this
 * class the view's layout manager, and the layout relies on that order. entering attaches
 * listeners to the wizard's back and next buttons, and actionPerformed detaches them on the first
 * click of either. itemStateChanged records the choice on the owning SetupTypePanelBellano,
 * enables next and updates the status bar, while description hyperlinks open through
 * BrowserLauncher.
 */
package com.bellano.ishield;

import com.bellano.util.BrowserLauncher;
import com.bellano.util.JavaVm;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.swing.SwingText;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.MemoryImageSource;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

/**
 * Setup type selection panel: every setup type is shown as a radio button, an icon,
 * an HTML description and a warning message. Disabled or hidden setup types are
 * shown accordingly, and the next button is enabled only once a setup type is selected.
 */

public class SetupTypePanelBellanoSwingImpl extends GSDefaultSwingWizardPanelImpl
        implements java.awt.event.ItemListener, javax.swing.event.HyperlinkListener, java.awt.LayoutManager, java.awt.event.ActionListener {
    private AWTWizardUI ui;
    /**
     * Navigation buttons fetched at the end of initialize; entering and actionPerformed use them,
     * so initialize must have run first.
     */
    private JButton backButton;
    private JButton nextButton;

    /**
     * view holds every component and is laid out by this class; the width of scroll's viewport
     * sets the width given to description and warning text.
     */
    private javax.swing.JComponent view = null;
    private javax.swing.JScrollPane scroll = null;
    private javax.swing.JEditorPane editorDescriptionLinkText;

    /**
     * Maps each radio button to its setup type so itemStateChanged can find the type from the
     * event source; cleared and refilled in initialize.
     */
    private Hashtable setupTypesPerCheckbox = new Hashtable();

    /**
     * Components are placed by their index in the container, so nothing needs recording here.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    /**
     * Scrolls to the top-left and listens to back and next for this visit; the listeners are
     * removed again in actionPerformed.
     */
    public void entering(WizardBeanEvent event) {
        scroll.getHorizontalScrollBar().setValue(0);
        scroll.getVerticalScrollBar().setValue(0);

        backButton.addActionListener(this);
        nextButton.addActionListener(this);

        //--- the next button is enabled only if a setup type is already selected
        SetupTypeBellano setuptype = getSTP().getSelectedSetupType();
        setNextButtonEnabled(setuptype != null);

        // Logging goes through the wizard bean with id gslogall when the tree has one; without it
        // nothing is logged.
        GSLogAll gsLogAll = null;
        WizardBean wb = getPanel().getWizardTree().findWizardBean("gslogall");
        if (wb != null) {
            gsLogAll = (GSLogAll) wb;
        }
        if (gsLogAll != null) {
            gsLogAll.log("SetupTypePanelBellanoSwingImpl entering (id:" + getPanel().getBeanId() + ")");
        }
    }

    /**
     * Runs for a click on either navigation button, and only once per visit, because both
     * listeners are detached below.
     */
    public void actionPerformed(ActionEvent ae) {
        GSLogAll gsLogAll = null;
        WizardBean wb = getPanel().getWizardTree().findWizardBean("gslogall");
        if (wb != null) {
            gsLogAll = (GSLogAll) wb;
        }

        //--- going back from the advanced setup type switches to typical ---
        if (ae.getSource() == backButton) {
            // doClick fires the typical radio button's item event, so itemStateChanged also resets
            // the status bar icon and clears the record text.
            if (getSTP().getSelectedSetupTypeId().compareTo("advanced") == 0) {
                getSTP().setSelectedSetupTypeId("typical");
                getSTP().getSetupType("typical").getJRadioButton().doClick();
                if (gsLogAll != null) {
                    gsLogAll.log("SetupTypePanelBellanoSwingImpl (id:" + getPanel().getBeanId() + "): back button clicked, advanced selected, changed to typical");
                }
            }
        }
        // Detached so that the next visit, which adds them again in entering, does not stack
        // duplicate listeners.
        backButton.removeActionListener(this);
        nextButton.removeActionListener(this);
        if (gsLogAll != null) {
            gsLogAll.log("SetupTypePanelBellanoSwingImpl (id:" + getPanel().getBeanId() + "): selected setup type: " + getSTP().getSelectedSetupTypeId());
        }
    }

    /**
     * Casts the owning bean; the panel must be a SetupTypePanelBellano or this throws
     * ClassCastException.
     */
    private SetupTypePanelBellano getSTP() {
        return (SetupTypePanelBellano) getPanel();
    }

    /**
     * Builds a scroll pane whose viewport holds a panel, then fills that panel with the components
     * for each setup type followed by the link text pane.
     */
    public void initialize(WizardBeanEvent event) {
        super.initialize(event);
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(scroll = new javax.swing.JScrollPane());

        scroll.setViewportView(view = new javax.swing.JPanel());
        scroll.getVerticalScrollBar().setUnitIncrement(20);
        scroll.setBorder(javax.swing.BorderFactory.createEtchedBorder(javax.swing.border.EtchedBorder.LOWERED));
        view.setBorder(javax.swing.BorderFactory.createEmptyBorder(6, 6, 6, 6));

        // This class lays out view itself; layoutView expects exactly the four-per-type order this
        // loop adds in.
        view.setLayout(this);

        SetupTypeBellano[] setuptypes = getSTP().getSetupTypes();
        SetupTypeBellano setuptype = getSTP().getSelectedSetupType();
        // One group for all types, so selecting a radio button deselects the others.
        ButtonGroup bg = new ButtonGroup();

        setupTypesPerCheckbox.clear();
        for (int i = 0; i < setuptypes.length; i++) {
            // The resolved display name may carry a mnemonic, applied below when
            // isMnemonicSpecified reports one.
            MnemonicString ms = new MnemonicString(resolveString(setuptypes[i].getDisplayName()));
            JRadioButton jb = new JRadioButton(ms.toString());
            view.add(jb);
            bg.add(jb);

            jb.getAccessibleContext().setAccessibleName(ms.toString() + ". " + resolveString(setuptypes[i].getDescription()));

            // Selected before the item listener is added, so the preselected type fires no
            // itemStateChanged during setup.
            jb.setSelected(setuptype != null && setuptype.equals(setuptypes[i]));
            jb.addItemListener(this);
            setuptypes[i].setJRadioButton(jb);

            // Disabled types can't be clicked; hidden types are still added, which keeps the
            // four-per-type order the layout depends on.
            if (!setuptypes[i].getEnabled()) {
                jb.setEnabled(false);
            }

            if (!setuptypes[i].getVisible()) {
                jb.setVisible(false);
            }

            setupTypesPerCheckbox.put(jb, setuptypes[i]);

            if (ms.isMnemonicSpecified()) {
                jb.setMnemonic(ms.getMnemonicChar());
            }

            Image icon = null;
            // A URL from the icon target wins; otherwise a built-in 32x32 pixel array from
            // SetupTypePanelBellano is used, the custom one only for id custom and the typical one
            // for every other id.
            URL iconURL = getSTP().getIconURL(setuptypes[i].getIconTarget());
            if (iconURL != null) {
                icon = Toolkit.getDefaultToolkit().createImage(iconURL);
            } else {
                if (setuptypes[i].getId().equals("typical")) {
                    icon = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(32, 32, SetupTypePanelBellano.typicalImage, 0, 32));
                } else if (setuptypes[i].getId().equals("custom")) {
                    icon = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(32, 32, SetupTypePanelBellano.customImage, 0, 32));
                } else {
                    icon = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(32, 32, SetupTypePanelBellano.typicalImage, 0, 32));
                }
            }

            javax.swing.JLabel jl = new javax.swing.JLabel(new javax.swing.ImageIcon(icon));

            if (!setuptypes[i].getEnabled()) {
                jl.setEnabled(false);
            }

            if (!setuptypes[i].getVisible()) {
                jl.setVisible(false);
            }

            view.add(jl);
            jl.getAccessibleContext().setAccessibleName(ms.toString());
            jl.getAccessibleContext().setAccessibleDescription(ms.toString() + " " + LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "SetupTypePanelSwingImpl.SetupTypeImage"));

            setuptypes[i].setJLabel(jl);

            // The description is HTML and its links go to hyperlinkUpdate; disabled types are
            // grayed, and hidden panes are grayed as well.
            JEditorPane editorPane = new JEditorPane("text/html", resolveString(setuptypes[i].getDescription()));
            editorPane.setEditable(false);
            editorPane.setOpaque(false);
            editorPane.addHyperlinkListener(this);
            if (!setuptypes[i].getEnabled()) {
                editorPane.setEnabled(false);
                editorPane.setForeground(java.awt.Color.GRAY);
            }

            if (!setuptypes[i].getVisible()) {
                editorPane.setVisible(false);
                editorPane.setForeground(java.awt.Color.GRAY);
            }

            view.add(editorPane);

            setuptypes[i].setEditorPane(editorPane);

            // The warning is added even when its text is empty, so each type adds exactly four
            // components; layoutView gives an empty one no position or space.
            SwingText swingtextWarningMessage = new SwingText(resolveString(setuptypes[i].getWarningMessage()));
            view.add(swingtextWarningMessage);
            setuptypes[i].setSwingTextWarningMessage(swingtextWarningMessage);

            if (!setuptypes[i].getVisible()) {
                swingtextWarningMessage.setVisible(false);
            }
        }

        // Added after the loop, this pane is the child at a multiple of four, so layoutView treats
        // it like a radio button: placed at LEFT below the last group, at its preferred size.
        editorDescriptionLinkText = new javax.swing.JEditorPane("text/html", LocalizedStringResolver.resolve("GR_Strings", getSTP().getDescriptionLinkText()));
        editorDescriptionLinkText.setEditable(false);
        editorDescriptionLinkText.setOpaque(false);
        editorDescriptionLinkText.addHyperlinkListener(this);

        // setDragEnabled only exists from Java 1.4 on, hence the guard.
        if (JavaVm.isCompatible("1.4")) {
            editorDescriptionLinkText.setDragEnabled(false);
        }

        // With no highlighter, selected text in the link pane is not highlighted.
        if (JavaVm.isCompatible("1.5")) {
            editorDescriptionLinkText.setHighlighter(null);
        }

        view.add(editorDescriptionLinkText);

        registerFocusListener(this, view);

        // Assumes an AWT-based wizard UI whose navigation buttons are JButtons.
        ui = (AWTWizardUI) event.getUserInterface();
        backButton = (JButton) ui.getNavigationController().back();
        nextButton = (JButton) ui.getNavigationController().next();
    }

    /**
     * Records the chosen type and refreshes the wizard status bar. The event's state is not
     * checked, so deselecting a radio button also runs this method with the deselected type's id.
     */
    public void itemStateChanged(ItemEvent ie) {

        SetupTypeBellano selected = (SetupTypeBellano) setupTypesPerCheckbox.get(ie.getSource());
        getSTP().setSelectedSetupTypeId(selected.getId());

        //--- enable NextButton ---
        setNextButtonEnabled(true);

//--- modify statusbar icon for advanced (record) setup type ---
        boolean selectedAdvanced = (selected.getId().compareTo("advanced") == 0);

//load needed icon for indicate the type of the setup
        URL url = null;
        try {
            if (selectedAdvanced) {
                // Both icons are wizard resources; if the lookup throws IOException the status bar
                // is left as it was, though the id and next button are already updated.
                url = getWizard().getResource("record.gif");
            } else {
                url = getWizard().getResource("notrecord.gif");
            }
        } catch (java.io.IOException e) {
            return;
        }

        java.awt.Image iconRecord = null;
        iconRecord = java.awt.Toolkit.getDefaultToolkit().createImage(url);
        javax.swing.ImageIcon myIcon = new javax.swing.ImageIcon(iconRecord);

//now change the icon on the statusbar
        ((com.bellano.ishield.GSSwingWizardUI) (getWizard()).getUI()).getCustomLabel().setIcon(myIcon);

//the record status text is shown only for the advanced setup type
        String text = "";

        // Only advanced shows status text; for any other type the label text is cleared.
        if (selectedAdvanced) {
            text = resolveString("$L(GR_Strings, RecordStatus.text)");
        }

        ((com.bellano.ishield.GSSwingWizardUI) (getWizard()).getUI()).getCustomLabel().setForeground(java.awt.Color.WHITE);
        ((com.bellano.ishield.GSSwingWizardUI) (getWizard()).getUI()).getCustomLabel().setText(text);

        validate();   //smooth screen update...
        repaint(); //smooth screen update...

    }

    //--- enable/disable NextButton ---
    private void setNextButtonEnabled(boolean enable) {

        // Only a Swing wizard UI is handled; with another UI the next button is left alone. The
        // button is changed and repainted only when its state differs.
        if (getSTP().getWizard().getUI() instanceof SwingWizardUI) {

            SwingWizardUI swui = (SwingWizardUI) getSTP().getWizard().getUI();
            if (swui.getNavigationController().next() != null) {
                Component comp = swui.getNavigationController().next();

                if (comp.isEnabled() != enable) {
                    comp.setEnabled(enable);
                    comp.repaint();
                }
            }
        }
        this.revalidate();
        this.repaint();
    }

    /**
     * Same pass as preferredLayoutSize, but also moves the components.
     */
    public void layoutContainer(Container target) {
        layoutView(target, true);
    }

    /**
     * Walks the children in groups of four: radio button, icon, description, warning. Example with
     * a 400-pixel viewport: the radio goes at (6,4) and is 20 high, so y becomes 24; the icon goes
     * at x 6+25=31 and is 32 wide, so x becomes 63 and currentheight 32; the description goes at x
     * 72 with width 400-72-6=322. Returns the viewport width and the final y plus BOTTOM.
     */
    private Dimension layoutView(Container target, boolean layout) {
        int y = 4, x = 6;

        final int TOP = 4, LEFT = 6, BOTTOM = 6, RIGHT = 6;
        final int INTERCOMPONENT_X = 6, INTERCOMPONENT_Y = 6;

        final int WARNING_Y = 10;
        final int INDENT_X = 25 + 9;

        // height of the last laid out label, kept across components
        int currentheight = 0;
        // Counts every child, hidden or not, so the role of a component comes from its index
        // alone.
        int mycomponentcount = 0;

        for (int i = 0; i < target.getComponentCount(); i++) {
            Component comp = target.getComponent(i);

            if ((mycomponentcount % 4) == 0) {
                // radiobutton
                x = LEFT;
                // No gap before the very first radio button.
                if (i > 0) {
                    y += INTERCOMPONENT_Y;
                }
                if (layout) {
                    comp.setLocation(x, y);
                }
                // Sizes are set even in the measuring pass where layout is false; only locations
                // are skipped.
                comp.setSize(comp.getPreferredSize());
                y += comp.getSize().height;
            } else {
                if ((mycomponentcount % 4) == 1) {
                    // label
                    x += INDENT_X - 9;
                    if (layout) {
                        comp.setLocation(x, y);
                    }
                    comp.setSize(comp.getPreferredSize());
                    x += comp.getSize().width;

                    currentheight = comp.getSize().height;
                } else if ((mycomponentcount % 4) == 2) {
                    // editorPane
                    x += 9;
                    if (layout) {
                        comp.setLocation(x, y);
                    }

                    int width = scroll.getViewport().getSize().width - x - RIGHT;
                    comp.setSize(width, comp.getPreferredSize().height);

                    // The preferred height of wrapped text depends on the width just set, so it is
                    // read again and applied if it changed.
                    if (comp.getSize().height != (comp.getPreferredSize()).height) {
                        comp.setSize(width, comp.getPreferredSize().height);
                    }

                    // The row is as tall as the larger of icon and description.
                    y += Math.max(currentheight, comp.getSize().height);
                }

                // An empty warning gets no position or space; a non-empty one goes WARNING_Y
                // below, at the description's x, since x is not reset.
                if ((mycomponentcount % 4) == 3) {
                    // swingtext warning message
                    if (((SwingText) comp).getText().length() > 0) {
                        y += WARNING_Y;
                        if (layout) {
                            comp.setLocation(x, y);
                        }

                        int width = scroll.getViewport().getSize().width - x - RIGHT;
                        comp.setSize(width, comp.getPreferredSize().height);

                        if (comp.getSize().height != (comp.getPreferredSize()).height) {
                            comp.setSize(width, comp.getPreferredSize().height);
                        }

                        // currentheight still holds the icon height, so even a short warning
                        // advances y by at least that much.
                        y += Math.max(currentheight, comp.getSize().height);
                    }
                }
            }

            mycomponentcount++;
        }

        y += BOTTOM;
        // Width is the viewport's own, so content is fitted to it rather than widened.
        return new Dimension(scroll.getViewport().getSize().width, y);

    }

    /**
     * Same as preferred, so the view never reports a smaller size.
     */
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    public Dimension preferredLayoutSize(Container target) {
        return layoutView(target, false);
    }

    /**
     * Only ACTIVATED events open the link; hover enter and exit events are ignored.
     */
    public void hyperlinkUpdate(javax.swing.event.HyperlinkEvent e) {
        javax.swing.event.HyperlinkEvent.EventType eventType = e.getEventType();
        if (eventType == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
            com.bellano.util.BrowserLauncher.openURL(e.getURL().toString(), getPanel().getServices());
        }
    }

    public void removeLayoutComponent(java.awt.Component comp) {
    }

    /**
     * Registers with the wizard build what this panel needs at run time: the win32RegistryService
     * and the helper classes it calls; a failure to add a class is logged, not thrown.
     */
    public void build(com.installshield.wizard.WizardBuilderSupport support) {
        super.build(support);

        support.putRequiredService("win32RegistryService");
        try {
            support.putClass(GSDefaultSwingWizardPanelImpl.class.getName());
            support.putClass(BrowserLauncher.class.getName());
            support.putClass(JavaVm.class.getName());

        } catch (java.io.IOException e) {
            support.logEvent(this, "err", e);
        }
    }
}
