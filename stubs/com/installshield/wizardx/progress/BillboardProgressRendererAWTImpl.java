/*
 * Stand-in for the installer framework's BillboardProgressRendererAWTImpl: shows the billboard
 * images of a BillboardProgressRenderer (read from the installer's resources), one after the other
 * as the action's progress goes on, with the status, detail and percentage the renderer asks for.
 */
package com.installshield.wizardx.progress;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.net.URL;

import com.installshield.util.ImageUtils;
import com.installshield.util.Progress;
import com.installshield.wizard.awt.AWTProgressRendererImpl;
import com.installshield.wizard.awt.ImagePanel;

public class BillboardProgressRendererAWTImpl extends AWTProgressRendererImpl {

    private Image[] images;
    private int shown = -1;
    private Panel billboard;
    private Label status;
    private Label detail;
    private boolean progressVisible;

    public void initialize() {
        BillboardProgressRenderer renderer = (BillboardProgressRenderer) getProgressRenderer();
        images = new Image[renderer.getImages().length];
        for (int i = 0; i < images.length; i++) {
            URL url = renderer.getImageResource(i);
            images[i] = url == null ? null : ImageUtils.loadImage(this, url);
        }
        setLayout(new BorderLayout(0, 6));
        billboard = new Panel(new BorderLayout());
        add(billboard, BorderLayout.CENTER);
        Panel south = new Panel(new BorderLayout());
        status = new Label();
        detail = new Label();
        if (renderer.isStatusVisible()) {
            south.add(status, BorderLayout.NORTH);
        }
        if (renderer.isDetailVisible()) {
            south.add(detail, BorderLayout.CENTER);
        }
        progressVisible = renderer.isProgressVisible();
        add(south, BorderLayout.SOUTH);
        show(0);
    }

    private void show(int index) {
        if (index != shown && index < images.length) {
            shown = index;
            billboard.removeAll();
            if (images[index] != null) {
                billboard.add(new ImagePanel(images[index]), BorderLayout.CENTER);
            }
            billboard.validate();
        }
    }

    public void updateProgress(Progress progress) {
        if (images.length > 0) {
            show(Math.min(images.length - 1, progress.getPercentComplete() * images.length / 100));
        }
        status.setText(progress.getStatusDescription() + (progressVisible ? " " + progress.getPercentComplete() + "%" : ""));
        detail.setText(progress.getStatusDetail());
    }
}
