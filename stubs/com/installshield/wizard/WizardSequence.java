/*
 * Stand-in for the installer framework's WizardSequence: a group of beans that run in order while
 * the sequence is active and its conditions hold.
 */
package com.installshield.wizard;

import java.util.ArrayList;
import java.util.List;

public class WizardSequence extends WizardBean {

    private final List children = new ArrayList();

    public void add(WizardBean bean) {
        children.add(bean);
    }

    public List getChildren() {
        return children;
    }

    /** Removes the conditions of the given class name (simple or full). */
    public void removeCondition(String name) {
        removeConditionsNamed(name);
    }

    public void setWizard(Wizard wizard) {
        super.setWizard(wizard);
        for (int i = 0; i < children.size(); i++) {
            ((WizardBean) children.get(i)).setWizard(wizard);
        }
    }
}
