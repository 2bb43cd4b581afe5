package com.bellano.ishield;

import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputPanel;

import java.io.IOException;

/**
    A wizard panel used to collect information from the user.
    <br><br>
    This panel employs the Model-View-Controller design where
    the model is this class, the view is an object that implements
    the UserInputPanelImpl interface, and the controller is this
    class.
*/
public class WorkEnvironmentUserInputPanel extends UserInputPanel {

    /**
     * Six rows are visible by default; the Swing view reads this in entering() and applies it to
     * the list.
     */
    public WorkEnvironmentUserInputPanel() {
        setVisibleRowCount(6);
    }

    /**
        @exclude
    */
    public void build(WizardBuilderSupport support) {
        super.build(support);
        try {
            // The builder must package every class the wizard loads at run time, including inner
            // classes, or the panel fails when the installer runs.
            support.putClass(WorkEnvironmentUserInputPanel.class.getName());
            support.putClass(WorkEnvironmentUserInputPanelSwingImpl.class.getName());
            // the listener is private to the Swing impl, so it is named by its binary name
            support.putClass("com.bellano.ishield.WorkEnvironmentUserInputPanelSwingImpl$ComboListener");
        } catch (IOException ioe) {
            // A packaging failure is only logged; the build goes on.
            logEvent(this, "err", "putClass error");
        }

    }

/////////////////////////////////////////////////////////////////////////
// PROPERTIES
/////////////////////////////////////////////////////////////////////////

	/**
	    A hint provided to the panel that points out how many rows
	    in the panel's JList should be visible at one time.
	*/

	public int getVisibleRowCount(){return visibleRowCount;}
	public void setVisibleRowCount( int x){visibleRowCount = x;}



	/**
	    GS edit: Strings containing values for GS default work environment
	    (to be displayed when GS is selected from the ComboBox list)
	*/
	public String[] getBellanoDefaults() {return bellanoDefaults;}
	/**
	 * Both default arrays start empty, so an unset property gives an empty list rather than a null
	 * array.
	 */
	public void setBellanoDefaults(String[] bellanoDefaults) {
		this.bellanoDefaults = bellanoDefaults;
	}

	/**
	    GS edit: Strings containing values for A+W3D factory default work environment
	    (to be displayed when A+W3D is selected from the ComboBox list)
	*/
	public String[] getFactoryDefaults() {return factoryDefaults;}
	public void setFactoryDefaults(String[] factoryDefaults) {
		this.factoryDefaults = factoryDefaults;
	}


/////////////////////////////////////////////////////////////////////////
// PRIVATES
/////////////////////////////////////////////////////////////////////////

	private int visibleRowCount;
	/**
	 * Never null unless a setter is given null, which updateSimpleList would then dereference.
	 */
	private String[] bellanoDefaults = {};
    private String[] factoryDefaults = {};


}
