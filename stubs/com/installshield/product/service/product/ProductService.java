/*
 * Stand-in for the installer framework's ProductService ("productService"): the product tree of
 * an installer, named by its URL ("/product.xml"), shared by the whole run.
 */
package com.installshield.product.service.product;

import java.util.Properties;

import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.wizard.service.ServiceException;

public interface ProductService {

    /** A property of the product tree as a whole (for example "uninstallerArchive"). */
    Object getProductTreeProperty(String productUrl, String property) throws ServiceException;

    /** A property of a product bean (the product itself for a null bean id). */
    Object getProductBeanProperty(String productUrl, String beanId, String property) throws ServiceException;

    void setProductBeanProperty(String productUrl, String beanId, String property, Object value) throws ServiceException;

    ProductTree getSoftwareObjectTree(String productUrl, String[] properties) throws ServiceException;

    /** The bean id of the product. */
    String getProductTreeRoot(String productUrl) throws ServiceException;

    /** The product, features and components that an install now would install, in order. */
    SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String productUrl) throws ServiceException;

    RequiredBytesTable getRequiredBytes(String productUrl, String beanId) throws ServiceException;

    /** The summary of the given type, as text or html, in the property "summary.msg". */
    Properties getProductSummary(String productUrl, int type, String format) throws ServiceException;
}
