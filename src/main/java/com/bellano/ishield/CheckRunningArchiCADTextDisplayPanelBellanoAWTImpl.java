package com.bellano.ishield;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTText;
import com.installshield.wizard.awt.DefaultAWTWizardPanelImpl;

import java.awt.BorderLayout;

/**
 * The AWT implementation of <code>CheckRunningArchiCADTextDisplayPanelBellano</code>.
 */
public class CheckRunningArchiCADTextDisplayPanelBellanoAWTImpl extends DefaultAWTWizardPanelImpl {

    private AWTText text = null;

    /**
     * Builds the panel in the install/uninstall builder.
     *
     * @param support the <code>WizardBuilderSupport</code> associated with
     * this panel
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);

        try {
            support.putPackage("ice.htmlbrowser", true);
        }
        catch (Exception exception) {
            support.logEvent(this, "err", exception);
        }
    }

    /**
     * Overridden to set the displayed text.
     */
    public void entering(WizardBeanEvent evt) {
        // The text is re-read each time the panel is entered, so a local file or resolved
        // variables reflect the current state.
        text.setText(getTDP().getTextImpl());
    }

    private CheckRunningArchiCADTextDisplayPanelBellano getTDP() {
        return (CheckRunningArchiCADTextDisplayPanelBellano) getPanel();
    }

    /**
     * Initializes the panel and creates its text area.
     *
     * @param evt the <code>WizardBeanEvent</code> passed to
     * the bean
     */
    public void initialize(WizardBeanEvent evt) {
        super.initialize(evt);

        int contentType;
        // Maps the panel's content type to the opposite numeric code AWTText expects: HTML gives
        // 1, and anything else gives 2. The panel constants use HTML_CONTENT_TYPE = 2, so they
        // must not be passed through directly.
        if (getTDP().getContentType() == CheckRunningArchiCADTextDisplayPanelBellano.HTML_CONTENT_TYPE) {
            contentType = 1;
        } else {
            contentType = 2;
        }

        text = new AWTText("", contentType, getTDP().isShowBorder());

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(text, BorderLayout.CENTER);
    }

    /**
     * Notifies the panel that a property value has changed.
     *
     * @param propertyName the name of the property that
     * changed
     */
    public void propertyChanged(String propertyName) {
        super.propertyChanged(propertyName);

        // Live updates happen only for the text property source; file-based text refreshes only on
        // entering.
        if (propertyName.equals("text") && getTDP().getTextSource() == CheckRunningArchiCADTextDisplayPanelBellano.TEXT_PROPERTY) {
            text.setText(getTDP().getTextImpl());
        }
    }
}
