/*
 * Stand-in for the installer framework's WizardTree: the wizard's beans, grouped in sequences
 * under a root sequence.
 */
package com.installshield.wizard;

import java.util.List;

public class WizardTree {

    private final WizardSequence root = new WizardSequence();

    /** Adds a bean at the end of the root sequence (as the wizard file lists them). */
    public void add(WizardBean bean) {
        root.add(bean);
    }

    public WizardBean getRoot() {
        return root;
    }

    /** The bean with the given id anywhere in the tree, or null. */
    public WizardBean findWizardBean(String beanId) {
        return findWizardBean(root, beanId);
    }

    /** The bean with the given id in the subtree of the given bean, or null. */
    public WizardBean findWizardBean(WizardBean start, String beanId) {
        if (start == null || beanId == null) {
            return null;
        }
        if (beanId.equals(start.getBeanId())) {
            return start;
        }
        if (start instanceof WizardSequence) {
            List children = ((WizardSequence) start).getChildren();
            for (int i = 0; i < children.size(); i++) {
                WizardBean found = findWizardBean((WizardBean) children.get(i), beanId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The sequence that holds the bean, or null for the root and beans not in the tree. */
    WizardSequence getParent(WizardBean bean) {
        return getParent(root, bean);
    }

    private static WizardSequence getParent(WizardSequence sequence, WizardBean bean) {
        List children = sequence.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child == bean) {
                return sequence;
            }
            if (child instanceof WizardSequence) {
                WizardSequence found = getParent((WizardSequence) child, bean);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
