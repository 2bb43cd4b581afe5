/*
 * Decides, when a recorded advanced-log file is present, whether an install replaying that file
 * can go ahead, and shows a panel listing the reasons when it cannot. execute() first hands the
 * log path to the "advancedlogcreatewizardaction" bean. Every later getRecordedValue call reads
 * that path back and scans the file for one key. The checks cover the recorded destination
 * (validateDestination, isDirectoryWritable), free space (getAvailableSpace, getPartitionName2,
 * toHfsStylePath) and each recorded "factory" content choice. build() declares the services,
 * classes and resource bundles these steps need at run time.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacFileUtilsService;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.StringUtils;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.TextDisplayPanel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Wizard action that collects every replay problem into one localized HTML message and does
 * nothing visible when there is none.
 */
public class CheckLogFileExistingWizardAction extends WizardAction {
	/**
	 * Only runs the checks when the advanced log file exists. setPlay must happen before the first
	 * getRecordedValue call, because that method reads the file whose path was just stored on the
	 * same bean.
	 */
	public void execute( WizardBeanEvent event ) {
        GSLogAll gsLogAll = null;
		// The "gslogall" bean is optional, so every log call below is guarded by a null test.
		WizardBean wizardBean = getWizardTree().findWizardBean( "gslogall" );
        if (wizardBean != null)
            gsLogAll = (GSLogAll)wizardBean;

        if (gsLogAll != null)
            gsLogAll.log("CheckLogFileExistingWizardAction");

		String advancedLogFile = resolveString( "$L(GR_Strings, AdvancedLogFile.name)" );
   		File filePlay = new File( advancedLogFile );
   		if ( filePlay.exists() ) {
            if (gsLogAll != null)
                gsLogAll.log("CheckLogFileExistingWizardAction: file exists: " + advancedLogFile);

			WizardBean mywizard = getWizardTree().findWizardBean( "advancedlogcreatewizardaction" );
            AdvancedLogCreateWizardAction advancedLogCreateWizardAction = (AdvancedLogCreateWizardAction) mywizard;
			advancedLogCreateWizardAction.setPlay( advancedLogFile );

            // Holds the message text, not a StringBuffer. It stays empty until the first problem,
            // which adds the shared header once. Each later problem only appends another list
            // item.
            String stringBuffer = "";

            // The recorded destination is checked first. The space check only runs for a valid
            // destination, since free space is measured on that location's partition.
            String installLocation = getRecordedValue("absoluteInstallLocation");
            if (validateDestination(installLocation)) {
				if (gsLogAll != null)
	                gsLogAll.log("CheckLogFileExistingWizardAction: valid destination: " + installLocation);

	            String totalSizeString = getRecordedValue("totalSize");

				// Writes the recorded location onto the product before free space is queried.
				SetInstallLocation(installLocation);

				Long longClassTotalSize = new Long(totalSizeString);

            	long totalSize = longClassTotalSize.longValue();
        		// Returns 0 when the file service fails, so any positive totalSize then reports a
        		// shortage.
        		long availableSpace = getAvailableSpace();

            	if (availableSpace < totalSize) {
               		if (stringBuffer.length() == 0)
						stringBuffer = "$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.message, $P(displayName))";

               		// Shortfall in whole megabytes, truncated. For example, 5,000,000,000 needed
               		// and 3,000,000,000 free leaves 2,000,000,000 bytes, which divided by 1048576
               		// gives 1907 MB.
               		int needSpace = (int)((totalSize-availableSpace)/1048576);
		    		stringBuffer += "<ul><li>$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.notEnoughDiskSpaceMessage, " + getPartitionName2() + ", " + needSpace + " MB)</ul>";

					if (gsLogAll != null)
		                gsLogAll.log("CheckLogFileExistingWizardAction: not enough space: ");
            	}
			}
			else {
           		if (stringBuffer.length() == 0)
					stringBuffer = "$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.message, $P(displayName))";
           		stringBuffer += "<ul><li>$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.invalidDestinationMessage)</ul>";

				if (gsLogAll != null)
	                gsLogAll.log("CheckLogFileExistingWizardAction: invalid destination: " + installLocation);
            }

			// getRecordedValue returns "" when the key is absent or the file can't be read, so
			// compareTo("True") is then nonzero and the check is skipped.
			String workEnvironmentArchiCADUserInputPanelActive = getRecordedValue("beanId:workenvironmentarchicaduserinputpanel.active");
			if (workEnvironmentArchiCADUserInputPanelActive.compareTo("True") == 0) {
           		String workEnvironmentArchiCADUserInputPanelSelected = getRecordedValue("beanId:workenvironmentarchicaduserinputpanel.comboWorkEnvironments");
           		// Only a recorded "factory" choice depends on shipped defaults. For that choice,
           		// the paths reported by the matching Set...UserInputPanel bean must exist now. A
           		// missing bean skips the check silently.
           		if (workEnvironmentArchiCADUserInputPanelSelected.compareTo("factory") == 0) {
		            mywizard = getWizardTree().findWizardBean( "setworkenvironmentarchicaduserinputpanel" );
					if (mywizard != null) {
						SetWorkEnvironmentUserInputPanel setWorkEnvironmentUserInputPanel = (SetWorkEnvironmentUserInputPanel) mywizard;
		    			File defaultProfile = new File("" + setWorkEnvironmentUserInputPanel.getDefaultProfilePath());
		    			File profilesFolder = new File("" + setWorkEnvironmentUserInputPanel.getProfilesFolderPath());
		    			// Either the default profile or the profiles folder being absent adds the
		    			// single work-environment item. The two log lines below then say which one
		    			// was missing.
		    			if ((defaultProfile.exists() == false) || (profilesFolder.exists() == false)) {
		            		if (stringBuffer.length() == 0)
		    					stringBuffer = "$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.message, $P(displayName))";
		            		stringBuffer += "<ul><li>$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.missingWorkEnvironmentMessage, ArchiCAD)</ul>";

							if (!defaultProfile.exists() && (gsLogAll != null))
                				gsLogAll.log("CheckLogFileExistingWizardAction: missing: " + defaultProfile.getAbsolutePath());
							if (!profilesFolder.exists() && (gsLogAll != null))
                				gsLogAll.log("CheckLogFileExistingWizardAction: missing: " + profilesFolder.getAbsolutePath());
		        		}
					}
		        }
		    }

			// Same check as the ArchiCAD block above, for the PlotMaker work environment. This
			// block writes no log line.
			String workEnvironmentPlotMakerUserInputPanelActive = getRecordedValue("beanId:workenvironmentplotmakeruserinputpanel.active");
			if (workEnvironmentPlotMakerUserInputPanelActive.compareTo("True") == 0) {
           		String workEnvironmentPlotMakerUserInputPanelSelected = getRecordedValue("beanId:workenvironmentplotmakeruserinputpanel.comboWorkEnvironments");
           		if (workEnvironmentPlotMakerUserInputPanelSelected.compareTo("factory") == 0) {
		            mywizard = getWizardTree().findWizardBean( "setworkenvironmentplotmakeruserinputpanel" );
					if (mywizard != null) {
						SetWorkEnvironmentUserInputPanel setWorkEnvironmentUserInputPanel = (SetWorkEnvironmentUserInputPanel) mywizard;
		    			File defaultProfile = new File("" + setWorkEnvironmentUserInputPanel.getDefaultProfilePath());
		    			File profilesFolder = new File("" + setWorkEnvironmentUserInputPanel.getProfilesFolderPath());
		    			if ((defaultProfile.exists() == false) || (profilesFolder.exists() == false)) {
		            		if (stringBuffer.length() == 0)
		    					stringBuffer = "$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.message, $P(displayName))";
		            		stringBuffer += "<ul><li>$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.missingWorkEnvironmentMessage, PlotMaker)</ul>";
		        		}
					}
		        }
		    }

			// Default-library check, with "factory" read from the checkDefaultLibrary field. It
			// only needs the default libraries path to exist.
			String defaultLibraryUserInputPanelActive = getRecordedValue("beanId:defaultlibraryuserinputpanel.active");
			if (defaultLibraryUserInputPanelActive.compareTo("True") == 0) {

           		String defaultLibraryUserInputPanelSelected = getRecordedValue("beanId:defaultlibraryuserinputpanel.checkDefaultLibrary");
           		if (defaultLibraryUserInputPanelSelected.compareTo("factory") == 0) {
		            mywizard = getWizardTree().findWizardBean( "setdefaultlibraryuserinputpanel" );
					if (mywizard != null) {
						SetDefaultLibraryUserInputPanel setDefaultLibraryUserInputPanel = (SetDefaultLibraryUserInputPanel) mywizard;
			    		File defaultLibraries = new File("" + setDefaultLibraryUserInputPanel.getDefaultLibrariesPath());
			    		if (defaultLibraries.exists() == false) {
		            		if (stringBuffer.length() == 0)
		    					stringBuffer = "$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.message, $P(displayName))";
		            		stringBuffer += "<ul><li>$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.missingDefaultLibrariesMessage)</ul>";

							if (gsLogAll != null)
	            				gsLogAll.log("CheckLogFileExistingWizardAction: missing: " + defaultLibraries.getAbsolutePath());
		        		}
					}
		        }
		    }

			// Translator list check. The recorded field is checkDXFTranslatorLocations, and the
			// test is for the XML file's path.
			String translatorListXmlUserInputPanelActive = getRecordedValue("beanId:translatorlistxmluserinputpanel.active");
			if (translatorListXmlUserInputPanelActive.compareTo("True") == 0) {

           		String translatorListXmlUserInputPanelSelected = getRecordedValue("beanId:translatorlistxmluserinputpanel.checkDXFTranslatorLocations");
           		if (translatorListXmlUserInputPanelSelected.compareTo("factory") == 0) {
		            mywizard = getWizardTree().findWizardBean( "settranslatorlistxmluserinputpanel" );
					if (mywizard != null) {
						SetTranslatorListXmlUserInputPanel setTranslatorListXmlUserInputPanel = (SetTranslatorListXmlUserInputPanel) mywizard;
			    		File translatorListXml = new File("" + setTranslatorListXmlUserInputPanel.getTranslatorListXmlPath());
			    		if (translatorListXml.exists() == false) {
		            		if (stringBuffer.length() == 0)
		    					stringBuffer = "$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.message, $P(displayName))";
		            		stringBuffer += "<ul><li>$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.missingTranslatorListXmlMessage)</ul>";

							if (gsLogAll != null)
		            			gsLogAll.log("CheckLogFileExistingWizardAction: missing: " + translatorListXml.getAbsolutePath());
		        		}
					}
		        }
		    }

			// DXF translators folder check.
			String translatorsUserInputPanelActive = getRecordedValue("beanId:translatorsuserinputpanel.active");
			if (translatorsUserInputPanelActive.compareTo("True") == 0) {

           		String translatorsUserInputPanelSelected = getRecordedValue("beanId:translatorsuserinputpanel.checkDXFTranslators");
           		if (translatorsUserInputPanelSelected.compareTo("factory") == 0) {
		            mywizard = getWizardTree().findWizardBean( "settranslatorsuserinputpanel" );
					if (mywizard != null) {
						SetTranslatorsUserInputPanel setTranslatorsUserInputPanel = (SetTranslatorsUserInputPanel) mywizard;
			    		File translatorsFolder = new File("" + setTranslatorsUserInputPanel.getTranslatorsPath());
			    		if (translatorsFolder.exists() == false) {
		            		if (stringBuffer.length() == 0)
		    					stringBuffer = "$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.message, $P(displayName))";
		            		stringBuffer += "<ul><li>$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.missingTranslatorsMessage)</ul>";

							if (gsLogAll != null)
		            			gsLogAll.log("CheckLogFileExistingWizardAction: missing: " + translatorsFolder.getAbsolutePath());
		        		}
					}
		        }
		    }

			// IFC translators folder check.
			String ifcTranslatorsUserInputPanelActive = getRecordedValue("beanId:ifctranslatorsuserinputpanel.active");
			if (ifcTranslatorsUserInputPanelActive.compareTo("True") == 0) {

            	String ifcTranslatorsUserInputPanelSelected = getRecordedValue("beanId:ifctranslatorsuserinputpanel.checkIFCTranslators");
		        if (ifcTranslatorsUserInputPanelSelected.compareTo("factory") == 0) {
            		mywizard = getWizardTree().findWizardBean( "setifctranslatorsuserinputpanel" );
					if (mywizard != null) {
		    			SetIFCTranslatorsUserInputPanel setIFCTranslatorsUserInputPanel = (SetIFCTranslatorsUserInputPanel) mywizard;
		    			File ifcTranslatorsFolder = new File("" + setIFCTranslatorsUserInputPanel.getIfcTranslatorsPath());
		    			if (ifcTranslatorsFolder.exists() == false) {
		            		if (stringBuffer.length() == 0)
		    					stringBuffer = "$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.message, $P(displayName))";
		            		stringBuffer += "<ul><li>$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.missingIFCTranslatorsMessage)</ul>";

							if (gsLogAll != null)
		            			gsLogAll.log("CheckLogFileExistingWizardAction: missing: " + ifcTranslatorsFolder.getAbsolutePath());
		        		}
					}
		        }
		    }

			// Templates check. Besides the folder existing, it needs at least one template file in
			// it.
			String templatesUserInputPanelActive = getRecordedValue("beanId:templatesuserinputpanel.active");
			if (templatesUserInputPanelActive.compareTo("True") == 0) {

           		String templatesUserInputPanelSelected = getRecordedValue("beanId:templatesuserinputpanel.checkTemplates");
           		if (templatesUserInputPanelSelected.compareTo("factory") == 0) {
		            mywizard = getWizardTree().findWizardBean( "settemplatesuserinputpanel" );
					if (mywizard != null) {
						SetTemplatesUserInputPanel setTemplatesUserInputPanel = (SetTemplatesUserInputPanel) mywizard;
			    		File templatesFolder = new File("" + setTemplatesUserInputPanel.getTemplatesPath());
			    		if (templatesFolder.exists() == false) {
		            		if (stringBuffer.length() == 0)
		    					stringBuffer = "$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.message, $P(displayName))";
		            		stringBuffer += "<ul><li>$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.missingTemplatesMessage)</ul>";

							if (gsLogAll != null)
		            			gsLogAll.log("CheckLogFileExistingWizardAction: missing: " + templatesFolder.getAbsolutePath());
		        		}
		        		else { // folder exists
		        			FilenameFilter filenameFilter = new FilenameFilter () {
		            			public boolean accept(File dir, String name) {
		                			// Case-insensitive match on the extension, so "a.tpl" and
		                			// "A.TPL" both count.
		                			return name.toUpperCase().endsWith(".TPL");
		            			}
		        			};

		        			// listFiles returns null if the path is not a directory or cannot be
		        			// listed. That case is treated the same as finding no template.
		        			File[] files = templatesFolder.listFiles(filenameFilter);

		        			if (files == null || files.length == 0) { // folder exists but no any .TPL file
		        				if (stringBuffer.length() == 0)
		    						stringBuffer = "$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.message, $P(displayName))";
		            			stringBuffer += "<ul><li>$L(GR_Strings, InstallByAdvancedLogFileCannotBeProcessed.missingTemplatesMessage)</ul>";

								if (gsLogAll != null)
		            				gsLogAll.log("CheckLogFileExistingWizardAction: missing: no any template file");
		        			}
		        		}
					}
		        }
		    }

            // A non-empty message means at least one problem was found. The text is handed to the
            // display panel and the panel is turned on, so the wizard shows it.
            if (stringBuffer.length() > 0) {
            	mywizard = getWizardTree().findWizardBean( "installbyadvancedlogfilecannotbeprocessedtextdisplaypanel" );
    			TextDisplayPanel textDisplayPanel = (TextDisplayPanel) mywizard;
                textDisplayPanel.setText (stringBuffer);
                textDisplayPanel.setActive( true );

				if (gsLogAll != null)
                	gsLogAll.log("CheckLogFileExistingWizardAction: install by advanced log file cannot be processed panel activated");
            }
    	}
	}

	/**
	 * Returns true only for a non-blank name that the file service accepts, that passes the Mac
	 * volume rule, and whose directory can be written or created. Any ServiceException gives
	 * false.
	 */
	public boolean validateDestination(String installLocation) {
		if (StringUtils.isWhitespace(installLocation))
			return false;

		try {
			FileService fileService = (FileService)getService("fileService");
			// Throws ServiceException for a name the service rejects, which the catch below turns
			// into false.
			fileService.validateFileName(installLocation);

			if (com.bellano.util.OS.isMacOSX()) { // Mac OS X
				// On Mac OS X, a /Volumes path is refused when its HFS volume name equals the
				// volume of "/Application". It is also refused when either conversion or either
				// colon lookup fails. For example, "/Volumes/Data/Apps" becomes "Data:Apps", whose
				// volume is "Data", and that is compared with the text before the first colon of
				// the converted "/Application".
				if (installLocation.startsWith("/Volumes")) { // check if destination is external HFS volume.
					String HfsStyleInstallLocation = toHfsStylePath(installLocation);
					if (HfsStyleInstallLocation == null)
						return false;

					String HfsStyleApplication = toHfsStylePath("/Application");
					if (HfsStyleApplication == null)
						return false;

					int posColonInstallLocation;
					posColonInstallLocation = HfsStyleInstallLocation.indexOf(':');
					if (posColonInstallLocation == -1)
						return false;

					int posColonApplication;
					posColonApplication = HfsStyleApplication.indexOf(':');
					if (posColonApplication == -1)
						return false;

					// Volume name is the text before the first colon of the HFS-style path.
					String volumeNameInstallLocation = HfsStyleInstallLocation.substring(0, posColonInstallLocation);
					String volumeNameApplication = HfsStyleApplication.substring(0, posColonApplication);
					if (volumeNameInstallLocation.compareTo(volumeNameApplication) == 0)
						return false;
				}
			}

			if (isDirectoryWritable(fileService, installLocation))
				return true;
			else
				return false;
		}
	 	catch (ServiceException sex) {
			return false;
		}
	}

	 /**
	  * Probes writability by really creating the missing part of the path and then removing it. An
	  * existing, writable directory returns true without touching anything. Service or I/O errors
	  * are logged as warnings and give false.
	  */
	 private boolean isDirectoryWritable(FileService fileService, String directory) {
         try {
             // An existing but read-only target fails at once through the IOException catch.
             if (fileService.fileExists(directory) == true && fileService.isDirectoryWritable(directory) == false)
                 throw new IOException("Directory exists and its read-only");
             ArrayList create = new ArrayList();
		 	 ArrayList delete = new ArrayList();
         	 // Walks up from the target, recording each ancestor that does not exist yet, deepest
         	 // first. For "/a/b/c" with only "/a" present, the list becomes ["/a/b/c", "/a/b"].
         	 while (directory != null && fileService.fileExists(directory) == false) {
             	create.add(directory);
            	directory = fileService.getParent(directory);
        	}

            // Reversed so parents are created before children, for example "/a/b" then "/a/b/c".
            Collections.reverse(create);
            Iterator ci = create.iterator();
            while (ci.hasNext()) {
                String dir = (String)ci.next();
                fileService.createDirectory(dir);
				delete.add(dir);
            }
			// Deleted in the opposite order, child first, so each directory is empty when it is
			// removed.
			Collections.reverse(delete);
			Iterator di = delete.iterator();
			while (di.hasNext())
				fileService.deleteDirectory((String)di.next());
        }
	 	catch (ServiceException sex) {
			logEvent(this, "wrn", sex.getMessage());
            return false;
        }
		catch (IOException ioex) {
			logEvent(this, "wrn", ioex.getMessage());
            return false;
        }
        return true;
    }

	/**
	 * Free bytes on the partition of the product's absoluteInstallLocation.
	 */
	public long getAvailableSpace() {
		try {
			FileService fileservice = (FileService)getService("fileService");
			return fileservice.getPartitionFreeSpace(getPartitionName());
		}
	 	catch (ServiceException serviceexception) {  return 0; }
	}
	
	/**
	 * Asks the file service which of its known partitions holds the product's
	 * absoluteInstallLocation. Returns "" on any service failure.
	 */
	public String getPartitionName() {
		try {
			FileService fileservice = (FileService)getService("fileService");
			String[] partitionNames = fileservice.getPartitionNames();
			ProductService productservice = (ProductService)getService("productService");
			String absoluteInstallLocation = (String)productservice.getProductBeanProperty("/product.xml", null, "absoluteInstallLocation");
			return fileservice.getPartitionName(absoluteInstallLocation, partitionNames);
		}
	 	catch (ServiceException serviceexception) {  return ""; }
	}

	/**
	 * Partition name used only in the not-enough-space message. On Mac it is the HFS volume name,
	 * for example "Disk:Users:x" gives "Disk". If the path has no colon, the whole converted path
	 * is used. If conversion fails, the raw install location is shown. Other systems use
	 * getPartitionName.
	 */
	public String getPartitionName2() {
		if (com.bellano.util.OS.isMacOSX()) { // Mac OS X
			String hfsStyleLocation = toHfsStylePath(resolveString( "$P(absoluteInstallLocation)" ));
			if (hfsStyleLocation != null) {
				int posColon = hfsStyleLocation.indexOf(':');
				if (posColon != -1)
					return hfsStyleLocation.substring(0, posColon);
				else
					return hfsStyleLocation;
			} 
			else {
				hfsStyleLocation = resolveString("$P(absoluteInstallLocation)");
				return hfsStyleLocation;
			}
		} 
		else {
			return getPartitionName();
		}
	}

	/**
	 * Converts a POSIX path to HFS style through the Mac file utilities service. Returns null when
	 * that service cannot be obtained; the failure is logged as an error.
	 */
	private String toHfsStylePath(String path) {
		GSMacFileUtilsService mfService = null;

		try {
   			mfService = (GSMacFileUtilsService)GSServiceManager.getServiceManager().getService( com.bellano.ishield.services.GSMacFileUtilsService.class.getName(), this );
		}
		catch (GSServiceException gssex) {
			logEvent(this, "err", gssex);
		}

		if (mfService != null)
			return mfService.toHfsStylePath(path);
		else
			return null;
	}

	/**
	 * Re-reads the whole recorded log file as UTF-8 on each call and returns the text of one key's
	 * line.
	 */
	private String getRecordedValue (String key) {
		try {
   			StringBuffer buffer = new StringBuffer();

			WizardBean mywizard = getWizardTree().findWizardBean( "advancedlogcreatewizardaction" );
            AdvancedLogCreateWizardAction advancedlogcreatewizardaction = (AdvancedLogCreateWizardAction) mywizard;
			String path = advancedlogcreatewizardaction.getPlay();

			FileInputStream fis = new FileInputStream(path);
			InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			Reader in = new BufferedReader(isr);
			int ch;
			// Reads one char at a time. The BufferedReader keeps this from becoming one file read
			// per character.
			while ((ch = in.read()) > -1) {
				buffer.append((char)ch);
			}

			in.close();

			String logFileBuffer = buffer.toString();
			// Uses the first occurrence of the key anywhere in the text, and returns "" when there
			// is none.
			int pos = logFileBuffer.indexOf(key);
			if (pos == -1)
				return "";

			// Skips the key and then exactly one separator character. For a line "totalSize=123",
			// this leaves pos on "1".
			pos += key.length();
			pos++;

			int posend = pos;
			// The value runs to the next line break, either LF or CR, or to the end of the file.
			// This also handles CRLF files.
			while ((posend < logFileBuffer.length()) && (logFileBuffer.charAt(posend) != '\n') && (logFileBuffer.charAt(posend) != '\r'))
				posend++;

            return logFileBuffer.substring(pos, posend);
		}
		catch (IOException ex) {
			return "";
		}
	}

	/**
	 * Stores the given location as installLocation on the root product bean of /product.xml. A
	 * ServiceException is ignored, leaving the property unchanged.
	 */
	private void SetInstallLocation(String installLocation) {
		try {
			ProductService ps = (ProductService) getService("productService");
			ProductTree t = ps.getSoftwareObjectTree( "/product.xml", null );
			ProductBean root = t.getRoot();
			Product product = (Product) root;
			String productID = product.getBeanId();
			ps.setProductBeanProperty( "/product.xml", productID, "installLocation", installLocation );
		}
		catch (ServiceException e) {
		}
	}

	/**
	 * Declares, at wizard build time, what execute and its helpers need at run time: the product
	 * and file services, the GR_Strings and product resource bundles, the service manager classes
	 * and the OS helper. It also adds the Mac file utilities service when building on Mac OS X.
	 */
	public void build(WizardBuilderSupport support) {
		support.putRequiredService("productService");
		support.putRequiredService("fileService");
		try {
			// Java names the first anonymous class in this class with the suffix $1, which here is
			// the templates FilenameFilter. It must be listed by name because it is never
			// referenced as a class elsewhere.
			support.putClass( "com.bellano.ishield.CheckLogFileExistingWizardAction$1" );
			support.putResourceBundles("GR_Strings");
			support.putResourceBundles("com.installshield.product.i18n.ProductResources");

			GSServiceManager.putClasses( support );

			support.putClass( com.bellano.util.OS.class.getName() );
			// Registers the Mac file utilities service only when building on Mac OS X. That is the
			// only platform where toHfsStylePath is called, so elsewhere it is not needed.
			if (com.bellano.util.OS.isMacOSX()) { // Mac OS X
				try {
					GSServiceManager.getServiceManager().putService( com.bellano.ishield.services.GSMacFileUtilsService.class.getName(), support );
				}
				catch (GSServiceException gssex) {
					logEvent(this, "err", gssex);
				}
			}
		}
		catch (IOException ioex) {
			logEvent(this, "err", ioex);
		}
	}

}
