package com.bellano.ishield;

import com.installshield.util.MnemonicString;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputFieldChoice;
import com.installshield.wizardx.panels.UserInputPanelSwingImpl;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

/**
    @exclude
    <br><br>
    This class contains the Swing implementation of WorkEnvironmentUserInputPanel.
*/
public class WorkEnvironmentUserInputPanelSwingImpl extends UserInputPanelSwingImpl {



    /**
        @exclude
    */
    public void initialize(WizardBeanEvent evt) {
        super.initialize(evt);
        //for GS
        Component[] c = getContentPane().getComponents();
        // The loop is bounded by the live count but indexes the snapshot taken above; both agree
        // unless components change in between.
        for (int i=0; i<getContentPane().getComponentCount(); i++)
        {
            if (c[i] instanceof JScrollPane) {
                ((JScrollPane) c[i]).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
                // Only the first scroll pane gets the etched border.
                break;
            }
        }

    }


    /**
        @exclude
    */
    public void build(WizardBuilderSupport support) {
        super.build(support);
    }

    /**
        @exclude
    */
    public void entering(WizardBeanEvent evt) {
        super.entering(evt);
            // Assumes a field of type 9 exists; otherwise getSimpleList returns null and this line
            // throws.
            JList jl = this.getSimpleList();
            jl.setVisibleRowCount(this.getSTP().getVisibleRowCount());
            // The list is display only: it shows the chosen defaults and is not meant to be picked
            // from.
            jl.setEnabled(false);
            validate();
            repaint();

            // Fills the list for the current combo value on every entry, before any selection
            // change fires.
            updateSimpleList();

        //GS log entering
        GSLogAll log = null;
        // Logging is optional; with no "gslogall" bean nothing is logged.
        WizardBean wb = ((super.getPanel()).getWizardTree()).findWizardBean("gslogall");
        if(wb != null)
            log = (GSLogAll)wb;
        if(log != null)
        {
            log.log("WorkEnvironmentUserInputPanelSwingImpl entering (id:"+
                  (super.getPanel()).getBeanId()+
                  ")"
                  );
        }

    }

    /**
        @exclude
    */
   public void entered(WizardBeanEvent evt) {
       super.entered(evt);
	 // The base listener is removed so the combo is handled only through ComboListener, which
	 // still forwards to the base handler first.
	 getComboBox().removeItemListener(this);
	   // add our listener -- listens for combo box selection change

       getComboBox().addItemListener(new ComboListener(this));
   }

   /** ComboListener: StateChanged listener object that overrides itemStateChanged() method
      *
      */
     private class ComboListener implements ItemListener
     {
        WorkEnvironmentUserInputPanelSwingImpl enclosing = null;

       /** Constructor: save reference to enclosing WorkEnvironmentUserInputPanelSwingImpl object
         */
        ComboListener(WorkEnvironmentUserInputPanelSwingImpl enclos)
         {
           enclosing = enclos;
         }

        /** itemStateChanged: forwards to the enclosing panel, then refreshes the list on a new selection
         */
       public void itemStateChanged(ItemEvent e)
       {
         // The base handling runs first, so the refresh below sees the field state it leaves.
         enclosing.itemStateChanged(e);
          // A combo fires DESELECTED for the old item and SELECTED for the new one; refreshing
          // only on SELECTED avoids a second rebuild.
          if (e.getStateChange() == ItemEvent.SELECTED) {
                   if (e.getSource() instanceof JComboBox) {
                            // this is an instance of itemSelected in ComboBox selection list
                          updateSimpleList();
                     }
            }
       }
     }



     /** updateSimpleList(): checks combo box, updates list elements (factory default or gs edited) and displays appropriate list
     */
     private void updateSimpleList(){

            UserInputField field = getSimpleListField();
            JList jl = getSimpleList();

            UserInputField cb = getComboBoxField();
            // Only the exact value "bellano" picks the first set; any other value, including
            // empty, shows the factory defaults.
            String gsSelected = cb.getValue();

            // see what work environment tab is selected
            if (gsSelected.compareTo("bellano") == 0) {
                //load bellano defaults
                String[] gslist = this.getSTP().getBellanoDefaults();
                // Each default string is used both as display name and as value.
                UserInputFieldChoice[] choice = new UserInputFieldChoice[gslist.length];
                for (int i = 0; i < choice.length; i++)
                {
                    choice[i] = new UserInputFieldChoice();
                    choice[i].setDisplayName(gslist[i]);
                    choice[i].setValue(gslist[i]);
                }
                field.setChoices(choice);
            }
            else {
                //load factory defaults
                String[] factlist = this.getSTP().getFactoryDefaults();
                UserInputFieldChoice[] choice = new UserInputFieldChoice[factlist.length];
                for (int i = 0; i < choice.length; i++)
                {
                    choice[i] = new UserInputFieldChoice();
                    choice[i].setDisplayName(factlist[i]);
                    choice[i].setValue(factlist[i]);
                }
                field.setChoices(choice);

            }
            // update fields
            UserInputFieldChoice[] fChoices = field.getChoices();
            String[] itemList = new String[fChoices.length];
            // for each choice, set list item, get selectable value
            for (int t=0; t<fChoices.length; t++) {
                // Display names go through resolveString and MnemonicString, so a mnemonic marker
                // in a name is not shown in the list.
                itemList[t] = new MnemonicString(resolveString(fChoices[t].getDisplayName())).toString();
            }

            // now use the list
            jl.setListData(itemList);
            // clear selected list item
            field.setValue("");
	    field.setChoiceSelected(-1, false);
        jl.setSelectedIndex (-1);

     }

    /** getSimpleListField: returns UserInputField managing the list of items in the lower list
      * that the user sees
    */
    private UserInputField getSimpleListField()
    {
        int fieldNum = getSTP().getFields().length;
        // get array of UserInputFields
        UserInputField[] fieldArray = getSTP().getFields();
        // loop through UserInputFields
        for (int i = 0; i < fieldNum; i++) {
            // Type 9 is taken as the list field; the first match wins.
            if (fieldArray[i].getType() == 9) {

                return fieldArray[i];
            }
        }

	 // No list field found; callers in this class do not check for null.
	 return null;
    }


    /** getComboBoxField: returns UserInputField managing the list of items on the ComboBox
    */
   private UserInputField getComboBoxField()
   {
        // The loop stops at the first null entry, not at the array length; with no type 10 field
        // and no null entry it runs past the end and throws.
        UserInputField[] fieldArray = getSTP().getFields();
        // loop through UserInputFields
        for (int i = 0; fieldArray[i] != null; i++)
           if (fieldArray[i].getType() == 10) {
                return fieldArray[i];
        }

        return null;
  }


    /** getSimpleList: return inner jlist object
    */
    private JList getSimpleList()
    {
        UserInputField uif = getSimpleListField();
        if (uif != null) {
            return (JList)getComponentForField(uif);
        }
        return null;
    }

    /** getComboBox: return inner combo box object
    */
    private JComboBox getComboBox()
    {
    	// return combo box
        UserInputField cb = getComboBoxField();
        if (cb != null) {
        	return (JComboBox)getComponentForField(cb);
        }
        return null;
    }

    /** getSTP: Return an instance of the STP used by this impl.
     */
    private WorkEnvironmentUserInputPanel getSTP() {
        // Valid only while this view is attached to a WorkEnvironmentUserInputPanel; any other
        // panel gives a ClassCastException.
        return (WorkEnvironmentUserInputPanel) getPanel();
    }
}
