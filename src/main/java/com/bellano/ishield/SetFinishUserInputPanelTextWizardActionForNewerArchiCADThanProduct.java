/*
 * Warns on the finish panel when the installed application build is newer than the build this
 * product targets. execute returns early unless "Uninstall.AC/Updater.dat" exists under the
 * install location and the buildnumber in ProductVersion.xml is numerically greater than the
 * buildNumber property. It then reads a hotfix index from Updater.dat and puts a message built
 * from version, that index and the installed build into the "finishuserinputpanel" bean.
 * buildNumber and version are bean properties that must be set before execute runs.
 */
package com.bellano.ishield;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.sun.xml.parser.Parser;
import com.sun.xml.parser.Resolver;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SetFinishUserInputPanelTextWizardActionForNewerArchiCADThanProduct extends  WizardAction
{
	
	/**
	 * Compared as a decimal integer with the installed build number.
	 */
	private String		buildNumber = "";
	/**
	 * Inserted twice into the warning message.
	 */
	private String		version = "";

	public void execute(WizardBeanEvent event)
	{
		String installLocation = resolveString("$P(absoluteInstallLocation)");
		File updaterDatFile = new File( installLocation + "/Uninstall.AC", "Updater.dat");
		
		if (!updaterDatFile.exists()) {
			return;
		}

		// Check if the installed AC is newer
		String archiCADBuildNumber = getArchiCADBuildNumber();
		// getArchiCADBuildNumber gives "" when the file is missing, unreadable or has the wrong
		// root element, and null when the document does not hold exactly one buildnumber element.
		if (archiCADBuildNumber == null || archiCADBuildNumber.length() == 0) {
			return;
		}
		// Both values must parse as integers; an empty or null result from getArchiCADBuildNumber
		// skips the comparison, while an empty buildNumber throws NumberFormatException here.
		if (Integer.parseInt(archiCADBuildNumber) <= Integer.parseInt(buildNumber)) {
			// For example, installed "5100" against buildNumber "5000" goes on to the warning,
			// while "5000" against "5000" returns with the text unchanged.
			return;
		}

		// Find the index of the hotfix
		String hotfixIndex = getHotfixIndex(updaterDatFile);

		WizardBean mywizard = getWizardTree().findWizardBean("finishuserinputpanel");
		// The finish panel is cast to TextDisplayPanelBellano here, so the bean must be of that
		// type.
		TextDisplayPanelBellano textDisplayPanelBellano = (TextDisplayPanelBellano)mywizard;

		String text = "$L(GR_Strings, FinishUserInputPanel.description, $P(displayName))";
		text += "<p>";
		
		// The message receives, in order: version, display name, hotfix index, installed build,
		// version, display name.
		text += "$L(GR_Strings, NewerArchiCADThanProductWarning.message, " + version + ", $P(displayName), " + hotfixIndex + ", " + archiCADBuildNumber + ", " + version + ", $P(displayName))";
		
		text += "<p>";

		text += "$L(GR_Strings, FinishUserInputPanel.click.text)";
		
		textDisplayPanelBellano.setText(text);
	}
	
	private String getArchiCADBuildNumber()
	{					
		// Parses ProductVersion.xml with the bundled Sun XML parser and accepts only a document
		// whose root element is named "productversion".
		String installLocation = resolveString("$P(absoluteInstallLocation)");
		File xmlProductVersionFile = new File(installLocation, "ProductVersion.xml");
		
		if (!xmlProductVersionFile.exists() || !xmlProductVersionFile.isFile()) {
			return "";
		}

		XmlDocumentBuilder builder = new XmlDocumentBuilder();
		Parser parser = new Parser();
		builder.setParser( parser );
		try {
			FileInputStream fileInputStream = getFileInputStreamWithoutBom(xmlProductVersionFile);
			parser.parse( Resolver.createInputSource( "text/xml", fileInputStream, true, "utf-8" ) );

			if (builder.getDocument().getDocumentElement() == null) {
				return "";
			}

			Element element = builder.getDocument().getDocumentElement();
			if (!element.getNodeName().equals("productversion")) {
				return "";
			}
			
			String buildnumber;
		
			buildnumber = getNodeValue( element, "buildnumber");
		
			return buildnumber;
		}
		catch( Exception ex ) {
			return "";
		}
	}	
		
	// Opens the file, skipping a leading UTF-8 byte order mark if present.
	private static FileInputStream getFileInputStreamWithoutBom(File file)
	{
		try {
			// A file shorter than three bytes cannot hold the mark and is opened as is.
			if( file.length() < 3 )
				return new FileInputStream(file);

			FileInputStream fileInputStream = new FileInputStream(file);
			byte[] bytes = new byte[3];
			// When the three bytes read are EF BB BF, the stream stays positioned after them;
			// otherwise it is reopened so parsing starts at byte 0.
			fileInputStream.read(bytes, 0, 3);
			if (!( (bytes[0] == (byte)0xEF) &&
					(bytes[1] == (byte)0xBB) &&
					(bytes[2] == (byte)0xBF) ) ) {
				fileInputStream.close();
				fileInputStream = new FileInputStream(file);
			}
		
			return fileInputStream;
		}
		catch( Exception ex )
		{
			// null is returned on any exception, and the caller's parse then fails into its own
			// catch.
			return null;
		}		
	}
	
	// Returns the text between the last "-HOTFIX" and the last dash
	private String getHotfixIndex(File updaterDatFile)
	{
		String temp = "";
			
		try {
			StringBuffer buffer = new StringBuffer();
		
			FileInputStream fis = new FileInputStream(updaterDatFile.getAbsolutePath());
			// The file is read with the platform default charset, unlike the UTF-8 reads used for
			// play files.
			InputStreamReader isr = new InputStreamReader(fis);
			Reader in = new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
				buffer.append((char)ch);
			}
			in.close();
		
			temp = buffer.toString();
		} 
		catch (IOException ex) {
			return "";
		}
		
		if (temp.length() == 0) {
			return "";
		}	
		
		// Upper-casing makes the "-HOTFIX" match case-insensitive, and the returned index comes
		// back in upper case.
		temp = temp.toUpperCase();
			
		int indexLastX = temp.lastIndexOf("-HOTFIX");
		int indexLastDash = temp.lastIndexOf('-');
		
		if (indexLastX == -1 || indexLastDash == -1) {
			return "";
		}
			
		// The offset 7 is the length of "-HOTFIX". For example, "ac-hotfix3-1234" becomes
		// "AC-HOTFIX3-1234", indexLastX is 2 and indexLastDash is 10, so substring(9, 10) returns
		// "3".
		return temp.substring(indexLastX + 7, indexLastDash);	
	}

	private static final String getNodeValue(Element parent, String tagName) throws DOMException 
	{
		// getElementsByTagName searches all descendants, not only direct children; zero matches or
		// several matches both give null.
		NodeList nodes = parent.getElementsByTagName( tagName );
		if ( nodes.getLength() == 1 )
		{
			return getElementText( (Element) nodes.item( 0 ));
		}
		return null;
	}
	
	private static final String getElementText(Element element)
	{
		NodeList childNodes = element.getChildNodes();
		StringBuffer text = new StringBuffer();
		// Only direct text-node children are joined, so CDATA sections and text inside nested
		// elements are ignored.
		for ( int i = 0; i < childNodes.getLength(); i++ )
		{
			if ( childNodes.item( i ).getNodeType() == Node.TEXT_NODE )
				text.append( childNodes.item( i ).getNodeValue() );
		}
		return text.toString();
	}

	public void build(WizardBuilderSupport support)
	{
	}

	public void setBuildNumber(String theBuildNumber)
	{
		buildNumber = theBuildNumber;
	}

	public String getBuildNumber()
	{
		return buildNumber;
	}

	public void setVersion(String theVersion)
	{
		version = theVersion;
	}

	public String getVersion()
	{
		return version;
	}
}
