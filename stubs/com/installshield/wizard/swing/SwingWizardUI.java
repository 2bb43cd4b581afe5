/*
 * Stand-in for the installer framework's SwingWizardUI: the wizard window in Swing, with the
 * navigation bar (a JPanel whose buttons report to this interface) below the panel shown. The UI
 * is the frame's window listener: closing the window is Cancel.
 */
package com.installshield.wizard.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.installshield.util.FontDef;
import com.installshield.wizard.awt.AWTWizardUI;

public class SwingWizardUI extends AWTWizardUI implements WindowListener, ActionListener {

    private Object savedBackground;
    private boolean colorsSet;

    public SwingWizardUI() {
    }

    protected Frame createFrame() {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
        return frame;
    }

    protected Container createPanelArea() {
        JPanel area = new JPanel(new BorderLayout());
        area.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        ((JFrame) getFrame()).getContentPane().add(area, BorderLayout.CENTER);
        return area;
    }

    protected void addNavigationController(Frame frame, AWTWizardUI.NavigationController nc) {
        ((JFrame) frame).getContentPane().add((Component) nc, BorderLayout.SOUTH);
    }

    protected void installWindowListener(Frame frame) {
        frame.addWindowListener(this);
    }

    protected AWTWizardUI.NavigationController createNavigationController() {
        return new SwingNavigationController();
    }

    protected String getImplSuffix() {
        return "SwingImpl";
    }

    protected AWTWizardUI.PanelImpl createDefaultImpl() {
        return new DefaultSwingWizardPanelImpl();
    }

    protected String getProgressRendererType() {
        return "swing";
    }

    /** The font of the wizard's texts: the look and feel's label font. */
    public FontDef getDefaultFont() {
        Font f = UIManager.getFont("Label.font");
        return f == null ? null : new FontDef(f.getName(), f.getStyle(), f.getSize());
    }

    /** Applies the wizard's panel colour (white) to the look and feel, remembering the default. */
    public void setWizardColors() {
        if (!colorsSet) {
            savedBackground = UIManager.get("Panel.background");
            colorsSet = true;
        }
        UIManager.put("Panel.background", Color.white);
    }

    /** Puts back the look and feel's default colours (around standard dialogs). */
    public void restoreDefaultColors() {
        if (colorsSet) {
            UIManager.put("Panel.background", savedBackground);
        }
    }

    public void actionPerformed(ActionEvent e) {
        navigate(e.getSource());
    }

    public void windowOpened(WindowEvent e) {
    }

    public void windowClosing(WindowEvent e) {
        exit(1);
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void displayUserMessage(final String title, final String message, final int type) {
        onEventThread(new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(getFrame(), message, title,
                        type == 1 ? JOptionPane.INFORMATION_MESSAGE : type == 2 ? JOptionPane.WARNING_MESSAGE : JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    public Object getUserInput(final String title, final String question, final Object[] options, final Object defaultOption) {
        final Object[] answer = new Object[1];
        onEventThread(new Runnable() {
            public void run() {
                int chosen = JOptionPane.showOptionDialog(getFrame(), question, title, JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options, defaultOption);
                answer[0] = chosen < 0 ? null : options[chosen];
            }
        });
        return answer[0];
    }

    /** The Swing navigation bar: Back, Next and Cancel at its east side. */
    private class SwingNavigationController extends JPanel implements AWTWizardUI.NavigationController {

        private final JButton back = new JButton("< Back");
        private final JButton next = new JButton("Next >");
        private final JButton cancel = new JButton("Cancel");
        private int cancelType = 1;

        SwingNavigationController() {
            super(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 0));
            buttons.setOpaque(false);
            buttons.add(back);
            buttons.add(next);
            buttons.add(cancel);
            add(buttons, BorderLayout.EAST);
            back.addActionListener(SwingWizardUI.this);
            next.addActionListener(SwingWizardUI.this);
            cancel.addActionListener(SwingWizardUI.this);
        }

        public Component back() {
            return back;
        }

        public Component next() {
            return next;
        }

        public Component cancel() {
            return cancel;
        }

        public int getCancelType() {
            return cancelType;
        }

        public void setCancelType(int type) {
            cancelType = type;
            cancel.setText(type == 2 ? "Finish" : "Cancel");
        }
    }
}
