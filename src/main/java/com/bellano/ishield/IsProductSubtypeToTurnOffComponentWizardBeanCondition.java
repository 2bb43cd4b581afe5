/*
 * Wizard condition that reads ProductVersion.xml from the resolved install location and is true
 * when its gsprodtype element text equals one of the configured subtypes. evaluateTrueCondition
 * gets the whole file as a string from getXmlBody, then getProductVersionXmlValue pulls out the
 * text between the first matching open and close tags by plain string search rather than XML
 * parsing. A missing file gives false before any read, and a read failure gives an empty body, so
 * the looked-up value is empty.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class IsProductSubtypeToTurnOffComponentWizardBeanCondition extends WizardBeanCondition
{
    private String[] subtypes = new String[0];

    public IsProductSubtypeToTurnOffComponentWizardBeanCondition()
    {
        // Default Constructor for a Bean
    }

    public boolean evaluateTrueCondition()
    {
        boolean productNotFound = false;
        boolean badProductFound = false;

        String destination = getWizardBean().getServices().resolveString("$P(absoluteInstallLocation)");
        File productVersionXmlFile = new File(destination, "ProductVersion.xml");

            // Without the file there is nothing to compare, so the condition is false.
            if (!productVersionXmlFile.exists())
            {
            return false;
        }
    	
    	String gsprodtype = getProductVersionXmlValue(productVersionXmlFile.getAbsolutePath(), "gsprodtype");
    	// Linear scan that returns true on the first equal subtype; with the default empty array
    	// the loop never runs and the result is false.
    	for (int i = 0; i < subtypes.length; i++)
        {
            if (subtypes[i].equals(gsprodtype))
            {
                return true;
        }
        }

    	
    	return false;	    	
    }

	private String getProductVersionXmlValue( String path, String valueName )
    {
		String xmlBody = getXmlBody(path);
		int pos = xmlBody.indexOf("<" + valueName + ">");
		if (pos != -1)
        {
			// Moves past the open tag: for gsprodtype (10 characters) the tag <gsprodtype> is 12
			// characters long, so pos grows by 2 + 10.
			pos += 2 + valueName.length();
			// The close tag is searched from after the open tag; if either tag is absent the
			// method falls through to return an empty string.
			int pos2 = xmlBody.indexOf("</" + valueName + ">", pos);
			if (pos2 != -1)
            {
				String value = xmlBody.substring(pos , pos2);
				return value;
			}
		}
		return "";
	}

	private String getXmlBody(String path)
    {
		String temp = "";
		try
        {
			StringBuffer buffer = new StringBuffer();
			FileInputStream fis = new FileInputStream(path);
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			// Reads one character at a time with the platform default charset until read signals
			// end of stream with -1.
			while ((ch = in.read()) > -1)
				buffer.append((char)ch);
			in.close();
			temp = buffer.toString();
		}
		catch(IOException ex)
		{
			temp = "";
		}
		return temp;
	}

	public String defaultName()
    {
		return "Is Product Subtype To Turn Off Component Wizard Bean Condition";
	}

	public String describe()
    {
		String msg = "Standard Wizard must ";
		if (getEvaluate() == 2)
        {
			msg += "not ";
		}
		msg += "be true.";
		return msg;
	}


    public void build(WizardBuilderSupport support)
    {
        super.build(support);
    }

    public void setSubtypes(String[] subtypes)
    {
        this.subtypes = subtypes;
    }

    public String[] getSubtypes()
    {
        return subtypes;
    }

}
