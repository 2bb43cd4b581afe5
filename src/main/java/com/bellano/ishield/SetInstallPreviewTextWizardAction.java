package com.bellano.ishield;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/**
 * Builds the install preview HTML: product name, install directory, then every visible active
 * feature, and hands it to the preview text panel. It also keeps the total size the install
 * needs, in bytes.
 */
public class SetInstallPreviewTextWizardAction extends WizardAction
{
	private String text;
	private String previewPanelId = "installpreviewtextdisplaypanelgraphisoft";
	private long totalSizeBeforeInstall;

	public void execute( WizardBeanEvent event)
	{
		GSLogAll gsLogAll = null;
		// The logging bean is optional; without it nothing is logged.
		WizardBean wizardBean = getWizardTree().findWizardBean( "gslogall");
		if( wizardBean != null)
			gsLogAll = (GSLogAll) wizardBean;
		if( gsLogAll != null)
			gsLogAll.log( "SetInstallPreviewTextWizardAction (" + getBeanId() + ")");

		text = "$L(com.installshield.product.i18n.ProductResources, PureJavaProductServiceImpl.beInstalledInDir, $P(displayName))";
		text += "<blockquote>$P(absoluteInstallLocation)</blockquote>";
		text += "$L(com.installshield.product.i18n.ProductResources, PureJavaProductServiceImpl.withFeatures)";
		text += "<blockquote>";
		// Reset on each run, so a service failure leaves 0 rather than an earlier run's size.
		totalSizeBeforeInstall = 0;
		try
		{
			ProductService ps = (ProductService) getService( "productService");
			ProductTree t = ps.getSoftwareObjectTree( "/product.xml", null);
			// The one-element array is shared through the recursion, so "<br>" goes only between
			// features, never before the first.
			readChildren( ps, t, t.getRoot(), "", new boolean[1]);
			// Sizes the whole product tree from its root, not just the features listed.
			totalSizeBeforeInstall = ps.getRequiredBytes( "/product.xml", ps.getProductTreeRoot( "/product.xml")).getTotalBytes();
		}
		catch( ServiceException e)
		{
			// On failure the list ends where it stopped, and the blockquote below is still closed.
			logEvent( this, "err", e);
		}
		text += "</blockquote>";

		WizardBean panel = getWizardTree().findWizardBean( previewPanelId);
		// A missing panel, or one of another type, gets no text.
		if( panel instanceof TextDisplayPanelBellano)
			((TextDisplayPanelBellano) panel).setText( text);
	}

	/**
	 * Depth first; each level indents by three non-breaking spaces.
	 */
	private void readChildren( ProductService ps, ProductTree t, ProductBean root, String indent, boolean[] written)
		throws ServiceException
	{
		for( int i = 0; i < t.getChildCount( root); i++)
		{
			ProductBean b = t.getChild( root, i);
			if( b instanceof ProductFeature && b.isVisible() && b.isActive())
			{
				if( written[0])
					text += "<br>";
				written[0] = true;
				text += indent + ps.getProductBeanProperty( "/product.xml", b.getBeanId(), "localizedDisplayName");
			}
			// Every child is descended, hidden ones and non-features too, so a visible feature
			// under a hidden one still shows. The indent follows tree depth, e.g. depth 2 gives
			// six &nbsp;.
			readChildren( ps, t, b, indent + "&nbsp;&nbsp;&nbsp;", written);
		}
	}

	public void build( WizardBuilderSupport support)
	{
		super.build( support);
		// Declares the product service so getService finds it at run time.
		support.putRequiredService( "productService");
	}

	/**
	 * The bytes the install needs, as of the last execute.
	 */
	public long getTotalSizeBeforeInstall()
	{
		return totalSizeBeforeInstall;
	}

	public String getPreviewPanelId()
	{
		return previewPanelId;
	}

	public void setPreviewPanelId( String previewPanelId)
	{
		this.previewPanelId = previewPanelId;
	}
}
