/*
 * Stand-in for the installer framework's ImageUtils.
 */
package com.installshield.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

public class ImageUtils {

    /** Loads an image (GIF animations included) and waits until it is ready; null for a null URL. */
    public static Image loadImage(Component observer, URL url) {
        if (url == null) {
            return null;
        }
        Image image = Toolkit.getDefaultToolkit().createImage(url);
        MediaTracker tracker = new MediaTracker(observer);
        tracker.addImage(image, 0);
        try {
            tracker.waitForID(0);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return tracker.isErrorID(0) ? null : image;
    }
}
