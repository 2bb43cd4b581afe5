/*
 * Swing view for the final wizard panel. It borders the first scroll pane and sizes and enables an
 * optional simple-list field from the panel bean's settings. On entering, it disables Next and
 * sets the navigation controller's cancel type to 2. In that mode this object replaces the wizard
 * UI as the frame's window listener, so closing the window runs windowClosing here, which logs,
 * may write a hotfix log end message and exits the wizard. Component hide and show events swap
 * that listener back and forth, and every setting comes from the panel bean returned by getSTP.
 */
package com.bellano.ishield;

import com.bellano.swing.JMultiLineLabel;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.SwingWizardUI;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanelSwingImpl;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;

public class FinishUserInputPanelBellanoSwingImpl extends UserInputPanelSwingImpl implements ActionListener, WindowListener, ComponentListener {

	public void initialize(WizardBeanEvent event) {
		super.initialize(event);

		// scroll pane for simple list, if needed
		Component[] componentList = null;
		componentList = getContentPane().getComponents();
		// Only the first JScrollPane gets the lowered etched border; the break ends the search
		// there.
		for (int i = 0; i < getContentPane().getComponentCount(); i++) {
			if (componentList[i] instanceof JScrollPane) {
				((JScrollPane)componentList[i]).setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				break;
			}
		}
	}

	public void entering(WizardBeanEvent event) {
	    super.entering (event);
	    
		// simple list, if needed
		JList list = getSimpleList();
		if (list != null) {
			// Row count and enabled state come from the panel bean, then validate and repaint lay
			// out the resized list at once.
			list.setVisibleRowCount(getSTP().getVisibleRowCount());
			list.setEnabled(getSTP().getEnableList());
            validate();
            repaint();
		}

		GSLogAll gsLogAll = null;
		// Logging is optional: without a bean named gslogall nothing is written.
		WizardBean wizardBean = getSTP().getWizardTree().findWizardBean("gslogall");
		if (wizardBean != null) {
			gsLogAll = (GSLogAll)wizardBean;
		}
		if (gsLogAll != null) {
			gsLogAll.log("FinishUserInputPanel entering (id:" + getSTP().getBeanId() + ")");
		}

		// setFinishButtonEnabled(true) also calls setWindowListener(false), so from here on this
		// object handles window closing.
		setNextButtonEnabled(false);
		setFinishButtonEnabled(true);
	}

    /**
     * Labels are multi-line, show the field value after resolveString, and get a one-pixel empty
     * border.
     */
    protected JComponent createLabel (UserInputField feature) {
    	JMultiLineLabel label = new JMultiLineLabel(resolveString(feature.getValue()));
    	label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    	return label;
    }

	/**
	 * Returns the first field of type 9, or null when the panel has none, in which case
	 * getSimpleList also returns null and entering skips the list setup.
	 */
	private UserInputField getSimpleListField() {
		int fieldNum = getSTP().getFields().length;
		UserInputField[] fields = getSTP().getFields();
		for (int i = 0; i < fieldNum; i++) {
			// field type 9: simple list
			if (fields[i].getType() == 9) {
				return fields[i];
			}
		}
		return null;
	}
	
	private JList getSimpleList() {
		UserInputField field = getSimpleListField();
		if (field != null) return (JList)getComponentForField (field);
		return null;
	}

	private void setNextButtonEnabled(boolean enable) {
		if (getPanel().getWizard().getUI() instanceof SwingWizardUI) {
			SwingWizardUI swingWizardUI = (SwingWizardUI)getPanel().getWizard().getUI();
			// The Next button is touched only when it exists and its state differs, which avoids a
			// needless repaint.
			if (swingWizardUI.getNavigationController().next() != null) {
				Component next = swingWizardUI.getNavigationController().next();
				if (next.isEnabled() != enable) {
					next.setEnabled(enable);
					next.repaint();
				}
			}
		}
	}
	
	private void setFinishButtonEnabled(boolean enable) {
		if (getPanel().getWizard().getUI() instanceof SwingWizardUI) {
			SwingWizardUI swingWizardUI = (SwingWizardUI)getPanel().getWizard().getUI();
			// Cancel type 2 is set when enabling and 1 when disabling, written only if it differs;
			// the window listener is then swapped the opposite way.
			if (swingWizardUI.getNavigationController().getCancelType() != (enable ? 2 : 1)) {
				swingWizardUI.getNavigationController().setCancelType(enable ? 2 : 1);
			}
		}
		setWindowListener(!enable);
	}
	
	private void setWindowListener(boolean original) {
		if (getPanel().getWizard().getUI() instanceof SwingWizardUI) {
			SwingWizardUI swingWizardUI = (SwingWizardUI)getPanel().getWizard().getUI();
			Frame frame = swingWizardUI.getFrame();
			if (frame != null) {
				// Both listeners are removed before one is added, so the frame never holds both or
				// a duplicate; original true restores the wizard UI, false installs this object.
				frame.removeWindowListener(swingWizardUI);
				frame.removeWindowListener(this);
				frame.addWindowListener(original ? (WindowListener)swingWizardUI : (WindowListener)this);
			}
		}
	}
	
	private FinishUserInputPanelBellano getSTP() {
		return (FinishUserInputPanelBellano)getPanel();
	}

	public void componentHidden(ComponentEvent e) {
		// Hiding the panel hands window closing back to the wizard UI.
		setWindowListener(true);
	}

	public void componentMoved(ComponentEvent e) {
	}

	public void componentResized(ComponentEvent e) {
	}

	public void componentShown(ComponentEvent e) {
		// Showing the panel takes window closing over again.
		setWindowListener(false);
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
        GSLogAll gsLogAll = null;
        WizardBean wizardBean = getWizard().getWizardTree().findWizardBean("gslogall");
        if (wizardBean != null) {
            gsLogAll = (GSLogAll)wizardBean;
        }
        if (gsLogAll != null) {
            gsLogAll.log("Exiting from wizard: (id="+this.getWizard().getCurrentBean().getBeanId()+")");
        }
        
		// finish autohotfixlog if exists
		wizardBean = getWizard().getWizardTree().findWizardBean("play");
		// The end message is written only when a bean named play exists, its getAuto() equals YES
		// exactly, and the finishautohotfixlog bean reports it is not yet written.
		if (wizardBean != null) {
			PlayHotfixWizardAction play = (PlayHotfixWizardAction)wizardBean;
			if (play.getAuto().equals("YES") ) {
				wizardBean = getWizard().getWizardTree().findWizardBean("finishautohotfixlog");
				FinishAutoHotfixLog finishAutoHotfixLog = (FinishAutoHotfixLog)(Object)wizardBean;
				if (!finishAutoHotfixLog.getWritten()) {
					finishAutoHotfixLog.writeLogEndMessage("");
				}
			}
		}
        
		System.out.println(">>>>>>>FinishUserInputPanel window closing...");
		// Exits with status 0 whichever branch above was taken.
		getPanel().getWizard().exit(0);
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}
}
