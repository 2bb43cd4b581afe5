/*
 * Stand-in for the installer framework's WizardBeanCondition: a condition attached to a wizard
 * bean. With evaluate 1 it holds when evaluateTrueCondition() is true, with evaluate 2 when it is
 * false.
 */
package com.installshield.wizard;

public abstract class WizardBeanCondition {

    private WizardBean wizardBean;
    private int evaluate = 1;

    public WizardBeanCondition() {
    }

    public WizardBean getWizardBean() {
        return wizardBean;
    }

    public void setWizardBean(WizardBean wizardBean) {
        this.wizardBean = wizardBean;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    /** Whether the condition holds, negated for evaluate 2. */
    public boolean isMet() {
        boolean result = evaluateTrueCondition();
        return evaluate == 2 ? !result : result;
    }

    protected abstract boolean evaluateTrueCondition();

    public void build(WizardBuilderSupport support) {
    }

    public void logEvent(Object source, String type, Object message) {
        Wizard.log(source, type, message);
    }

    public String defaultName() {
        return getClass().getName();
    }

    public String describe() {
        return defaultName();
    }
}
