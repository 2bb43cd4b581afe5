/*
 * Runs sw_vers -productVersion and returns true when any output line reports a version at or above
 * minimumOS, compared as major.minor integers. The output is read line by line before waiting for
 * the process to exit, and any IOException simply leaves the result false.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class IsMinimumOSWizardBeanCondition extends WizardBeanCondition {

	/**
	 * Must be "major.minor", e.g. "10.6". Without a '.', substring throws
	 * StringIndexOutOfBoundsException, and a null value throws a NullPointerException; neither is
	 * caught.
	 */
	private String		minimumOS;

	public boolean evaluateTrueCondition() {
		Process p = null;
		boolean ret = false;

		try {
			p = Runtime.getRuntime().exec("sw_vers -productVersion");

			// "10.6" splits into 10 and 6; a third part such as "10.6.1" would make the minor
			// "6.1", which parseInt rejects.
			String majorVersionMinimumString = minimumOS.substring(0, minimumOS.indexOf("."));
			String minorVersionMinimumString = minimumOS.substring(minimumOS.indexOf(".") + 1);
			int majorVersionMinimum = Integer.parseInt(majorVersionMinimumString);
			int minorVersionMinimum = Integer.parseInt(minorVersionMinimumString);

			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line;
			while ((line = input.readLine()) != null) {
				System.out.println(line);

				// Lines of six or more characters are taken as major.minor.patch, and the last
				// segment is dropped: "10.13.6" becomes "10.13", giving 10 and 13.
				if (line.length() >= 6) {
					String version = line.substring(0, line.lastIndexOf("."));

					String majorVersionString = version.substring(0, version.indexOf("."));
					String minorVersionString = version.substring(version.indexOf(".") + 1);

					int majorVersion = Integer.parseInt(majorVersionString);
					int minorVersion = Integer.parseInt(minorVersionString);

					// With minimum 10.6 and reported 10.13.6: majors are equal and 13 >= 6, so ret
					// becomes true.
					if (majorVersion > majorVersionMinimum || 
						(majorVersion == majorVersionMinimum && minorVersion >= minorVersionMinimum) )
						ret = true;
				}
				else if (line.length() >= 4) {
					// Lines of four or five characters, such as "10.6" or "10.12", are used whole;
					// shorter lines are ignored.
					String version = line;
					
					String majorVersionString = version.substring(0, version.indexOf("."));
					String minorVersionString = version.substring(version.indexOf(".") + 1);
					
					int majorVersion = Integer.parseInt(majorVersionString);
					int minorVersion = Integer.parseInt(minorVersionString);
													  
					if (majorVersion > majorVersionMinimum || 
						(majorVersion == majorVersionMinimum && minorVersion >= minorVersionMinimum) )
						ret = true;
				}
			}

			input.close();
		}
		catch (IOException ioex) {
			// An exec or read failure leaves ret false.
			System.out.println("def");
		}

		// wait for the process to finish
		if (p != null) {
			try {
				// Waiting after the output has been read lets the child exit; an interruption is
				// ignored and the result is returned anyway.
				p.waitFor();
			}
			catch (InterruptedException ie) {  
			}
		}

		return ret;
	}

	public String defaultName() {
		return	"Is Minimum OS Wizard Bean Condition";
	}

	public String describe() {
		String msg = "Standard Wizard must ";

		if (getEvaluate() == 2)
			msg += "not ";

		msg += "be true.";

		return	msg;
	}

	public String getMinimumOS() { return minimumOS; }

	public void setMinimumOS(String minimumOS) { this.minimumOS = minimumOS; }

	public void build(WizardBuilderSupport support) {
		super.build(support);
	}
}
