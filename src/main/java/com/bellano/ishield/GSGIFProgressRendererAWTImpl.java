package com.bellano.ishield;

import com.installshield.util.ImageUtils;
import com.installshield.util.Progress;
import com.installshield.wizard.awt.AWTProgressRendererImpl;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.ImagePanel;
import com.installshield.wizard.awt.InsetsPanel;
import com.installshield.wizard.awt.Spacing;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.net.URL;

/**
 * Animated GIF progress renderer.
 * 
 */
public class GSGIFProgressRendererAWTImpl extends AWTProgressRendererImpl {
	private Label description = null;
	private Label detail = null;
	private Image img = null;
	/**
	 * Build and assign the visual components, then initialize them.
	 */
	public void initialize() {
		// set the main panel layout and add a label to hold the description
		setLayout(new ColumnLayout());
		// Kept in a field so updateProgress can compare and replace the text.
		description = new Label();
		add(description, ColumnConstraints.createHorizontalFill());
		add(Spacing.createVerticalSpacing(1), ColumnConstraints
				.createVerticalFill());
		// add a panel to hold the gif progress indicator
		InsetsPanel inp = new InsetsPanel(0, 20, 0, 20);
		add(inp, ColumnConstraints.createHorizontalFill());
		// create a layout whose center label will grow
		inp.setLayout(new BorderLayout(10, 0));
		// load the gif image resource
		try {
			// Any failure here, including a missing resource, is logged and leaves img null rather
			// than aborting the panel.
			URL imageURL = getWizard().getResource(
					((GSGIFProgressRenderer) getProgressRenderer())
							.getGIFResourceKey());
			img = ImageUtils.loadImage(this, imageURL);
		} catch (Exception e) {
			logEvent(this, "err", e);
		}
		// add the image to the left
		inp.add(img == null ? new Panel()
				: new ImagePanel(img), BorderLayout.WEST);
		// and the transient label in the center
		detail = new Label();
		inp.add(detail, BorderLayout.CENTER);
		add(Spacing.createVerticalSpacing(1), ColumnConstraints
				.createVerticalFill());
	}
	/**
	 * Ensure the displayed status information is correct.
	 * 
	 * @param prog
	 *            the progress information
	 */
	public void updateProgress(Progress prog) {
		// set the main status description string
		if (!prog.getStatusDescription().equals(description.getText())) {
			description.setFont(new Font(description.getFont().getName(),
					Font.BOLD, description.getFont().getSize()));
			description.setText(prog.getStatusDescription());
			description.validate();
			description.repaint();
		}
		// and the transient, detail string
		if (!prog.getStatusDetail().equals(detail.getText())) {
			detail.setText(prog.getStatusDetail());
			detail.validate();
			detail.repaint();
		}
	}
}
