/*
 * Host side of the installer framework stand-in: reads an installer archive that WizardBuilder
 * wrote (-build). The archive holds
 *   run.inf         "START_CLASS: <class>", the class the launcher starts;
 *   wizard.xml      the wizard file the archive was built from, as its author wrote it;
 *   index.xml       (java.beans.XMLEncoder) the resource keys with the entries that hold their
 *                   bytes, the archive index of the product actions' files (file name, size, last
 *                   modified, attributes, extra bytes, entry of the bytes), each product action's
 *                   range of that index, the bean properties the build hooks changed, and the
 *                   services the beans require;
 *   resources/N     the bytes of each resource and indexed file;
 *   a/b/C.class ... the classes, packages and resource bundles the beans put, under their class
 *                   path names.
 * Loading reads the wizard file, gives the beans back the property values their build hooks set,
 * makes every resource available through Wizard.getResource (a jar: URL into the archive) and gives
 * each product action the accessor of its range of the index.
 */
package com.installshield.wizard.build;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.archive.index.ArchiveIndexEntry;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductBean;
import com.installshield.util.BeanProperties;
import com.installshield.util.FileAttributes;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardSequence;

public final class WizardArchive {

    static final String RUN_INF = "run.inf";
    static final String WIZARD = "wizard.xml";
    static final String INDEX = "index.xml";
    static final String RESOURCES = "resources/";

    private WizardArchive() {
    }

    /** Reads the wizard of an installer archive; its resources are read from the archive. */
    public static Wizard load(File archive) throws IOException {
        ZipFile zip = new ZipFile(archive);
        Wizard wizard;
        Object[] index;
        try {
            index = (Object[]) readIndex(open(zip, INDEX));
            InputStream in = open(zip, WIZARD);
            try {
                wizard = Wizard.read(in);
            } finally {
                in.close();
            }
        } finally {
            zip.close();
        }
        Map resources = (Map) index[0];
        List files = (List) index[1];
        List ranges = (List) index[2];
        List properties = (List) index[3];

        List beans = beans(wizard);
        for (Iterator i = properties.iterator(); i.hasNext();) {
            Object[] p = (Object[]) i.next();
            BeanProperties.set(beans.get(((Integer) p[0]).intValue()), (String) p[1], p[2]);
        }
        String base = "jar:" + archive.getAbsoluteFile().toURI().toURL().toExternalForm() + "!/";
        for (Iterator i = resources.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            wizard.putResource((String) e.getKey(), new URL(base + e.getValue()));
        }
        List entries = new ArrayList();
        for (Iterator i = files.iterator(); i.hasNext();) {
            Object[] f = (Object[]) i.next();
            FileAttributes attributes = null;
            if (f[3] != null) {
                attributes = new FileAttributes();
                attributes.setAttributes(((Integer) f[3]).intValue());
            }
            entries.add(new ArchiveIndexEntry((String) f[0], ((Long) f[1]).longValue(), ((Long) f[2]).longValue(),
                    attributes, (byte[]) f[4], (String) f[5]));
        }
        for (Iterator i = ranges.iterator(); i.hasNext();) {
            int[] r = (int[]) i.next();
            ((ProductAction) beans.get(r[0])).setArchiveIndexAccessor(new ArchiveIndexAccessor(entries, r[1], r[2]));
        }
        if (wizard.getProduct() != null) {
            wizard.getProduct().setWizard(wizard);
        }
        return wizard;
    }

    private static InputStream open(ZipFile zip, String name) throws IOException {
        ZipEntry entry = zip.getEntry(name);
        if (entry == null) {
            throw new IOException(zip.getName() + " is no installer archive: it has no " + name);
        }
        return zip.getInputStream(entry);
    }

    /**
     * The beans the builder calls, in its order: the wizard tree depth first (each bean, then its
     * conditions and its progress renderer), then the product tree depth first. The index of
     * index.xml numbers beans by their place in this list.
     */
    static List beans(Wizard wizard) {
        List beans = new ArrayList();
        addWizardBeans(wizard.getWizardTree().getRoot(), beans);
        if (wizard.getProduct() != null) {
            addProductBeans(wizard.getProduct(), beans);
        }
        return beans;
    }

    private static void addWizardBeans(WizardBean bean, List beans) {
        beans.add(bean);
        WizardBeanCondition[] conditions = bean.getConditions();
        for (int i = 0; i < conditions.length; i++) {
            beans.add(conditions[i]);
        }
        if (bean instanceof AsynchronousWizardAction && ((AsynchronousWizardAction) bean).getProgressRenderer() != null) {
            beans.add(((AsynchronousWizardAction) bean).getProgressRenderer());
        }
        if (bean instanceof WizardSequence) {
            List children = ((WizardSequence) bean).getChildren();
            for (int i = 0; i < children.size(); i++) {
                addWizardBeans((WizardBean) children.get(i), beans);
            }
        }
    }

    private static void addProductBeans(ProductBean bean, List beans) {
        beans.add(bean);
        for (int i = 0; i < bean.getChildren().size(); i++) {
            addProductBeans((ProductBean) bean.getChildren().get(i), beans);
        }
    }

    static byte[] writeIndex(Object index) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLEncoder encoder = new XMLEncoder(out);
        encoder.writeObject(index);
        encoder.close();
        return out.toByteArray();
    }

    private static Object readIndex(InputStream in) throws IOException {
        final IOException[] failure = new IOException[1];
        XMLDecoder decoder = new XMLDecoder(in, null, new ExceptionListener() {
            public void exceptionThrown(Exception e) {
                failure[0] = (IOException) new IOException("Bad archive index: " + e).initCause(e);
            }
        }, WizardArchive.class.getClassLoader());
        try {
            Object index = decoder.readObject();
            if (failure[0] != null) {
                throw failure[0];
            }
            return index;
        } finally {
            decoder.close();
        }
    }
}
