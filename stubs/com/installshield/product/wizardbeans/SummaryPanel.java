/*
 * Stand-in for the installer framework's SummaryPanel: shows the product service's summary of the
 * given type (1 before install, 2 after install, 3 before uninstall, 4 after uninstall; 5 and 6
 * are 2 and 4 when more panels follow).
 */
package com.installshield.product.wizardbeans;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;

public class SummaryPanel extends WizardPanel {

    private int type = 1;

    public SummaryPanel() {
        setDescription("$L(com.installshield.product.i18n.ProductResources, SummaryPanel.description)");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The summary in the given format ("text" or "html"). */
    public String getSummaryText(String format) {
        try {
            ProductService ps = (ProductService) getService("productService");
            return ps.getProductSummary("/product.xml", type, format).getProperty("summary.msg");
        } catch (ServiceException e) {
            logEvent(this, "err", e);
            return "";
        }
    }
}
