/*
 * Stand-in for the installer framework's AWTProgressRendererImpl: shows an asynchronous action's
 * status and percentage in an AWT panel.
 */
package com.installshield.wizard.awt;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;

import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;

public class AWTProgressRendererImpl extends Panel implements ProgressRendererImpl {

    private ProgressRenderer progressRenderer;
    private Wizard wizard;
    private Label status;

    public AWTProgressRendererImpl() {
    }

    public void setProgressRenderer(ProgressRenderer renderer, Wizard wizard) {
        this.progressRenderer = renderer;
        this.wizard = wizard;
    }

    public ProgressRenderer getProgressRenderer() {
        return progressRenderer;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public void logEvent(Object source, String type, Object message) {
        Wizard.log(source, type, message);
    }

    public void initialize() {
        setLayout(new BorderLayout());
        status = new Label();
        add(status, BorderLayout.NORTH);
    }

    public void updateProgress(Progress progress) {
        if (status != null) {
            status.setText(progress.getStatusDescription() + " " + progress.getPercentComplete() + "%");
        }
    }
}
