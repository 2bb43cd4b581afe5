/*
 * Stand-in for the installer framework's ProductBean: a bean of the product tree (the product, its
 * features, components and product actions) with the properties the product service reads and
 * writes. The wizard file sets them; children are added with add().
 */
package com.installshield.product;

import java.util.ArrayList;
import java.util.List;

import com.installshield.wizard.Wizard;

public class ProductBean implements SoftwareObject {

    private String beanId = "";
    private String displayName = "";
    private String description = "";
    private boolean active = true;
    private boolean visible = true;
    private boolean installed;
    private String installLocation = "";
    private String source = "";
    private SoftwareObjectKey key = new SoftwareObjectKey();
    private final List children = new ArrayList();
    private ProductBean parent;
    private Wizard wizard;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Whether the bean is installed on this machine already. */
    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /** The install location; a relative one is taken from the parent's. */
    public String getInstallLocation() {
        return installLocation;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The bytes the bean itself needs on disk when installed, by install location. */
    public RequiredBytesTable getRequiredBytes() {
        return new RequiredBytesTable();
    }

    public SoftwareObjectKey getKey() {
        return key;
    }

    public void setKey(SoftwareObjectKey key) {
        this.key = key;
    }

    public void add(ProductBean child) {
        child.parent = this;
        children.add(child);
    }

    public List getChildren() {
        return children;
    }

    public ProductBean getParentBean() {
        return parent;
    }

    public Wizard getWizard() {
        return wizard;
    }

    /** Host: joins the bean and its children to the running wizard. */
    public void setWizard(Wizard wizard) {
        this.wizard = wizard;
        for (int i = 0; i < children.size(); i++) {
            ((ProductBean) children.get(i)).setWizard(wizard);
        }
    }

    public void logEvent(Object source, String type, Object message) {
        Wizard.log(source, type, message);
    }
}
