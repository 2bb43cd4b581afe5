/*
 * AWT renderer for SummaryPanelBellano. initialize places an HTML-capable AWTText in the centre of
 * the content pane, and entering fills it with the resolved summary each time the panel is
 * entered. initialize must run before entering, since the text field is null until then.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTText;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

import java.awt.BorderLayout;

public class SummaryPanelBellanoAWTImpl extends DefaultAWTWizardPanelImpl
{
    private AWTText text;

    public SummaryPanelBellanoAWTImpl()
    {
        text = null;
    }

    public void build(WizardBuilderSupport wizardbuildersupport)
    {
        super.build(wizardbuildersupport);
        try
        {
            // Bundles the "ice.htmlbrowser" package with the wizard; any failure is only logged,
            // so the build goes on.
            wizardbuildersupport.putPackage("ice.htmlbrowser", true);
        }
        catch(Exception exception)
        {
            wizardbuildersupport.logEvent(this, "err", exception);
        }
    }

    public void entering(WizardBeanEvent wizardbeanevent)
    {
        text.setText(resolveString(((SummaryPanelBellano)getPanel()).getSummary()));
    }

    public void initialize(WizardBeanEvent wizardbeanevent)
    {
        super.initialize(wizardbeanevent);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(text = new AWTText("", 1, true), "Center");
    }
}
