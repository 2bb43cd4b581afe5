/*
 * Swing renderer for SummaryPanelBellano that shows the summary in an HTML-capable SwingText and
 * disables the wizard's Back button while the panel is shown. initialize must run first, because
 * it builds the text component and fetches the Back button from the navigation controller.
 * entering then registers this object as a listener on that button and loads the summary, and
 * entered disables the button. The listener removes itself on the first action it receives.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.swing.SwingText;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;

public class SummaryPanelBellanoSwingImpl extends GSDefaultSwingWizardPanelImpl implements ActionListener
{
	private AWTWizardUI ui;
	private JButton backButton;
    private SwingText text = null;
    
    public void entered(WizardBeanEvent wizardbeanevent)
    {
    	// No back button at summary page
    	backButton.setEnabled(false);
    }

    public void entering(WizardBeanEvent wizardbeanevent)
    {
    	// The listener is added when entering and removed again once the back button fires.
    	backButton.addActionListener(this);
    	
        text.setText(resolveString(((SummaryPanelBellano)getPanel()).getSummary()));
    }

    public void initialize(WizardBeanEvent wizardbeanevent)
    {
        super.initialize(wizardbeanevent);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(text = new SwingText("", 1, true), "Center");
        // The panel description is resolved and used as the accessible name, so screen readers
        // announce the text area by it.
        text.getAccessibleContext().setAccessibleName(resolveString(getPanel().getDescription()));
        
        // The wizard's user interface must be an AWTWizardUI, and its back control must be a
        // JButton, for these casts to succeed.
        ui = (AWTWizardUI)wizardbeanevent.getUserInterface();
        backButton = (JButton)ui.getNavigationController().back();
    }

	public void actionPerformed(ActionEvent e) {
		backButton.removeActionListener(this);
	}
	
	public void build(WizardBuilderSupport wizardbuildersupport)
	{
		try
		{
			// Ships the base panel class with the wizard; an IOException is only logged.
			wizardbuildersupport.putClass(GSDefaultSwingWizardPanelImpl.class.getName());
		}
		catch (IOException ioex)
		{
			wizardbuildersupport.logEvent(this, "err", ioex);
		}
	}
}
