/*
 * Stand-in for the installer framework's ProductTree: navigation over a product tree.
 */
package com.installshield.product;

import com.installshield.util.OperationRejectedException;
import com.installshield.wizard.Wizard;

public class ProductTree {

    private final Product root;

    public ProductTree(Product root) throws OperationRejectedException {
        if (root == null) {
            throw new OperationRejectedException("No product");
        }
        this.root = root;
    }

    public ProductBean getRoot() {
        return root;
    }

    public int getChildCount(ProductBean bean) {
        return bean.getChildren().size();
    }

    public ProductBean getChild(ProductBean bean, int index) {
        return (ProductBean) bean.getChildren().get(index);
    }

    public ProductBean getParent(ProductBean bean) {
        return bean.getParentBean();
    }

    public int getChildIndex(ProductBean bean) {
        return bean.getParentBean() == null ? -1 : bean.getParentBean().getChildren().indexOf(bean);
    }

    /** The bean with the given id, or null. */
    public ProductBean getBean(String beanId) {
        return find(root, beanId);
    }

    private static ProductBean find(ProductBean bean, String beanId) {
        if (bean.getBeanId().equals(beanId)) {
            return bean;
        }
        for (int i = 0; i < bean.getChildren().size(); i++) {
            ProductBean found = find((ProductBean) bean.getChildren().get(i), beanId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The bean's absolute install location: its own, resolved against its parents'. */
    public String getInstallLocation(ProductBean bean) {
        Wizard wizard = root.getWizard();
        String own = bean.getInstallLocation();
        if (own != null && own.length() > 0 && wizard != null) {
            own = wizard.getServices().resolveString(own);
        }
        if (own != null && own.length() > 0 && new java.io.File(own).isAbsolute()) {
            return own;
        }
        String parent = bean.getParentBean() == null ? "" : getInstallLocation(bean.getParentBean());
        if (own == null || own.length() == 0) {
            return parent;
        }
        return parent.length() == 0 ? own : new java.io.File(parent, own).getPath();
    }

    /** How files already on disk are replaced: the product's option, the same for the whole tree. */
    public int getReplaceOption(ProductBean bean) {
        return root.getReplaceOption();
    }
}
