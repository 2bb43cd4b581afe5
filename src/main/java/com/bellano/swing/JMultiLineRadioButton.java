/*
 * A panel that pairs a plain radio button with a wrapping label and acts as its own layout manager
 * and as the label's mouse listener. Clicking the label clicks the button, so the text behaves
 * like part of it. Selection, the model and action listeners go to the inner button, and the text
 * goes to the label. The layout puts the button at the left inset and gives the label the rest of
 * the width, each centred vertically.
 */
package com.bellano.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ButtonModel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class JMultiLineRadioButton
	extends JPanel
	implements LayoutManager2, MouseListener
{
	/**
	 * Creates a JMultiLineRadioButton
	 */
	public JMultiLineRadioButton()
	{
		this( null );
	}

	/**
	 * Creates a JMultiLineRadioButton
	 */
	public JMultiLineRadioButton( String text )
	{
		// Must come before setText, because setText and the layout methods use the children
		// created here.
		initComponents();
		setText( text );
	}

        public void addActionListener( ActionListener l )
        {
            m_jRadioButton.addActionListener( l );
        }

        public void removeActionListener( ActionListener l )
        {
            m_jRadioButton.removeActionListener( l );
        }

	public ButtonModel getModel()
	{
		return m_jRadioButton.getModel();
	}

	public JRadioButton getRadioButton()
	{
		return m_jRadioButton;
	}

	public boolean isSelected()
	{
		return m_jRadioButton.isSelected();
	}

	public void setSelected( boolean selected )
	{
		m_jRadioButton.setSelected( selected );
	}

	public String getText()
	{
		return m_jLabel.getText();
	}

	public void setText( String text )
	{
		m_jLabel.setText( text );
	}

	public void addLayoutComponent( String name, Component component )
	{
	}

	public void addLayoutComponent( Component component, Object constraints )
	{
	}

	public void removeLayoutComponent( Component component )
	{
	}

	public float getLayoutAlignmentX( Container target )
	{
		return 0.0f;
	}

	public float getLayoutAlignmentY( Container target )
	{
		return 0.5f;
	}

	public Dimension minimumLayoutSize( Container target )
	{
		Dimension d1 = m_jRadioButton.getMinimumSize();
		Dimension d2 = m_jLabel.getMinimumSize();
		return new Dimension( d1.width + d2.width, Math.max( d1.height, d2.height ) );
	}

	/**
	 * Reporting the preferred size as the maximum keeps parent layouts that respect it from
	 * stretching the panel.
	 */
	public Dimension maximumLayoutSize( Container target )
	{
		return preferredLayoutSize( target );
	}

	public Dimension preferredLayoutSize( Container target )
	{
		Dimension d1 = m_jRadioButton.getPreferredSize();
		Dimension d2 = m_jLabel.getPreferredSize();
		return new Dimension( d1.width + d2.width, Math.max( d1.height, d2.height ) );
	}

	public void layoutContainer( Container target )
	{
		Dimension d1 = m_jRadioButton.getPreferredSize();
		Dimension d2 = m_jLabel.getPreferredSize();

		Dimension size = getSize();
		Insets insets = getInsets();

		// Each child is centred on its own. For example, a 60 high panel without insets puts a 20
		// high button at y 20 and a 40 high label at y 10.
		m_jRadioButton.setLocation( insets.left, insets.top + ( size.height - insets.top - insets.bottom - d1.height ) / 2 );
		m_jRadioButton.setSize( d1 );

		m_jLabel.setLocation( insets.left + d1.width, insets.top + ( size.height - insets.top - insets.bottom - d2.height ) / 2 );
		// The label takes whatever width is left after the insets and the button, e.g. 200 - 20 =
		// 180 beside a 20 wide button, while keeping its preferred height.
		m_jLabel.setSize( size.width - d1.width - insets.left - insets.right, d2.height );
	}

	public void invalidateLayout( Container target )
	{
	}

	public void mouseClicked( MouseEvent e )
	{
		// doClick runs a full programmatic click, so selection changes and action listeners fire
		// as if the button itself was pressed.
		m_jRadioButton.doClick();
	}

	public void mouseEntered( MouseEvent e )
	{
	}

	public void mouseExited( MouseEvent e )
	{
	}

	public void mousePressed( MouseEvent e )
	{
	}

	public void mouseReleased( MouseEvent e )
	{
	}

	// Private methods ---------------------------------------------------------------------------

	private void initComponents()
	{
		m_jRadioButton = new JRadioButton();

		m_jLabel = new JMultiLineLabel();
		// Replaces the label colours set by JMultiLineLabel with the radio button's own.
		m_jLabel.setBackground( m_jRadioButton.getBackground() );
		m_jLabel.setForeground( m_jRadioButton.getForeground() );
		m_jLabel.addMouseListener( this );

		setLayout( this );
		add( m_jRadioButton );
		add( m_jLabel );
	}

	// Data members ------------------------------------------------------------------------------

	JRadioButton m_jRadioButton;
	JMultiLineLabel m_jLabel;
}
