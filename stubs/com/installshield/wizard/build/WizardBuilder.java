/*
 * Host side of the installer framework stand-in: the installer builder,
 *   -build OUT.jar [-ishome DIR] WIZARDFILE
 * It reads the wizard file and calls the build hooks: build(WizardBuilderSupport) on every bean of
 * the wizard tree (sequences included), on each bean's conditions, on the progress renderer of each
 * asynchronous action and on the Swing, AWT and console implementation of each panel (found by
 * name up the panel's superclasses, as the user interfaces find them), then
 * build(ProductBuilderSupport) on every product action of the product tree. What the hooks put goes
 * into OUT.jar (see WizardArchive for its layout): classes and packages are copied from the
 * build's class path, resources and the product actions' indexed files from the files named.
 * $A(IS_HOME) resolves to the -ishome folder (default: the wizard file's folder). Build listeners
 * hear buildStarted, writeStarting and writeFinished around the writing of the archive, and
 * buildFinished at the end. After the archive is written, the launcher distributions the wizard
 * file names are made. A hook that throws, or a build the beans cancel, writes no archive.
 */
package com.installshield.wizard.build;

import java.awt.HeadlessException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.installshield.archive.ArchiveBuildInfo;
import com.installshield.archive.BuildEvent;
import com.installshield.archive.BuildListener;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.isje.build.BuildConfiguration;
import com.installshield.isje.project.Project;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.actions.JVMResolutionExtra;
import com.installshield.util.FileAttributes;
import com.installshield.util.Log;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverMethod;
import com.installshield.util.jvm.ApplicationArchive;
import com.installshield.util.jvm.LauncherWriter;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizard.WizardPanelImpl;
import com.installshield.wizard.build.ismpfile.Handler;
import com.installshield.wizard.platform.win32.Win32LauncherDistribution;
import com.installshield.wizard.platform.win32.Win32LauncherExtra;
import com.installshield.wizard.service.jvm.JVMServiceImplementor;

public class WizardBuilder implements ProductBuilderSupport, Log {

    private static final String[] IMPL_SUFFIXES = { "SwingImpl", "AWTImpl", "ConsoleImpl" };
    private static final int BUILD_STARTED = 0;
    private static final int WRITE_STARTING = 1;
    private static final int WRITE_FINISHED = 2;
    private static final int BUILD_FINISHED = 3;

    static {
        // the ismpfile: URLs product actions give for their files (package ismpfile, class Handler)
        String handlers = System.getProperty("java.protocol.handler.pkgs");
        String own = "com.installshield.wizard.build";
        if (handlers == null || handlers.length() == 0) {
            System.setProperty("java.protocol.handler.pkgs", own);
        } else if (!Arrays.asList(handlers.split("\\|")).contains(own)) {
            System.setProperty("java.protocol.handler.pkgs", handlers + "|" + own);
        }
    }

    private final Wizard wizard;
    private final File wizardFile;
    private final File isHome;
    private final ClassLoader classPath = WizardBuilder.class.getClassLoader();

    /** Archive entry name to its bytes: a URL (class path), a File or a byte[]. */
    private final Map entries = new LinkedHashMap();
    /** Resource key to the archive entry that holds it. */
    private final Map resources = new LinkedHashMap();
    private final List indexEntries = new ArrayList();
    private final List ranges = new ArrayList();
    private final List changedProperties = new ArrayList();
    private final Set requiredServices = new LinkedHashSet();
    private final List listeners = new ArrayList();
    private boolean canceled;
    private int errors;

    public WizardBuilder(File wizardFile, File isHome) throws IOException {
        this.wizardFile = wizardFile.getAbsoluteFile();
        this.isHome = isHome.getAbsoluteFile();
        InputStream in = new FileInputStream(wizardFile);
        try {
            wizard = Wizard.read(in);
        } finally {
            in.close();
        }
        wizard.getServices().addStringResolverMethod(new StringResolverMethod() {
            public String getName() {
                return "A";
            }

            public String invokeWithValidation(String[] args) throws StringResolverException {
                if (args.length != 1 || !args[0].equals("IS_HOME")) {
                    throw new StringResolverException("$A knows IS_HOME only");
                }
                return WizardBuilder.this.isHome.getPath();
            }
        });
        if (wizard.getProduct() != null) {
            wizard.getProduct().setWizard(wizard);
        }
    }

    /** {@code -build OUT.jar [-ishome DIR] WIZARDFILE}; exits with 1 when the build fails. */
    public static void main(String[] args) {
        String out = null;
        String home = null;
        String file = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-build") && i + 1 < args.length) {
                out = args[++i];
            } else if (args[i].equals("-ishome") && i + 1 < args.length) {
                home = args[++i];
            } else if (!args[i].startsWith("-")) {
                file = args[i];
            }
        }
        if (out == null || file == null) {
            System.err.println("usage: -build OUT.jar [-ishome DIR] WIZARDFILE");
            System.exit(2);
        }
        File wizardFile = new File(file).getAbsoluteFile();
        try {
            WizardBuilder builder = new WizardBuilder(wizardFile, home == null ? wizardFile.getParentFile() : new File(home));
            builder.build(new File(out), true);
            System.out.println("Built " + out + (builder.errors == 0 ? "" : " with " + builder.errors + " error(s)"));
        } catch (Exception e) {
            System.err.println("Build failed: " + e.getMessage());
            if (Boolean.getBoolean("is.debug")) {
                e.printStackTrace();
            }
            System.exit(1);
        }
    }

    /**
     * Host: builds the wizard file into a temporary archive (deleted on exit) for a run started from
     * the wizard file itself; no launcher is made.
     */
    public static File buildForRun(File wizardFile) throws IOException {
        File archive = File.createTempFile("wizard", ".jar");
        archive.deleteOnExit();
        new WizardBuilder(wizardFile, wizardFile.getAbsoluteFile().getParentFile()).build(archive, false);
        return archive;
    }

    /** Calls the build hooks and writes the archive; makes the launchers when asked to. */
    public void build(File out, boolean distributions) throws IOException {
        List beans = WizardArchive.beans(wizard);
        List before = new ArrayList();
        for (int i = 0; i < beans.size(); i++) {
            before.add(plainProperties(beans.get(i)));
        }
        fire(BUILD_STARTED);
        try {
            for (int i = 0; i < beans.size() && !canceled; i++) {
                buildBean(beans.get(i), i);
            }
            if (canceled) {
                throw new IOException("The build was canceled");
            }
            for (int i = 0; i < beans.size(); i++) {
                recordChanges(i, (Map) before.get(i), plainProperties(beans.get(i)));
            }
            fire(WRITE_STARTING);
            write(out);
            fire(WRITE_FINISHED);
            if (distributions) {
                makeDistributions(out);
            }
        } finally {
            fire(BUILD_FINISHED);
        }
    }

    private void buildBean(Object bean, int number) throws IOException {
        try {
            if (bean instanceof ProductAction) {
                int start = indexEntries.size();
                ((ProductAction) bean).build((ProductBuilderSupport) this);
                ranges.add(new int[] { number, start, indexEntries.size() });
            } else if (bean instanceof WizardBean) {
                ((WizardBean) bean).build(this);
                if (bean instanceof WizardPanel) {
                    buildImpls((WizardPanel) bean);
                }
            } else if (bean instanceof WizardBeanCondition) {
                ((WizardBeanCondition) bean).build(this);
            } else if (bean instanceof ProgressRenderer) {
                ((ProgressRenderer) bean).build(this);
            }
        } catch (RuntimeException e) {
            throw failed(bean, e);
        } catch (LinkageError e) {
            throw failed(bean, e);
        }
    }

    private static IOException failed(Object bean, Throwable e) {
        String id = bean instanceof WizardBean ? " " + ((WizardBean) bean).getBeanId() : "";
        return (IOException) new IOException("The build of " + bean.getClass().getName() + id + " failed: " + e).initCause(e);
    }

    /** The panel's Swing, AWT and console implementations, each found by name up the superclasses. */
    private void buildImpls(WizardPanel panel) {
        for (int s = 0; s < IMPL_SUFFIXES.length; s++) {
            Class impl = implClass(panel.getClass(), IMPL_SUFFIXES[s]);
            if (impl == null) {
                continue;
            }
            Object instance;
            try {
                instance = impl.newInstance();
            } catch (HeadlessException e) {
                logEvent(this, "wrn", impl.getName() + " cannot be created without a display; its build hook was not called");
                continue;
            } catch (InstantiationException e) {
                throw new IllegalStateException("Cannot create " + impl.getName() + ": " + e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot create " + impl.getName() + ": " + e);
            }
            ((WizardPanelImpl) instance).setPanel(panel, wizard);
            try {
                Method build = impl.getMethod("build", new Class[] { WizardBuilderSupport.class });
                build.invoke(instance, new Object[] { this });
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw (Error) cause;
            } catch (Exception e) {
                throw new IllegalStateException(impl.getName() + " has no build hook: " + e);
            }
        }
    }

    private static Class implClass(Class panelClass, String suffix) {
        for (Class c = panelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return Class.forName(c.getName() + suffix);
            } catch (ClassNotFoundException e) {
                continue;
            }
        }
        return null;
    }

    /**
     * The bean's read-write properties of plain value types (strings, numbers, booleans and arrays
     * of them): what a build hook sets there (an index range, a byte count, a resolved file name)
     * is kept in the archive and given back to the bean when the archive runs.
     */
    private static Map plainProperties(Object bean) {
        Map values = new HashMap();
        PropertyDescriptor[] pds;
        try {
            pds = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
        } catch (Exception e) {
            return values;
        }
        for (int i = 0; i < pds.length; i++) {
            Method read = pds[i].getReadMethod();
            if (read == null || pds[i].getWriteMethod() == null || !isPlain(pds[i].getPropertyType())) {
                continue;
            }
            try {
                values.put(pds[i].getName(), read.invoke(bean, new Object[0]));
            } catch (Exception e) {
                // a property that cannot be read now is not kept
            }
        }
        return values;
    }

    private static boolean isPlain(Class type) {
        if (type == null) {
            return false;
        }
        if (type.isArray()) {
            return isPlain(type.getComponentType());
        }
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) && type.getName().startsWith("java.lang.")
                || type == Boolean.class || type == Character.class;
    }

    private void recordChanges(int number, Map before, Map after) {
        for (Iterator i = after.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (before.containsKey(e.getKey())
                    && !Arrays.deepEquals(new Object[] { before.get(e.getKey()) }, new Object[] { e.getValue() })) {
                changedProperties.add(new Object[] { Integer.valueOf(number), e.getKey(), e.getValue() });
            }
        }
    }

    private void fire(int what) {
        BuildEvent event = new BuildEvent(this);
        BuildListener[] all = (BuildListener[]) listeners.toArray(new BuildListener[listeners.size()]);
        for (int i = 0; i < all.length; i++) {
            if (what == BUILD_STARTED) {
                all[i].buildStarted(event);
            } else if (what == WRITE_STARTING) {
                all[i].writeStarting(event);
            } else if (what == WRITE_FINISHED) {
                all[i].writeFinished(event);
            } else {
                all[i].buildFinished(event);
            }
        }
    }

    private void write(File out) throws IOException {
        List files = new ArrayList();
        for (int i = 0; i < indexEntries.size(); i++) {
            ArchiveIndexEntry e = (ArchiveIndexEntry) indexEntries.get(i);
            files.add(new Object[] { e.fileName, Long.valueOf(e.size), Long.valueOf(e.lastModified),
                    e.attributes == null ? null : Integer.valueOf(e.attributes.getAttributes()), e.extra, e.resourceKey });
        }
        Object index = new Object[] { resources, files, ranges, changedProperties, new ArrayList(requiredServices) };
        File folder = out.getAbsoluteFile().getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        ZipOutputStream zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(out)));
        boolean written = false;
        try {
            writeEntry(zip, WizardArchive.RUN_INF, ("START_CLASS: " + Wizard.class.getName() + "\n").getBytes("US-ASCII"));
            writeEntry(zip, WizardArchive.WIZARD, wizardFile);
            writeEntry(zip, WizardArchive.INDEX, WizardArchive.writeIndex(index));
            for (Iterator i = entries.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                writeEntry(zip, (String) e.getKey(), e.getValue());
            }
            written = true;
        } finally {
            zip.close();
            if (!written) {
                out.delete();
            }
        }
    }

    private static void writeEntry(ZipOutputStream zip, String name, Object source) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        if (source instanceof byte[]) {
            zip.write((byte[]) source);
        } else {
            InputStream in = source instanceof File ? new FileInputStream((File) source) : ((URL) source).openStream();
            try {
                copy(in, zip);
            } finally {
                in.close();
            }
        }
        zip.closeEntry();
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
    }

    /**
     * The launcher distributions (or launcher extras) the wizard file names, made from the archive.
     * A platform's JVM resolution extra named there resolves JVMs at install time with the JVM
     * service of its platform id, which must be named too.
     */
    private void makeDistributions(File out) {
        Set jvmServices = new HashSet();
        List resolutions = new ArrayList();
        for (Iterator i = wizard.getDistributions().iterator(); i.hasNext();) {
            String name = (String) i.next();
            Object distribution;
            try {
                distribution = Class.forName(name).newInstance();
            } catch (Exception e) {
                logEvent(this, "err", "No launcher distribution " + name + ": " + e);
                continue;
            }
            if (distribution instanceof Win32LauncherDistribution) {
                ((Win32LauncherDistribution) distribution).create(new ArchiveBuildInfo(out.getAbsolutePath()),
                        new BuildConfiguration(), new Project(), wizard.getServices(), this);
            } else if (distribution instanceof Win32LauncherExtra) {
                ApplicationArchive archive = new ApplicationArchive();
                archive.setFileName(out.getAbsolutePath());
                LauncherWriter writer = ((Win32LauncherExtra) distribution).createLauncherWriter();
                writer.setApplicationArchive(archive);
                try {
                    writer.write();
                } catch (IOException e) {
                    logEvent(distribution, "err", "Failed to write the launcher: " + e);
                }
            } else if (distribution instanceof JVMServiceImplementor) {
                jvmServices.add(((JVMServiceImplementor) distribution).getPlatformId());
            } else if (distribution instanceof JVMResolutionExtra) {
                resolutions.add(distribution);
            } else {
                logEvent(this, "err", name + " is no launcher distribution");
            }
        }
        for (Iterator i = resolutions.iterator(); i.hasNext();) {
            JVMResolutionExtra resolution = (JVMResolutionExtra) i.next();
            if (!jvmServices.contains(resolution.getPlatformId())) {
                logEvent(resolution, "err", "No JVM service for platform " + resolution.getPlatformId());
            }
        }
    }

    // ArchiveBuilderSupport

    public void putClass(String className) throws IOException {
        String name = className.replace('.', '/') + ".class";
        URL url = classPath.getResource(name);
        if (url == null) {
            throw new FileNotFoundException("No class " + className + " on the build class path");
        }
        entries.put(name, url);
    }

    public void addBuildListener(BuildListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeBuildListener(BuildListener listener) {
        listeners.remove(listener);
    }

    // WizardBuilderSupport

    public void putPackage(String packageName, boolean recursive) throws IOException {
        String dir = packageName.replace('.', '/');
        boolean found = false;
        for (Iterator i = list(dir, recursive).iterator(); i.hasNext();) {
            String name = (String) i.next();
            if (name.endsWith(".class")) {
                entries.put(name, classPath.getResource(name));
                found = true;
            }
        }
        if (!found) {
            throw new FileNotFoundException("No package " + packageName + " on the build class path");
        }
    }

    /**
     * Puts the bundle's properties files and classes, for every locale there is. The framework's
     * own bundles (com.installshield.*) are the host's, which serves its own text.
     */
    public void putResourceBundles(String bundleName) throws IOException {
        String path = bundleName.replace('.', '/');
        int slash = path.lastIndexOf('/');
        String dir = slash < 0 ? "" : path.substring(0, slash);
        Pattern file = Pattern.compile(Pattern.quote(path) + "(_[a-z]{2,3}(_[A-Za-z0-9]*)*)?\\.(properties|class)");
        Set names = list(dir, false);
        names.add(path + ".properties");
        boolean found = false;
        for (Iterator i = names.iterator(); i.hasNext();) {
            String name = (String) i.next();
            URL url = classPath.getResource(name);
            if (url != null && file.matcher(name).matches()) {
                entries.put(name, url);
                found = true;
            }
        }
        if (!found && !bundleName.startsWith("com.installshield.")) {
            throw new FileNotFoundException("No resource bundle " + bundleName + " on the build class path");
        }
    }

    public void putResource(String path, String key) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException("No file " + path);
        }
        putResourceEntry(key, file);
    }

    /** Reads the stream to its end and closes it. */
    public void putResource(InputStream in, String key) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            copy(in, bytes);
        } finally {
            in.close();
        }
        putResourceEntry(key, bytes.toByteArray());
    }

    private void putResourceEntry(String key, Object source) {
        String name = (String) resources.get(key);
        if (name == null) {
            name = WizardArchive.RESOURCES + resources.size();
            resources.put(key, name);
        }
        entries.put(name, source);
    }

    public void putRequiredService(String serviceName) {
        requiredServices.add(serviceName);
    }

    /** The locales the installer is built for: the build machine's. */
    public Locale[] getSelectedLocales() {
        return new Locale[] { Locale.getDefault() };
    }

    public void setBuildCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void logEvent(Object source, String type, Object message) {
        if ("err".equals(type)) {
            errors++;
        }
        Wizard.log(source, type, message);
    }

    public String resolveString(String s) {
        return wizard.getServices().resolveString(s);
    }

    // ProductBuilderSupport

    public int getCurrentArchiveIndexOffset() {
        return indexEntries.size();
    }

    public boolean isBuildCanceled() {
        return canceled;
    }

    /**
     * Puts a file, or a folder (no bytes), into the archive index; the type is the kind of
     * resource, which is always a plain one here. File and ismpfile URLs are read when the archive
     * is written, others now.
     */
    public ArchiveIndexEntry putIndexedResource(URL url, int type, String fileName, FileAttributes attributes,
            long lastModified, byte[] extra) throws IOException {
        String key = null;
        long size = 0;
        File file = null;
        if ("file".equals(url.getProtocol()) || "ismpfile".equals(url.getProtocol())) {
            file = Handler.toFile(url);
        }
        if (file == null || !file.isDirectory()) {
            key = "archive.index." + indexEntries.size();
            Object source;
            if (file != null) {
                if (!file.isFile()) {
                    throw new FileNotFoundException("No file " + file);
                }
                source = file;
                size = file.length();
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                InputStream in = url.openStream();
                try {
                    copy(in, bytes);
                } finally {
                    in.close();
                }
                source = bytes.toByteArray();
                size = bytes.size();
            }
            putResourceEntry(key, source);
        }
        ArchiveIndexEntry entry = new ArchiveIndexEntry(fileName, size, lastModified,
                attributes == null ? null : (FileAttributes) attributes.clone(), extra, key);
        indexEntries.add(entry);
        return entry;
    }

    /** The files under the class path folder (relative to the class path), from folders and jars. */
    private Set list(String dir, boolean recursive) throws IOException {
        Set names = new TreeSet();
        String prefix = dir.length() == 0 ? "" : dir + "/";
        for (Enumeration urls = classPath.getResources(dir); urls.hasMoreElements();) {
            URL url = (URL) urls.nextElement();
            try {
                if ("file".equals(url.getProtocol())) {
                    listFolder(new File(url.toURI()), prefix, recursive, names);
                } else if ("jar".equals(url.getProtocol())) {
                    String path = url.getPath();
                    ZipFile jar = new ZipFile(new File(new URL(path.substring(0, path.indexOf("!/"))).toURI()));
                    try {
                        for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                            String name = ((ZipEntry) e.nextElement()).getName();
                            if (name.startsWith(prefix) && !name.endsWith("/")
                                    && (recursive || name.indexOf('/', prefix.length()) < 0)) {
                                names.add(name);
                            }
                        }
                    } finally {
                        jar.close();
                    }
                }
            } catch (URISyntaxException e) {
                throw new IOException("Bad class path entry " + url);
            }
        }
        return names;
    }

    private static void listFolder(File folder, String prefix, boolean recursive, Set names) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                if (recursive) {
                    listFolder(files[i], prefix + files[i].getName() + "/", true, names);
                }
            } else {
                names.add(prefix + files[i].getName());
            }
        }
    }
}
