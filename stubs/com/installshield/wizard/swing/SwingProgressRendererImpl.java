/*
 * Stand-in for the installer framework's SwingProgressRendererImpl: shows an asynchronous action's
 * status, detail and percentage in a Swing panel.
 */
package com.installshield.wizard.swing;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import com.installshield.util.Progress;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.ProgressRendererImpl;
import com.installshield.wizard.Wizard;

public class SwingProgressRendererImpl extends JPanel implements ProgressRendererImpl {

    private ProgressRenderer progressRenderer;
    private Wizard wizard;
    private JFlowLabel status;
    private JProgressBar bar;

    public SwingProgressRendererImpl() {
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
        setLayout(new BorderLayout(0, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        status = new JFlowLabel(" ");
        bar = new JProgressBar(0, 100);
        bar.setStringPainted(true);
        add(status, BorderLayout.NORTH);
        add(bar, BorderLayout.CENTER);
    }

    public void updateProgress(Progress progress) {
        if (status != null) {
            status.setText(progress.getStatusDescription() + "\n" + progress.getStatusDetail());
            bar.setValue(progress.getPercentComplete());
        }
    }
}
