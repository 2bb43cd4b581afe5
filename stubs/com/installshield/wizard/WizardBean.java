/*
 * Stand-in for the installer framework's WizardBean: a bean of the wizard tree (action, panel or
 * sequence) with its id, its active flag and its conditions. The host sets its properties from the
 * wizard file and gives it the running wizard, through which it reaches the tree, the services,
 * string resolution and the installer's resources.
 */
package com.installshield.wizard;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.installshield.util.StringResolver;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class WizardBean {

    private String beanId = "";
    private boolean active = true;
    private final List conditions = new ArrayList();
    private Wizard wizard;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Adds a condition; the bean runs only while all its conditions hold. */
    public void addCondition(WizardBeanCondition condition) {
        condition.setWizardBean(this);
        conditions.add(condition);
    }

    /** Removes the conditions whose class has the given simple or full name. */
    protected void removeConditionsNamed(String name) {
        for (int i = conditions.size() - 1; i >= 0; i--) {
            Class c = conditions.get(i).getClass();
            if (c.getName().equals(name) || c.getName().endsWith("." + name)) {
                conditions.remove(i);
            }
        }
    }

    public WizardBeanCondition[] getConditions() {
        return (WizardBeanCondition[]) conditions.toArray(new WizardBeanCondition[conditions.size()]);
    }

    /** True when every condition holds (a condition with evaluate 2 is negated). */
    public boolean conditionsHold() {
        for (int i = 0; i < conditions.size(); i++) {
            if (!((WizardBeanCondition) conditions.get(i)).isMet()) {
                return false;
            }
        }
        return true;
    }

    public Wizard getWizard() {
        return wizard;
    }

    /** Called by the host when the bean joins a wizard. */
    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
    }

    public WizardTree getWizardTree() {
        return wizard == null ? null : wizard.getWizardTree();
    }

    public WizardServices getServices() {
        return wizard == null ? null : wizard.getServices();
    }

    public Object getService(String name) throws ServiceException {
        if (wizard == null) {
            throw new ServiceException(ServiceException.SERVICE_NOT_FOUND, "no wizard to serve " + name);
        }
        return wizard.getServices().getService(name);
    }

    public String resolveString(String s) {
        return wizard == null ? new StringResolver().resolve(s) : wizard.getServices().resolveString(s);
    }

    /** Build-time resolution of a property value (for example a file under $A(IS_HOME)). */
    public String resolveString(String value, String propertyName, WizardBuilderSupport support) {
        return support.resolveString(value);
    }

    public URL getResource(String key) throws IOException {
        return wizard == null ? null : wizard.getResource(key);
    }

    /** Build-time hook: put what the bean needs at run time into the installer. */
    public void build(WizardBuilderSupport support) {
    }

    /** Run-time hook: called each time the wizard reaches the bean. */
    public void execute(WizardBeanEvent event) {
    }

    public OptionsTemplateEntry[] getOptionsTemplateEntries(int type) {
        return new OptionsTemplateEntry[0];
    }

    public void logEvent(Object source, String type, Object message) {
        Wizard.log(source, type, message);
    }
}
