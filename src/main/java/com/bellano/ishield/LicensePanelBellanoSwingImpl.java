/*
 * Swing view of the license panel that adds a print button and gives the license text a border.
 * initialize moves the radio-button choice panel into a new bottom row with a print button on its
 * right. entered logs through an optional logging bean and borders the text's scroll pane. The
 * button calls actionPerformed, which prints the license text using the owning panel's print
 * settings. The owning panel must be a LicensePanelBellano.
 */
package com.bellano.ishield;

import com.bellano.print.TextPrinter;
import com.installshield.util.FontDef;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.swing.SwingText;
import com.installshield.wizardx.panels.ApprovalPanelSwingImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

//=======================
// class LicensePanelBellanoSwingImpl
//=======================

public class LicensePanelBellanoSwingImpl extends ApprovalPanelSwingImpl implements ActionListener
{
	//------------------------------------------------------------------------------

	public void build(WizardBuilderSupport support)
    {
		super.build(support);

		try
        {
            // TextPrinter and its nested PrintablePage are needed at print time, and GR_Strings
            // holds the button label, so all are added to the build. An IOException is only
            // logged.
            support.putClass(com.installshield.wizardx.panels.ApprovalPanelSwingImpl.class.getName() );
            support.putClass(com.bellano.print.TextPrinter.class.getName() );
            support.putClass(com.bellano.print.TextPrinter.PrintablePage.class.getName() );
			
			support.putResourceBundles("GR_Strings");
		}
        catch(IOException ioex)
		{
			support.logEvent(this, "err", ioex);
        }

	} // public void build(WizardBuilderSupport support)

	public void entered(WizardBeanEvent event)
    {
		
		super.entered(event);
        GSLogAll gsLogAll = null;
        // Logging is optional: with no "gslogall" bean in the tree nothing is logged.
        WizardBean wizardBean = getPanel().getWizardTree().findWizardBean("gslogall");
        if ( wizardBean != null )
              gsLogAll = (GSLogAll) wizardBean; 
        if ( gsLogAll != null ) gsLogAll.log("LicensePanelBellanoSwingImpl entered (id:" + getPanel().getBeanId() + ")"  );

		
		// Searches the content pane's direct children for a SwingText, then that component's
		// children for a scroll pane. The break stops after the first one found.
		Component [] components = this.getContentPane().getComponents();

		for( int i = 0; i < components.length; i++ )
			{
			if ( components[i] instanceof SwingText )
				{
				Component [] swingtextcomponents = ((SwingText)components[i]).getComponents();
			
				for( int j = 0; j < ((SwingText)components[i]).getComponentCount(); j++ )
					{
					if ( swingtextcomponents[j] instanceof JScrollPane )
						{
                        // give the license text's scroll pane a visible border
                        ((JScrollPane)(swingtextcomponents[j])).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
						break;
						}
					} // inner loop ends

				}
			} // outer loop ends

	 }

	public void initialize(WizardBeanEvent event)
    {
		super.initialize(event);
        JPanel jChoicePanel = null;
        // Find radio button and their panel
		Component [] components = this.getContentPane().getComponents();
		// Takes the first direct child panel holding a radio button at any depth. If none is
		// found, the layout stays as the base class built it.
		for( int i = 0; i < components.length; i++ )
			{
			if ( components[i] instanceof JPanel && isChoicePanel((JPanel)components[i]) ) // true if panel contains radio button
				{
				jChoicePanel = (JPanel) components[i];
				break;
				}
			}
        // relayout panels
        if ( jChoicePanel != null )
			{
            // remove choice panel from controller panel
            this.getContentPane().remove(jChoicePanel);

            // construct new this panel layout
            JPanel jChoiceWithPrintPanel = new JPanel();
            // The choice panel, just detached, goes in the centre of a new panel with the print
            // button on the east. That panel is added back at the south of the content pane.
            JPanel jPrintPanel = new JPanel();
            JButton jPrintButton = new JButton(LocalizedStringResolver.resolve("GR_Strings", "LicensePanelBellano.printLicenseAgreement"));
            jPrintButton.addActionListener(this);

            // The 3-pixel empty top border spaces the button from the text above. NORTH keeps the
            // button at its preferred height instead of stretching it.
            jPrintPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
            jPrintPanel.setLayout(new BorderLayout());
            jPrintPanel.add(jPrintButton, BorderLayout.NORTH);

            jChoiceWithPrintPanel.setLayout(new BorderLayout());
            jChoiceWithPrintPanel.add(jChoicePanel, BorderLayout.CENTER);
            jChoiceWithPrintPanel.add(jPrintPanel, BorderLayout.EAST);

            this.getContentPane().add(jChoiceWithPrintPanel, BorderLayout.SOUTH);

            // refresh ui
            revalidate();
            repaint();
			}
	}

    public void actionPerformed(ActionEvent event)
    {
        PrinterJob pj = PrinterJob.getPrinterJob();
        FontDef f;

		// If the user cancels the page dialog, the default page comes back unchanged and printing
		// still proceeds to the print dialog.
		PageFormat pageFormat = pj.pageDialog(pj.defaultPage());

        TextPrinter textPrinter = new TextPrinter(pageFormat, getLicensePanel().getLicenseText());

		// A null font leaves the printer's own default for that part. A non-null FontDef is
		// converted to an AWT Font with the same name, style and size.
		if ( (f = getLicensePanel().getPrintHeaderFont()) != null )
        {
            textPrinter.setHeaderFont(new Font(f.getName(), f.getStyle(), f.getSize()));
		}

		if ( (f = getLicensePanel().getPrintFooterFont()) != null )
        {
			textPrinter.setFooterFont(new Font(f.getName(), f.getStyle(), f.getSize()));
		}

		if ( (f = getLicensePanel().getPrintFont()) != null )
        {
            textPrinter.setFont(new Font(f.getName(), f.getStyle(), f.getSize()));
		}

		textPrinter.setHeaderSeparatorLinePrinted(false);
        // Header and footer texts pass through resolveString, so they may hold wizard variables.
        // Separator lines are turned off for both.
        textPrinter.setHeaderText(resolveString(getLicensePanel().getPrintHeaderText()));

		textPrinter.setFooterSeparatorLinePrinted(false);
        textPrinter.setFooterText(resolveString(getLicensePanel().getPrintFooterText()));

		pj.setPageable(textPrinter);

        // Start page job
		if (pj.printDialog())
        {
			try
            {
				// Nothing is printed unless the user confirms the print dialog. A PrinterException
				// ends the attempt without any message.
				pj.print();
			}
            catch (PrinterException pex)
            {

            }
		}
    }

    //-------------------

	private LicensePanelBellano getLicensePanel()
    {
		// Only valid when this implementation is attached to a LicensePanelBellano; otherwise a
		// ClassCastException is thrown.
		return ((LicensePanelBellano)getPanel());
	}

    /**
     * Recursive: true if the panel, or any JPanel nested in it, holds a JRadioButton. Other
     * container types are not searched.
     */
    private static boolean isChoicePanel(JPanel jPanel)
    {
		Component [] components = jPanel.getComponents();
		for( int i = 0; i < components.length; i++ )
			{
			if ((components[i] instanceof JRadioButton) ||
				((components[i] instanceof JPanel)     && isChoicePanel((JPanel)components[i])))
				{
				return (true);
				}
			}
		return (false);
	}

}
