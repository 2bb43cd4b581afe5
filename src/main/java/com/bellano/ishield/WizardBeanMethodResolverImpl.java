package com.bellano.ishield;

import com.bellano.ishield.services.GSWinRegistryUtilsService;
import com.bellano.util.OS;
import com.installshield.util.StringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverMethod;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBean;

import java.lang.reflect.Method;

/**

 The "WM" string resolver method resolves its argument "beanId.methodName" to the value returned
 by the named no-argument method of the wizard bean with the given ID.
 On Windows "install.location" and "commonprogramfiles.location" are resolved to the program files
 and common program files folders.

 */
public class WizardBeanMethodResolverImpl extends StringResolverMethod {

    /**
     * This constructor must not be used because the resolver cannot be added at buildtime.
     */
    public WizardBeanMethodResolverImpl() {
        // Throws so the resolver can only be made at runtime with a wizard.
        throw new Error("This string resolver method cannot be added at buildtime. It must be added at runtime by the wizard.");
    }

    private Wizard wizard;
    private GSWinRegistryUtilsService gswrs;
    
    public WizardBeanMethodResolverImpl(Wizard wz, GSWinRegistryUtilsService gswrs) {
        wizard = wz;
        this.gswrs = gswrs;
    }

    public String getName() {
        return "WM";
    }

    public String invokeWithValidation(String[] args) throws StringResolverException {
        
        if (args.length == 1) {
            String result;
            String resolvedBeanName = new StringResolver().resolve(args[0]);
            // Text before the first '.' is the bean ID and the rest is the method name:
            // "panel1.getTitle" gives "panel1" and "getTitle". With no '.', the bean ID is null
            // and the whole text is the method name.
            int indexOfPeriod = resolvedBeanName.indexOf('.');
            String panelID = ((indexOfPeriod == -1) ? null : resolvedBeanName.substring(0,indexOfPeriod));
            String methodName = resolvedBeanName.substring(indexOfPeriod + 1);
            
            // the special locations below are resolved only on Windows
            if (!OS.isMacOSX()) {
            // program files folder read from the registry (64-bit view when the installer runs in 64-bit mode)
            if (("install".equals(panelID)) && (methodName.equals("location"))) {
                // The registry view is 1 by default and 2 when a 64-bit mode action is in the
                // tree, or when the 32/64 action is there and the OS is 64-bit.
                int opMode = GSWinRegistryUtilsService.WOW64MODE_32KEY;
                if (wizard.getWizardTree().findWizardBean("wow64mode64keywizardaction")!=null)
                {
                    opMode = GSWinRegistryUtilsService.WOW64MODE_64KEY;
                } else if (wizard.getWizardTree().findWizardBean("for3264wizardaction")!=null)
                {
                    if (gswrs.is64BitOS())
                    {
                        opMode = GSWinRegistryUtilsService.WOW64MODE_64KEY;                       
                    }
                }
                String value = gswrs.getRegistryValue(
                		GSWinRegistryUtilsService.HKEY_LOCAL_MACHINE,
                		opMode,
          	            "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\",
                		"ProgramFilesDir", true);
                result = value;
                return result;
            }

            // modification for commonprogramfiles
            if (("commonprogramfiles".equals(panelID)) && (methodName.equals("location"))) {
                String value = System.getenv("commonprogramfiles");
                result = value;
                return result;
            }
            }
            
            String returnValue = "";
            try {
                WizardBean panel = wizard.getWizardTree().findWizardBean(wizard.getWizardTree().getRoot(), panelID);
                Method method = panel.getClass().getMethod(methodName, null);
                // Any failure, such as an unknown bean or method, a null result or an exception in
                // the method, becomes a StringResolverException.
                returnValue = method.invoke((Object)panel, null).toString();
            } catch (Exception e) {
                throw new StringResolverException(e.getMessage());
            }
            result = returnValue;
            return result;
        } else throw new StringResolverException("$WM expects one argument.");
    }

    /**
     * Failures resolve to an empty string rather than an exception.
     */
    public String invoke(String[] args) {
        String result = null;
        try {
        result = invokeWithValidation(args);
        } catch (StringResolverException sre) { result = ""; }
        return result;
    }

}
