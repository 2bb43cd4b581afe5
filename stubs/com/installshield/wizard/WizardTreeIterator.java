/*
 * Stand-in for the installer framework's WizardTreeIterator: walks the wizard tree in order,
 * passing over inactive beans and beans (or sequences) whose conditions do not hold.
 */
package com.installshield.wizard;

import java.util.List;

public class WizardTreeIterator {

    private static final WizardBean END = new WizardBean();

    private final WizardTree tree;

    public WizardTreeIterator(WizardTree tree) {
        this.tree = tree;
    }

    /** The marker getNext returns after the last bean. */
    public WizardBean end() {
        return END;
    }

    /** The next bean that runs after the given one (the first for null), or end(). */
    public WizardBean getNext(WizardBean current) {
        WizardSequence root = (WizardSequence) tree.getRoot();
        if (current == null) {
            WizardBean first = firstRunnable(root.getChildren(), 0);
            return first == null ? END : first;
        }
        WizardBean node = current;
        for (WizardSequence parent = tree.getParent(node); parent != null; parent = tree.getParent(node)) {
            List children = parent.getChildren();
            WizardBean next = firstRunnable(children, children.indexOf(node) + 1);
            if (next != null) {
                return next;
            }
            node = parent;
        }
        return END;
    }

    private static WizardBean firstRunnable(List beans, int from) {
        for (int i = from; i < beans.size(); i++) {
            WizardBean bean = (WizardBean) beans.get(i);
            if (!bean.isActive() || !bean.conditionsHold()) {
                continue;
            }
            if (!(bean instanceof WizardSequence)) {
                return bean;
            }
            WizardBean inner = firstRunnable(((WizardSequence) bean).getChildren(), 0);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
