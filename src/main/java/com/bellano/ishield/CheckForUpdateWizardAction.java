/*
 * Asks an update server whether a newer program or library release exists and, if so, puts a
 * warning remark on the matching shortcut. execute builds a query URL from the configured fields
 * and adds library parameters only when the library's .lcf file exists under the install location.
 * It reads the reply as one string and parses it as XML. getNodeValue and getElementText pull the
 * flags from the Update root, and advancedSetupType picks which remark text is used. A failure
 * while fetching or parsing is caught and leaves the flag unchanged.
 */
package com.bellano.ishield;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.sun.xml.parser.Parser;
import com.sun.xml.tree.XmlDocumentBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * This action composes an URL depending on the following productrelated variable value:
 * <ol>
 * <li>version
 * <li>country
 * <li>buildNumber
 * <li>platform
 * <li>type
 * <li>mode
 * <li>exeSize
 * <li>librarySize
 * <li>libraryBuildNumberProjectBuildNumber
 * </ol>
 * The action then connects to this URL and determines if a newer AC version or Library exists than installed.
 * The action then manipulates the shortcut panel's appropriate shortcuts for informatory messages.
 */
public class CheckForUpdateWizardAction extends AsynchronousWizardAction
   {
  /**
   * Executes the action.
   * @param  evt  The evt that caused the execute() method on the this bean to be called.
   */
  public void
  execute(WizardBeanEvent evt)
    {
		GSLogAll gsLogAll = null;
	
		WizardBean wizardBean 	= getWizardTree().findWizardBean("gslogall");

		if(wizardBean != null)
			gsLogAll 			= (GSLogAll)wizardBean;
		
		if(gsLogAll != null)
			gsLogAll	.log("CheckForUpdateWizardAction (" + getBeanId() + ")");

		boolean toShowWarning = false;

		boolean toCheckLibrary = false;
		
		// exists the .lcf file of the library?
		File LibraryLcfFile = new File(resolveString("$P(absoluteInstallLocation)") + "/" + this.libraryLcfRelativePath);

		// The presence of the .lcf file is the only sign of an installed library; it decides both
		// the extra URL parameters and whether LibUpdateExists is read.
		if(LibraryLcfFile.exists())
			toCheckLibrary = true;
					

	  // Display the action description.
			this.getState().setStatusDescription(resolveString(this.description));

		// Each field is appended as it is, without URL encoding, giving
		// updateServerURL?_submitted=1&version=V&lang=C&build=B&platform=P&type=T&mode=M&install=&acid=E,
		// where acid carries exeSize.
		String 	theURL = this.updateServerURL + "?_submitted=1&version=";		

		theURL += this.version;
			
		theURL += "&lang=";
		theURL += this.country;
		theURL += "&build=";
		theURL += this.buildNumber;
		theURL += "&platform=";
		theURL += this.platform;
		theURL += "&type=";
		theURL += this.type;
		theURL += "&mode=";
		theURL += this.mode;
		theURL += "&install=&acid=";
		theURL += this.exeSize;

		if(toCheckLibrary)
			{
				// With a library, &library=0&libid=L&libbuild=N is inserted before the closing
				// &auto=1.
				theURL += "&library=0&libid=";
				theURL += this.librarySize;
				theURL += "&libbuild=";
				theURL += this.libraryBuildNumberProjectBuildNumber;
			}

		theURL += "&auto=1";

		if(gsLogAll != null)
			gsLogAll	.log("CheckForUpdateWizardAction (" + getBeanId() + "): url: " + theURL);

		try
			{
				URL url=new URL(theURL);
				URLConnection spoof=url.openConnection();
				// ISO-8859-1 maps each byte to one char, so the three-char prefix checked below
				// matches the raw bytes.
				BufferedReader in=new BufferedReader(new InputStreamReader(spoof.getInputStream(), "ISO-8859-1"));
				String strLine = "";
				String theXml = "";
				
				// readLine drops line ends, so the whole reply becomes one line; line breaks
				// between tags are lost, along with any inside text.
				while((strLine = in.readLine()) !=null)
					{
					theXml += strLine;
					}
				in.close();

			  if(theXml.length() > 3)
			    {
			      if(theXml.startsWith("\u00ef\u00bb\u00bf")) // skip the byte order mark
			        theXml  = theXml.substring(3);
			    }

		    System.out.println("theXml:" + theXml);
	

				if(gsLogAll != null)
					gsLogAll	.log("CheckForUpdateWizardAction (" + getBeanId() + "): xml: " + theXml);


				// The builder receives the parser's events and assembles the DOM that getDocument
				// returns after parse.
				XmlDocumentBuilder builder=new XmlDocumentBuilder();
				com.sun.xml.parser.Parser parser=new com.sun.xml.parser.Parser();

				builder.setParser(parser);

				// do not resolve external entities
				parser.setEntityResolver(new EntityResolver()
					{
						public InputSource resolveEntity(String publicId, String systemId)
							{
								return new InputSource(new StringReader(""));
							}
					});

				parser.parse(new InputSource(new StringReader(theXml)));

				if(builder.getDocument().getDocumentElement()!=null)
					{
						Element element=builder.getDocument().getDocumentElement();
					  
					  
				  	// Only a root named Update is read; any other root leaves toShowWarning false.
				  	if(element.getNodeName().equals("Update"))
				  		{
				    			
	    				// getNodeValue returns null unless exactly one ACUpdateExists element
	    				// exists. The equals call then throws, the catch below swallows it, and
	    				// toShowWarning keeps whatever value it already had.
	    				String acUpdate = getNodeValue(element, "ACUpdateExists");
	    				
	    				
	    				// Only the exact text 1 counts as an update; 0, empty text or padded text
	    				// such as ' 1' does not.
	    				if(acUpdate.equals("1"))
	    					toShowWarning = true;
	    				
	    					
						if(toCheckLibrary)
							{
	    					String libUpdate = getNodeValue(element, "LibUpdateExists");
	    			
							if(libUpdate.equals("1"))
								toShowWarning = true;
							}
				    }
 				}
 			}
			catch(Exception e){
			}

		// With nothing to report, the shortcut panel is left untouched.
		if(!toShowWarning)
			return;
			
		wizardBean 	= getWizardTree().findWizardBean("shortcutpanelgraphisoft");

		// A missing panel or a null shortcut array ends the action quietly.
		if(wizardBean == null)		return;
		
		ShortcutPanelBellano shortcutPanelBellano = (ShortcutPanelBellano)wizardBean;

		ShortcutBellano[] shortcuts 		= shortcutPanelBellano.getShortcuts();
		
		if(shortcuts == null)		return;
		
		// Only the first shortcut whose icon target is checkforupdate.gif gets a remark; the break
		// stops the scan there.
		for(int i=0; i<shortcuts.length; i++)
			{
				String target = shortcuts[i].getIconTarget();
				
				if(!target.equals("checkforupdate.gif"))
					continue;
				
				// The remark is stored as an unresolved $L string, and advanced setups get the
				// alternative message.
				if(advancedSetupType())
					shortcuts[i].setRemark("$L(GR_Strings, CheckForUpdateWarning.messageCadmanager)");
					else
						shortcuts[i].setRemark("$L(GR_Strings, CheckForUpdateWarning.message)");
					
					break;
			}

   } // execute()

  
	/**
	 * Returns true only when the setupTypes panel exists and its selected setup type id is exactly
	 * advanced; a missing panel gives false.
	 */
	private boolean
	advancedSetupType()
		{
      
      WizardBean mywizard = getWizardTree().findWizardBean("setupTypes");
   
      if(mywizard!=null)
        {
					SetupTypePanelBellano setupPanelBellano = (SetupTypePanelBellano)mywizard;
      
          String selectedSetupType=setupPanelBellano.getSelectedSetupTypeId();
       
          mywizard = getWizardTree().findWizardBean("WEUpdateInfoPanel");
       
          GSUserInputPanel gsUserInputPanel = (GSUserInputPanel)mywizard;
       
			    if(selectedSetupType.compareTo("advanced")==0)
			    	return true;
			  }
			  
				return false;
		}


  /**
   * Searches all descendants of parent by tag name, not just direct children. Returns the text
   * only when exactly one match exists; zero or several matches give null.
   */
  private static final String
  getNodeValue(Element parent, String tagName) throws DOMException
    {
      NodeList nodes=parent.getElementsByTagName(tagName);

      if(nodes.getLength()==1)
        {
        return getElementText((Element)nodes.item(0));
        }

      return null;
    } // getNodeValue()


  /**
   * Joins only the direct children that are plain text nodes, so <X>1</X> gives 1, and text inside
   * nested elements or other node types is left out.
   */
  private static final String
  getElementText(Element element)
    {
      NodeList childNodes=element.getChildNodes();
      StringBuffer text=new StringBuffer();

      for ( int i=0; i < childNodes.getLength(); i++ )
        {
        if(childNodes.item(i).getNodeType()==Node.TEXT_NODE)
          text.append(childNodes.item(i).getNodeValue());
        }

      return text.toString();
    } // getElementText()


  /**
   * @see AsynchronousWizardAction#build
   */
  public void
  build(WizardBuilderSupport support)
    {
      support.putRequiredService("productService");
      support.putRequiredService("fileService");
      support.putRequiredService("systemUtilService");

      } /* build() */


  public String
  getDescription()
    {
    return this.description;

    } /* getDescription() */


  public void
  setDescription(String description)
    {
    this.description    = description;

    } /* setDescription() */


  public String
  getVersion()
    {
    return this.version;

    } /* getVersion() */


  public void
  setVersion(String version)
    {
    this.version    = version;

    } /* setVersion() */


  public String
  getCountry()
    {
    return this.country;

    } /* getCountry() */


  public void
  setCountry(String country)
    {
    this.country    = country;
  
    } /* setCountry() */


  public String
  getBuildNumber()
    {
    return this.buildNumber;

    } /* getBuildNumber() */


  public void
  setBuildNumber(String buildNumber)
    {
    this.buildNumber    = buildNumber;
  
    } /* setBuildNumber() */


  public String
  getPlatform()
    {
    return this.platform;

    } /* getPlatform() */


  public void
  setPlatform(String platform)
    {
    this.platform    = platform;
  
    } /* setPlatform() */


  public String
  getType()
    {
    return this.type;

    } /* getType() */


  public void
  setType(String type)
    {
    this.type    = type;
  
    } /* setType() */


  public String
  getMode()
    {
    return this.mode;

    } /* getMode() */


  public void
  setMode(String mode)
    {
    this.mode    = mode;
  
    } /* setMode() */


  public String
  getExeSize()
    {
    return this.exeSize;

    } /* getExeSize() */


  public void
  setExeSize(String exeSize)
    {
    this.exeSize    = exeSize;
  
    } /* setExeSize() */


  public String
  getLibrarySize()
    {
    return this.librarySize;

    } /* getLibrarySize() */


  public void
  setLibrarySize(String librarySize)
    {
    this.librarySize    = librarySize;
  
    } /* setLibrarySize() */


  public String
  getLibraryBuildNumberProjectBuildNumber()
    {
    return this.libraryBuildNumberProjectBuildNumber;

    } /* getLibraryBuildNumberProjectBuildNumber() */


  public void
  setLibraryBuildNumberProjectBuildNumber(String libraryBuildNumberProjectBuildNumber)
    {
    this.libraryBuildNumberProjectBuildNumber    = libraryBuildNumberProjectBuildNumber;
  
    } /* setLibraryBuildNumberProjectBuildNumber() */


  public String
  getUpdateServerURL()
    {
    return this.updateServerURL;

    } /* getUpdateServerURL() */


  public void
  setUpdateServerURL(String updateServerURL)
    {
    this.updateServerURL    = updateServerURL;
  
    } /* setUpdateServerURL() */


  public String
  getLibraryLcfRelativePath()
    {
    return this.libraryLcfRelativePath;

    } /* getLibraryLcfRelativePath() */


  public void
  setLibraryLcfRelativePath(String libraryLcfRelativePath)
    {
    this.libraryLcfRelativePath    = libraryLcfRelativePath;
  
    } /* setLibraryLcfRelativePath() */


  /**
   * Resolved and shown as the status text when execute starts.
   */
  private String              description									= "";
  // The update page the check asks; a setting, so that another server can be named.
  private String              updateServerURL							= "http://updates.example/support/archicad/downloads/update.html";

  /**
   * This and the five fields below are sent as the version, lang, build, platform, type and mode
   * query values.
   */
  private String 							version  										= "";
  private String 							country  										= "";
  private String 							buildNumber  								= "";
  private String 							platform  									= "";
  private String 							type  											= "";
  private String 							mode  											= "";
  /**
   * Sent as acid. librarySize and libraryBuildNumberProjectBuildNumber go out as libid and
   * libbuild, but only when the library file exists.
   */
  private String 							exeSize  										= "";
  private String 							librarySize  								= "";
  private String 							libraryBuildNumberProjectBuildNumber = "";
  /**
   * Path of the library .lcf file, relative to the install location.
   */
  private String 							libraryLcfRelativePath 			= "";
  
  } /* class CheckForUpdateWizardAction */
