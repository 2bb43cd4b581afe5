/*
 * Writes the closing block of an automatic hotfix log when the wizard runs this action. execute
 * finds an optional "gslogall" bean to trace itself, then looks up the product check panel by its
 * configured id and stops if it is absent. Otherwise it calls writeLogEndMessage with a newline.
 * That method chooses the log file, appends the start bean's message one line at a time, then adds
 * a localized end line, a blank line before it and a dash rule after it. build registers the log
 * helper classes with the builder.
 */
package com.bellano.ishield;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FinishAutoHotfixLog extends WizardAction{

	private String hotfixName = "";
	private String GSInstalledProductCheckPanelId = "";
	/**
	 * Set to true once execute has written the end block; readable and resettable through its
	 * accessors.
	 */
	private boolean written = false;
	private String logPath = "";

	public FinishAutoHotfixLog()
	{}
	
	public void execute(WizardBeanEvent evt){
		
			GSLogAll gslog = null;
			WizardBean bean = getWizardTree().findWizardBean("gslogall");
			if(bean != null) gslog = (GSLogAll)bean;
			if(gslog!=null) gslog.log("FinishAutoHotfixLog");			
			
			/* Look up the installed product check panel; without it nothing is logged */
			WizardBean GSInstalledVBECheckPanelBean = getWizardTree().findWizardBean(GSInstalledProductCheckPanelId);
			if(GSInstalledVBECheckPanelBean == null) return;
			GSInstalledProductCheckPanel GSInstalledVBECheckPanel = (GSInstalledProductCheckPanel)GSInstalledVBECheckPanelBean;
			
			boolean VBE = false;
			String productLocalizedName = "";
			String exitMessage = "";
			
			// check whether the minimum product version is a VBE release
			if(GSInstalledVBECheckPanel.getMinimumProductVersion().getCodeName().equals("VBE"))		
				 { VBE = true; 
				  productLocalizedName = LocalizedStringResolver.resolve("GR_Strings", "Product.VBE.localizedName"); }

			// A non-empty value makes writeLogEndMessage append this newline instead of the
			// localized exited message, so the message ends with an empty log line.
			exitMessage = "\n";
		
				writeLogEndMessage(exitMessage);
				written = true;
	}

	
	public void writeLogEndMessage(String additionalMessage)
	{
		WizardBean myBean = getWizardTree().findWizardBean("startautohotfixlog");
		StartAutoHotfixLog myObj = (StartAutoHotfixLog) myBean;
		// The absolute path of a relative name yields the working directory, e.g. "C:\work\dummy"
		// is cut at the last backslash to "C:\work", giving "C:\work/AutoUpdate.log"; with no
		// separator at all nothing is logged.
		File dummyFile = new File("dummy");
		String fileSeparatedPath = dummyFile.getAbsolutePath();
		int ibackslash = fileSeparatedPath.lastIndexOf('\\');
		if(ibackslash == -1)
			ibackslash = fileSeparatedPath.lastIndexOf('/');
		if(ibackslash == -1) return;
		fileSeparatedPath = fileSeparatedPath.substring(0,ibackslash);
		fileSeparatedPath += "/AutoUpdate.log";

		WizardBean myBeanPlay = getWizardTree().findWizardBean("play");
		if(myBeanPlay != null){
			PlayHotfixWizardAction playObj = (PlayHotfixWizardAction)myBeanPlay;
			// A non-empty log location from the play bean replaces the working-directory path.
			if(!playObj.getLogLocation().equals(""))
				fileSeparatedPath = playObj.getLogLocation() + "/AutoUpdate.log";
		}
		// A non-empty logPath wins over both and is used as the whole file path, not a directory.
		if(!logPath.equals(""))
			fileSeparatedPath = logPath;

		// resolveString expands wizard variables in the chosen path before the file is opened.
		GSLogFile aFile = GSLogFileFactory.getLogFile(new File(resolveString(fileSeparatedPath)));	
		
		String msg = myObj.getMessage();
		if(!additionalMessage.equals("")) {
				msg += additionalMessage;
		}
		else {
				msg += "\n" + LocalizedStringResolver.resolve("GR_Strings", "HotfixAutoLogExited.message");
		}
		String onemessage = "";
		  
		  // Each newline-separated piece becomes its own log entry, e.g. "a\nb\n" logs "a", "b",
		  // then an empty entry.
		  ibackslash = msg.indexOf('\n');
		  while (ibackslash != -1)
		  {
			onemessage = msg.substring(0,ibackslash);
		 	aFile.log(onemessage);
		 	msg = msg.substring(ibackslash+1);
		 	ibackslash = msg.indexOf('\n');
		  }
		  aFile.log(msg);

		  Date now = new Date();

		  SimpleDateFormat formatdate;  
		  formatdate = new SimpleDateFormat("MM/dd/yyyy");
		  String displaydate = formatdate.format(now) ; 

		  SimpleDateFormat formattime; 
		  formattime = new SimpleDateFormat("HH:mm");
		  String displaytime = formattime.format(now) ; 

		  aFile.log(""); 
		  // The $L expression resolves the localized end message with the hotfix name, the
		  // MM/dd/yyyy date and the 24-hour time as arguments.
		  aFile.log(resolveString("$L(GR_Strings, HotfixLogEnd.message, " + hotfixName + ", " + displaydate + ", " + displaytime + ")")); 
		  aFile.log("--------------------------------------------------------------------------------"); 
	}


	  /**
   * Registers the log helper classes needed at runtime with the wizard builder.
   */
  public void build(WizardBuilderSupport builder) 
  {
    super.build(builder);
    try
    {
      //these classes are needed for the log messages
      builder.putClass(com.bellano.ishield.GSLogFileFactory.class.getName());
	  builder.putClass(com.bellano.ishield.GSLogFile.class.getName());
	  builder.putClass(com.bellano.ishield.HotFixFilesLoggerFormatter.class.getName());
   }
    catch(IOException ioex)
    {
      // An IOException from putClass is reported as an error event rather than thrown.
      logEvent(this, "err", ioex);
    }
  }

	public void setHotfixName(String hn){
		hotfixName = hn;
	}
	
	public String getHotfixName(){
		return hotfixName;
	}
	
	public void setGSInstalledProductCheckPanelId(String s)
	{
	GSInstalledProductCheckPanelId = s;
	}
	
	public String getGSInstalledProductCheckPanelId()
	{	
		return GSInstalledProductCheckPanelId;
	}
	
	public boolean getWritten()
	{
		return written;
	}
	
	public void setWritten(boolean w)
	{
		written = w;
	}
	
	public void setLogPath(String p)
	{
		logPath = p;
	}
	
	public String getLogPath()
	{
		return logPath;
	}

}
