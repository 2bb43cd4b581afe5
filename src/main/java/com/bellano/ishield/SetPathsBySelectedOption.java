/*
 * Chooses the install location, start menu group and add/remove text from the setup type picked on
 * the "options" panel. The selected id is matched against optionPaths, and the first matching
 * entry is split at its semicolons. Its path is resolved under the install base and written into
 * the product tree's installLocation property, using the product service that build declares as
 * required. The same entry then feeds the start menu destination bean and the add/remove action
 * bean.
 */
package com.bellano.ishield;

import com.bellano.util.OS;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/**
 * Sets preconfigured separate paths by selected option
 */

public class SetPathsBySelectedOption extends WizardAction {

	/**
	 * Each entry holds four semicolon-separated parts: option id, path relative to the install
	 * base, program group name and add/remove string. The array is empty by default, so execute
	 * changes nothing until entries are set.
	 */
	private String[] optionPaths = new String[0];

	public SetPathsBySelectedOption() {
	}

	public void execute(WizardBeanEvent wizardbeanevent) {

		GSLogAll mylog = null;

		WizardBean mywizard = getWizardTree().findWizardBean("gslogall");

		if (mywizard != null) {
			mylog = (GSLogAll) mywizard;
		}

		if (mylog != null) {
			mylog.log("SetPathsBySelectedOption (" + getBeanId() + ")");

		}

		mywizard = getWizardTree().findWizardBean("options");
		SetupTypePanelBellano setupTypePanelBellano = (SetupTypePanelBellano) mywizard;

		String selectedOption = setupTypePanelBellano.getSelectedSetupTypeId();

		int optionPathsNum = optionPaths.length;

		for (int i = 0; i < optionPathsNum; i++) {

			// Matching on the id plus ";" keeps an id such as "typ" from matching an entry that
			// begins "typical;". For the entry "typical;Foo;Group A;Foo Tools", the steps below
			// give path "Foo", group "Group A" and add/remove string "Foo Tools".
			if (optionPaths[i].startsWith(selectedOption + ";")) {

				int Pos = optionPaths[i].indexOf(';');
				String InstallLocation = optionPaths[i].substring(Pos + 1);
				InstallLocation = InstallLocation.substring(0, InstallLocation.indexOf(';'));

				// On Mac OS X the path is appended to $D(install); elsewhere it is appended to
				// $WM(install.location). Either string is then passed through resolveString.
				if (OS.isMacOSX()) {
					InstallLocation = resolveString("$D(install)" + "/" + InstallLocation);
				}
				else {
					InstallLocation = resolveString("$WM(install.location)" + "/" + InstallLocation);
				}

				setInstallLocation(InstallLocation);

				mywizard = getWizardTree().findWizardBean("destination");

				if (mywizard != null) {
					GSDestinationPanel gsDestinationPanel = (GSDestinationPanel) mywizard;
					gsDestinationPanel.setDestination("");
				}

				Pos = optionPaths[i].indexOf(';', Pos + 1);

				String programGroupName = optionPaths[i].substring(Pos + 1);
				Pos = programGroupName.indexOf(';');
				String addRemoveString = programGroupName.substring(Pos + 1);
				programGroupName = programGroupName.substring(0, Pos);

				mywizard = getWizardTree().findWizardBean("startmenudestinationgraphisoft");

				if (mywizard != null) {
					StartMenuDestinationBellano startMenuDestinationBellano = (StartMenuDestinationBellano) mywizard;
					startMenuDestinationBellano.setStartMenuDestination(programGroupName);
				}

				// This test reuses the start menu bean lookup, so the add/remove string is set
				// only when "startmenudestinationgraphisoft" exists.
				if (mywizard != null) {
					mywizard = getWizardTree().findWizardBean("createaddremovewizardaction");
					CreateAddRemoveWizardAction createAddRemoveWizardAction = (CreateAddRemoveWizardAction) mywizard;
					createAddRemoveWizardAction.setAddRemoveString(addRemoveString);
				}
				break;
			}
		}

	}

	/**
	 * Failures from the product service are caught and dropped without logging.
	 */
	private void setInstallLocation(String installLocation) {
		try {
			ProductService ps = (ProductService) getService("productService");
			ProductTree t = ps.getSoftwareObjectTree("/product.xml", null);
			ProductBean root = t.getRoot();
			Product product = (Product) root;
			String productID = product.getBeanId();
			ps.setProductBeanProperty("/product.xml", productID, "installLocation", installLocation);
		}
		catch (ServiceException ex) {
		}
	}

	public void build(WizardBuilderSupport support) {
		support.putRequiredService("productService");

	}

	public String[] getOptionPaths() {
		return optionPaths;
	}

	public void setOptionPaths(String[] optionPaths) {
		this.optionPaths = optionPaths;
	}

}
