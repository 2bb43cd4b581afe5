/*
 * Wizard panel bean that holds the summary settings and builds the HTML summary for its AWT,
 * console and Swing renderers. Each renderer calls getSummary when it shows the panel. getSummary
 * asks the product service for a summary of "/product.xml" in the configured type. When this panel
 * is not the last bean in the wizard, type 2 is changed to 5 and type 4 to 6.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

public class SummaryPanelBellano extends WizardPanel
{
    private final String productURL = "/product.xml";
    /**
     * Summary type passed to getProductSummary; it starts at 1 and can be changed by setType or by
     * getSummary itself.
     */
    private int type;
    private String busyMessage;

    public SummaryPanelBellano()
    {
        type = 1;
        busyMessage = "";
        setDescription("$L(com.installshield.product.i18n.ProductResources, SummaryPanel.description)");
    }

    public void build(WizardBuilderSupport wizardbuildersupport)
    {
        super.build(wizardbuildersupport);
        wizardbuildersupport.putRequiredService("productService");
    }

    public String getBusyMessage()
    {
        return busyMessage;
    }

    /**
     * Package-private so the renderer classes in this package can call it. The type change is
     * written back to the field, so later calls and getType see 5 or 6. On ServiceException it
     * logs the error and returns the localized "errorOccured" text followed by the exception's
     * string.
     */
    String getSummary()
    {
        try
        {
            ProductService productservice = (ProductService)getService("productService");
            if(type == 2)
            {
                if(!isLast())
                    type = 5;
            } else
            if(type == 4 && !isLast())
                type = 6;
            Properties properties = productservice.getProductSummary("/product.xml", type, "html");
            return properties.getProperty("summary.msg");
        }
        catch(ServiceException serviceexception)
        {
            logEvent(this, "err", serviceexception);
            return (new StringBuffer()).append(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "errorOccured")).append(serviceexception).toString();
        }
    }

    public int getType()
    {
        return type;
    }

    /**
     * True when the bean after the current one is the iterator's end. It also defaults to true
     * when the wizard, its iterator or its current bean is null.
     */
    private boolean isLast()
    {
        boolean flag = true;
        if(getWizard() != null && getWizard().getIterator() != null && getWizard().getCurrentBean() != null)
            flag = getWizard().getIterator().getNext(getWizard().getCurrentBean()) == getWizard().getIterator().end();
        return flag;
    }

    public boolean queryEnter(WizardBeanEvent wizardbeanevent)
    {
        // The busy indicator is set only when the resolved message is non-empty; the default ""
        // leaves it untouched.
        String s = resolveString(busyMessage);
        if(s != null && s.length() > 0)
            wizardbeanevent.getUserInterface().setBusy(resolveString(s));
        return super.queryEnter(wizardbeanevent);
    }

    public void setBusyMessage(String s)
    {
        busyMessage = s;
    }

    public void setType(int i)
    {
        type = i;
    }
}
