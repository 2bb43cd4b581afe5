/*
 * Wizard panel for choosing product features, built on the product and file services. The feature
 * tree, install sequence and per-bean installed flags for /product.xml are fetched lazily and
 * cached. queryEnter and setBeanActive clear those caches, so reads after entering the panel or
 * changing a selection start fresh. The panel also reports required bytes for the whole product,
 * free space and a partition or volume name for the space texts, using a Mac file utility service
 * on Mac OS X. It emits one options-template entry per feature.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.bellano.util.OS;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class FeaturePanelBellano extends WizardPanel
{
	private String m_rootDisplayName = "";
	private String m_consoleSelectDifferentItem = "";
	private String m_busyMessage = "";
	private ProductTree m_cachedProductTree = null;
	private SoftwareObject[] m_cachedInstallSequence = null;
	/**
	 * Maps a bean id to its Boolean installed state; a failed lookup is stored as false and stays
	 * that way until the caches are reset.
	 */
	private Hashtable m_cachedInstalled = new Hashtable();
	private int m_initialExpandLevel;
	private String m_requiredSpaceText;
	private String m_descriptionCaption;
	private boolean m_rememberExpandLevel;
	private String m_availableSpaceText;
	/**
	 * Holds MB or GB; the constructor starts it at MB.
	 */
	private int m_spaceMeasurementUnit;
	public static final int MB = 1;
	public static final int GB = 2;
	
	public FeaturePanelBellano() {
		setDescription("$L(com.installshield.product.i18n.ProductResources, FeaturePanel.description, $P(displayName))");
		setRootDisplayName("$L(com.installshield.product.i18n.ProductResources, FeaturePanel.rootNodeName)");
		m_initialExpandLevel = 1;
		setRequiredSpaceText("Required space on $WM(beanId.getPartitionName2)");
		setAvailableSpaceText("Available space on $WM(beanId.getPartitionName2)");
		setDescriptionCaption("Description");
		setSpaceMeasurementUnit(MB);
		setRememberExpandLevel(true);
	}

	public void build (WizardBuilderSupport support) {
		super.build (support);
		
		// require the product and file services
		support.putRequiredService("productService");
		support.putRequiredService("fileService");
		
		try {
			// A failure here is only logged, and the next block still runs.
			support.putResourceBundles("com.installshield.product.i18n.ProductResources");
		}
		catch (IOException ioe) {
			support.logEvent(this, "err", ioe);
		}
		// Log and resource bundles.
		try {
			// If any put in this block throws IOException, the rest of the block is skipped,
			// including the Mac service registration.
			support.putResourceBundles("GR_Strings");
			support.putResourceBundles ("com.installshield.product.i18n.ProductResources");
			GSServiceManager.putClasses(support);
			support.putClass (OS.class.getName()); 
			// This is checked when build runs. Without the registered Mac service, toHfsStylePath
			// yields null and getPartitionName2 falls back to the raw install location.
			if (OS.isMacOSX())
			{
				try
				{
		            GSServiceManager.getServiceManager().putService(GSMacFileUtilsService.class.getName(), support);
				}
				catch (GSServiceException gsex)
				{
					logEvent(this, "err", gsex);
				}
			}
		} catch (IOException e) {
			logEvent(this, "err", e);
		}
	}
	
	public String getBusyMessage() {
		return m_busyMessage;
	}
	
	SoftwareObject[] getInstallSequence() throws ServiceException {
		// Fetched once per cache lifetime; resetCachedValues sets it back to null.
		if (m_cachedInstallSequence == null) {
			ProductService productService = (ProductService)getService("productService");
			m_cachedInstallSequence =
				productService.getCurrentSoftwareObjectInstallSequence("/product.xml");
		}
		return m_cachedInstallSequence;
	}
	
	public OptionsTemplateEntry[] getOptionsTemplateEntries(int type) {
		OptionsTemplateEntry[] templateEntries = null;
		ProductService productService;
		ProductTree tree;

		try {
			productService = (ProductService)getService("productService");
			// A fresh tree is read here instead of the cached one from getProductTree.
			tree = productService.getSoftwareObjectTree("/product.xml", 
							new String[] { "active", "displayName", "visible", "description" });
		}
		catch (ServiceException se) {
			logEvent(this, "err", se);
			// On a service failure no entries are produced.
			return new OptionsTemplateEntry[0];
		}
		
		Vector v = new Vector();
		ProductTreeIterator featIter = 
			ProductTreeIteratorFactory.createFeatureIterator(tree.getRoot());
		
		// begin and end are sentinels: getNext(begin) yields the first feature, and the loop stops
		// when the iterator returns end.
		for (ProductBean currentFeat = 
			(ProductBean)featIter.getNext(featIter.begin()); 
				currentFeat != featIter.end();
				currentFeat = (ProductBean)featIter.getNext(currentFeat)) {

			ProductFeature feat = (ProductFeature)currentFeat;
			
			String name = resolveString(
				"$P(" + feat.getBeanId() + ".displayName)");
			String title = LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources", 
				"FeaturePanel.oteTitle", new String[] { name });
			String doc = LocalizedStringResolver.resolve(
				"com.installshield.product.i18n.ProductResources", 
				"FeaturePanel.oteDoc", 
				new String[] { name, feat.getBeanId() });
			// For example, an active feature f1 gives -P f1.active=true for any type other than 1;
			// type 1 puts the value from getOptionsFileTemplateValueStr after the equals sign
			// instead.
			String prop = "-P " + feat.getBeanId() + ".active=";
			
			// type 1: options file template
			if (type == 1)
				prop += getOptionsFileTemplateValueStr();
			else
				prop += String.valueOf(feat.isActive());
				
			OptionsTemplateEntry entry = new OptionsTemplateEntry(title, doc, prop);
			v.addElement(entry);
		}
		
		templateEntries = new OptionsTemplateEntry[v.size()];
		v.copyInto(templateEntries);
		return templateEntries;
	}
	
	protected ProductTree getProductTree() throws ServiceException {
		// Loaded once with the properties from getRequiredFeatureProperties, then shared by the
		// isBean methods until resetCachedValues clears it.
		if (m_cachedProductTree == null) {
			ProductService productService = (ProductService)getService("productService");
			m_cachedProductTree =
				productService.getSoftwareObjectTree("/product.xml", getRequiredFeatureProperties());
		}
		return m_cachedProductTree;
	}
	
	/**
	 * Subclasses can override this list; getProductTree requests exactly these properties.
	 */
	protected String[] getRequiredFeatureProperties() {
		return new String[] { "active", "displayName", "visible", "description" };
	}

	public String getRootDisplayName() {
		return m_rootDisplayName;
	}
	
	protected boolean isBeanActive(String beanId) {
		try {
			ProductBean b = getProductTree().getBean(beanId);
			// Unknown ids and service failures both read as inactive.
			return b == null ? false : b.isActive();
			
		} catch (ServiceException e) {
			return false;
		}
	}

	protected boolean isBeanInstalled(String beanId) {
		// The cache is checked first; only a miss calls the service, and the result, whether real
		// or the false fallback, is then cached.
		Boolean value = (Boolean)m_cachedInstalled.get(beanId);
		if (value == null) {
			try {
				ProductService productService = (ProductService)getService("productService");
				value = (Boolean)productService.getProductBeanProperty(
					"/product.xml", 
					beanId, 
					"installed");
					
			} catch (ServiceException e) {
				logEvent(this, "err", e);
				logEvent(this, "wrn", "could not determine installed state for bean " + beanId + " - assuming not installed");
				value = new Boolean(false);
			}
			m_cachedInstalled.put(beanId, value);
		}
		return value.booleanValue();
	}
	
	boolean isBeanRequired(String beanId) {
		try {
			ProductBean b = getProductTree().getBean(beanId);
		
			// missing or active beans are never reported as required
			if (b == null || b.isActive())
				return false;
				
			// inactive beans that are still in the install sequence are required
			SoftwareObject[] seq = getInstallSequence();
			// A linear scan by bean id; an inactive bean that is still listed in the current
			// install sequence counts as required.
			for (int i = 0; i < seq.length; i++)
				if (((ProductBean)seq[i]).getBeanId().equals(beanId))
					return true;
			
		} catch (ServiceException se) {
			logEvent(this, "err", se);
		}
		return false;
	}
	
	protected boolean isBeanVisible(String beanId) {
		try {
			ProductBean b = getProductTree().getBean(beanId);
			// The tree root is a Product but never counts as visible, so only nested products and
			// features can be visible; any other bean type is invisible.
			if (b instanceof Product)
				return b != getProductTree().getRoot() &&
				((Product)b).isVisible();
			else if (b instanceof ProductFeature)
				return ((ProductFeature)b).isVisible();
			else
				return false;
		} catch (ServiceException e) {
			return false;
		}
	}
	
	public boolean queryEnter(WizardBeanEvent e) {
		String message = resolveString(m_busyMessage);
		// The busy message is shown only when it resolves to a non-empty string.
		if (message != null && message.length() > 0)
			e.getUserInterface().setBusy(resolveString(message));
		// Clearing the caches before the superclass runs means each entry rereads state that other
		// actions may have changed through the product service, such as the active flags the
		// deselect actions write.
		resetCachedValues();
		return super.queryEnter(e);
	}
	
	protected void resetCachedValues() {
		m_cachedProductTree = null;
		m_cachedInstallSequence = null;
		m_cachedInstalled.clear();
	} 
	
	protected void setBeanActive(String beanId, boolean active) {
		try {
			ProductService productService = (ProductService)getService("productService");
			productService.setProductBeanProperty(
				"/product.xml", 
				beanId, 
				"active", 
				new Boolean(active));
				
			// All caches are dropped after a change, because the cached tree and install sequence
			// were read before it.
			resetCachedValues();
			
		} catch (ServiceException e) {
			logEvent(this, "err", e);
		}
	}
	
	public void setBusyMessage(String value) {
		m_busyMessage = value;
	} 
		
	public void setRootDisplayName(String value) {
		m_rootDisplayName = value;
	}
	
	public void setInitialExpandLevel(int value) {
		m_initialExpandLevel = value;
	}
	
	public int getInitialExpandLevel() {
		return m_initialExpandLevel;
	}
	
	public void setRequiredSpaceText(String value) {
		m_requiredSpaceText = value;
	}
		
	public String getRequiredSpaceText() {
		return m_requiredSpaceText;
	}
	
	public void setDescriptionCaption(String value) {
		m_descriptionCaption = value;
	}
	
	public String getDescriptionCaption() {
		return m_descriptionCaption;
	}
	
	public void setRememberExpandLevel(boolean value) {
		m_rememberExpandLevel = value;
	} 
		
	public boolean getRememberExpandLevel() {
		return m_rememberExpandLevel;
	}
	
	public void setAvailableSpaceText(String value) {
		m_availableSpaceText = value;
	}
	
	public String getAvailableSpaceText() {
		return m_availableSpaceText;
	}
	
	public void setSpaceMeasurementUnit(int value) {
		m_spaceMeasurementUnit = value;
	}
	
	public int getSpaceMeasurementUnit() {
		return m_spaceMeasurementUnit;
	}
	
	public long getRequiredSpace() {
		long requiredSpace = 0;
		try {
			ProductService productService = (ProductService)getService("productService");

			// Total bytes for the whole product, counted from its tree root; 0 if the service
			// fails.
			requiredSpace = productService.getRequiredBytes(
				"/product.xml", 
				productService.getProductTreeRoot("/product.xml")).getTotalBytes();

		} catch (ServiceException e) {}

		return requiredSpace;
	}
	
	public long getAvailableSpace() {
		long availableSpace = 0;
		try {
			FileService fileService = (FileService)getService("fileService");

			// Free space on the partition named by getPartitionName; 0 on a service failure.
			availableSpace = 
				fileService.getPartitionFreeSpace(getPartitionName());
					
		} catch (ServiceException e) {}
		
		return availableSpace;
	}
	
	public String getPartitionName() {			
		try {
			String partName = "";
			FileService fileService = (FileService)getService("fileService");
			String[] partitions = fileService.getPartitionNames();

			ProductService productService = (ProductService)getService("productService");
			// The install location is matched against the known partition names to pick the one
			// that holds it; any service failure yields an empty name.
			String installLoc = (String)productService.getProductBeanProperty("/product.xml", null, "absoluteInstallLocation");
			
			partName = fileService.getPartitionName(installLoc, partitions);
			return partName;
		} catch (ServiceException e) {}	
		
		return "";
	}

	public String getPartitionName2()
	{
		// For example, an HFS path Disk:Applications:Tool gives the volume name Disk; a path
		// without a colon is returned whole.
		if (OS.isMacOSX()) 
		{
			// the volume name is the part of the HFS path before the first ':'
			String s = toHfsStylePath(resolveString("$P(absoluteInstallLocation)")); 
			if (s != null)
			{
				int pos = s.indexOf(':');
				if (pos != -1)
					return s.substring(0, pos);
				return s;
			}
			// Reached when toHfsStylePath returns null, for example when the Mac service could not
			// be obtained.
			return resolveString("$P(absoluteInstallLocation)");
		}
		else
			return getPartitionName();
	}
    
    private String toHfsStylePath(String path)
    {
        GSMacFileUtilsService macfileutilsservice = null;
        try
        {
            macfileutilsservice = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService(
            		GSMacFileUtilsService.class.getName(), this);
        }
        catch (GSServiceException gsex)
        {
			logEvent(this, "err", gsex);
        }
        // Null means the service lookup failed, and that failure has already been logged.
        return (macfileutilsservice != null) ? macfileutilsservice.toHfsStylePath(path) : null;
    }
}
