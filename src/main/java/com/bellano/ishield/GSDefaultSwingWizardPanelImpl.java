/*
 * Lays out a wizard panel as a description strip above a content panel that subclasses fill, and
 * keeps the strip in step with the panel's description text. initialize creates both panes and
 * must run before setDescription, entering or propertyChanged, which all rebuild the strip through
 * refreshDescription. The class also acts as a focus listener that, once subclasses register it on
 * their components, scrolls each enclosing viewport so the focused component comes into view.
 * build records the classes this UI needs with the wizard builder.
 */
package com.bellano.ishield;

import com.bellano.swing.JMultiLineLabel;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;
import com.installshield.wizard.swing.SwingWizardPanelImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;

public class GSDefaultSwingWizardPanelImpl extends SwingWizardPanelImpl implements FocusListener {

    /**
     * Both panes and the label are created in initialize; the single label is reused and re-added
     * to the description pane only when it has text.
     */
    private JPanel m_jDescriptionPane;
    private JPanel m_jContentPane;
    private JMultiLineLabel m_jDescriptionLabel;

    public void setDescription(String description)
    {
        // Clearing first and adding the label only for non-empty text leaves the strip empty when
        // there is no description; a non-empty one gets the label plus 6 pixels of vertical
        // spacing.
        m_jDescriptionPane.removeAll();
        m_jDescriptionLabel.setText( resolveString(description) );
        if ( m_jDescriptionLabel.getText().length() > 0 ) {
            m_jDescriptionPane.add( m_jDescriptionLabel, ColumnConstraints
                    .createHorizontalFill()  );

            m_jDescriptionPane.add( Spacing.createVerticalSpacing( 6 ) );
        }
        // revalidate and repaint are needed because the children change after the panel may
        // already be on screen.
        m_jDescriptionPane.revalidate();
        m_jDescriptionPane.repaint();
    } // setDescription()

    public void build( WizardBuilderSupport support )
    {
        super.build( support );
        try {
            // Each Class object is loaded once and cached in its static field before its name is
            // passed to putClass; both calls share one try, so if the first throws IOException the
            // second is skipped and the error is logged.
            support.putClass( ( swingWizardPanelImplClass == null ? ( swingWizardPanelImplClass = loadClass( "com.installshield.wizard.swing.SwingWizardPanelImpl" ) ) : swingWizardPanelImplClass ).getName() );
            support.putClass( ( jMultiLineLabelClass == null ? ( jMultiLineLabelClass = loadClass( "com.bellano.swing.JMultiLineLabel" ) ) : jMultiLineLabelClass ).getName() );
        } catch( IOException ioex ) {
            support.logEvent( this, "err", ioex );
        }
    } // build()

    public void initialize(WizardBeanEvent event)
    {
        super.initialize(event);
        m_jDescriptionPane = new JPanel();
        m_jDescriptionPane.setLayout(new ColumnLayout());
        m_jDescriptionLabel = new JMultiLineLabel();
        m_jDescriptionLabel.setMargin(new Insets(0, 1, 0, 0));
        // The description pane fills horizontally on top and the content pane fills both ways
        // beneath it, in the order they are added.
        setLayout(new ColumnLayout());
        add(m_jDescriptionPane,ColumnConstraints.createHorizontalFill());
        m_jContentPane = new JPanel();
        add(m_jContentPane, ColumnConstraints.createBothFill());
        refreshDescription();
    }

    public void entering(WizardBeanEvent event)
    {
        // The description is resolved again on each entry, so variables in it reflect their values
        // at that moment.
        refreshDescription();
    }

    public void propertyChanged(String propertyName)
    {
        super.propertyChanged(propertyName);
        if (propertyName.equals("description")) {
            refreshDescription();
        }
    }

    /**
     * Scrolls enclosing viewports so that the focused component is visible.
     * @param event
     */
    public void focusGained(FocusEvent event)
    {
        Component source = (Component)event.getSource();
        int x = source.getLocation().x;
        int y = source.getLocation().y;
        // x and y accumulate the source's offset in each ancestor's coordinates; at a viewport
        // that rectangle is scrolled into view, then the viewport becomes the source and the
        // offset restarts at zero so outer viewports scroll too. A field at (10,400) in a view
        // placed at (0,-300) gives the rectangle at (10,100) in the viewport.
        for (Container container = source.getParent(); container != null; container = container.getParent()) {
            if (container instanceof JViewport) {
                ((JViewport)container).scrollRectToVisible(new Rectangle(new Point(x, y), source.getSize()));
                x = y = 0;
                source = container;
            }
            x += container.getLocation().x;
            y += container.getLocation().y;
        }
    }

    public void focusLost(FocusEvent event)
    {
        // do nothing
    }

    private void refreshDescription()
    {
        setDescription(getPanel().getDescription());
    }

    /**
     * @return Gets the panel to display the current description
     */
    protected JComponent getDescriptionPane()
    {
        return m_jDescriptionPane;
    }

    /**
     * @return Gets the main panel to display content in
     */
    protected JComponent getContentPane()
    {
        return m_jContentPane;
    }

    protected void registerFocusListener(FocusListener listener, Container container)
    {
        // Recurses into each nested container before testing the component itself, attaching this
        // panel to every focus-traversable component at any depth; unregisterFocusListener walks
        // the tree the same way to detach it.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof Container) {
                registerFocusListener(this, (Container)c);
            }
            if (c.isFocusTraversable()) {
                c.addFocusListener(this);
            }
        }
    }

    protected void unregisterFocusListener(FocusListener listener, Container container)
    {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component c = container.getComponent(i);
            if (c instanceof Container) {
                unregisterFocusListener(this, (Container)c);
            }
            if (c.isFocusTraversable()) {
                c.removeFocusListener(this);
            }
        }
    }

    /**
	 * Loads a class with the supplied class name
	 */
	static Class loadClass( String className )
	{
		// A missing class is turned into NoClassDefFoundError, an unchecked error, so callers such
		// as build need no handling for it.
		try {
			// get the class
			Class classObj = Class.forName( className );

			// return it
			return classObj;
		}
		catch( ClassNotFoundException ex ) {
			// error - must not happen
			throw new NoClassDefFoundError( ex.getMessage() );
		}

	} // loadClass()

	/**
	 * Used to load class objects
	 */
	static Class swingWizardPanelImplClass;

    /**
     * Used to load the JMultiLineLabel class object
     */
    static Class jMultiLineLabelClass;

}
