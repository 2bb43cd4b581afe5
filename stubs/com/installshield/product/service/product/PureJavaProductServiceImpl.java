/*
 * Host side of the installer framework stand-in: the product service over the wizard file's
 * product tree ("/product.xml"). Bean properties are read and written through their JavaBeans
 * accessors, so a later read sees an earlier write. install() and uninstall() are the install
 * engine: they run the product actions of the active components in tree order and record what
 * was installed with the registry service. What an action keeps for its uninstall
 * (putUninstallerResource) is written into the uninstaller folder (the product's UninstallerArchive
 * location joined to the product's location) under its key, where a later run finds it again.
 */
package com.installshield.product.service.product;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductException;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.registry.PureJavaRegistryServiceImpl;
import com.installshield.util.BeanProperties;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.Progress;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.MutableOperationState;
import com.installshield.wizard.service.ServiceException;

public class PureJavaProductServiceImpl implements ProductService {

    private static final String PRODUCT_URL = "/product.xml";
    private static final String RESOURCES = "com.installshield.product.i18n.ProductResources";
    private static final int FAILED = 400;

    /** Outcome of the last install or uninstall. */
    private static final int NOT_RUN = 0;
    private static final int SUCCEEDED = 1;
    private static final int FAILED_RUN = 2;
    private static final int CANCELED_RUN = 3;

    private final Wizard wizard;
    private int installStatus = NOT_RUN;
    private int uninstallStatus = NOT_RUN;

    public PureJavaProductServiceImpl(Wizard wizard) {
        this.wizard = wizard;
        if (wizard.getProduct() != null) {
            wizard.getProduct().setWizard(wizard);
        }
    }

    private Product product(String productUrl) throws ServiceException {
        if (!PRODUCT_URL.equals(productUrl) || wizard.getProduct() == null) {
            throw new ServiceException(FAILED, "No product " + productUrl);
        }
        return wizard.getProduct();
    }

    private ProductTree tree(String productUrl) throws ServiceException {
        try {
            return new ProductTree(product(productUrl));
        } catch (OperationRejectedException e) {
            throw new ServiceException(FAILED, e.getMessage());
        }
    }

    private ProductBean bean(String productUrl, String beanId) throws ServiceException {
        if (beanId == null) {
            return product(productUrl);
        }
        ProductBean bean = tree(productUrl).getBean(beanId);
        if (bean == null) {
            throw new ServiceException(FAILED, "No product bean " + beanId);
        }
        return bean;
    }

    public Object getProductTreeProperty(String productUrl, String property) throws ServiceException {
        if (property.equals("uninstallerArchive")) {
            return uninstallerArchive(product(productUrl));
        }
        return BeanProperties.get(product(productUrl), property);
    }

    /** The product's uninstaller archive; the product gets a default one when the file names none. */
    private UninstallerArchive uninstallerArchive(Product product) {
        UninstallerArchive found = (UninstallerArchive) find(product, UninstallerArchive.class);
        if (found == null) {
            found = new UninstallerArchive();
            product.add(found);
            found.setWizard(wizard);
        }
        return found;
    }

    private static ProductBean find(ProductBean bean, Class type) {
        if (type.isInstance(bean)) {
            return bean;
        }
        for (int i = 0; i < bean.getChildren().size(); i++) {
            ProductBean found = find((ProductBean) bean.getChildren().get(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public Object getProductBeanProperty(String productUrl, String beanId, String property) throws ServiceException {
        ProductBean bean = bean(productUrl, beanId);
        if (property.equals("absoluteInstallLocation")) {
            return tree(productUrl).getInstallLocation(bean);
        }
        if (property.equals("localizedDisplayName")) {
            return wizard.getServices().resolveString(bean.getDisplayName());
        }
        try {
            return BeanProperties.get(bean, property);
        } catch (IllegalArgumentException e) {
            throw new ServiceException(FAILED, e.getMessage());
        }
    }

    public void setProductBeanProperty(String productUrl, String beanId, String property, Object value) throws ServiceException {
        boolean set;
        try {
            set = BeanProperties.set(bean(productUrl, beanId), property, value);
        } catch (IllegalArgumentException e) {
            throw new ServiceException(FAILED, e.getMessage());
        }
        if (!set) {
            throw new ServiceException(FAILED, "No property " + property + " of " + beanId);
        }
    }

    public ProductTree getSoftwareObjectTree(String productUrl, String[] properties) throws ServiceException {
        return tree(productUrl);
    }

    public String getProductTreeRoot(String productUrl) throws ServiceException {
        return product(productUrl).getBeanId();
    }

    public SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String productUrl) throws ServiceException {
        List sequence = new ArrayList();
        collectActive(product(productUrl), sequence);
        return (SoftwareObject[]) sequence.toArray(new SoftwareObject[sequence.size()]);
    }

    /** The active product, features and components, depth first. */
    private static void collectActive(ProductBean bean, List sequence) {
        if (!bean.isActive()) {
            return;
        }
        if (bean instanceof Product || bean instanceof ProductFeature || bean instanceof ProductComponent) {
            sequence.add(bean);
        }
        for (int i = 0; i < bean.getChildren().size(); i++) {
            collectActive((ProductBean) bean.getChildren().get(i), sequence);
        }
    }

    public RequiredBytesTable getRequiredBytes(String productUrl, String beanId) throws ServiceException {
        ProductTree tree = tree(productUrl);
        RequiredBytesTable table = new RequiredBytesTable();
        addRequiredBytes(tree, bean(productUrl, beanId), table);
        return table;
    }

    private static void addRequiredBytes(ProductTree tree, ProductBean bean, RequiredBytesTable table) {
        if (!bean.isActive()) {
            return;
        }
        if (bean instanceof ProductAction) {
            ((ProductAction) bean).setProductTree(tree);
        }
        table.addBytes(bean.getRequiredBytes());
        for (int i = 0; i < bean.getChildren().size(); i++) {
            addRequiredBytes(tree, (ProductBean) bean.getChildren().get(i), table);
        }
    }

    /**
     * Summary types: 1 before install, 2 after install, 3 before uninstall, 4 after uninstall; 5 and
     * 6 are 2 and 4 when more panels follow.
     */
    public Properties getProductSummary(String productUrl, int type, String format) throws ServiceException {
        Product product = product(productUrl);
        boolean html = "html".equals(format);
        String nl = html ? "<br>" : "\n";
        String name = wizard.getServices().resolveString(product.getDisplayName());
        String location = tree(productUrl).getInstallLocation(product);
        StringBuffer msg = new StringBuffer();
        if (type == 1 || type == 3) {
            msg.append(name).append(nl);
            msg.append(text(type == 1 ? "PureJavaProductServiceImpl.beInstalledInDir" : "PureJavaProductServiceImpl.beUninstalledFromDir"))
                    .append(nl).append(location).append(nl);
            msg.append(text("PureJavaProductServiceImpl.withFeatures")).append(nl);
            SoftwareObject[] sequence = getCurrentSoftwareObjectInstallSequence(productUrl);
            for (int i = 0; i < sequence.length; i++) {
                if (sequence[i] instanceof ProductFeature && ((ProductFeature) sequence[i]).isVisible()) {
                    msg.append("  ").append(wizard.getServices().resolveString(((ProductBean) sequence[i]).getDisplayName())).append(nl);
                }
            }
        } else {
            boolean install = type == 2 || type == 5;
            int status = install ? installStatus : uninstallStatus;
            msg.append(name).append(nl);
            if (status == FAILED_RUN) {
                msg.append(text(install ? "PureJavaProductServiceImpl.installationFailed" : "PureJavaProductServiceImpl.uninstallationFailed"));
            } else if (status == CANCELED_RUN) {
                msg.append(text("PureJavaProductServiceImpl.installationCanceled"));
            } else {
                msg.append(text(install ? "PureJavaProductServiceImpl.installationSucceeded" : "PureJavaProductServiceImpl.uninstallationSucceeded"))
                        .append(nl).append(location);
            }
        }
        Properties p = new Properties();
        p.setProperty("summary.msg", msg.toString());
        return p;
    }

    private static String text(String key) {
        return LocalizedStringResolver.resolve(RESOURCES, key);
    }

    /**
     * $P(...): "absoluteInstallLocation", "displayName" and other product properties, or
     * "beanId.property" for a product bean ("beanId.key.UID", "beanId.key.version.update").
     */
    public String resolveProductProperty(String expression) throws ServiceException {
        Product product = product(PRODUCT_URL);
        ProductBean bean = product;
        String path = expression;
        int dot = expression.indexOf('.');
        if (dot >= 0) {
            ProductBean named = dot == 0 ? product : tree(PRODUCT_URL).getBean(expression.substring(0, dot));
            if (named != null) {
                bean = named;
                path = expression.substring(dot + 1);
            }
        }
        if (path.equals("absoluteInstallLocation")) {
            return tree(PRODUCT_URL).getInstallLocation(bean);
        }
        Object value = bean;
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length && value != null; i++) {
            value = BeanProperties.get(value, names[i]);
        }
        return value == null ? "" : wizard.getServices().resolveString(value.toString());
    }

    /**
     * Host: installs the active components' product actions; an action that is installed already,
     * or whose component is, replaces its earlier install. Returns false when it failed or was
     * canceled.
     */
    public boolean install(Progress progress) {
        Product product = wizard.getProduct();
        if (product == null) {
            return true;
        }
        product.setWizard(wizard);
        List actions = new ArrayList();
        collectActions(product, actions);
        installStatus = run(actions, progress, true);
        if (installStatus == SUCCEEDED) {
            register(product, null);
        }
        return installStatus == SUCCEEDED;
    }

    /** Host: uninstalls the product actions of the components that are installed, last first. */
    public boolean uninstall(Progress progress) {
        Product product = wizard.getProduct();
        if (product == null) {
            return true;
        }
        product.setWizard(wizard);
        List actions = new ArrayList();
        collectActions(product, actions);
        java.util.Collections.reverse(actions);
        uninstallStatus = run(actions, progress, false);
        return uninstallStatus == SUCCEEDED;
    }

    private static void collectActions(ProductBean bean, List actions) {
        if (!bean.isActive()) {
            return;
        }
        if (bean instanceof ProductAction) {
            actions.add(bean);
        }
        for (int i = 0; i < bean.getChildren().size(); i++) {
            collectActions((ProductBean) bean.getChildren().get(i), actions);
        }
    }

    private int run(List actions, Progress progress, boolean install) {
        final MutableOperationState state = new MutableOperationState(progress);
        ProductTree tree;
        try {
            tree = tree(PRODUCT_URL);
        } catch (ServiceException e) {
            return FAILED_RUN;
        }
        for (int i = 0; i < actions.size(); i++) {
            if (progress.isCanceled()) {
                return CANCELED_RUN;
            }
            ProductAction action = (ProductAction) actions.get(i);
            action.setProductTree(tree);
            progress.setStatusDescription(wizard.getServices().resolveString(action.getDisplayName()));
            try {
                if (install && (action.isInstalled() || action.getParentBean().isInstalled())) {
                    // installed already (the wizard file or an earlier install of this run says so)
                    action.replace(action, new Support(state));
                } else if (install) {
                    action.install(new Support(state));
                } else {
                    action.uninstall(new Support(state));
                }
            } catch (ProductException e) {
                Wizard.log(action, "err", e);
                return FAILED_RUN;
            } catch (RuntimeException e) {
                Wizard.log(action, "err", e);
                return FAILED_RUN;
            }
        }
        return progress.isCanceled() ? CANCELED_RUN : SUCCEEDED;
    }

    /** Records the installed product, features and components with the registry service. */
    private void register(ProductBean bean, GenericSoftwareObject parent) {
        if (!bean.isActive()) {
            return;
        }
        GenericSoftwareObject record = parent;
        if ((bean instanceof Product || bean instanceof ProductFeature || bean instanceof ProductComponent)
                && bean.getKey().getUID().length() > 0) {
            record = new GenericSoftwareObject();
            record.setKey(bean.getKey());
            record.setParent(parent == null ? null : parent.getKey());
            record.setDisplayName(wizard.getServices().resolveString(bean.getDisplayName()));
            try {
                record.setInstallLocation(tree(PRODUCT_URL).getInstallLocation(bean));
                ((PureJavaRegistryServiceImpl) wizard.getServices().getService("registryService")).register(record);
            } catch (ServiceException e) {
                Wizard.log(this, "err", e);
            }
            bean.setInstalled(true);
        }
        for (int i = 0; i < bean.getChildren().size(); i++) {
            register((ProductBean) bean.getChildren().get(i), record);
        }
    }

    /** Host: the resource an earlier run kept for the uninstall under the key, or null. */
    public URL getUninstallerResource(String key) throws IOException {
        File file = uninstallerFile(key);
        return file != null && file.isFile() ? file.toURI().toURL() : null;
    }

    private File uninstallerFile(String key) {
        Product product = wizard.getProduct();
        if (product == null) {
            return null;
        }
        try {
            return new File(tree(PRODUCT_URL).getInstallLocation(uninstallerArchive(product)), key);
        } catch (ServiceException e) {
            return null;
        }
    }

    /** What the install engine offers each product action. */
    private class Support implements ProductActionSupport {

        private final MutableOperationState state;

        Support(MutableOperationState state) {
            this.state = state;
        }

        public MutableOperationState getOperationState() {
            return state;
        }

        public void putUninstallerResource(URL url, String key) {
            File file = uninstallerFile(key);
            try {
                file.getParentFile().mkdirs();
                InputStream in = url.openStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0;) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                wizard.putResource(key, file.toURI().toURL());
            } catch (IOException e) {
                Wizard.log(PureJavaProductServiceImpl.this, "err", "Cannot keep " + key + " for the uninstall: " + e);
            }
        }

        public void removeUninstallerResourceExclusion(String key) {
        }

        public void logEvent(Object source, String type, Object message) {
            Wizard.log(source, type, message);
        }
    }
}
