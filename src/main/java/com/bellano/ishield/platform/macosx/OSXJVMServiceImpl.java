/*
 * Locates a Java VM on Mac OS X for the installer by reading JVM search files. findJVM registers
 * any supplied file resources, fetches the search files for the property value, starts a JVMFinder
 * and returns its operation key. The finder reads each file in turn and matches its JVM_VERSION:
 * prefix against the version directories under the JavaVM framework, trying them newest first via
 * JVMVersionComparator and checking that the tool path exists under each candidate's Home. On the
 * first file that yields a home, it appends a JVM_HOME: line to that file, associates the file
 * with the JVM id and stops. The other platform queries delegate to OSXUtils.
 */
package com.bellano.ishield.platform.macosx;

import com.installshield.wizard.service.AbstractServiceImplementor;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.jvm.JVMServiceImplementor;
import com.installshield.wizard.service.jvm.PureJavaJVMServiceImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class OSXJVMServiceImpl extends PureJavaJVMServiceImpl implements JVMServiceImplementor {
    /**
     * Line prefixes recognised in a JVM search file; JVM_HOME: is only written by this class,
     * never read.
     */
    private static final String JVM_EXE = "JVM_EXE:";
    private static final String JVM_HOME = "JVM_HOME:";
    private static final String JVM_VERSION = "JVM_VERSION:";
    private static final String JVM_HOME_DIRECTORY_NAME = "Home";
    /**
     * Directory whose entry names are compared as dotted versions; each candidate JVM is looked
     * for in the Home subdirectory of an entry.
     */
    private static final String JVM_SEARCH_PATH = "/System/Library/Frameworks/JavaVM.framework/Versions/";
    // remove/replace "bin" if the path to the java exe is different than this...
    private static final String JVM_TOOL_PATH = "bin/java"; 
    
    /**
     * The argument array is used only to register resources; the files actually searched always
     * come from getJVMSearchFiles for the same property value.
     */
    public OperationKey findJVM( String propertyValue, String[] jvmFiles) throws ServiceException {
        if (jvmFiles != null) {
            setJVMSearchFileResources(propertyValue, jvmFiles);
        }
        
        jvmFiles = getJVMSearchFiles(propertyValue);
        
        OSXJVMServiceImpl.JVMFinder jvmFinder = new OSXJVMServiceImpl.JVMFinder(propertyValue, jvmFiles, this);
        // The finder is handed to startOperation, and its key is what the caller receives to refer
        // to this search.
        startOperation(jvmFinder);
        return jvmFinder.getKey();
    }
    
    public String getPlatformId() {
        return "gsmacosxppk";
    }
    
    public String getPlatformLauncherResource() throws ServiceException {
        return OSXUtils.getPlatformLauncherResource();
    }
    
    public int getSystemCompatibility() {
        return OSXUtils.getSystemCompatibility();
    }
    
    public String getVerifyClassResource() throws ServiceException {
        return OSXUtils.getVerifyClassResource();
    }
    
    /**
     * Search operation bound to one JVM id and the list of search files resolved for it.
     */
    class JVMFinder extends AsynchronousOperation {
        private String m_jvmId;
        private String[] m_jvmFiles;
        
        private JVMFinder(String jvmId, String[] jvmFiles, AbstractServiceImplementor serviceImplementor) {
            super("JVM finder for " + jvmId, serviceImplementor);
            m_jvmId = jvmId;
            m_jvmFiles = jvmFiles;
        }
        
        public void execute() {
            // A null file list ends the operation with nothing found, written or associated.
            if (m_jvmFiles != null) {
                try {
                    for (int i = 0; i < m_jvmFiles.length; i++) {
                        String home = find(m_jvmFiles[i]);
                        if (home != null) {
                            // Only the first file that yields a home is updated and associated;
                            // any later files are not read.
                            addHome(m_jvmFiles[i], home);
                            associateJVM(m_jvmId, m_jvmFiles[i]);
                            return;
                        }
                    }
                } catch (Exception ex) {
                    // Any exception from writing the home or associating the JVM surfaces as an
                    // Error with this fixed message.
                    throw new Error("Failed to find the specified jvm.");
                }   
            }
        }
        
        /**
         * Returns the absolute Home path for the first JVM_VERSION: line that matches an installed
         * JVM, or null if the file is missing, a read fails or nothing matches.
         */
        private String find(String jvmFile) {
            File f = new File(jvmFile);
            if (f.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(jvmFile));
                    
                    // Relative tool path checked under each Home; a JVM_EXE: line replaces it only
                    // for JVM_VERSION: lines that come after it in the file.
                    String jvmPath = JVM_TOOL_PATH;
                    String line = null;
                    while((line = reader.readLine()) != null) {
                        if (line.startsWith(JVM_EXE)) {
                            jvmPath = line.substring(JVM_EXE.length()).trim();
                        } else if (line.startsWith(JVM_VERSION)) {
                            String required = line.substring(JVM_VERSION.length()).trim();
                            // list() gives null when the directory is absent, and then this
                            // version line is skipped and reading continues.
                            String[] available = (new File(JVM_SEARCH_PATH)).list();
                            if (available != null){
                                ArrayList sortable = new ArrayList();
                                for (int i=0; i<available.length; i++){
                                    sortable.add(available[i]);
                                }
                                // Descending order puts the highest version first, so 1.5.0 is
                                // tried before 1.4.2.
                                Collections.sort(sortable, new JVMVersionComparator(false)) ;
                                available = (String[])sortable.toArray(available);
                                for (int i = 0; i < available.length; i++) {
                                    // Prefix match: a required value of 1.4 accepts both 1.4.2 and
                                    // 1.4.1, and the first one in sorted order whose tool exists
                                    // wins.
                                    if (available[i].startsWith(required)) {
                                        File jvmHome = new File(new File(JVM_SEARCH_PATH, available[i]), JVM_HOME_DIRECTORY_NAME);
                                        if (new File(jvmHome, jvmPath).exists()) {
                                            return jvmHome.getAbsolutePath();
                                        }
                                    }
                                }
                            }
                        }
                    } 
                } catch (IOException ioex) {
                } finally {
                    // A failure while closing is ignored and does not change the returned value.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException ioex) {
                        }
                    }
                }
            }
            
            return null;
        }
        
        /**
         * Opens in append mode, so existing lines stay and the JVM_HOME: line goes at the end;
         * nothing is written if the file no longer exists.
         */
        private void addHome(String jvmFile, String home) throws IOException {
            File f = new File(jvmFile);
            if (f.exists()) {
                BufferedWriter writer = null;
                try {
                    writer = new BufferedWriter(new FileWriter(jvmFile, true));
                    
                    writer.write(JVM_HOME + home);
                    writer.newLine();
                    writer.flush();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException ioex) {
                        }
                    }
                }
            }
        }
    }
    
    class JVMVersionComparator implements Comparator {
        private boolean m_ascending;
        
        /**
         * Defaults to ascending order; find always builds the descending variant.
         */
        private JVMVersionComparator() {
            this(true);
        }
        
        private JVMVersionComparator(boolean ascending) {
            m_ascending = ascending;
        }
        
        /**
         * Compares dotted version strings field by field as integers. Example, ascending: 1.4
         * against 1.4.2 has equal fields 1 and 4, then 1.4 runs out of fields first, so the result
         * is -1.
         */
        public int compare(Object obj1, Object obj2) {
            String v1 = (String)obj1;
            String v2 = (String)obj2;
            
            int i1;
            int i2;
            
            while (true) {
                int n1 = 0;
                int n2 = 0;
                
                i1 = v1.indexOf('.');
                i2 = v2.indexOf('.');
                
                try {
                    // A field that fails to parse leaves its number at 0, so a field like abc
                    // compares equal to 0.
                    n1 = Integer.parseInt(i1 != -1 ? v1.substring(0, i1) : v1);
                } catch (NumberFormatException nfex) {
                }
                
                try {
                    n2 = Integer.parseInt(i2 != -1 ? v2.substring(0, i2) : v2);
                } catch (NumberFormatException nfex) {
                }
                
                if (n1 != n2) {
                    int result = (n1 < n2) ? -1 : 1;
                    return m_ascending ? result : -result;
                }
                
                // Stops once either string has no dot left; its last field has already been
                // compared above.
                if ((i1 == -1) || (i2 == -1)) {
                    break;
                }
                
                v1 = v1.substring(i1 + 1);
                v2 = v2.substring(i2 + 1);
            }
            
            int result = 0;
            
            // With all shared fields equal, the version with more fields is the greater: 1.4 comes
            // before 1.4.2, and 1.4 equals 1.4.
            if ((i1 == -1) && (i2 == -1)) {
                result = 0;
            }
            else if (i1 == -1) {
                result = -1;
            }
            else if (i2 == -1) {
                result = 1;
            }
            
            // The sign flips for descending order here, just as it does for the field comparison
            // above.
            return m_ascending ? result : -result;
        }
    }
}
