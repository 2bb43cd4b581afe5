/*
 * Places only a container's first child, at its preferred size, centred within the area left by
 * the insets; further children are never positioned. The size queries report that child's minimum,
 * preferred or maximum size plus the insets, or the insets alone when there are no children. The
 * add, remove and invalidate hooks do nothing, so the layout keeps no state and one instance can
 * serve several containers.
 */
package com.bellano.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;

public class CenterLayout 
	implements LayoutManager, LayoutManager2
{
	public CenterLayout()
	{
	}

	public void addLayoutComponent( String name, Component comp )
	{
	}

	public void layoutContainer( Container target )
	{
		// Reading the children and their sizes under the AWT tree lock keeps the child list steady
		// while the layout runs.
		synchronized ( target.getTreeLock() ) {
			if ( target.getComponentCount() > 0 ) {
				Insets insets = target.getInsets();
				Dimension size = target.getSize();

				Component component = target.getComponent( 0 );
				Dimension componentPreferredSize = component.getPreferredSize();
				// Half the free space goes on each side. For example, width 300, insets 10 and 10
				// and preferred width 100 give (300-20-100)/2 = 90, so dx = 100. When the child is
				// wider than the space, the max pins it to the left inset and it overflows to the
				// right instead of shrinking.
				int dx = insets.left + Math.max( ( size.width - insets.left - insets.right  - componentPreferredSize.width ) / 2, 0 );
				int dy = insets.top + Math.max( ( size.height - insets.top - insets.bottom - componentPreferredSize.height ) / 2, 0 );
				component.setBounds( dx, dy, componentPreferredSize.width, componentPreferredSize.height );
			}
		}
	}
	
	public Dimension minimumLayoutSize( Container target )
	{
		synchronized ( target.getTreeLock() ) {
			Insets insets = target.getInsets();
			int w = 0, h = 0;
			if ( target.getComponentCount() > 0 ) {
				Dimension d = target.getComponent( 0 ).getMinimumSize();
				w = d.width;
				h = d.height;
			}
			return new Dimension( w + insets.left + insets.right, h + insets.top + insets.bottom );
		}
	}

	public Dimension preferredLayoutSize( Container target )
	{
		synchronized ( target.getTreeLock() ) {
			Insets insets = target.getInsets();
			int w = 0, h = 0;
			if ( target.getComponentCount() > 0 ) {
				Dimension d = target.getComponent( 0 ).getPreferredSize();
				w = d.width;
				h = d.height;
			}
			return new Dimension( w + insets.left + insets.right, h + insets.top + insets.bottom );
		}
	}

	public void removeLayoutComponent( Component comp ) 
	{
	}
	
	public void addLayoutComponent( Component comp, Object constraints ) 
	{
	}

	public float getLayoutAlignmentX( Container target )
	{
		return 0.5f;
	}

	public float getLayoutAlignmentY( Container target  )
	{
		return 0.5f;
	}

	public void invalidateLayout( Container target )
	{
	}

	public Dimension maximumLayoutSize( Container target )
	{
		synchronized ( target.getTreeLock() ) {
			Insets insets = target.getInsets();
			int w = 0, h = 0;
			if ( target.getComponentCount() > 0 ) {
				Dimension d = target.getComponent( 0 ).getMaximumSize();
				w = d.width;
				h = d.height;
			}
			return new Dimension( w + insets.left + insets.right, h + insets.top + insets.bottom );
		}
	}
}
