/*
 * Prepares the Swing wizard when it starts. The Next button becomes the frame's default button,
 * and a container listener attached across the whole frame tree stops any button added later from
 * becoming default-capable. Under a Turkish default locale with the Windows look and feel, it also
 * turns off XP styling and refreshes the frame. Last, it starts a daemon thread that asks the
 * product service for the product tree's required bytes. build runs while the installer is built
 * and packs the classes this action loads at run time.
 */
package com.bellano.ishield;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class GSStartUp extends WizardAction implements ContainerListener
{
	/**
	 * Asks the product service for the required bytes of the product tree in the background.
	 */
	private static class RequiredBytesCounterThread extends Thread
	{
		private final GSStartUp	owner ;

		private RequiredBytesCounterThread(final GSStartUp	owner)
		{
			super();
			this.owner = owner ;
		}

		/**
		 * Each failed lookup is logged through the owner and ends that step. Running on a daemon
		 * thread means execute does not wait for the count, and the thread does not keep the JVM
		 * alive.
		 */
		public void run()
		{
			ProductService	ps = null ;

			try
			{
				ps = (ProductService) owner.getServices().getService("productService") ;
			}
			catch(final ServiceException sex)
			{
				owner.logEvent(this, "err", sex);
			}

			if (ps != null)
			{
				try
				{
					ps.getRequiredBytes("/product.xml", ps.getProductTreeRoot("/product.xml")).getTotalBytes() ;
				}
				catch(final ServiceException sex)
				{
					owner.logEvent(this, "err", sex);
				}
			}
		}

	}

	/**
	 * Runs while the installer is built. putClass packs each named class into the installer so it
	 * can be loaded at run time, and an IOException from packing is logged rather than thrown.
	 */
	public void build(WizardBuilderSupport support)
	{
		
		try
		{
			support.putClass(RequiredBytesCounterThread.class.getName());

			// os.name comes from the JVM running the build, so the two bean editors are packed
			// only when building on Windows, whatever system later runs the installer.
			final String	os = System.getProperty("os.name") ;
			if (os.startsWith("Windows")) {
				support.putClass("sun.beans.editors.BoolEditor");
				support.putClass("sun.beans.editors.IntEditor");
			}
		}
		catch(final IOException ioex)
		{
			logEvent(this, "err", ioex) ;
		}
	}

	public void execute(WizardBeanEvent event)
	{
		if (getWizard().getUI() instanceof SwingWizardUI)
		{
			final SwingWizardUI	wizardUI = (SwingWizardUI) getWizard().getUI() ;
			if (wizardUI.getNavigationController().next() instanceof JButton)
			{
				final JButton	next = (JButton) wizardUI.getNavigationController().next() ;
				// Making Next the root pane's default button lets Enter press it. Next and Back
				// are left default-capable; only buttons added after the listener is attached
				// below are switched off.
				next.getRootPane().setDefaultButton(next) ;
				next.setDefaultCapable(true) ;
			}
			if (wizardUI.getNavigationController().back() instanceof JButton)
			{
				final JButton	back = (JButton) wizardUI.getNavigationController().back() ;
				back.setDefaultCapable(true) ;
			}
		}
		
		if (getWizard().getUI() instanceof SwingWizardUI)
		{
			final SwingWizardUI	wizardUI = (SwingWizardUI) getWizard().getUI() ;
			// Turkish locale under the Windows look and feel: turn off XP styles and refresh the frame
			if (Locale.getDefault().getLanguage().equals("tr"))
			{
				Class	windowsLookAndFeel = null ;
				try
				{
					// Loading can fail on a runtime without the Windows look and feel; the
					// reference then stays null and the block below is skipped.
					windowsLookAndFeel = Class.forName("com.sun.java.swing.plaf.windows.WindowsLookAndFeel") ;
				}
				catch(final Throwable th)
				{
				}
				if ((windowsLookAndFeel != null) && windowsLookAndFeel.isAssignableFrom(UIManager.getLookAndFeel().getClass()))
				{
					
					try
					{
						final Method	method ;
						// The property is set before the style is invalidated and the frame's tree
						// is refreshed, so both happen after it is in place. Any reflective
						// failure is swallowed and the look stays as it was.
						method = Class.forName("com.sun.java.swing.plaf.windows.XPStyle").getDeclaredMethod("invalidateStyle", new Class[] {}) ;
						System.setProperty("swing.noxp", "true") ;
						method.setAccessible(true) ;
						method.invoke(null, new Object[] {}) ;
						
						SwingUtilities.updateComponentTreeUI(wizardUI.getFrame()) ;
					}
					catch(final Throwable th)
					{
					}
				}
			}
		}
		if (getWizard().getUI() instanceof SwingWizardUI)
		{
			final SwingWizardUI	ui = (SwingWizardUI) getWizard().getUI() ;
			if (ui.getFrame() != null)
			{
				// The listener goes on the frame and recursively on every nested container, which
				// includes buttons because JButton is a Container.
				addContainerListener(ui.getFrame(), this, true) ;
			}
		}
		
		final Thread	thread ;
		thread = new RequiredBytesCounterThread(this) ;
		thread.setDaemon(true) ;
		thread.start() ;
	}

	/**
	 * JButton is tested first because a JButton is also a Container. Example: a panel holding two
	 * buttons is added, so the panel and both buttons get the listener and both buttons lose
	 * default capability.
	 */
	public void componentAdded(final ContainerEvent	e)
	{
		if (e.getChild() instanceof JButton)
		{
			final Component component = e.getChild();
			((JButton) component).setDefaultCapable(false);
		}
		else if (e.getChild() instanceof Container)
		{
			final Component component = e.getChild();
			addContainerListener((Container) component, this, true);
			setChildButtonsDefaultCapable((Container) component, false);
		}
	}
	
	/**
	 * Detaching the listener from the whole removed subtree stops events from those components
	 * reaching this action.
	 */
	public void componentRemoved(final ContainerEvent	e)
	{
		if (e.getChild() instanceof Container)
		{
			removeContainerListener((Container) e.getChild(), this, true);
		}
	}
	
	/**
	 * With deep set, walks the subtree depth first, visiting only children that are Containers,
	 * which every Swing component is.
	 */
	private static void addContainerListener(final Container			container,
	                                         final ContainerListener	actionListener,
	                                         final boolean				deep)
	{
		container.addContainerListener(actionListener) ;
		if (deep)
		{
			for (int i = 0; i < container.getComponentCount(); i++)
			{
				if (container.getComponent(i) instanceof Container)
				{
					addContainerListener((Container) container.getComponent(i), actionListener, deep);
				}
			}
		}
	}
	
	private static void removeContainerListener(final Container  			container,
	                                            final ContainerListener	actionListener,
	                                            final boolean				deep)
	{
		container.removeContainerListener(actionListener);
		if (deep)
		{
			for (int i = 0; i < container.getComponentCount(); i++)
			{
				if (container.getComponent(i) instanceof Container)
				{
					removeContainerListener((Container) container.getComponent(i), actionListener, deep);
				}
			}
		}
	}

	/**
	 * Unlike the listener walk, recursion stops at a button, so containers nested inside a button
	 * are not searched.
	 */
	private static void setChildButtonsDefaultCapable(final Container	container,
	                                                  final boolean		defaultCapable)
	{
		for (int i = 0; i < container.getComponentCount(); i++)
		{
			final Component		component = container.getComponent(i) ;
			if (component instanceof JButton)
			{
				((JButton) component).setDefaultCapable(defaultCapable) ;
			}
			else if (component instanceof Container)
			{
				setChildButtonsDefaultCapable((Container) component, defaultCapable) ;
			}
		}
	}
}
