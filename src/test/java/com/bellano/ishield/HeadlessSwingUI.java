package com.bellano.ishield;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.installshield.wizard.swing.SwingWizardUI;

/**
 * Test helper: the Swing wizard interface without a window, for headless runs. Each panel goes
 * through its Swing impl (initialize once, entering, shown, entered); then the steps are taken in turn:
 * "next", "back" or "cancel" clicks that button (the panels' own listeners first, as in Swing), a
 * Runnable runs. Cancel of type 2 (Finish) ends the wizard with 0, else with 1. When the steps run
 * out, Next is taken, and a panel that refuses it cancels. Messages and shown panels are kept.
 */
public class HeadlessSwingUI extends SwingWizardUI {

	public final List<String> messages = new ArrayList<>();
	public final List<String> shown = new ArrayList<>();
	public final Map<String, AWTWizardUI.PanelImpl> impls = new HashMap<>();
	/**
	 * Steps are taken from the front across all panels. When none are left, takeSteps takes Next,
	 * or Cancel after a refusal.
	 */
	private final LinkedList<Object> steps;
	private final Bar bar = new Bar();
	private final JPanel stage = new JPanel();
	private Wizard wizard;

	public HeadlessSwingUI(Object... steps) {
		this.steps = new LinkedList<>(Arrays.asList(steps));
	}

	public void startUI(Wizard w) {
		wizard = w;
	}

	public void stopUI() {
	}

	public Wizard getWizard() {
		return wizard;
	}

	public NavigationController getNavigationController() {
		return bar;
	}

	public void displayUserMessage(String title, String message, int type) {
		messages.add(message);
	}

	public Object getUserInput(String title, String question, Object[] options, Object defaultOption) {
		return defaultOption;
	}

	public void runAsynchronousAction(AsynchronousWizardAction action, WizardBeanEvent event) {
		action.execute(event);
	}

	public int showPanel(WizardPanel panel, WizardBeanEvent event, boolean backAllowed) {
		// Impls are kept by bean id, so a panel shown again (after Back) keeps its impl and is
		// initialized only once.
		AWTWizardUI.PanelImpl impl = impls.get(panel.getBeanId());
		if (impl == null) {
			impl = createImpl(panel);
			impl.setPanel(panel, wizard);
			panel.setImpl(impl);
			impl.initialize(event);
			impls.put(panel.getBeanId(), impl);
		}
		// Set on every show, not only on creation, so the panel points at its kept impl when it is
		// reached again.
		panel.setImpl(impl);
		shown.add(panel.getBeanId());
		int options = panel.getNavigationOptions();
		// Back needs both the wizard's permission and the panel's options. Each flag bit disables
		// its button, and takeSteps throws rather than click a disabled one.
		bar.back.setEnabled(backAllowed && (options & WizardPanel.BACK_DISABLED) == 0);
		bar.next.setEnabled((options & WizardPanel.NEXT_DISABLED) == 0);
		bar.cancel.setEnabled((options & WizardPanel.CANCEL_DISABLED) == 0);
		impl.entering(event);
		stage.add((Component) impl);
		((Component) impl).addNotify(); // shown (in a stage that is not on a screen)
		try {
			impl.entered(event);
			panel.entered(event);
			return takeSteps(panel, impl, event);
		} finally {
			((Component) impl).removeNotify();
			// Undone in finally, so the stage holds no panel when the next one comes, even if a
			// step threw.
			stage.remove((Component) impl);
		}
	}

	private int takeSteps(WizardPanel panel, AWTWizardUI.PanelImpl impl, WizardBeanEvent event) {
		boolean refused = false;
		// Cancel makes the wizard exit, which ends the loop with EXIT.
		while (!wizard.isExiting()) {
			// After a refused Next with no steps left, Cancel is taken, because taking Next again
			// would loop forever.
			Object step = steps.isEmpty() ? (refused ? "cancel" : "next") : steps.removeFirst();
			if (step instanceof Runnable) {
				((Runnable) step).run();
				continue;
			}
			// Any string other than "next" or "back" counts as cancel.
			JButton button = step.equals("next") ? bar.next : step.equals("back") ? bar.back : bar.cancel;
			if (!button.isEnabled()) {
				throw new IllegalStateException(step + " is not enabled on " + panel.getBeanId());
			}
			// doClick runs the panels' own listeners first, before the wizard is told.
			button.doClick(0);
			if (button == bar.cancel) {
				// Cancel type 2 is Finish and ends with 0; every other type ends with 1.
				wizard.exit(bar.cancelType == 2 ? 0 : 1);
			} else if (button == bar.back) {
				return BACK;
			} else if (impl.queryExit(event) && panel.queryExit(event)) {
				impl.exiting(event);
				panel.exited(event);
				impl.exited(event);
				return NEXT;
			} else {
				refused = true;
			}
		}
		return EXIT;
	}

	private static AWTWizardUI.PanelImpl createImpl(WizardPanel panel) {
		// Looks for <class name>SwingImpl from the panel's class up through its superclasses, so a
		// subclass without its own impl uses its parent's. If none is found, the default impl is
		// used.
		for (Class<?> c = panel.getClass(); c != Object.class; c = c.getSuperclass()) {
			try {
				return (AWTWizardUI.PanelImpl) Class.forName(c.getName() + "SwingImpl").newInstance();
			} catch (ClassNotFoundException e) {
				continue;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return new DefaultSwingWizardPanelImpl();
	}

	/** The navigation bar: its buttons report to the panels' listeners only. */
	private static class Bar extends JPanel implements AWTWizardUI.NavigationController {
		final JButton back = new JButton("< Back");
		final JButton next = new JButton("Next >");
		final JButton cancel = new JButton("Cancel");
		/**
		 * Stays 1 until a panel sets it, so an unset type ends a cancel with 1.
		 */
		int cancelType = 1;

		public Component back() { return back; }
		public Component next() { return next; }
		public Component cancel() { return cancel; }
		public int getCancelType() { return cancelType; }
		public void setCancelType(int type) { cancelType = type; }
	}
}
