/*
 * Stand-in for the installer framework's Wizard, the host program: main() reads a wizard file
 * (java.beans.XMLDecoder) and runs its beans in tree order in the chosen user interface (the UI
 * class the file names, Swing by default, AWT with -awt, console with -console). Inactive beans
 * and beans whose conditions do not hold are passed over; actions are executed, panels are shown
 * until the user leaves them with Next, Back or Cancel.
 *
 * The wizard file holds one Wizard object: its title, its UI class, its tree of beans, the product
 * tree that the product service serves as "/product.xml", the installed-software records the
 * registry service starts with, the Windows-registry values the Windows services start with, and
 * the launcher distributions that -build makes (com.installshield.wizard.build).
 */
package com.installshield.wizard;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.installshield.product.Product;
import com.installshield.product.service.product.PureJavaProductServiceImpl;
import com.installshield.util.BeanProperties;
import com.installshield.util.StringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverMethod;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizardx.panels.UserInputField;
import com.installshield.wizardx.panels.UserInputPanel;

public class Wizard {

    /** Host: the wizard that runs now (beans find it here by reflection, as on the real host). */
    private static Wizard wizard;

    private String title = "";
    private String ui = "com.installshield.wizard.swing.SwingWizardUI";
    private final WizardTree wizardTree = new WizardTree();
    private final WizardTreeIterator iterator = new WizardTreeIterator(wizardTree);
    private Product product;
    private final List installedSoftware = new ArrayList();
    private final Map windowsRegistry = new TreeMap();
    private final List distributions = new ArrayList();
    private final Map resources = new HashMap();

    private WizardUI userInterface;
    private final Services services = new Services();
    private volatile WizardBean currentBean;
    private WizardBean jumpTarget;
    private final LinkedList history = new LinkedList();
    private volatile boolean exiting;
    private volatile int exitCode;

    /**
     * Runs a wizard: {@code [-console|-awt|-swing] WIZARDFILE}, or builds an installer archive with
     * {@code -build OUT.jar [-ishome DIR] WIZARDFILE}. The process ends with the wizard's exit code
     * (a console run that ends with 0 just returns).
     */
    public static void main(String[] args) throws Exception {
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-build")) {
                Class builder = Class.forName("com.installshield.wizard.build.WizardBuilder");
                builder.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { args });
                return;
            }
        }
        String uiOption = null;
        String file = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-console") || args[i].equals("-awt") || args[i].equals("-swing")) {
                uiOption = args[i];
            } else if (!args[i].startsWith("-")) {
                file = args[i];
            }
        }
        if (file == null) {
            System.err.println("usage: [-console|-awt|-swing] WIZARDFILE | -build OUT.jar [-ishome DIR] WIZARDFILE");
            System.exit(2);
        }
        Wizard wizard;
        try {
            wizard = load(new File(file));
        } catch (IOException e) {
            System.err.println(e.getMessage());
            System.exit(1);
            return;
        }
        WizardUI ui = uiOption == null ? wizard.createUI(wizard.ui)
                : uiOption.equals("-console") ? wizard.createUI("com.installshield.wizard.console.ConsoleWizardUI")
                : uiOption.equals("-awt") ? wizard.createUI("com.installshield.wizard.awt.AWTWizardUI")
                : wizard.createUI("com.installshield.wizard.swing.SwingWizardUI");
        int code = wizard.run(ui);
        if (code != 0 || !"-console".equals(uiOption)) {
            System.exit(code);
        }
    }

    /**
     * Reads the wizard of an installer archive built with -build, or of a wizard file. A wizard file
     * is first built into a temporary archive, so that its run, like the run of a built installer,
     * sees what the beans' build hooks put (images, texts, service files, indexed files).
     */
    public static Wizard load(File file) throws IOException {
        File archive = isArchive(file) ? file : (File) callBuild("WizardBuilder", "buildForRun", file);
        Wizard wizard = (Wizard) callBuild("WizardArchive", "load", archive);
        return wizard;
    }

    private static Object callBuild(String className, String method, File file) throws IOException {
        try {
            Class c = Class.forName("com.installshield.wizard.build." + className);
            return c.getMethod(method, new Class[] { File.class }).invoke(null, new Object[] { file });
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof IOException) {
                throw (IOException) e.getCause();
            }
            throw (IOException) new IOException("Cannot read " + file + ": " + e.getCause()).initCause(e.getCause());
        } catch (Exception e) {
            throw (IOException) new IOException("Cannot read " + file + ": " + e).initCause(e);
        }
    }

    /** Reads a wizard from the XML of a wizard file. */
    public static Wizard read(InputStream in) throws IOException {
        final IOException[] failure = new IOException[1];
        XMLDecoder decoder = new XMLDecoder(in, null, new ExceptionListener() {
            public void exceptionThrown(Exception e) {
                if (failure[0] == null) {
                    failure[0] = (IOException) new IOException("Bad wizard file: " + e).initCause(e);
                }
            }
        }, Wizard.class.getClassLoader());
        Object o;
        try {
            o = decoder.readObject();
        } catch (ArrayIndexOutOfBoundsException e) {
            o = null;
        } finally {
            decoder.close();
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        if (!(o instanceof Wizard)) {
            throw new IOException("The wizard file holds no wizard");
        }
        Wizard wizard = (Wizard) o;
        wizard.wizardTree.getRoot().setWizard(wizard);
        return wizard;
    }

    private static boolean isArchive(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return in.read() == 'P' && in.read() == 'K';
        } finally {
            in.close();
        }
    }

    /** Creates the user interface of the given class. */
    public WizardUI createUI(String className) {
        try {
            return (WizardUI) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("No user interface " + className + ": " + e);
        }
    }

    /** Runs the wizard in the user interface; returns the exit code. */
    public int run(WizardUI ui) {
        wizard = this;
        userInterface = ui;
        ui.startUI(this);
        WizardBean current = null;
        while (!exiting) {
            WizardBean next;
            if (jumpTarget != null) {
                next = jumpTarget;
                jumpTarget = null;
            } else {
                next = iterator.getNext(current);
            }
            if (next == iterator.end()) {
                break;
            }
            currentBean = next;
            WizardBeanEvent event = new WizardBeanEvent(this);
            if (next instanceof WizardPanel) {
                WizardPanel panel = (WizardPanel) next;
                current = next;
                int result;
                try {
                    if (!panel.queryEnter(event)) {
                        continue;
                    }
                    result = ui.showPanel(panel, event, !history.isEmpty());
                } catch (RuntimeException e) {
                    // A failing panel hook is logged and the wizard goes on past the panel.
                    log(next, "err", e);
                    continue;
                }
                if (result == WizardUI.NEXT) {
                    history.addLast(panel);
                } else if (result == WizardUI.BACK && !history.isEmpty()) {
                    jumpTarget = (WizardBean) history.removeLast();
                }
            } else {
                current = next;
                try {
                    if (next instanceof AsynchronousWizardAction) {
                        ui.runAsynchronousAction((AsynchronousWizardAction) next, event);
                    } else {
                        next.execute(event);
                    }
                } catch (RuntimeException e) {
                    log(next, "err", e);
                }
            }
        }
        ui.stopUI();
        return exitCode;
    }

    /** Makes the given bean the next one to run (GotoAction); the panels shown after it are forgotten. */
    public void jumpTo(WizardBean bean) {
        int index = history.indexOf(bean);
        while (index >= 0 && history.size() > index) {
            history.removeLast();
        }
        jumpTarget = bean;
    }

    /** Ends the wizard with the exit code once the bean that runs now returns. */
    public void exit(int code) {
        exitCode = code;
        exiting = true;
        if (userInterface != null) {
            userInterface.wakeUp();
        }
    }

    /** The wizard that runs now (or ran last) in this JVM; null before any has run. */
    public static Wizard getRunning() {
        return wizard;
    }

    public boolean isExiting() {
        return exiting;
    }

    public WizardTree getWizardTree() {
        return wizardTree;
    }

    public WizardTreeIterator getIterator() {
        return iterator;
    }

    public WizardBean getCurrentBean() {
        return currentBean;
    }

    public WizardUI getUI() {
        return userInterface;
    }

    public WizardServices getServices() {
        return services;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The class name of the user interface the wizard file asks for. */
    public String getUi() {
        return ui;
    }

    public void setUi(String ui) {
        this.ui = ui;
    }

    /** The product tree served as "/product.xml". */
    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    /** The installed-software records (SoftwareObjects) the registry service starts with. */
    public List getInstalledSoftware() {
        return installedSoftware;
    }

    /** The Windows-registry values the Windows services start with: "ROOT\key\valueName" to value. */
    public Map getWindowsRegistry() {
        return windowsRegistry;
    }

    /** The launcher distributions (class names) the build makes from the archive it has written. */
    public List getDistributions() {
        return distributions;
    }


    /** A resource put at build time; null when there is none. */
    public URL getResource(String key) throws IOException {
        return (URL) resources.get(key);
    }

    /** Host: makes a resource of the installer archive available under its key. */
    public void putResource(String key, URL url) {
        resources.put(key, url);
    }

    /** The host's log: errors, warnings and messages go to standard error, debug output with is.debug. */
    public static void log(Object source, String type, Object message) {
        boolean debug = Boolean.getBoolean("is.debug");
        if ("dbg".equals(type) && !debug) {
            return;
        }
        String name = source == null ? "" : source.getClass().getName();
        System.err.println("[" + type + "] " + name + ": " + message);
        if (debug && message instanceof Throwable) {
            ((Throwable) message).printStackTrace();
        }
    }

    /** The wizard's services, created on first use and shared by all beans. */
    private class Services implements WizardServices {

        private final Map created = new HashMap();
        private final Map values = new HashMap();
        private final StringResolver resolver = new StringResolver();

        Services() {
            resolver.addMethod(new StringResolverMethod() {
                public String getName() {
                    return "P";
                }

                public String invokeWithValidation(String[] args) throws StringResolverException {
                    if (args.length != 1) {
                        throw new StringResolverException("$P expects one argument");
                    }
                    try {
                        return ((PureJavaProductServiceImpl) getService("productService")).resolveProductProperty(args[0]);
                    } catch (ServiceException e) {
                        throw new StringResolverException(e.getMessage());
                    }
                }
            });
            resolver.addMethod(new StringResolverMethod() {
                public String getName() {
                    return "W";
                }

                public String invokeWithValidation(String[] args) throws StringResolverException {
                    int dot = args.length == 1 ? args[0].indexOf('.') : -1;
                    if (dot < 0) {
                        throw new StringResolverException("$W expects bean.property");
                    }
                    WizardBean bean = wizardTree.findWizardBean(args[0].substring(0, dot));
                    if (bean == null) {
                        throw new StringResolverException("no bean " + args[0]);
                    }
                    String name = args[0].substring(dot + 1);
                    Object value = BeanProperties.get(bean, name);
                    // a user-input panel also answers with the value of its field of that name
                    UserInputField[] fields = bean instanceof UserInputPanel ? ((UserInputPanel) bean).getFields() : new UserInputField[0];
                    for (int i = 0; value == null && i < fields.length; i++) {
                        value = name.equals(fields[i].getName()) ? fields[i].getValue() : null;
                    }
                    return value == null ? "" : value.toString();
                }
            });
        }

        public Object getService(String name) throws ServiceException {
            synchronized (created) {
                Object service = created.get(name);
                if (service == null) {
                    service = createService(name);
                    created.put(name, service);
                }
                return service;
            }
        }

        private Object createService(String name) throws ServiceException {
            String className = name.equals("productService") ? "com.installshield.product.service.product.PureJavaProductServiceImpl"
                    : name.equals("fileService") ? "com.installshield.wizard.service.file.PureJavaFileServiceImpl"
                    : name.equals("registryService") ? "com.installshield.product.service.registry.PureJavaRegistryServiceImpl"
                    : name.equals("systemUtilService") ? "com.installshield.wizard.service.system.PureJavaSystemUtilServiceImpl"
                    : name.equals("desktopService") ? "com.installshield.product.service.desktop.PureJavaDesktopServiceImpl"
                    : name.equals("win32RegistryService") ? "com.installshield.wizard.platform.win32.Win32RegistryServiceImpl"
                    : name.equals("win32Service") ? "com.installshield.wizard.platform.win32.Win32ServiceImpl" : null;
            if (className == null) {
                throw new ServiceException(ServiceException.SERVICE_NOT_FOUND, "No service named " + name);
            }
            try {
                return Class.forName(className).getConstructor(new Class[] { Wizard.class }).newInstance(new Object[] { Wizard.this });
            } catch (Exception e) {
                throw new ServiceException(ServiceException.SERVICE_NOT_FOUND, "Cannot start " + name + ": " + e);
            }
        }

        public Object getValue(String key) throws ServiceException {
            return values.get(key);
        }

        public void setValue(String key, String value) throws ServiceException {
            values.put(key, value);
        }

        public Object getUserInput(Object title, String question, Object[] options, Object defaultOption) throws ServiceException {
            if (userInterface == null) {
                return defaultOption;
            }
            Object answer = userInterface.getUserInput(title == null ? "" : title.toString(), question, options, defaultOption);
            if (answer == null) {
                throw new ServiceException(ServiceException.CANCELED, "canceled by the user");
            }
            return answer;
        }

        public String resolveString(String s) {
            return resolver.resolve(s);
        }

        public void displayUserMessage(String title, String message, int type) throws ServiceException {
            if (userInterface == null) {
                log(this, type >= 3 ? "err" : "msg", title + ": " + message);
            } else {
                userInterface.displayUserMessage(title, message, type);
            }
        }

        public void addStringResolverMethod(StringResolverMethod method) {
            resolver.addMethod(method);
        }
    }
}
