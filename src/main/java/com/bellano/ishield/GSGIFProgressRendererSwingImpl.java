package com.bellano.ishield;

import com.installshield.util.ImageUtils;
import com.installshield.util.Progress;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.JFlowLabel;
import com.installshield.wizard.swing.SwingProgressRendererImpl;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Image;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Animated GIF progress renderer.
 * 
 */
public class GSGIFProgressRendererSwingImpl extends SwingProgressRendererImpl {
	private JFlowLabel description = null;
	private JFlowLabel detail = null;
	private Image img = null;
	/**
	 * Build and assign the visual components, then initialize them.
	 */
	public void initialize() {
		// load the gif image resource
		try {
			// Same resource key as the build step; a failure leaves img null and an empty label is
			// shown instead.
			URL imageURL = getWizard().getResource(
					((GSGIFProgressRenderer) getProgressRenderer())
							.getGIFResourceKey());
			img = ImageUtils.loadImage(this, imageURL);
		} catch (Exception e) {
			logEvent(this, "err", e);
		}
		JPanel contentPanel = new JPanel();
		JPanel statusPanel = new JPanel();
		// create the content layout for the main animated gif
		contentPanel.setLayout(new ColumnLayout());
		contentPanel.add(img == null ? new JLabel() : new JLabel(new ImageIcon(
				img)), ColumnConstraints.createCenterAlign());
		contentPanel.add(Spacing.createVerticalSpacing(0), ColumnConstraints
				.createVerticalFill());
		// create the layout to hold the labels below
		statusPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 0, 0));
		statusPanel.setLayout(new ColumnLayout());
		// A single space instead of an empty string keeps the label's height, so the layout does
		// not jump when text arrives.
		description = new JFlowLabel(" ");
		statusPanel.add(description, ColumnConstraints.createHorizontalFill());
		detail = new JFlowLabel(" ");
		statusPanel.add(detail, ColumnConstraints.createHorizontalFill());
		// add the animated image in the center of the progress panel
		setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
		add(statusPanel, BorderLayout.SOUTH);
	}
	/**
	 * Ensure the displayed status information is correct.
	 * 
	 * @param prog
	 *            the progress information
	 */
	public void updateProgress(Progress prog) {
		boolean refresh = false;
		// if the description differs, show it in a plain font,
		// or a blank placeholder when it is empty
		String currDesc = prog.getStatusDescription();
		// An empty description becomes a single space, so the label keeps its height and the next
		// compare against " " still detects real text.
		if (!currDesc.equals(description.getText())) {
			if (currDesc.length() > 0) {
				description.setFont(new Font(description.getFont().getName(),
						Font.PLAIN, description.getFont().getSize()));
				description.setText(currDesc);
			} else {
				description.setText(" ");
			}
			refresh = true;
		}
		// and set a transient progress detail
		String currDet = prog.getStatusDetail();
		if (!currDet.equals(detail.getText())) {
			if (currDet.length() > 0) {
				detail.setText(currDet);
				// A non-empty detail is validated and repainted at once, and again below through
				// the refresh flag.
				this.validate();
				this.repaint();
			} else {
				detail.setText(" ");
			}
			refresh = true;
		}
		// One validate and repaint covers both labels when either one changed.
		if (refresh) {
			this.validate();
			this.repaint();
		}
	}
}
