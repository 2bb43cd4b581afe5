/*
 * Stand-in for the installer framework's ColumnLayout: lays components out top to bottom, one a
 * row, with a gap between rows. Rows whose constraints fill the height share the spare height (or
 * give up the height that is missing).
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class ColumnLayout implements LayoutManager2 {

    private final int gap;
    private final Map constraints = new HashMap();

    public ColumnLayout() {
        this(0);
    }

    public ColumnLayout(int gap) {
        this.gap = gap;
    }

    public void addLayoutComponent(Component comp, Object c) {
        constraints.put(comp, c instanceof ColumnConstraints ? c : ColumnConstraints.createLeftAlign());
    }

    public void addLayoutComponent(String name, Component comp) {
        addLayoutComponent(comp, null);
    }

    public void removeLayoutComponent(Component comp) {
        constraints.remove(comp);
    }

    private ColumnConstraints constraintsOf(Component comp) {
        ColumnConstraints c = (ColumnConstraints) constraints.get(comp);
        return c == null ? ColumnConstraints.createLeftAlign() : c;
    }

    private Dimension size(Container parent, boolean preferred) {
        int width = 0;
        int height = 0;
        int visible = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if (comp.isVisible()) {
                Dimension d = preferred ? comp.getPreferredSize() : comp.getMinimumSize();
                width = Math.max(width, d.width);
                height += d.height;
                visible++;
            }
        }
        Insets in = parent.getInsets();
        return new Dimension(width + in.left + in.right,
                height + Math.max(0, visible - 1) * gap + in.top + in.bottom);
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension maximumLayoutSize(Container parent) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container parent) {
        return 0f;
    }

    public float getLayoutAlignmentY(Container parent) {
        return 0f;
    }

    public void invalidateLayout(Container parent) {
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int width = parent.getWidth() - in.left - in.right;
        int spare = parent.getHeight() - preferredLayoutSize(parent).height;
        int fillers = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if (comp.isVisible() && constraintsOf(comp).fillHeight) {
                fillers++;
            }
        }
        int y = in.top;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            if (!comp.isVisible()) {
                continue;
            }
            ColumnConstraints c = constraintsOf(comp);
            Dimension d = comp.getPreferredSize();
            int h = d.height;
            if (c.fillHeight && fillers > 0) {
                h = Math.max(0, h + spare / fillers);
            }
            int w = c.fillWidth ? width : Math.min(d.width, width);
            int x = in.left;
            if (!c.fillWidth && c.align == ColumnConstraints.RIGHT) {
                x += width - w;
            } else if (!c.fillWidth && c.align == ColumnConstraints.CENTER) {
                x += (width - w) / 2;
            }
            comp.setBounds(x, y, w, h);
            y += h + gap;
        }
    }
}
