package com.bellano.archicad.studserialization.LicenseWriterApp;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class CommandLineOptions
{
    Dictionary options = new Hashtable();
    Hashtable declaredOptions = new Hashtable();

    /**
     * Looks args[idx] up in the declared table: a flag stores an empty string and advances one
     * slot, while a value option stores the next argument and advances two, so the result is where
     * the next option starts. Undeclared names throw, and a value option given last throws an
     * index exception.
     */
    int parseOption (String[] args, int idx) throws Exception
    {
    	String decl = (String)declaredOptions.get(args[idx]);
    	if (decl != null) {
    		if (decl == "bool") {
    			options.put(args[idx], "");
    			return idx + 1;
    		} else {
    			options.put(args[idx], args[idx + 1]);
    			return idx + 2;
    		}
    	} else {
    		throw new Exception ("Unexpected argument: " + args[idx]);
    	}
    }

    public CommandLineOptions (String[] args)
    {
      try {
    	String[] commands = { "--willexpiredays", "--username", "--serialnumber", "--licensefile", "--countrycode" };
    	for (int i = 0; i < commands.length; i++) {
    		declaredOptions.put(commands[i], "value");
    	}
    	
    	commands = new String[] { "--test", "--unicodeescaped" };
    	for (int i = 0; i < commands.length; i++) {
    		declaredOptions.put(commands[i], "bool");
    	}

    	int idx = 0;
    	
    	// Each call returns the next index, e.g. "--test --licensefile x" visits 0, then 1, then
    	// ends at 3.
    	while (idx < args.length) {
    		idx = parseOption (args, idx);
    	}
    	
    	
    	// Test mode overwrites values given on the command line, except a license file that was
    	// given.
    	if (options.get("--test") != null) {
    		options.put ("--willexpiredays", "5");
    		options.put ("--username", "Test User");
    		options.put ("--serialnumber", "AAAAAAABAAAAAAAAAAAA");
    		if (options.get("--licensefile") == null)
    			options.put ("--licensefile", "E:\\ACDev\\trial.lic");
    		options.put ("--countrycode", "30");
    	}
    	
    	// Username and serial number are not required, so their getters may return null.
    	commands = new String[] { "--willexpiredays", "--licensefile", "--countrycode" };
    	for (int i = 0; i < commands.length; i++) {
    		if (options.get(commands[i]) == null)
    			throw new Exception ("Required option " + commands[i] + " missing");
    	}
      } catch (Exception x) {
        throw rethrow(x);
      }
    }

    public void decodeUnicodeValues() {
        if (options.get("--unicodeescaped") == null)
            return;
        
        for (Enumeration e = options.keys(); e.hasMoreElements(); ) {
            String option = (String)e.nextElement();
            String text = (String)options.get(option);
            
            Pattern pattern = Pattern.compile("\\\\u([a-fA-F0-9]{4})");
            Matcher matcher = pattern.matcher(text);
            StringBuffer sb = new StringBuffer();
            while ( matcher.find() )
            {
                matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(matcher.group(1), 16))));
            }
            matcher.appendTail(sb);
            options.put(option, sb.toString());
        }
    }

    public int getCountryCode() {
        // Integer.decode accepts decimal, 0x hex or leading-0 octal, so "030" reads as 24; other
        // text throws NumberFormatException.
        return Integer.decode((String)options.get("--countrycode")).intValue();
    }

    public int getWillExpireDays() {
        return Integer.decode((String)options.get("--willexpiredays")).intValue();
    }
    
    public String getUsername() {
        return (String)options.get("--username");
    }

    public String getSerialNumber() {
        return (String)options.get("--serialnumber");
    }

    public String getLicenseFile() {
        return (String)options.get("--licensefile");
    }

    /** Throws the given exception on, without the caller having to declare it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
