/*
 * Stand-in for the installer framework's ProductAction: a product bean that does install work. At
 * build time it puts its files into the archive (build), at install time the install engine calls
 * install, at uninstall time uninstall, and replace when it is installed over an earlier version.
 */
package com.installshield.product;

import java.io.IOException;
import java.net.URL;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class ProductAction extends ProductBean {

    private ProductTree productTree;
    private ArchiveIndexAccessor archiveIndexAccessor = new ArchiveIndexAccessor();

    public ProductAction() {
    }

    /** The product tree the action belongs to. */
    public ProductTree getProductTree() {
        return productTree;
    }

    /** Host: set by the install engine before it calls the action. */
    public void setProductTree(ProductTree productTree) {
        this.productTree = productTree;
    }

    /** The index of the files this action put into the archive at build time. */
    public ArchiveIndexAccessor getArchiveIndexAccessor() {
        return archiveIndexAccessor;
    }

    /** Host: set from the installer archive before the action installs. */
    public void setArchiveIndexAccessor(ArchiveIndexAccessor accessor) {
        archiveIndexAccessor = accessor;
    }

    /** The bytes of the indexed file, or null for a folder or link. */
    public URL getIndexedResource(int index) throws IOException {
        String key = archiveIndexAccessor.getEntry(index).resourceKey;
        return key == null ? null : getResource(key);
    }

    /** A resource of the installer archive, or one an earlier install kept for the uninstall. */
    public URL getResource(String key) throws IOException {
        if (getWizard() == null) {
            return null;
        }
        URL url = getWizard().getResource(key);
        try {
            return url != null ? url : ((PureJavaProductServiceImpl) getService("productService")).getUninstallerResource(key);
        } catch (ServiceException e) {
            return null;
        }
    }

    public WizardServices getServices() {
        return getWizard() == null ? null : getWizard().getServices();
    }

    public Object getService(String name) throws ServiceException {
        if (getWizard() == null) {
            throw new ServiceException(ServiceException.SERVICE_NOT_FOUND, "no wizard to serve " + name);
        }
        return getServices().getService(name);
    }

    public String resolveString(String s) {
        return getWizard() == null ? s : getServices().resolveString(s);
    }

    /** Whether the work may go on: false once the install has been canceled. */
    public boolean checkOperationState(MutableOperationState state) {
        return !state.isCanceled();
    }

    public void build(ProductBuilderSupport support) {
    }

    public void install(ProductActionSupport support) throws ProductException {
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
    }

    public void replace(ProductAction oldAction, ProductActionSupport support) throws ProductException {
        install(support);
    }
}
