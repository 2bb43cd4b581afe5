/*
 * Stand-in for the installer framework's BillboardProgressRendererSwingImpl: shows the billboard
 * images of a BillboardProgressRenderer (read from the installer's resources), one after the other
 * as the action's progress goes on, with the status, detail and progress bar the renderer asks for.
 */
package com.installshield.wizardx.progress;

import java.awt.BorderLayout;
import java.awt.Image;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

import com.installshield.util.ImageUtils;
import com.installshield.util.Progress;
import com.installshield.wizard.swing.SwingProgressRendererImpl;

public class BillboardProgressRendererSwingImpl extends SwingProgressRendererImpl {

    private Image[] images;
    private int shown = -1;
    private JLabel billboard;
    private JLabel status;
    private JLabel detail;
    private JProgressBar bar;

    public void initialize() {
        BillboardProgressRenderer renderer = (BillboardProgressRenderer) getProgressRenderer();
        images = new Image[renderer.getImages().length];
        for (int i = 0; i < images.length; i++) {
            URL url = renderer.getImageResource(i);
            images[i] = url == null ? null : ImageUtils.loadImage(this, url);
        }
        setLayout(new BorderLayout(0, 6));
        billboard = new JLabel();
        billboard.setHorizontalAlignment(align(renderer.getImageHAlign(), SwingConstants.LEFT, SwingConstants.RIGHT));
        billboard.setVerticalAlignment(align(renderer.getImageVAlign(), SwingConstants.TOP, SwingConstants.BOTTOM));
        if (renderer.isImageBorderVisible()) {
            billboard.setBorder(BorderFactory.createEtchedBorder());
        }
        add(billboard, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        status = new JLabel(" ");
        detail = new JLabel(" ");
        bar = new JProgressBar(0, 100);
        if (renderer.isStatusVisible()) {
            south.add(status, BorderLayout.NORTH);
        }
        if (renderer.isDetailVisible()) {
            south.add(detail, BorderLayout.CENTER);
        }
        if (renderer.isProgressVisible()) {
            south.add(bar, BorderLayout.SOUTH);
        }
        add(south, BorderLayout.SOUTH);
        show(0);
    }

    private static int align(int value, int first, int last) {
        return value == BillboardProgressRenderer.ALIGN_TOP ? first : value == BillboardProgressRenderer.ALIGN_BOTTOM ? last
                : SwingConstants.CENTER;
    }

    private void show(int index) {
        if (index != shown && index < images.length) {
            shown = index;
            billboard.setIcon(images[index] == null ? null : new ImageIcon(images[index]));
        }
    }

    public void updateProgress(Progress progress) {
        if (images.length > 0) {
            show(Math.min(images.length - 1, progress.getPercentComplete() * images.length / 100));
        }
        status.setText(progress.getStatusDescription().length() == 0 ? " " : progress.getStatusDescription());
        detail.setText(progress.getStatusDetail().length() == 0 ? " " : progress.getStatusDetail());
        bar.setValue(progress.getPercentComplete());
    }
}
