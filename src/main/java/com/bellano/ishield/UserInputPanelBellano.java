/*
 * Extends the user input panel with extra settings: visible row count, list enabling, HTML labels,
 * a finish button, a border, and a label image with its bold-font flag. The constructor sets these
 * to defaults, and the getters and setters expose them. At build time the panel bundles the label
 * image as a resource under its file name, then runs the parent build and adds the panel and radio
 * button classes to the installer.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UserInputPanelBellano extends UserInputPanel {
	
	private int visibleRowCount;	
	
	private boolean enableList;

	private boolean htmlLabels;

	private boolean finishButton;

	private boolean showBorder;

	private String imageInLabel;

	private boolean imageInLabelBoldFont;	

	/**
	 * Defaults are six visible rows, list enabled, plain labels, no finish button, border shown,
	 * no label image and bold font for the image label.
	 */
	public UserInputPanelBellano() {
		setVisibleRowCount(6);	
		setEnableList(true);		
		setHtmlLabels(false);	
		setFinishButton(false);	
		setShowBorder(true);
		setImageInLabel("");
		setImageInLabelBoldFont(true);
	}

	public void build(WizardBuilderSupport support) 
	{
		// imageInLabel is resolved before the file is checked, and only a non-blank path whose
		// file doesn't exist is logged as an error.
		String imagePath = resolveString(imageInLabel);
		String imageName = new File(imagePath).getName();
		if (imagePath != null && imagePath.trim().length() > 0 &&
			!(new File(imagePath).exists()))
		{
			support.logEvent(this, "err", "Image file '" + imagePath + "' does not exist");
		}
		// Bundle the label image with the installer, if it can be read
		try { 
			// With an empty or missing path the stream fails to open and the exception is
			// swallowed, so the build goes on without the image.
			FileInputStream image = new FileInputStream(imagePath);
			support.putResource(image, imageName);
		} catch(Exception e) {}		

		super.build(support);

		try {
			// A failure to add any of these classes is logged as an error and does not stop the
			// build.
			support.putClass("com.installshield.wizardx.panels.UserInputPanel");
			support.putClass("com.installshield.wizardx.panels.UserInputPanelSwingImpl");
			support.putClass("com.bellano.swing.JMultiLineRadioButton");
		} catch(IOException e) {
			logEvent(this, "err", e);
		}
	}

	public int getVisibleRowCount() {
		return visibleRowCount;
	}
	
	public void setVisibleRowCount(int visibleRowCount) {
		this.visibleRowCount = visibleRowCount;
	}
	
	public boolean getEnableList()
	{
		return enableList;
	}
	
	public void setEnableList(boolean enableList)
	{
		this.enableList = enableList;
	}

	public boolean getHtmlLabels()
	{
		return htmlLabels;
	}
	
	public void setHtmlLabels(boolean htmlLabels)
	{
		this.htmlLabels = htmlLabels;
	}	

	public boolean getFinishButton()
	{
		return finishButton;
	}
	
	public void setFinishButton(boolean finishButton)
	{
		this.finishButton = finishButton;
	}

	public boolean getShowBorder()
	{
		return showBorder;
	}
	
	public void setShowBorder(boolean showBorder)
	{
		this.showBorder = showBorder;
	}	

	public String getImageInLabel()
	{
		return imageInLabel;
	}

	public void setImageInLabel(String imageInLabel)
	{
		this.imageInLabel = imageInLabel;
	}

	public boolean getImageInLabelBoldFont()
	{
		return imageInLabelBoldFont;
	}

	public void setImageInLabelBoldFont(boolean imageInLabelBoldFont)
	{
		this.imageInLabelBoldFont = imageInLabelBoldFont;
	}
}
