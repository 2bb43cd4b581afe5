/*
 * Replays recorded feature and component choices onto the product tree described by
 * "/product.xml". execute looks up the optional "gslogall" bean for logging, gets the product
 * service and its tree, then ReadChildren walks the tree depth-first. For each feature it copies a
 * recorded visible value and, when present, a recorded active value; components get only the
 * active value. A feature recorded as "False" also has every component below it forced inactive by
 * TurnOffChildrenComponents. Recorded values come from getRecordedValue, which reads the play file
 * each time it is called.
 */
package com.bellano.ishield;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class SetFeaturesComponentsWizardAction extends WizardAction
{

	public void execute(WizardBeanEvent event)
	{
		GSLogAll gslogall = null;
		WizardBean tempbean = getWizardTree().findWizardBean( "gslogall" );
		if ( tempbean != null )
			gslogall = (GSLogAll)tempbean;
			
		if (gslogall != null)
			gslogall.log("SetFeaturesComponentsWizardAction (" + getBeanId() + ")");	

		try {
			ProductService ps = null;
			// The service is available here only because build declares "productService" as
			// required; a ServiceException anywhere in the walk is swallowed and leaves the
			// remaining beans unchanged.
			ps = (ProductService) getService( "productService" );			
			ProductTree t = ps.getSoftwareObjectTree( "/product.xml", null );
			ProductBean root = t.getRoot();
			ReadChildren( ps, t, root );
		} catch (ServiceException e) {
		}
	}

	public void ReadChildren(ProductService ps, ProductTree t, ProductBean root) 
	{
		int c = t.getChildCount( root );

		for (int i = 0; i < c; i++)
		{
			ProductBean b = t.getChild( root, i );
			if (b instanceof ProductFeature || b instanceof ProductComponent)
			{
				String beanId = b.getBeanId();
				// This if guards only the following try, so visibility is copied for features
				// alone, and it is copied even when the recorded value is empty.
				if (b instanceof ProductFeature)
				try {
					String Visible = getRecordedValue("beanId:" + beanId + ".visible");
					ps.setProductBeanProperty( "/product.xml", beanId, "visible", Visible );
				} 
				catch (ServiceException e) {
					// break leaves this level's loop, so the later siblings and this bean's own
					// subtree are not visited.
					break;
				}
				try {
					String Active = getRecordedValue("beanId:" + beanId + ".active");
					// An empty result means the key was not recorded or the file could not be
					// read, and the bean's current active state is kept.
					if (!Active.equals("")) {
						ps.setProductBeanProperty( "/product.xml", beanId, "active", Active );
					}
					
					// The comparison is exact and case-sensitive, so only "False" cascades to the
					// components below.
					if ((Active.equals("False")) && (b instanceof ProductFeature))
					{
						TurnOffChildrenComponents( ps, t, b );
					}
				} 
				catch (ServiceException e) {
					break;
				}
				
			}
			// Recursion runs for every child, not only features and components, so beans nested
			// under other bean types are reached too.
			ReadChildren( ps, t, b );
		}		
	}

	public void TurnOffChildrenComponents(ProductService ps, ProductTree t, ProductBean root) 
	{
		// Forces active to "False" on every component at any depth under root; features found on
		// the way are left unchanged but are still searched.
		int c = t.getChildCount( root );

		for (int i = 0; i < c; i++)
		{
			ProductBean b = t.getChild( root, i );
			if (b instanceof ProductComponent)
			{
				String beanId = b.getBeanId();

				try {
					ps.setProductBeanProperty( "/product.xml", beanId, "active", "False" );
				} 
				catch (ServiceException e) {
					break;
				}
				
			}

			TurnOffChildrenComponents( ps, t, b );
		}		
	}

	/**
	 * Returns the text after the first occurrence of Key, skipping one separator character, up to
	 * the next CR or LF. For example, with the line "beanId:f1.active=False" and the key
	 * "beanId:f1.active", pos moves past the key and the '=' and "False" is returned. A missing
	 * key or an IOException gives "".
	 */
	private String getRecordedValue(String Key) {
		try {
			StringBuffer buffer = new StringBuffer();

			WizardBean mywizard = getWizardTree().findWizardBean("advancedlogcreatewizardaction");
			AdvancedLogCreateWizardAction advancedLogCreateWizardAction = (AdvancedLogCreateWizardAction)mywizard;
		
			String Path = advancedLogCreateWizardAction.getPlay();
			FileInputStream fis = new FileInputStream(Path);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char)ch);
			}
			in.close();
			
			String logFileBuffer = buffer.toString();
			
			int pos = logFileBuffer.indexOf(Key);

			if (pos == -1)
				return "";

			pos = pos + Key.length();
						
			pos++; // for equal sign

			int posend = pos;
			while ((posend < logFileBuffer.length()) && (logFileBuffer.charAt(posend) != '\n') && (logFileBuffer.charAt(posend) != '\r'))
				posend++;

			return logFileBuffer.substring(pos, posend);
		} 
		catch (IOException ex) {
			return "";
		}
	}


	public void build(WizardBuilderSupport support)
	{
		support.putRequiredService("productService");
	}

}
