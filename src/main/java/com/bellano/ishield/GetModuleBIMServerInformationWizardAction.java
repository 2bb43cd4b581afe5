/*
 * Looks for earlier installs of the server on this machine, both the older single-folder layout
 * and the newer per-version modules, and reports what it finds in string properties that later
 * installer steps can read. execute first calls searchOldStyleBIMServer, and a plain "found"
 * result ends the run there. Otherwise it collects installed modules from the InstallShield
 * registry service and registered modules from the Windows registry or a macOS plist. It then
 * compares both lists with the version, build, release type and country given through the input
 * setters. Every result lives in a field, and several branches return early, so only the fields
 * set before the return hold values. execute does not clear the fields first, so each run starts
 * from whatever they already hold.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacPropertyList;
import com.bellano.ishield.services.GSMacPropertyListService;
import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.OS;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class GetModuleBIMServerInformationWizardAction extends WizardAction {
	/**
	 * Parallel arrays filled by searchInstalledBIMServerModules, with one entry per installed
	 * module: the four-digit version built from the UID digits, the UID itself, and "release" or
	 * "" for its release type. The same index refers to the same module in all three, and
	 * getInstalledBIMServerIndexFromRegisteredIndex relies on that pairing.
	 */
	private String[] installedBIMServerVersions = new String[] {};
	private String[] installedBIMServerUIDs = new String[] {};
	private String[] installedBIMServerReleaseTypes = new String[] {};  
	/**
	 * Overwritten by each installed module that is found, so these fields hold the last match.
	 * searchOldStyleBIMServer can also set the country from the gslanguage element of
	 * ProductVersion.xml before the module search runs.
	 */
	private String installedBIMServerLocation = "";
	private String installedBIMServerCountry = "";
	
	/**
	 * Registered versions and their build numbers, paired by index. The versions come from the
	 * bracketed module list in the registry or plist, and each build number is read from that
	 * version's own key.
	 */
	private String[] registeredBIMServerVersions = new String[] {};
	private String[] registeredBIMServerBuildNumbers = new String[] {};
	/**
	 * The registered location is the base folder that masterPath and the Updater.dat path extend.
	 * The registered country takes priority over the installed one in the country check in
	 * execute.
	 */
	private String registeredBIMServerLocation = "";
	private String registeredBIMServerCountry = "";
	
	/**
	 * Input properties that must be set before execute runs. productCode and oldStyleProductCode
	 * form the fixed start of the UID masks. releaseReleaseTypeCode and releaseTypeCode are
	 * compared with the two UID characters at positions 26 and 27.
	 */
	private String productCode = "";  
	private String oldStyleProductCode = "";
	private String releaseReleaseTypeCode = "";
	private String country = "";
	/**
	 * Dotted version such as "25.1" or "25". searchNewerOrOlderBuild turns it into a two-digit
	 * major part and a two-digit minor part.
	 */
	private String version = "";
	/**
	 * The same version as four digits, for example "2510". It needs at least four characters,
	 * because searchMeAsModule and splittedVersion take substrings up to index 4. execute also
	 * parses it with Integer.parseInt.
	 */
	private String versionThousandForm = "";
	/**
	 * buildNumber and minimumBuildNumber are parsed with Integer.parseInt whenever they are
	 * compared with a found build, so both must be decimal integers.
	 */
	private String buildNumber = "";
	private String releaseType = "";
	private String countryCode = "";
	private String releaseTypeCode = "";
	private String minimumBuildNumber = "";
	/**
	 * Paired by index. A registered module whose version equals earlierModulesVersions[j] and
	 * whose build number is below earlierModulesMinimumBuildNumbers[j] is counted as not suitable.
	 */
	private String[] earlierModulesVersions = new String[] {};
	private String[] earlierModulesMinimumBuildNumbers = new String[] {};
	
	//output properties

	private String oldStyleBIMServerFound = "";
	/**
	 * Set by searchOldStyleBIMServer from the first matching install: its location, its UID, and
	 * its release type followed by its release number. oldStyleBIMServerBuildNumber is filled only
	 * on the "foundRegistered" path.
	 */
	private String oldStyleBIMServerInstallLocation = "";
	private String oldStyleBIMServerID = "";
	private String oldStyleBIMServerReleaseTypeReleaseNumber = "";
	private String oldStyleBIMServerBuildNumber = "";
	/**
	 * Set to "found" when a non-empty country read from the machine differs from the country
	 * input.
	 */
	private String differentCountryFound = "";

	/**
	 * Takes one of four values: "", "registeredNotInstalled", "installedNotRegistered" or
	 * "installedRegistered". searchNewerOrOlderBuild can reset it to "" after execute has set it
	 * to "installedRegistered".
	 */
	private String installedStatus = "";
	/**
	 * The first registered version that has no installed counterpart, in dotted form, together
	 * with its build number from the same index.
	 */
	private String registeredNotInstalledVersion = "";
	private String registeredNotInstalledBuildNumber = "";

	/**
	 * Holds the found build number itself rather than a flag, so a non-empty value means a newer
	 * build exists.
	 */
	private String newerBuildFound = "";
	private String earlierReleaseTypeFound = "";
	/**
	 * earlierBuildFound is "suitable" or "notSuitable", and earlierBuildNumber holds the build
	 * number that was found.
	 */
	private String earlierBuildFound = "";
	private String earlierBuildNumber = "";
	/**
	 * A concatenation of six-character entries such as "[2500][2510]". The Text field holds one
	 * localized line per entry, built in execute.
	 */
	private String notSuitableEarlierModulesFound = "";
	private String notSuitableEarlierModulesFoundText = "";
	/**
	 * Filled from the last unsuitable module whose installed release type is not "release";
	 * modules of the release type leave these fields untouched.
	 */
	private String notSuitableEarlierModuleReleaseTypeVersion = "";
	private String notSuitableEarlierModuleReleaseTypeBuildNumber = "";
	/**
	 * Dotted versions of modules that are installed but not registered, appended with no
	 * separator. For example, 2400 and 2510 give "2425.1".
	 */
	private String otherInstalledNotRegisteredModuleFound = "";
	private String otherModuleFound = "";
	private String otherNewerModuleFound = "";
	/**
	 * Both are built from the master module version: "Uninstall/Uninstall.BS." followed by that
	 * version, and the registered location followed by Server Modules and that version.
	 */
	private String otherModuleUninstallFolder = "";
	private String masterPath = "";
	/**
	 * The last updater name read from this version's Updater.dat file, or "" when the hotfix it
	 * names is not newer than buildNumber.
	 */
	private String updaterName = "";
	/**
	 * Code to be executed by the action.
	 *
	 *@param event the event object
	 */
	public void execute( WizardBeanEvent event ) 
	{
		// The logging bean is optional. Every log call below is guarded, so the action still runs
		// when the wizard tree has no bean with the id gslogall.
		GSLogAll gslogall = null;
		
		WizardBean wo = getWizardTree().findWizardBean("gslogall");
		if(wo != null)
			gslogall = (GSLogAll)wo;
		
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + ")");
			
		// This must run first. It may set installedBIMServerCountry, and a "found" result ends
		// execute before the module searches. A "foundRegistered" result does not return here, so
		// that case continues into the module checks below.
		searchOldStyleBIMServer();
		
		if(oldStyleBIMServerFound.equals("found"))
		{
			if(gslogall != null)
				gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): old style bim server found");

			// An empty country read from ProductVersion.xml is not treated as different from the
			// country input.
			if(!installedBIMServerCountry.equals("") && !installedBIMServerCountry.equals(country))
			{
				differentCountryFound = "found";
				if(gslogall != null)
					gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): different country found");
			}
			
			return;
		}

		// These two calls fill the installed and registered arrays that all later steps compare,
		// so they must run before the country and status checks.
		searchInstalledBIMServerModules();
		searchRegisteredBIMServerModules();
		
		// The registered country wins when it is present. The installed country is consulted only
		// when the registry or plist gave no country.
		if(!registeredBIMServerCountry.equals(""))
		{
			if(!registeredBIMServerCountry.equals(country))
			{
				differentCountryFound = "found";
				if(gslogall != null)
					gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): different registered country found");
			}
		}
		else
		{
			if(!installedBIMServerCountry.equals("") && !installedBIMServerCountry.equals(country))
			{
				differentCountryFound = "found";
				if(gslogall != null)
					gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): different installed country found");
			}
		}
		
		// Looks for a registered version that has no installed module of the same version. For
		// example, registered 2500 and 2510 with only 2500 installed gives
		// "registeredNotInstalled", version "25.1", and the build number paired with 2510. Because
		// of the break, only the first such version is kept.
		if(registeredBIMServerVersions.length > 0)
		{
			if(installedBIMServerVersions.length > 0)
			{
				for(int i = 0; i < registeredBIMServerVersions.length; i++)
				{
					int j = 0;
					// Linear search: j reaching the array length means that no installed entry
					// matched.
					while(j < installedBIMServerVersions.length && !registeredBIMServerVersions[i].equals(installedBIMServerVersions[j]))
						j++;
					
					if(j == installedBIMServerVersions.length)
					{
						installedStatus = "registeredNotInstalled";
						registeredNotInstalledVersion = splittedVersion(registeredBIMServerVersions[i]);
						registeredNotInstalledBuildNumber = registeredBIMServerBuildNumbers[i];
						break;
					}
				}
			}
			else
			{
				// With no installed modules at all, the first registered entry is reported.
				installedStatus = "registeredNotInstalled";
				registeredNotInstalledVersion = splittedVersion(registeredBIMServerVersions[0]);
				registeredNotInstalledBuildNumber = registeredBIMServerBuildNumbers[0];
			}
		}
		
		if(installedStatus.equals("registeredNotInstalled"))
		{
			if(gslogall != null)
				gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): registered not installed bim server found");
			return;
		}
		
		// When this version's four-digit form is among the installed modules, the status depends
		// on whether it is also registered. When it is not installed, the status stays empty and
		// the other-module branch below runs.
		if(searchVersionInVersionArray(versionThousandForm, installedBIMServerVersions) 
		   && !searchVersionInVersionArray(versionThousandForm, registeredBIMServerVersions))
		{
			installedStatus = "installedNotRegistered";
			if(gslogall != null)
				gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedStatus to installed not registered");
		}
		
		if(searchVersionInVersionArray(versionThousandForm, installedBIMServerVersions) 
		   && searchVersionInVersionArray(versionThousandForm, registeredBIMServerVersions))
		{
			installedStatus = "installedRegistered";
			if(gslogall != null)
				gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedStatus to installed registered");
		}
	

		// The empty status means this version is not installed, although other versions may be.
		if(installedStatus.equals(""))
		{
			if(installedBIMServerVersions.length > 0)
			{
				otherModuleFound = "found";
				if(gslogall != null)
					gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): other module found");
	
				// Each registered module is checked against the earlier-module table. The inner
				// break stops at the first matching table row. For example, registered 2500 with
				// build "3000" and a table row of 2500 with minimum "3100" appends "[2500]".
				for(int i = 0; i < registeredBIMServerVersions.length; i++)
				{
					for(int j = 0; j < earlierModulesVersions.length; j++)
					{
						if(registeredBIMServerVersions[i].equals(earlierModulesVersions[j])
							&& Integer.parseInt(registeredBIMServerBuildNumbers[i]) < Integer.parseInt(earlierModulesMinimumBuildNumbers[j]))
						{
							notSuitableEarlierModulesFound = notSuitableEarlierModulesFound + "[" + registeredBIMServerVersions[i] + "]";
	
							// The installed release type is looked up by version. When that
							// version is not installed, the lookup returns index 0, so the first
							// installed module's type decides. That array is non-empty here
							// because this block runs only when modules are installed.
							if(!installedBIMServerReleaseTypes[getInstalledBIMServerIndexFromRegisteredIndex(registeredBIMServerVersions[i])].equals("release"))
							{
								notSuitableEarlierModuleReleaseTypeVersion = splittedVersion(earlierModulesVersions[j]);
								notSuitableEarlierModuleReleaseTypeBuildNumber = registeredBIMServerBuildNumbers[i];
							}
	
							break;
						}
					}
				}
			}
	
			// A non-empty list stops execute here, before the final dump, and each entry produces
			// one localized line.
			if(notSuitableEarlierModulesFound.length() > 0)
			{
				// each entry is "[" + four digit version + "]", six characters long
				for(int i = 0; i < notSuitableEarlierModulesFound.length(); i += 6)
				{
					String oneEarlierModule = notSuitableEarlierModulesFound.substring(i, i + 6);
					// The four digits between the brackets are turned into dotted form, so
					// "[2510]" gives "25.1". That form fills the BIMServerModule.text entry of
					// GR_Strings. resolveString runs twice: the outer call resolves whatever the
					// first lookup returned.
					notSuitableEarlierModulesFoundText += resolveString(resolveString("$L(GR_Strings, BIMServerModule.text, " + splittedVersion(oneEarlierModule.substring(1, 5)) + ")"));
				}
	
				return;
			}
			
			if(installedBIMServerVersions.length > 0)
			{
				for(int i = 0; i < installedBIMServerVersions.length; i++)
				{
					// Installed versions that are missing from the registered list are collected
					// here.
					if(!searchVersionInVersionArray(installedBIMServerVersions[i], registeredBIMServerVersions))
						otherInstalledNotRegisteredModuleFound += splittedVersion(installedBIMServerVersions[i]);
	
					// A numeric comparison of the four-digit forms: installed 2600 against this
					// version's 2510 marks a newer module. Both strings must parse as int.
					if(Integer.parseInt(installedBIMServerVersions[i]) > Integer.parseInt(versionThousandForm))
					{	
						otherNewerModuleFound = "found";
						if(gslogall != null)
							gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): other newer module found");
					}
				}
			}
	
			// The master paths are built only when some module is registered, because the master
			// version and registeredBIMServerLocation come from the same registry key or plist.
			if(registeredBIMServerVersions.length > 0)
			{
				String masterVersion = GetMasterVersion();
				otherModuleUninstallFolder = "Uninstall/Uninstall.BS." + masterVersion;
				masterPath = registeredBIMServerLocation + "/Server Modules/" + masterVersion;
			}
	
		}
		else if(installedStatus.equals("installedRegistered"))
		{
			// With a single registered module, that module is this version, so nothing else needs
			// checking. The loop below skips this version's own entry.
			if(registeredBIMServerVersions.length > 1)
			{
				for(int i = 0; i < registeredBIMServerVersions.length; i++)
				{
					if(!registeredBIMServerVersions[i].equals(versionThousandForm))
					{
						for(int j = 0; j < earlierModulesVersions.length; j++)
						{
							if(registeredBIMServerVersions[i].equals(earlierModulesVersions[j])
								&& Integer.parseInt(registeredBIMServerBuildNumbers[i]) < Integer.parseInt(earlierModulesMinimumBuildNumbers[j]))
							{
								notSuitableEarlierModulesFound += "[" + registeredBIMServerVersions[i] + "]";
	
								if(!installedBIMServerReleaseTypes[getInstalledBIMServerIndexFromRegisteredIndex(registeredBIMServerVersions[i])].equals("release"))
								{
									notSuitableEarlierModuleReleaseTypeVersion = splittedVersion(earlierModulesVersions[j]);
									notSuitableEarlierModuleReleaseTypeBuildNumber = registeredBIMServerBuildNumbers[i];
								}
	
								break;
							}
						}
					}
				}
			}
	
			if(notSuitableEarlierModulesFound.length() > 0)
			{
				String oneEarlierModule = "";
				for(int i = 0; i < notSuitableEarlierModulesFound.length(); i += 6)
				{
					oneEarlierModule = notSuitableEarlierModulesFound.substring(i, i + 6);
					notSuitableEarlierModulesFoundText += resolveString(resolveString("$L(GR_Strings, BIMServerModule.text, " + splittedVersion(oneEarlierModule.substring(1, 5)) + ")"));
				}
				
				// oneEarlierModule holds the last six-character entry when this log line is
				// written.
				if(gslogall != null)
					gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): not suitable earlier module found: " + oneEarlierModule);

				return;
			}
			else
			{
				// With no unsuitable module, the master paths are recorded before the build
				// comparison, so they are set even if searchNewerOrOlderBuild then clears the
				// status.
				String masterVersion = GetMasterVersion();
				otherModuleUninstallFolder = "Uninstall/Uninstall.BS." + masterVersion;
				masterPath = registeredBIMServerLocation + "/Server Modules/" + masterVersion;
			}
			
			// This call may clear installedStatus and set newerBuildFound or earlierBuildFound;
			// both checks that follow depend on it.
			searchNewerOrOlderBuild();

			// The updater name is read only while the status is still "installedRegistered".
			// Updater.dat sits in this version's uninstall folder under the registered location.
			if(installedStatus.equals("installedRegistered"))
				updaterName = getUpdaterName(registeredBIMServerLocation + "/Uninstall/Uninstall.BS." + versionThousandForm + "/Updater.dat");

			if(!newerBuildFound.equals(""))
			{
				if(gslogall != null)
					gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): newer build found");
				return;
			}
		}
		
		

		// The final dump of every field to standard output and to the log. It is reached only by
		// paths that did not return early.
		System.out.println("installedBIMServerVersions:");
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedBIMServerVersions");
		for(int i = 0; i < installedBIMServerVersions.length; i++)
		{
			System.out.println(installedBIMServerVersions[i]);
			if(gslogall != null)
				gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedBIMServerVersions: " + installedBIMServerVersions[i]);
		}

		System.out.println("installedBIMServerUIDs:");
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedBIMServerUIDs");
		for(int i = 0; i < installedBIMServerUIDs.length; i++)
		{
			System.out.println(installedBIMServerUIDs[i]);
			if(gslogall != null)
				gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedBIMServerUIDs: " + installedBIMServerUIDs[i]);
		}

		System.out.println("installedBIMServerReleaseTypes:");
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedBIMServerReleaseTypes");
		for(int i = 0; i < installedBIMServerReleaseTypes.length; i++)
		{
			System.out.println(installedBIMServerReleaseTypes[i]);
			if(gslogall != null)
				gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedBIMServerReleaseTypes: " + installedBIMServerReleaseTypes[i]);
		}
		
		System.out.println("installedBIMServerLocation:" + installedBIMServerLocation);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedBIMServerLocation: " + installedBIMServerLocation);
		
		System.out.println("installedBIMServerCountry:" + installedBIMServerCountry);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedBIMServerCountry: " + installedBIMServerCountry);

		
		System.out.println("registeredBIMServerVersions:");
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): registeredBIMServerVersions");
		for(int i = 0; i < registeredBIMServerVersions.length; i++)
		{
			System.out.println(registeredBIMServerVersions[i]);
			if(gslogall != null)
				gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): registeredBIMServerVersions: " + registeredBIMServerVersions[i]);
		}

		System.out.println("registeredBIMServerBuildNumbers:");
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): registeredBIMServerBuildNumbers");
		for(int i = 0; i < registeredBIMServerBuildNumbers.length; i++)
		{
			System.out.println(registeredBIMServerBuildNumbers[i]);
			if(gslogall != null)
				gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): registeredBIMServerBuildNumbers: " + registeredBIMServerBuildNumbers[i]);
		}
		
		System.out.println("registeredBIMServerLocation:" + registeredBIMServerLocation);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): registeredBIMServerLocation: " + registeredBIMServerLocation);
		
		System.out.println("registeredBIMServerCountry:" + registeredBIMServerCountry);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): registeredBIMServerCountry: " + registeredBIMServerCountry);

		System.out.println("oldStyleBIMServerFound:" + oldStyleBIMServerFound);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): oldStyleBIMServerFound: " + oldStyleBIMServerFound);

		System.out.println("oldStyleBIMServerInstallLocation" + oldStyleBIMServerInstallLocation);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): oldStyleBIMServerInstallLocation: " + oldStyleBIMServerInstallLocation);

		System.out.println("oldStyleBIMServerID" + oldStyleBIMServerID);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): oldStyleBIMServerID: " + oldStyleBIMServerID);

		System.out.println("oldStyleBIMServerReleaseTypeReleaseNumber" + oldStyleBIMServerReleaseTypeReleaseNumber);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): oldStyleBIMServerReleaseTypeReleaseNumber: " + oldStyleBIMServerReleaseTypeReleaseNumber);

		System.out.println("oldStyleBIMServerBuildNumber" + oldStyleBIMServerBuildNumber);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): oldStyleBIMServerBuildNumber: " + oldStyleBIMServerBuildNumber);

		System.out.println("differentCountryFound:" + differentCountryFound);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): differentCountryFound: " + differentCountryFound);

		System.out.println("installedStatus:" + installedStatus);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): installedStatus: " + installedStatus);

		System.out.println("newerBuildFound:" + newerBuildFound);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): newerBuildFound: " + newerBuildFound);

		System.out.println("earlierReleaseTypeFound:" + earlierReleaseTypeFound);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): earlierReleaseTypeFound: " + earlierReleaseTypeFound);

		System.out.println("earlierBuildFound:" + earlierBuildFound);	
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): earlierBuildFound: " + earlierBuildFound);
	
		System.out.println("earlierBuildNumber:" + earlierBuildNumber);	
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): earlierBuildNumber: " + earlierBuildNumber);

		System.out.println("notSuitableEarlierModulesFound:" + notSuitableEarlierModulesFound);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): notSuitableEarlierModulesFound: " + notSuitableEarlierModulesFound);

		System.out.println("notSuitableEarlierModuleReleaseTypeVersion:" + notSuitableEarlierModuleReleaseTypeVersion);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): notSuitableEarlierModuleReleaseTypeVersion: " + notSuitableEarlierModuleReleaseTypeVersion);

		System.out.println("notSuitableEarlierModuleReleaseTypeBuildNumber:" + notSuitableEarlierModuleReleaseTypeBuildNumber);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): notSuitableEarlierModuleReleaseTypeBuildNumber: " + notSuitableEarlierModuleReleaseTypeBuildNumber);

		System.out.println("otherInstalledNotRegisteredModuleFound:" + otherInstalledNotRegisteredModuleFound);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): otherInstalledNotRegisteredModuleFound: " + otherInstalledNotRegisteredModuleFound);

		System.out.println("otherModuleFound:" + otherModuleFound);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): otherModuleFound: " + otherModuleFound);

		System.out.println("otherNewerModuleFound:" + otherNewerModuleFound);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): otherNewerModuleFound: " + otherNewerModuleFound);

		System.out.println("otherModuleUninstallFolder:" + otherModuleUninstallFolder);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): otherModuleUninstallFolder: " + otherModuleUninstallFolder);

		System.out.println("masterPath:" + masterPath);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): masterPath: " + masterPath);

		System.out.println("updaterName:" + updaterName);
		if(gslogall != null)
			gslogall.log("GetModuleBIMServerInformationWizardAction (" + getBeanId() + "): updaterName: " + updaterName);
	}
	
	/**
	 * Returns the index of the first installed entry equal to the given four-digit version, which
	 * is also its index in the parallel installedBIMServerReleaseTypes array. It returns 0 when
	 * nothing matches, which points at the first installed module.
	 */
	private int getInstalledBIMServerIndexFromRegisteredIndex(String versionThousandForm)
	{
		for(int i = 0; i < installedBIMServerVersions.length; i++)
			if(installedBIMServerVersions[i].equals(versionThousandForm))
				return i;

		return 0;
	}

	/**
	 * Uses exact string comparison, so "2510" and "25.1" do not match. An empty array gives false.
	 */
	private boolean searchVersionInVersionArray(String version, String[] versionArray)
	{
		if(versionArray.length == 0)
			return false;

		for(int i = 0; i < versionArray.length; i++)
			if(versionArray[i].equals(version))
				return true;

		return false;
	}

	/**
	 * Reads the whole file as text in the platform default charset. An IOException, including a
	 * missing file, gives "".
	 */
	private String getUpdaterName(String updaterDatFilePath) 
	{
		System.out.println(updaterDatFilePath);
		String lastUpdaterName = "";

		try
		{
			StringBuffer buffer = new StringBuffer();
		    FileInputStream fis = new FileInputStream(updaterDatFilePath);
		    InputStreamReader isr = new InputStreamReader(fis);
		    Reader in = new BufferedReader(isr);
		    int ch;
		    while ((ch = in.read()) > -1) 
		      buffer.append((char)ch);
		    
		    in.close();
		    lastUpdaterName = buffer.toString();
		    System.out.println(lastUpdaterName);
		}
		catch(java.io.IOException ex)
		{
			return "";
		}
		
		// Keeps the text after the last '<', without its angle brackets. For example, a file
		// ending in "<Upd-3100-2>" gives "Upd-3100-2", whose hotfix build is 3100. With
		// buildNumber 3200 the method returns "", and with 3000 it returns "Upd-3100-2".
		if(lastUpdaterName.length() > 0)
		{
			int index = lastUpdaterName.lastIndexOf('<');
			lastUpdaterName = lastUpdaterName.substring(index);
			if(lastUpdaterName.startsWith("<"))
				lastUpdaterName = lastUpdaterName.substring(1);
			if(lastUpdaterName.endsWith(">"))
				lastUpdaterName = lastUpdaterName.substring(0, lastUpdaterName.length() - 1);
	
			// Hotfix build number is between the first and second "-" in the updater name: Name-HotfixBuildNumber-HotfixReleaseNumber
			int indexminussign = lastUpdaterName.indexOf("-");
			// A name with fewer than two '-' characters is returned without any build comparison.
			if(indexminussign != -1)
			{
			    int indexsecondminussign = lastUpdaterName.indexOf("-", indexminussign + 1);
			    if(indexsecondminussign != -1)
			    {
					String hotfixBuildNumber = lastUpdaterName.substring(indexminussign + 1, indexsecondminussign);
			    	if(Integer.parseInt(buildNumber) >= Integer.parseInt(hotfixBuildNumber))
			    		return "";
			    }
			}
	
			return lastUpdaterName;
		}
		else
			return "";
	}


	/**
	 * Searches for an install in the older layout, trying in order the InstallShield registry,
	 * then either a Windows registry key or, on macOS, the vpd.properties files of all users
	 * followed by a plist. The first hit sets the oldStyle fields and returns. "found" means a
	 * software object whose folder contains TeamworkServer/ProductVersion.xml; "foundRegistered"
	 * means a registered data folder that is outside any Server Modules folder.
	 */
	private void searchOldStyleBIMServer()
	{
		// Only oldStyleProductCode is fixed. Every other position is 'F', which matchToMask
		// accepts as any character.
		String mask = oldStyleProductCode + "FFF" + "F" + "FFF" + "FF" + "FF" + "FF" + "FF" + "FF" + "FF" + "FFFF" + "FF" + "F000";
		
		if(!OS.isMacOSX())  
		{	
			try
			{
				RegistryService regService = (RegistryService)getService( "registryService" );
				String[] UIDs = regService.getAllSoftwareObjectUIDs();
				
				for(int j = 0; j < UIDs.length; j++)
				{
					if(matchToMask(UIDs[j], mask))
					{
						String UID = UIDs[j];

						// Only the first software object returned for the UID is used.
						SoftwareObject[] softObj = regService.getSoftwareObjects(UID);
						String location = softObj[0].getInstallLocation();
						// The release type and release number come from the maintenance and update
						// parts of the object's version, concatenated as strings.
						String ReleaseTypeReleaseNumber = "" + softObj[0].getKey().getVersion().getMaintenance() + softObj[0].getKey().getVersion().getUpdate();
				
						if(new File(location + "/TeamworkServer").exists())
						{
							String productVersionXmlPath = location + "/TeamworkServer/ProductVersion.xml";
							if(new File(productVersionXmlPath).exists())
							{
								oldStyleBIMServerFound = "found";
								oldStyleBIMServerInstallLocation = location;
								oldStyleBIMServerID = UID;
								oldStyleBIMServerReleaseTypeReleaseNumber = ReleaseTypeReleaseNumber;
								installedBIMServerCountry = getProductVersionXmlValue(productVersionXmlPath, "gslanguage");

								// This call may clear the result again when this version is
								// already installed as a module.
								searchMeAsModule();
								return;
							}
						}
					}
				}
			}
			catch (ServiceException se)
			{
			}

			// Reached when no software object matched or the registry service failed, because the
			// ServiceException above is swallowed.
			String key = "SOFTWARE\\Bellano\\BIM Server";

			try
			{
				GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
				// The access mode passed to the registry helper depends on whether the OS is
				// 64-bit.
				int wow64Mode = gswrs.is64BitOS() ? 2 : 1;

				if(!gswrs.keyExists(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key))
					return;

				String dataFolder = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key, "datafolder", false);
				// A data folder inside a Server Modules folder belongs to the module layout, so it
				// does not count as an old-style install.
				if(dataFolder.indexOf("Server Modules/") != -1)
					return;
						
				if(!new File(dataFolder).exists())
					return;
	
				String registered = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key, "registered", false);
				// An empty registered value ends the search without setting any result.
				if(registered.equals(""))
					return;
						
				String productVersionXmlPath = dataFolder + "/ProductVersion.xml";
				if(!new File(productVersionXmlPath).exists())
					return;
							
				oldStyleBIMServerFound = "foundRegistered";
				oldStyleBIMServerBuildNumber = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key, "buildnum", false);
				installedBIMServerCountry = getProductVersionXmlValue(productVersionXmlPath, "gslanguage");
			}
			catch(GSServiceException gssex)
			{
			}
		}
		else
		{	
			// On macOS the current user's vpd.properties is read first. A trailing slash is
			// removed from user.home before the path is built.
			String currentUserHome = System.getProperty("user.home");
			
			if(currentUserHome.endsWith("/"))
				currentUserHome = currentUserHome.substring(0, currentUserHome.length() - 1);
			
			File propertiesFile = new  File(currentUserHome, "vpd.properties");
			System.out.println("Current User Home:" + propertiesFile.getAbsolutePath());

			if(propertiesFile.exists())
			{
			    try
			    {
			    	FileInputStream fis = new FileInputStream(propertiesFile.getAbsolutePath());
			    	InputStreamReader isr = new InputStreamReader(fis, "UTF8");
			    	BufferedReader input2 =  new BufferedReader(isr);
			    	String line2 = "";
			    	while((line2 = input2.readLine()) != null)
					{
			    		// Each line is split on '|', and only lines with at least 13 fields are
			    		// used. Field 0 is taken as the UID, field 12 as the location, and fields
			    		// 4 and 3 as release type and release number.
			    		String[] parts = line2.split("\\|");
						if(parts.length > 12)
						{
							String UID = parts[0];
							String location = parts[12];
							String releaseType = parts[4];
							String releaseNumber = parts[3];
	
							if(matchToMask(UID, mask))
							{
								if(new File(location + "/TeamworkServer").exists())
								{
									String productVersionXmlPath = location + "/TeamworkServer/ProductVersion.xml";
									if(new File(productVersionXmlPath).exists())
									{
										oldStyleBIMServerFound = "found";
										oldStyleBIMServerInstallLocation = location;
										oldStyleBIMServerID = UID;
										oldStyleBIMServerReleaseTypeReleaseNumber = releaseType + releaseNumber;
										installedBIMServerCountry = getProductVersionXmlValue(productVersionXmlPath, "gslanguage");
										
										searchMeAsModule();
										return;
									}
								}
							}
						}
					}
			    }
			    catch(java.io.IOException ex)
			    {
			    }
			}

			// Next, all local accounts are listed with dscl. Names starting with '_' are skipped
			// and the rest are joined with '|' for the loop below.
			Process p = null;
			String users = "";
			try
			{
				p = Runtime.getRuntime().exec("dscl . list /users");
				BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
				String line; 
				
				while((line = input.readLine()) != null)
					if(!line.startsWith("_"))
					{
						if(users.equals(""))
							users = line;
						else
							users += "|" + line;
					}
			}
			catch(java.io.IOException ioex) {}
			
			if(p != null)
			{
				try
				{
					// waitFor runs only after the output has been read to the end, so the child
					// process cannot stall on a full output pipe.
					p.waitFor();
				}
				catch(java.lang.InterruptedException ioex) {}
			}
			
			String[] usersArray = users.split("\\|");
			for(int i = 0; i < usersArray.length; i++)
			{
				String line = "";

				try
				{
					String command = "dscl . read /users/" + usersArray[i];
					p = Runtime.getRuntime().exec(command);
					BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream())); 
					
					while((line = input.readLine()) != null)
						if(line.startsWith("NFSHomeDirectory: "))
						{
							// 18 is the length of the "NFSHomeDirectory: " prefix, so the rest of
							// the line is the home folder.
							String oneUserHome = line.substring(18);
							propertiesFile = new  File(oneUserHome, "vpd.properties");
				
							if(propertiesFile.exists())
							{
							    try
							    {
							    	FileInputStream fis = new FileInputStream(propertiesFile.getAbsolutePath());
							    	InputStreamReader isr = new InputStreamReader(fis, "UTF8");
							    	BufferedReader input2 =  new BufferedReader(isr);
							    	String line2 = "";
							    	while((line2 = input2.readLine()) != null)
									{
							    		String[] parts = line2.split("\\|");
										if(parts.length > 12)
										{
											String UID = parts[0];
											String location = parts[12];
											String releaseType = parts[4];
											String releaseNumber = parts[3];
					
											if(matchToMask(UID, mask))
											{
												if(new File(location + "/TeamworkServer").exists())
												{
													String productVersionXmlPath = location + "/TeamworkServer/ProductVersion.xml";
													if(new File(productVersionXmlPath).exists())
													{
														oldStyleBIMServerFound = "found";
														oldStyleBIMServerInstallLocation = location;
														oldStyleBIMServerID = UID;
														oldStyleBIMServerReleaseTypeReleaseNumber = releaseType + releaseNumber;
														installedBIMServerCountry = getProductVersionXmlValue(productVersionXmlPath, "gslanguage");

														searchMeAsModule();
														return;
													}
												}
											}
										}
									}
							    }
							    catch(java.io.IOException ex)
							    {
							    }
							}
						}
				}
				catch(java.io.IOException ioex) {}

				if(p != null)
				{
					try
					{
						p.waitFor();
					}
					catch(java.lang.InterruptedException ioex) {}
				}
			}
			
			// The last fallback is a preferences plist. It is a different file from the one that
			// searchRegisteredBIMServerModulesImplMac and GetMasterVersionImplMac read.
			String preferencesPath = "/Library/Preferences/com.bellano.BIM Server.plist";
			if(!new File(preferencesPath).exists())
				return;

			String dataFolder = getValueFromPlistFile(preferencesPath, "/BIM Server/datafolder");
			// The plist lookup can yield null, so null is tested before the module-layout check.
			if(dataFolder == null || dataFolder.indexOf("Server Modules/") != -1)
				return;
					
			if(!new File(dataFolder).exists())
				return;

			String registered = getValueFromPlistFile(preferencesPath, "/BIM Server/registered");
			if(registered == null || registered.equals(""))
				return;
					
			String productVersionXmlPath = dataFolder + "/ProductVersion.xml";
			if(!new File(productVersionXmlPath).exists())
				return;
						
			oldStyleBIMServerFound = "foundRegistered";
			oldStyleBIMServerBuildNumber = getValueFromPlistFile(preferencesPath, "/BIM Server/buildnum");
		}
	}

	/**
	 * Checks whether this version is already installed as a module in the newer layout. The mask
	 * fixes productCode plus the major and minor digits of versionThousandForm ("2510" gives "25"
	 * and "10"). When a matching object has TeamworkServer/ProductVersion.xml under Server
	 * Modules/2510, the old-style fields are cleared so that execute goes on to the module checks.
	 */
	private void searchMeAsModule()
	{
		String versionMajor = versionThousandForm.substring(0, 2);
		String versionMinor = versionThousandForm.substring(2, 4);

		String mask = productCode + "FFF" + "F" + "FFF" + versionMajor + "FF" + versionMinor + "FF" + "FF" + "FF" + "FFFF" + "FF" + "F000";
		
		try
		{
			RegistryService regService = (RegistryService)getService( "registryService" );
			String[] UIDs = regService.getAllSoftwareObjectUIDs();
			for(int j = 0; j < UIDs.length; j++)
			{
				if(matchToMask(UIDs[j], mask))
				{
					String UID = UIDs[j];

					SoftwareObject[] softObj = regService.getSoftwareObjects(UID);
					String location = softObj[0].getInstallLocation();

					String moduleSubPath = "/Server Modules/" + versionMajor + versionMinor;
					// A matching object without the module folder ends the search and leaves the
					// old-style fields as they were.
					if(!new File(location + moduleSubPath + "/TeamworkServer").exists())
						return;
			
					String productVersionXmlPath = location + moduleSubPath + "/TeamworkServer/ProductVersion.xml";
					if(!new File(productVersionXmlPath).exists())
						return;
					
					oldStyleBIMServerFound = "";
					oldStyleBIMServerInstallLocation = "";
					oldStyleBIMServerID = "";
					oldStyleBIMServerReleaseTypeReleaseNumber = "";
				}
			}
		}
		catch (ServiceException se)
		{
		}
	}
	
	/**
	 * Scans every software object that matches productCode with any version. Only objects whose
	 * Server Modules folder for that version contains TeamworkServer/ProductVersion.xml are added
	 * to the installed arrays.
	 */
	private void searchInstalledBIMServerModules()
	{
		String mask = productCode + "FFF" + "F" + "FFF" + "FF" + "FF" + "FF" + "FF" + "FF" + "FF" + "FFFF" + "FF" + "F000";

		try
		{
			RegistryService regService = (RegistryService)getService( "registryService" );
			String[] UIDs = regService.getAllSoftwareObjectUIDs();
			for(int j = 0; j < UIDs.length; j++)
			{
				if(matchToMask(UIDs[j], mask))
				{
					String UID = UIDs[j];

					SoftwareObject[] softObj = regService.getSoftwareObjects(UID);
					String location = softObj[0].getInstallLocation();

					// The major and minor digits are read from the fixed UID positions 10–11 and
					// 14–15, and together they form the four-digit folder name and version entry.
					String majorVersion = UID.substring(10, 12);
					String minorVersion = UID.substring(14, 16);
					String moduleSubPath = "/Server Modules/" + majorVersion + minorVersion;
					if(new File(location + moduleSubPath + "/TeamworkServer").exists())
					{
						String productVersionXmlPath = location + moduleSubPath + "/TeamworkServer/ProductVersion.xml";
						if(new File(productVersionXmlPath).exists())
						{
							installedBIMServerCountry = getProductVersionXmlValue(productVersionXmlPath, "gslanguage");
							installedBIMServerLocation = location;
							installedBIMServerVersions = addToStringArray(installedBIMServerVersions, majorVersion + minorVersion);
							installedBIMServerUIDs = addToStringArray(installedBIMServerUIDs, UIDs[j]);

							String foundReleaseTypeCode = UIDs[j].substring(26, 28);
							// The release type is reduced to "release" or "" by comparing UID
							// positions 26–27 with releaseReleaseTypeCode.
							installedBIMServerReleaseTypes = addToStringArray(installedBIMServerReleaseTypes, foundReleaseTypeCode.equals(releaseReleaseTypeCode) ? "release" : "");
						}
					}
				}
			}
		}
		catch (ServiceException se)
		{
		}
	}

	/**
	 * Chooses the Windows registry or the macOS plist source. Both fill the same registered
	 * fields.
	 */
	private void searchRegisteredBIMServerModules()
	{
		if(!OS.isMacOSX())
			searchRegisteredBIMServerModulesImplWin();
		else
			searchRegisteredBIMServerModulesImplMac();
	}
	
	/**
	 * Reads the country, the base path and the bracketed module list from HKLM. A missing key, or
	 * a failure to obtain the registry helper, leaves the registered fields empty.
	 */
	private void searchRegisteredBIMServerModulesImplWin()
	{
		String key = "SOFTWARE\\Bellano\\BIM Server";

		try
		{
			GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
			int wow64Mode = gswrs.is64BitOS() ? 2 : 1;

			if(!gswrs.keyExists(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key))
				return;
			
			registeredBIMServerCountry = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key, "Country", false);
			registeredBIMServerLocation = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key, "BIM Server Path", false);
			String installedModules = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key, "Installed Modules", false);
				
			if(installedModules.length() > 0)
			{
				// For example, "[2500][2510]" becomes "2500|2510" and then {"2500", "2510"}. The
				// order of the replacements matters: the "][" pairs must become '|' before the
				// single brackets are removed.
				installedModules = installedModules.replaceAll("\\]\\[", "|");
				installedModules = installedModules.replaceAll("\\[", "");
				installedModules = installedModules.replaceAll("\\]", "");

				String[] installedModulesArray = installedModules.split("\\|");
				registeredBIMServerVersions = installedModulesArray;
				for(int i = 0; i < registeredBIMServerVersions.length; i++)
				{
					// Each version's build number comes from a subkey named after that version, so
					// the build numbers line up with the versions by index. The local buildNumber
					// shadows the field of the same name.
					String buildNumber = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key + "\\" + registeredBIMServerVersions[i], "Build Number", false);
					registeredBIMServerBuildNumbers = addToStringArray(registeredBIMServerBuildNumbers, buildNumber);
				}
			}
		}
		catch(GSServiceException gssex)
		{
		}
	}

	/**
	 * Reads the same three values as the Windows branch from the plist, turning null values into
	 * "".
	 */
	private void searchRegisteredBIMServerModulesImplMac()
	{
		String preferencesPath = "/Library/Preferences/com.bellano.BIMServer.plist";
		if(!new File(preferencesPath).exists())
			return;

		registeredBIMServerCountry = getValueFromPlistFile(preferencesPath, "/Country");
		if(registeredBIMServerCountry == null)
			registeredBIMServerCountry = "";

		registeredBIMServerLocation = getValueFromPlistFile(preferencesPath, "/BIM Server Path");
		if(registeredBIMServerLocation == null)
			registeredBIMServerLocation = "";

		String installedModules = getValueFromPlistFile(preferencesPath, "/Installed Modules");
		if(installedModules == null)
			installedModules = "";
			
		if(installedModules.length() > 0)
		{
			installedModules = installedModules.replaceAll("\\]\\[", "|");
			installedModules = installedModules.replaceAll("\\[", "");
			installedModules = installedModules.replaceAll("\\]", "");
			String[] installedModulesArray = installedModules.split("\\|");
			registeredBIMServerVersions = installedModulesArray;

			for(int i = 0; i < registeredBIMServerVersions.length; i++)
			{
				// The build number is read from a path such as "/2510/Build Number".
				// addToStringArray does not append a null value.
				String buildNumber = getValueFromPlistFile(preferencesPath, "/" + registeredBIMServerVersions[i] + "/Build Number");
				registeredBIMServerBuildNumbers = addToStringArray(registeredBIMServerBuildNumbers, buildNumber);
			}
		}
	}
	
	/**
	 * Returns the master module version, which is used as the folder suffix in
	 * otherModuleUninstallFolder and masterPath. It is "" when the key or the plist is absent.
	 */
	private String GetMasterVersion()
	{
		if(!OS.isMacOSX())
			return GetMasterVersionImplWin();
		else
			return GetMasterVersionImplMac();
	}

	private String GetMasterVersionImplWin()
	{
		String key = "SOFTWARE\\Bellano\\BIM Server";

		try
		{
			GSWinRegistryUtilsService gswrs = (GSWinRegistryUtilsService) GSServiceManager.getServiceManager().getService(GSWinRegistryUtilsService.NAME, this);
			int wow64Mode = gswrs.is64BitOS() ? 2 : 1;

			if(!gswrs.keyExists(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key))
				return "";

			String masterVersion = gswrs.getRegistryValue(GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE, wow64Mode, key, "Master Module Version", false);
			return masterVersion;
		}
		catch(GSServiceException gssex)
		{
			return "";
		}
	}

	private String GetMasterVersionImplMac()
	{
		String preferencesPath = "/Library/Preferences/com.bellano.BIMServer.plist";
		if(!new File(preferencesPath).exists())
			return "";

		String masterVersion = getValueFromPlistFile(preferencesPath, "/Master Module Version");
		if(masterVersion == null)
			masterVersion = "";
		
		return masterVersion;
	}
	
	/**
	 * Formats a four-digit version for display: "2500" gives "25", "2510" gives "25.1", and "2515"
	 * gives "25.15". The input needs at least four characters.
	 */
	private String splittedVersion(String version)
	{
		String versionMajor = version.substring(0, 2);
		String versionMinor = version.substring(2, 4);
		if(versionMinor.equals("00"))
			return versionMajor;
	
		if(versionMinor.endsWith("0"))
			return versionMajor + "." + versionMinor.substring(0, 1);

		return versionMajor + "." + versionMinor;
	}

	/**
	 * Returns the bean id of the root of the product tree loaded from /product.xml, or "" when the
	 * product service fails.
	 */
	private String GetProductID()
	{
		try 
		{
			ProductService ps = (ProductService)getService("productService");

			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			Product product = (Product)root;
			String productID = product.getBeanId();
			return productID;
		}
		catch(ServiceException e) 
		{
			return "";
		}
	}

	/**
	 * Compares the build of another install of this exact version with buildNumber and
	 * minimumBuildNumber. The first such install that has a module folder sets earlierBuildFound
	 * or newerBuildFound and clears installedStatus.
	 */
	private void searchNewerOrOlderBuild()
	{
		String productID = GetProductID();
		// The installer's own UID, resolved from the product bean, is excluded so that only other
		// installs of this version are compared.
		String productUID = resolveString( "$P(" + productID + ".key.UID)" );
		
		String majorVersion = "";
		String minorVersion = "";

		// Pads the dotted version into two-digit parts: "25.1" gives "25" and "10", "7" gives "07"
		// and "00", and "25.15" keeps "15".
		if(version.indexOf(".") == -1)
		{
			majorVersion = version;
			minorVersion = "00";
		}
		else
		{
			majorVersion = version.substring(0, version.indexOf("."));
			minorVersion = version.substring(version.indexOf(".") + 1);
			if(minorVersion.length() == 1)
				minorVersion += "0";
		}
		
		if(majorVersion.length() == 1)
			majorVersion = "0" + majorVersion;
		
		String mask = productCode + "FFF" + "F" + "FFF" + majorVersion + "FF" + minorVersion + "FF" + "FF" + "FF" + "F" + "FF" + "F" + "FF" + "F000"; 
		
		try
		{
			RegistryService regService = (RegistryService)getService( "registryService" );
			String[] UIDs = regService.getAllSoftwareObjectUIDs();
			for(int j = 0; j < UIDs.length; j++)
			{
				if(matchToMask(UIDs[j], mask))
				{
					if(!UIDs[j].equals(productUID))
					{
						String UID = UIDs[j];

						SoftwareObject[] softObj = regService.getSoftwareObjects(UID);
						String location = softObj[0].getInstallLocation();
			
						String moduleSubPath = "/Server Modules/" + majorVersion + minorVersion;
						// Only the first other matching object is examined. A missing module
						// folder ends the search, and each branch below also returns.
						if(!new File(location + moduleSubPath + "/TeamworkServer").exists())
							return;
				
						String productVersionXmlPath = location + moduleSubPath + "/TeamworkServer/ProductVersion.xml";
						if(!new File(productVersionXmlPath).exists())
							return;
						
						String foundBuildNumber = getProductVersionXmlValue(productVersionXmlPath, "buildnumber");

						// The order matters: a build below minimumBuildNumber is reported as
						// notSuitable before the suitable check is made, and an equal build sets
						// nothing and the loop continues. For example, with minimum 3000 and build
						// 3200, a found 2900 gives notSuitable, 3100 gives suitable, and 3300 sets
						// newerBuildFound to "3300".
						if(Integer.parseInt(foundBuildNumber) < Integer.parseInt(minimumBuildNumber))
						{
							earlierBuildFound = "notSuitable";
							earlierBuildNumber = foundBuildNumber;
							installedStatus = "";
							return;
						}

						if(Integer.parseInt(foundBuildNumber) < Integer.parseInt(buildNumber))
						{
							earlierBuildFound = "suitable";
							earlierBuildNumber = foundBuildNumber;
							installedStatus = "";
							return;
						}

						if(Integer.parseInt(foundBuildNumber) > Integer.parseInt(buildNumber))
						{
							newerBuildFound = foundBuildNumber;
							installedStatus = "";
							return;
						}
					}
				}
			}
		}
		catch (ServiceException se)
		{
		}
	}

	/**
	 * Runs the same search as searchNewerOrOlderBuild, but compares UID positions 26–27 with
	 * releaseTypeCode. On a difference it stores the build number from ProductVersion.xml in
	 * earlierReleaseTypeFound and clears installedStatus.
	 */
	private void searchEarlierReleaseTypeFound()
	{
		String productID = GetProductID();
		String productUID = resolveString( "$P(" + productID + ".key.UID)" );
		
		String majorVersion = "";
		String minorVersion = "";

		if(version.indexOf(".") == -1)
		{
			majorVersion = version;
			minorVersion = "00";
		}
		else
		{
			majorVersion = version.substring(0, version.indexOf("."));
			minorVersion = version.substring(version.indexOf(".") + 1);
			if(minorVersion.length() == 1)
				minorVersion += "0";
		}
		
		if(majorVersion.length() == 1)
			majorVersion = "0" + majorVersion;
		
		String mask = productCode + "FFF" + "F" + "FFF" + majorVersion + "FF" + minorVersion + "FF" + "FF" + "FF" + "F" + "FF" + "F" + "FF" + "F000"; 
		
		try
		{
			RegistryService regService = (RegistryService)getService( "registryService" );
			String[] UIDs = regService.getAllSoftwareObjectUIDs();
			for(int j = 0; j < UIDs.length; j++)
			{
				if(matchToMask(UIDs[j], mask))
				{
					if(!UIDs[j].equals(productUID))
					{
						String UID = UIDs[j];

						SoftwareObject[] softObj = regService.getSoftwareObjects(UID);
						String location = softObj[0].getInstallLocation();
			
						String moduleSubPath = "/Server Modules/" + majorVersion + minorVersion;
						if(!new File(location + moduleSubPath + "/TeamworkServer").exists())
							return;
				
						String productVersionXmlPath = location + moduleSubPath + "/TeamworkServer/ProductVersion.xml";
						if(!new File(productVersionXmlPath).exists())
							return;
						
						String foundReleaseTypeCode = UID.substring(26, 28);
						if(!foundReleaseTypeCode.equals(releaseTypeCode))
						{
							earlierReleaseTypeFound = getProductVersionXmlValue(productVersionXmlPath, "buildnumber");
							installedStatus = "";
							return;
						}
					}
				}
			}
		}
		catch (ServiceException se)
		{
		}
	}


	/**
	 * Returns a new array one element longer, with s at the end. A null s returns the given array
	 * unchanged, and a null array with a non-null s gives a one-element array.
	 */
	private String[] addToStringArray(String[] sArray, String s)
	{
		if(sArray == null)
			if(s != null)
			{
				String[] temp = { s };
				return(temp);
			} 
			else
				return null;
		else
			if(s != null)
			{
				String[] temp = new String[sArray.length + 1];
				System.arraycopy(sArray, 0, temp, 0, sArray.length);
				temp[temp.length - 1] = s;
				return(temp);
			}
			else
				return sArray;
	}

	/**
	 * Compares position by position over the UID's length. A mask 'F' accepts any character, so an
	 * 'F' inside productCode or a version digit also matches anything. For example, UID "AB7Q"
	 * matches mask "ABFQ". The mask must be at least as long as the UID.
	 */
	private boolean matchToMask(String UID, String Mask)
	{
		for(int i = 0; i < UID.length(); i++)
			if(!(UID.charAt(i) == Mask.charAt(i)) && !(Mask.charAt(i) == 'F'))
				return false;
		return true;
	}


	/**
	 * Finds a value by plain text search rather than XML parsing, taking the first occurrence of
	 * the element. For example, "<buildnumber>3200</buildnumber>" gives "3200". A missing element,
	 * or an unreadable file, gives "".
	 */
	private String getProductVersionXmlValue(String path, String valueName)
	{ 
		String xmlBody = getXmlBody(path);

		int pos = xmlBody.indexOf("<" + valueName + ">");
		if(pos != -1)
		{
			// Skips past the opening tag, whose length is the name plus two bracket characters.
			pos += 2 + valueName.length();
			int pos2 = xmlBody.indexOf("</" + valueName + ">", pos);
			if(pos2 != -1)
			{
				String value = xmlBody.substring(pos, pos2);
				return value;
			}
		}

		return "";
	}

	/**
	 * Reads the whole file in the platform default charset and returns "" when an IOException
	 * occurs.
	 */
	private String getXmlBody(String path)
	{
		String temp = "";
		
		try
		{
			StringBuffer buffer = new StringBuffer();
		    FileInputStream fis = new FileInputStream(path);
		    InputStreamReader isr = new InputStreamReader(fis);
		    Reader in = new BufferedReader(isr);
		    int ch;
		    while ((ch = in.read()) > -1) 
		      buffer.append((char)ch);
		    
		    in.close();
		    temp = buffer.toString();
		}
		catch(java.io.IOException ex)
		{
			temp = "";
		}
		
		return temp;
	}

	
	/**
	 * Returns "" when the plist service cannot be obtained or the file cannot be opened, and both
	 * errors are logged. Otherwise it returns whatever getProperty gives for the slash-separated
	 * key path, which callers also check for null.
	 */
	private String getValueFromPlistFile(String path, String valueName)
	{
		GSMacPropertyListService mplService = null;
		try
		{
			mplService = (GSMacPropertyListService) GSServiceManager.getServiceManager().getService(GSMacPropertyListService.NAME, this);
		}
		catch(GSServiceException gssex)
		{
			logEvent(this, "err", gssex);
		}
		
		if(mplService == null)
			return "";
		
		GSMacPropertyList propertyList = null;
		try
		{
			propertyList = mplService.openPropertyList(path);
		} 
		catch (IOException ioex)
		{
			logEvent(this, "err", ioex);
		}
		
		if(propertyList != null)
		{
			String value = propertyList.getProperty(valueName);
			return value;
		}
		
		return "";
	}

	/**
	 * Registers the InstallShield services and the Bellano service classes the action needs at
	 * run time. The macOS plist and file services are added only when building on macOS. Failures
	 * are logged, not thrown.
	 */
	public void build(WizardBuilderSupport support) 
	{
		support.putRequiredService("productService");
		support.putRequiredService("registryService");
		try
		{
			// putClasses runs first. An IOException from it also skips registering the Windows
			// registry helper.
			GSServiceManager.putClasses(support);
			
			try
			{
				GSServiceManager.getServiceManager().putService(GSWinRegistryUtilsService.NAME, support);	
			}
			catch(GSServiceException gssex)
			{
				logEvent(this, "err", gssex);
			}
		}
		catch(IOException ioex)
		{
			logEvent(this, "err", ioex);
		}

		try
		{
			if(OS.isMacOSX())
			{
				try
				{
					GSServiceManager.getServiceManager().putService(GSMacPropertyListService.NAME, support);
					GSServiceManager.getServiceManager().putService(com.bellano.ishield.services.GSMacFileUtilsService.class.getName(), support);
				}
				catch(GSServiceException gssex)
				{
					logEvent(this, "err", gssex);
				}
			}
		}
		catch(IOException ioex)
		{
			logEvent(this, "err", ioex);
		}	

		support.putRequiredService( "win32Service" );
	}
	
	/**
	 * These accessors expose the fields as bean properties. The input setters must be called
	 * before execute, and the output getters give meaningful values only after execute has run.
	 * The array getters and setters pass the array reference itself.
	 */
	public void setInstalledBIMServerVersions(String[] installedBIMServerVersions)
	{
		this.installedBIMServerVersions = installedBIMServerVersions;
	}
	
	public String[] getInstalledBIMServerVersions()
	{
		return this.installedBIMServerVersions;
	}
	
	public void setInstalledBIMServerUIDs(String[] installedBIMServerUIDs)
	{
		this.installedBIMServerUIDs = installedBIMServerUIDs;
	}
	
	public String[] getInstalledBIMServerUIDs()
	{
		return this.installedBIMServerUIDs;
	}
	
	public void setInstalledBIMServerReleaseTypes(String[] installedBIMServerReleaseTypes)
	{
		this.installedBIMServerReleaseTypes = installedBIMServerReleaseTypes;
	}
	
	public String[] getInstalledBIMServerReleaseTypes()
	{
		return this.installedBIMServerReleaseTypes;
	}
	
	public void setInstalledBIMServerLocation(String installedBIMServerLocation)
	{
		this.installedBIMServerLocation = installedBIMServerLocation;
	}
	
	public String getInstalledBIMServerLocation()
	{
		return this.installedBIMServerLocation;
	}
	
	public void setInstalledBIMServerCountry(String installedBIMServerCountry)
	{
		this.installedBIMServerCountry = installedBIMServerCountry;
	}
	
	public String getInstalledBIMServerCountry()
	{
		return this.installedBIMServerCountry;
	}
	
	public void setRegisteredBIMServerVersions(String[] registeredBIMServerVersions)
	{
		this.registeredBIMServerVersions = registeredBIMServerVersions;
	}
	
	public String[] getRegisteredBIMServerVersions()
	{
		return this.registeredBIMServerVersions;
	}
	
	public void setRegisteredBIMServerBuildNumbers(String[] registeredBIMServerBuildNumbers)
	{
		this.registeredBIMServerBuildNumbers = registeredBIMServerBuildNumbers;
	}
	
	public String[] getRegisteredBIMServerBuildNumbers()
	{
		return this.registeredBIMServerBuildNumbers;
	}
	
	public void setRegisteredBIMServerLocation(String registeredBIMServerLocation)
	{
		this.registeredBIMServerLocation = registeredBIMServerLocation;
	}
	
	public String getRegisteredBIMServerLocation()
	{
		return this.registeredBIMServerLocation;
	}
	
	public void setRegisteredBIMServerCountry(String registeredBIMServerCountry)
	{
		this.registeredBIMServerCountry = registeredBIMServerCountry;
	}
	
	public String getRegisteredBIMServerCountry()
	{
		return this.registeredBIMServerCountry;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}
	
	public String getProductCode()
	{
		return this.productCode;
	}

	public void setOldStyleProductCode(String oldStyleProductCode)
	{
		this.oldStyleProductCode = oldStyleProductCode;
	}
	
	public String getOldStyleProductCode()
	{
		return this.oldStyleProductCode;
	}

	public void setReleaseReleaseTypeCode(String releaseReleaseTypeCode)
	{
		this.releaseReleaseTypeCode = releaseReleaseTypeCode;
	}
	
	public String getReleaseReleaseTypeCode()
	{
		return this.releaseReleaseTypeCode;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}
	
	public String getCountry()
	{
		return this.country;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public String getVersion()
	{
		return this.version;
	}

	public void setVersionThousandForm(String versionThousandForm)
	{
		this.versionThousandForm = versionThousandForm;
	}
	
	public String getVersionThousandForm()
	{
		return this.versionThousandForm;
	}

	public void setBuildNumber(String buildNumber)
	{
		this.buildNumber = buildNumber;
	}
	
	public String getBuildNumber()
	{
		return this.buildNumber;
	}

	public void setReleaseType(String releaseType)
	{
		this.releaseType = releaseType;
	}
	
	public String getReleaseType()
	{
		return this.releaseType;
	}

	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}
	
	public String getCountryCode()
	{
		return this.countryCode;
	}

	public void setReleaseTypeCode(String releaseTypeCode)
	{
		this.releaseTypeCode = releaseTypeCode;
	}
	
	public String getReleaseTypeCode()
	{
		return this.releaseTypeCode;
	}

	public void setMinimumBuildNumber(String minimumBuildNumber)
	{
		this.minimumBuildNumber = minimumBuildNumber;
	}
	
	public String getMinimumBuildNumber()
	{
		return this.minimumBuildNumber;
	}

	public void setEarlierModulesVersions(String[] earlierModulesVersions)
	{
		this.earlierModulesVersions = earlierModulesVersions;
	}
	
	public String[] getEarlierModulesVersions()
	{
		return this.earlierModulesVersions;
	}
	
	public void setEarlierModulesMinimumBuildNumbers(String[] earlierModulesMinimumBuildNumbers)
	{
		this.earlierModulesMinimumBuildNumbers = earlierModulesMinimumBuildNumbers;
	}
	
	public String[] getEarlierModulesMinimumBuildNumbers()
	{
		return this.earlierModulesMinimumBuildNumbers;
	}
	
	public void setOldStyleBIMServerFound(String oldStyleBIMServerFound)
	{
		this.oldStyleBIMServerFound = oldStyleBIMServerFound;
	}
	
	public String getOldStyleBIMServerFound()
	{
		return this.oldStyleBIMServerFound;
	}

	public void setOldStyleBIMServerInstallLocation(String oldStyleBIMServerInstallLocation)
	{
		this.oldStyleBIMServerInstallLocation = oldStyleBIMServerInstallLocation;
	}
	
	public String getOldStyleBIMServerInstallLocation()
	{
		return this.oldStyleBIMServerInstallLocation;
	}

	public void setOldStyleBIMServerID(String oldStyleBIMServerID)
	{
		this.oldStyleBIMServerID = oldStyleBIMServerID;
	}
	
	public String getOldStyleBIMServerID()
	{
		return this.oldStyleBIMServerID;
	}

	public void setOldStyleBIMServerReleaseTypeReleaseNumber(String oldStyleBIMServerReleaseTypeReleaseNumber)
	{
		this.oldStyleBIMServerReleaseTypeReleaseNumber = oldStyleBIMServerReleaseTypeReleaseNumber;
	}
	
	public String getOldStyleBIMServerReleaseTypeReleaseNumber()
	{
		return this.oldStyleBIMServerReleaseTypeReleaseNumber;
	}

	public void setOldStyleBIMServerBuildNumber(String oldStyleBIMServerBuildNumber)
	{
		this.oldStyleBIMServerBuildNumber = oldStyleBIMServerBuildNumber;
	}
	
	public String getOldStyleBIMServerBuildNumber()
	{
		return this.oldStyleBIMServerBuildNumber;
	}

	public void setDifferentCountryFound(String differentCountryFound)
	{
		this.differentCountryFound = differentCountryFound;
	}
	
	public String getDifferentCountryFound()
	{
		return this.differentCountryFound;
	}

	public void setInstalledStatus(String installedStatus)
	{
		this.installedStatus = installedStatus;
	}
	
	public String getInstalledStatus()
	{
		return this.installedStatus;
	}

	public void setRegisteredNotInstalledVersion(String registeredNotInstalledVersion)
	{
		this.registeredNotInstalledVersion = registeredNotInstalledVersion;
	}
	
	public String getRegisteredNotInstalledVersion()
	{
		return this.registeredNotInstalledVersion;
	}

	public void setRegisteredNotInstalledBuildNumber(String registeredNotInstalledBuildNumber)
	{
		this.registeredNotInstalledBuildNumber = registeredNotInstalledBuildNumber;
	}
	
	public String getRegisteredNotInstalledBuildNumber()
	{
		return this.registeredNotInstalledBuildNumber;
	}

	public void setNewerBuildFound(String newerBuildFound)
	{
		this.newerBuildFound = newerBuildFound;
	}
	
	public String getNewerBuildFound()
	{
		return this.newerBuildFound;
	}
	
	public void setEarlierReleaseTypeFound(String earlierReleaseTypeFound)
	{
		this.earlierReleaseTypeFound = earlierReleaseTypeFound;
	}
	
	public String getEarlierReleaseTypeFound()
	{
		return this.earlierReleaseTypeFound;
	}
	
	public void setEarlierBuildFound(String earlierBuildFound)
	{
		this.earlierBuildFound = earlierBuildFound;
	}
	
	public String getEarlierBuildFound()
	{
		return this.earlierBuildFound;
	}

	public void setEarlierBuildNumber(String earlierBuildNumber)
	{
		this.earlierBuildNumber = earlierBuildNumber;
	}
	
	public String getEarlierBuildNumber()
	{
		return this.earlierBuildNumber;
	}

	public void setNotSuitableEarlierModulesFound(String notSuitableEarlierModulesFound)
	{
		this.notSuitableEarlierModulesFound = notSuitableEarlierModulesFound;
	}
	
	public String getNotSuitableEarlierModulesFound()
	{
		return this.notSuitableEarlierModulesFound;
	}

	public void setNotSuitableEarlierModulesFoundText(String notSuitableEarlierModulesFoundText)
	{
		this.notSuitableEarlierModulesFoundText = notSuitableEarlierModulesFoundText;
	}
	
	public String getNotSuitableEarlierModulesFoundText()
	{
		return this.notSuitableEarlierModulesFoundText;
	}

	public void setNotSuitableEarlierModuleReleaseTypeVersion(String notSuitableEarlierModuleReleaseTypeVersion)
	{
		this.notSuitableEarlierModuleReleaseTypeVersion = notSuitableEarlierModuleReleaseTypeVersion;
	}
	
	public String getNotSuitableEarlierModuleReleaseTypeVersion()
	{
		return this.notSuitableEarlierModuleReleaseTypeVersion;
	}

	public void setNotSuitableEarlierModuleReleaseTypeBuildNumber(String notSuitableEarlierModuleReleaseTypeBuildNumber)
	{
		this.notSuitableEarlierModuleReleaseTypeBuildNumber = notSuitableEarlierModuleReleaseTypeBuildNumber;
	}
	
	public String getNotSuitableEarlierModuleReleaseTypeBuildNumber()
	{
		return this.notSuitableEarlierModuleReleaseTypeBuildNumber;
	}

	public void setOtherInstalledNotRegisteredModuleFound(String otherInstalledNotRegisteredModuleFound)
	{
		this.otherInstalledNotRegisteredModuleFound = otherInstalledNotRegisteredModuleFound;
	}
	
	public String getOtherInstalledNotRegisteredModuleFound()
	{
		return this.otherInstalledNotRegisteredModuleFound;
	}

	public void setOtherModuleFound(String otherModuleFound)
	{
		this.otherModuleFound = otherModuleFound;
	}
	
	public String getOtherModuleFound()
	{
		return this.otherModuleFound;
	}

	public void setOtherNewerModuleFound(String otherNewerModuleFound)
	{
		this.otherNewerModuleFound = otherNewerModuleFound;
	}
	
	public String getOtherNewerModuleFound()
	{
		return this.otherNewerModuleFound;
	}

	public void setOtherModuleUninstallFolder(String otherModuleUninstallFolder)
	{
		this.otherModuleUninstallFolder = otherModuleUninstallFolder;
	}
	
	public String getOtherModuleUninstallFolder()
	{
		return this.otherModuleUninstallFolder;
	}

	public void setMasterPath(String masterPath)
	{
		this.masterPath = masterPath;
	}
	
	public String getMasterPath()
	{
		return this.masterPath;
	}

	public void setUpdaterName(String updaterName)
	{
		this.updaterName = updaterName;
	}
	
	public String getUpdaterName()
	{
		return this.updaterName;
	}

}
