/*
 * Stand-in for the installer framework's ImagePanel: shows an image at its own size.
 */
package com.installshield.wizard.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class ImagePanel extends Panel {

    private final Image image;

    public ImagePanel(Image image) {
        this.image = image;
    }

    public Dimension getPreferredSize() {
        return image == null ? new Dimension(0, 0) : new Dimension(image.getWidth(this), image.getHeight(this));
    }

    public void paint(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        }
    }
}
