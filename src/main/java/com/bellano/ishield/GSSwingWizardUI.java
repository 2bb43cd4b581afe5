/*
 * Customizes the Swing wizard frame. It adds a panel holding a label to the west side of the
 * navigation bar and picks the UI font from the OS and two flags. It makes the navigation buttons
 * opaque only under a classic Windows look, and it sends exit through a confirmation step. The
 * constructor builds the custom panel before createNavigationController places it, and that
 * controller call also stores the three buttons that actionPerformed compares event sources
 * against. Exiting skips the prompt when the current bean has no next bean. Before closing the
 * wizard it writes a log line and, for automatic runs, an end message, using beans looked up by
 * id.
 */
package com.bellano.ishield;

import com.installshield.util.FontDef;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardTreeIterator;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class GSSwingWizardUI extends SwingWizardUI implements ActionListener{
    private javax.swing.JPanel m_jCustomPanel;
    private javax.swing.JLabel m_jCustomLabel;
    /**
     * Set true in initComponents, while the automatic flag starts false, so by default a
     * non-Windows system takes the manual path in getDefaultFont and swaps the font family.
     */
    private boolean m_FontOverrideEnabled;
    private boolean m_FontAutomaticOverride;

    private javax.swing.JButton backButton;
    private javax.swing.JButton nextButton;
    private javax.swing.JButton cancelButton;


    /** Constructor
     */
    public GSSwingWizardUI() {
        super();
        initComponents();
    }


    /** Get the panel used to display custom content.
     *@return the custom panel
     */
    public javax.swing.JPanel getCustomPanel() {
        return m_jCustomPanel;
    }

    /** Get the label used to display custom content.
     *@return the custom label
     */
    public javax.swing.JLabel getCustomLabel() {
        return m_jCustomLabel;
    }
    
    /** Obtain the font to use for text in the user interface.
     *@return the default font
     */
    public com.installshield.util.FontDef getDefaultFont() {
        com.installshield.util.FontDef fd = super.getDefaultFont();
        String os = System.getProperty("os.name");
        // On Windows the inherited font is returned unchanged. Elsewhere only the font family can
        // change, to the one a fresh JLabel reports, while style and size come from the inherited
        // FontDef: an inherited bold 12 stays bold 12 in the label's family.
        if (!os.startsWith("Windows")){
            // In manual mode the swap depends only on m_FontOverrideEnabled; automatic mode below
            // decides by the default locale's language instead.
            if (!m_FontAutomaticOverride){
                if (m_FontOverrideEnabled){
                    if (fd != null){            	
                        // The label is created only to read the current look and feel's default
                        // label font.
                        JLabel ll = new JLabel();
                        Font f = ll.getFont();
                        if (f != null){
                            fd = new FontDef(f.getName(), fd.getStyle(), fd.getSize());
                        }
                    }
                }
            }
            else{
                String gslang = Locale.getDefault().getLanguage();
                // Languages in this list keep the inherited font; any other language, for example
                // "de", gets the label font family.
                if (!gslang.equals("ja")&& !gslang.equals("zh") && !gslang.equals("ko") && !gslang.equals("zh_TW") && !gslang.equals("el") && !gslang.equals("ru") && !gslang.equals("en_TR_GS") && !gslang.equals("tr")){
                    if (fd != null){            	
                        JLabel ll = new JLabel();
                        Font f = ll.getFont();
                        if (f != null){
                            fd = new FontDef(f.getName(), fd.getStyle(), fd.getSize());
                        }
                    }
                }
            }
        }
        return fd;
    }

    /**  Does nothing; the inherited wizard colors are not applied.
     */
    public void setWizardColors() {
    }

    protected AWTWizardUI.NavigationController createNavigationController() {
        System.out.println(">>>>>>>>>>>>>>>create navigation controller");
        AWTWizardUI.NavigationController nc = super.createNavigationController();
        if (nc != null){
            // The cast throws ClassCastException if the controller is not a JPanel; the custom
            // panel goes into its WEST region.
            JPanel jNavigationControllerPanel = (JPanel)nc;
            jNavigationControllerPanel.add(m_jCustomPanel, BorderLayout.WEST);
            jNavigationControllerPanel.setOpaque(false);

            // Every JLabel directly inside the custom panel, m_jCustomLabel included, gets the
            // font that getDefaultFont computes, called three times per label.
            for (int i=0; i < m_jCustomPanel.getComponentCount(); i++){
                if (m_jCustomPanel.getComponent(i) instanceof JLabel){
                    m_jCustomPanel.getComponent(i).setFont(new Font(this.getDefaultFont().getName(),this.getDefaultFont().getStyle(),this.getDefaultFont().getSize() ));
                }
            }			
            // Buttons are painted opaque only under a classic Windows appearance; otherwise they
            // stay transparent like the panel.
            boolean buttonsOpaque = isWindowsClassicLookAndFeel();
            ((JButton) nc.back()).setOpaque(buttonsOpaque);
            ((JButton) nc.cancel()).setOpaque(buttonsOpaque);
            ((JButton) nc.next()).setOpaque(buttonsOpaque);

            // These are the references actionPerformed compares against; until this runs they are
            // null and no branch there matches.
            backButton = (JButton) nc.back();
            cancelButton = (JButton) nc.cancel();
            nextButton = (JButton) nc.next();
        }
        return nc;
    }

    /**Listener for wizard buttons.
     *@param e the event
     */
    public void actionPerformed(ActionEvent e) {
        System.out.println(">>>>>>>>>>>>>>>some action");
        if (e.getSource() == cancelButton) {
            System.out.println(">>>>>>>>>>>>>>>>>cancel clicked");
        } 
        else if (e.getSource() == nextButton) {            
            System.out.println(">>>>>>>>>>>>>>next clicked");

        }
        else if (e.getSource() == backButton) {            
            System.out.println(">>>>>>>>>>>>>>>back clicked");

        }

        // The inherited handler runs for every event, so the branches above only print.
        super.actionPerformed(e);
    }

    public void exit(int exitCode) {
        System.out.println(">>>>>>>>>>>>>>>before system exit");

        WizardTreeIterator wizardtreeiterator = getWizard().getIterator();
        WizardBean wizardbean = getWizard().getCurrentBean();
        // True when the iterator reports no bean after the current one, so on the last step exit
        // happens without asking.
        boolean flag = wizardtreeiterator.getNext(wizardbean) == wizardtreeiterator.end();
        boolean exitWithoutPrompting = flag;
        // If the user declines, the wizard stays open and only the cursor is reset.
        if(exitWithoutPrompting || confirmExit()) {
            exitImpl(exitCode);
        } else
            setDefaultCursor();
        System.out.println(">>>>>>>>>>>>>>>after system exit");
    }

    private void exitImpl(int exitCode) {
        // Without a wizard nothing is logged and nothing exits.
        if( getWizard() != null ) {

            GSLogAll gslogall = null;
            WizardBean log = getWizard().getWizardTree().findWizardBean("gslogall");
            // A bean with id gslogall must be a GSLogAll, or the cast throws.
            if (log != null)
                gslogall = (GSLogAll)log;

            if (gslogall != null)
                gslogall.log("Exiting from wizard: (id=" + getWizard().getCurrentBean().getBeanId() + ")");

            log = getWizard().getWizardTree().findWizardBean("play");
            if (log != null){
                PlayHotfixWizardAction play = (PlayHotfixWizardAction)log;					

                // For automatic runs the end message is written only if FinishAutoHotfixLog
                // reports it has not been written yet, so it does not appear twice; this path
                // needs a bean with id finishautohotfixlog.
                if (play.getAuto().equals("YES")){
                    log = getWizard().getWizardTree().findWizardBean("finishautohotfixlog");
                    FinishAutoHotfixLog flog = (FinishAutoHotfixLog)log;
                    if (flog.getWritten() == false)
                        flog.writeLogEndMessage("");
                }
            }

            System.out.println(">>>>>>>>>>>>>>>real exit");

            getWizard().exit( exitCode );
        }
    }

    /**
     *return the FontOverrideEnabled flag
     */
    public boolean getFontOverrideEnabled (){
        return m_FontOverrideEnabled;
    }

    public void setFontOverrideEnabled(boolean theFlag){
        m_FontOverrideEnabled = theFlag;
    }

    public boolean getAutomaticFontOverride(){
        return m_FontAutomaticOverride;
    }

    public void setAutomaticFontOverride(boolean theFlag){
        m_FontAutomaticOverride = theFlag;
    }


    /**
     *** This is always called from the constructor
     **/
    private void initComponents() {
        // Only the manual override starts enabled.
        m_FontOverrideEnabled = true;
        m_jCustomPanel = new javax.swing.JPanel();
        m_jCustomPanel.setOpaque(false);
        m_jCustomLabel = new javax.swing.JLabel();

        m_jCustomPanel.setLayout(new java.awt.BorderLayout());
        m_jCustomPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        // The label takes the NORTH region of the panel's BorderLayout, leaving the other regions
        // for content added via getCustomPanel.
        m_jCustomPanel.add(m_jCustomLabel, BorderLayout.NORTH);

        System.out.println(">>>>>>>>>>>>>>>init components");
    }

    public static final boolean isWindowsClassicLookAndFeel() {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        if (lookAndFeel != null) {
            // Class names are matched by suffix, so the package does not matter. The plain Windows
            // look also counts as classic when no XP theme is active or the swing.noxp property is
            // set to any value.
            if (lookAndFeel.getClass().getName().endsWith("WindowsClassicLookAndFeel")) {
                return true;
            } else if (lookAndFeel.getClass().getName().endsWith("WindowsLookAndFeel")) {
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Object isActive =toolkit.getDesktopProperty("win.xpstyle.themeActive");
                if (!Boolean.TRUE.equals(isActive) || System.getProperty("swing.noxp") != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public void windowOpened(WindowEvent e) {
        // Switching always-on-top on and straight off brings the window to the front when it
        // opens, then lets other windows cover it again.
        e.getWindow().setAlwaysOnTop(true);
        e.getWindow().setAlwaysOnTop(false);
        super.windowOpened(e);
    }



}
