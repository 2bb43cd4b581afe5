/*
 * Runs a configured command as an installer wizard action on macOS, either directly or through an
 * authentication service that executes privileged commands, and moves the progress bar while it
 * waits. At build time, build packs a helper executable and, when bundleExecutable is set, the
 * command file into the installer. At run time, execute extracts the helper to a temp file, makes
 * it executable and starts a worker thread; that thread's run calls createProcessExec and then
 * AuthProcessExec.executeProcess. The nested AuthProcessExec runs flag-driven preference and file
 * steps before and after the launch and publishes a status that execute polls every 250 ms. The
 * processExec field is the state shared by the wizard thread and the worker thread, and execute
 * clears it when it returns.
 */
package com.bellano.ishield;

import com.bellano.ishield.services.GSMacAuthenticationService;
import com.bellano.ishield.services.GSMacPropertyList;
import com.bellano.ishield.services.GSMacPropertyListService;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.FileUtils;
import com.installshield.util.OperationRejectedException;
import com.installshield.util.ProcessExecException;
import com.installshield.util.ProcessOutputHandler;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.UninstallerWizardBuilderSupport;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.BufferedReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;

/**
 * Serves both as the wizard action and as the Runnable for the worker thread. AuthProcessExec
 * reads its boolean flags directly to decide which extra privileged steps to run around the
 * command.
 */
public class GSMacAuthenticatedExecWizardAction extends AsynchronousWizardAction implements Runnable
{
	/**
	 * When true and an authentication service is available, executeProcess removes the system
	 * preferences plist through the service before the command starts.
	 */
	private boolean deleteBIMServerPlist = false;
	/**
	 * When true and a service is available, executeProcess recursively removes a plug-in bundle
	 * under /Library/Internet Plug-Ins before the command starts.
	 */
	private boolean preDeleteGWC = false;
	
    private String command = "";
    private String[] arguments = new String[0];
    /**
     * If true, command names a file that build packs under the bean id and that is extracted to a
     * temp file at run time. If false, command is variable-resolved and run from where it is.
     */
    private boolean bundleExecutable = false;
    /**
     * Affects both threads. execute polls until the status is FINISHED or ERROR only when this is
     * true, and the worker calls process.waitFor only when this is true. When false, execute
     * returns as soon as the process is flagged started.
     */
    private boolean waitForCompletion = true;
    /**
     * When true, the worker reads no output and sets no exit code, and execute keeps polling until
     * ps output no longer contains the command text.
     */
    private boolean ownWaitForCompletion = false;
    /**
     * When true, after the command the module folder reported by the uninstall information bean is
     * made world-writable through the service.
     */
    private boolean chmodForUninstall;
    private boolean writeBIMServerPathToPlist;
    private boolean deleteBIMServerPathFromPlist;
    private boolean createOldStyleStopSign;
    private boolean deleteOldStyleStopSign;

    /**
     * Set only as a side effect of IsMasterBIMServerModule. executeProcess reads it in the master
     * branch, so that call has to happen before the field is used.
     */
    private String masterModuleVersion;

    /**
     * Returns true only when the plist file exists, the property-list service and the list both
     * load, and the "/Master Module Version" entry is a non-empty string. A service or IO failure
     * is logged and gives false.
     */
    private boolean IsMasterBIMServerModule()
    {
    	boolean returnValue = false;
    	
    	File fPlistFile = new File("/Library/Preferences/com.bellano.BIMServer.plist");
    	if(fPlistFile.exists() == true && fPlistFile.isFile() == true)
    	{
        	GSMacPropertyListService mplService = null;
    		try
    		{
    			// If the lookup fails, the exception is logged and mplService stays null, so the
    			// method returns false without opening the list.
    			mplService = (GSMacPropertyListService) GSServiceManager.getServiceManager().getService(com.bellano.ishield.services.GSMacPropertyListService.NAME, this);
    		}
    		catch(GSServiceException gssex)
    		{
    			logEvent( this, "err", gssex);
    		}
    		if(mplService != null)
    		{
    	    	GSMacPropertyList mplPropertyList = null;
    			try
    			{
    				mplPropertyList = mplService.openPropertyList(fPlistFile.getAbsolutePath());
    			}
    			catch(IOException ioex)
    			{
    				logEvent( this, "err", ioex);
    			}
    			if(mplPropertyList != null)
    			{
    				// The field is assigned even when the entry is null or empty, so a later call
    				// overwrites any earlier value.
    				masterModuleVersion = mplPropertyList.getProperty("/Master Module Version");
    				if(masterModuleVersion != null && masterModuleVersion.equals("") == false)
    				{
    					returnValue = true;
    				}
    			}
    		}
    	}

    	return returnValue;
    }

    /**
     * Name of the helper executable. It is the last part of the resource key under the bean id and
     * the temp file prefix in execute.
     */
    public static final String RUNPRIVILEGEDNAME = "RunPrivileged";
    
	/* (non-Javadoc)
	 * @see com.installshield.wizard.AsynchronousWizardAction#build(com.installshield.wizard.WizardBuilderSupport)
	 */
	public void build(WizardBuilderSupport support) {

		// Lets the base action register its own needs before the resources and classes of this
		// action are added.
		super.build(support);
        try
        {
		 	// An IOException here is logged and build goes on, so the helper and the classes are
		 	// still packed.
		 	GSServiceManager.putClasses(support);
		 	try
		 	{
		 		 GSServiceManager.getServiceManager().putService(GSMacAuthenticationService.NAME, support);
	 		}
		 	catch(GSServiceException gssex)
		 	{
		 		logEvent( this, "err", gssex);
		 	}
		}
        catch(java.io.IOException ioex)
        {
        	logEvent( this, "err", ioex);
        }

		// The product service is needed at run time by getUninstallerFolderName.
		support.putRequiredService( "productService");
		
		// The helper is taken from the installer's home Programs folder and stored under
		// beanId/RunPrivileged, the same key execute passes to getResource.
		String runprivileged = resolveString("$A(IS_HOME)/Programs/"+RUNPRIVILEGEDNAME);
		try
		{
			support.putResource(runprivileged, getBeanId()+"/"+RUNPRIVILEGEDNAME);
		}
		catch(IOException ioex)
		{
			logEvent( this, "err", ioex);
		}
		
		try
		{
			if(bundleExecutable)
			{
				boolean cmdIsValid = true;
				// A blank command is logged and skipped, but the class registrations below still
				// run.
				if (command.trim().length() == 0)
				{
					support.logEvent(this, "err", "Executable file name must be specified");
					cmdIsValid = false;
				}
				else
				{
					// handle the case where a path variable is used in the command
					command = resolveString(command, "command", support);
					// resolveString may give null for an unresolvable path variable, which also
					// skips bundling.
					if (command == null)
					{
						cmdIsValid = false;
					}
				}
				if(cmdIsValid)
				{
					File cmdFile = new File(command);
					if(cmdFile.exists() == false)
					{
						support.logEvent(this, "err", "File not found " + command);
						// Returns before any class is registered, so a missing command file leaves
						// this action's classes out of the build.
						return;
					}
	                // Key example: bean id "exec1" and command "/tmp/tools/setup.sh" give
	                // "exec1/setup.sh" with the macOS separator. getProcessRuntimeLocation
	                // computes the same key, so the two must stay in step.
	                String cmdLoc = getBeanId() + File.separator + new File(FileUtils.normalizeFileName(command)).getName();
	                support.putResource(command, cmdLoc);
	                // Required so getProcessRuntimeLocation can call setFileExecutable on the
	                // extracted copy.
	                support.putRequiredService("fileService");
	                
	                if(support instanceof UninstallerWizardBuilderSupport)
	                {
	                	UninstallerWizardBuilderSupport uninsSupport = (UninstallerWizardBuilderSupport)support;
	                	// For an uninstaller build, mode 0 keeps the bundled command out of the
	                	// uninstaller and mode 1 removes that exclusion. Other modes leave the
	                	// resource as is.
	                	if (uninsSupport.getMode() == 0)
	                	{
		                    ((UninstallerWizardBuilderSupport)support).excludeUninstallerResource(cmdLoc);
	                	}
	                	else if (uninsSupport.getMode() == 1)
	                	{
	                		((UninstallerWizardBuilderSupport)support).removeUninstallerResourceExclusion(cmdLoc);
	                	}
	                }
				}
			}
			
	        // Registers this class and each nested helper class so they are packed into the
	        // installer. GetModuleBIMServerInformationWizardAction is also added because
	        // executeProcess casts a bean to it.
	        support.putClass(this.getClass().getName());
			support.putClass(AuthProcessExec.class.getName());
			support.putClass(AuthProcessExec.ProcessStatus.class.getName());
			support.putClass(AuthProcessExec.ProcessOutputThread.class.getName());
			support.putClass(AuthProcessExec.DefaultProcessOutputHandler.class.getName());

			support.putClass(GetModuleBIMServerInformationWizardAction.class.getName());
        }
		catch(Exception exception)
		{
			// Any exception in the block becomes this single log line, and the exception itself is
			// not recorded.
			support.logEvent(this, "err", "Unable to build " +this.getClass().getName());
		}
	}

	/* (non-Javadoc)
	 * @see com.installshield.wizard.AsynchronousWizardAction#cancel()
	 */
	public void cancel() throws OperationRejectedException {
		
		// Kills the child process only if a run is in progress. processExec is null before execute
		// starts the worker and after execute returns.
		super.cancel();
		if (processExec != null) {
			processExec.destroy();
		}
	}
	
	/**
	 * Builds an AuthProcessExec from the current settings with each string variable-resolved,
	 * stores it in processExec and returns it. If getAuthenticated is false or the service lookup
	 * failed, null is passed as the service, and executeProcess then runs the command directly. A
	 * ServiceException from extracting a bundled command is logged, and the current value of
	 * processExec is returned unchanged.
	 */
	protected AuthProcessExec createProcessExec() {
		GSMacAuthenticationService maService = null;
		try
		{
			maService = (GSMacAuthenticationService) GSServiceManager.getServiceManager().getService(com.bellano.ishield.services.GSMacAuthenticationService.NAME, this);
		}
		catch(GSServiceException gssex)
		{
			logEvent( this, "err", gssex);
		}

		try
		{
			String command_ = null;
			if (bundleExecutable)
			{
				// Extracts the bundled file to a temp path and marks it executable; a failure
				// there throws ServiceException.
				command_ = getProcessRuntimeLocation();
			}
			else
			{
				command_ = resolveString(command);
			}

			// Resolves into new arrays so the unresolved templates stay in the fields for later
			// runs.
			String[] arguments_ = new String[arguments.length];			
			for (int i = 0; i < arguments.length; i++)
			{
				arguments_[i] = resolveString(arguments[i]);
			}

			String[] runchmods_ = new String[runchmods.length];			
			for (int i = 0; i < runchmods.length; i++)
			{
				runchmods_[i] = resolveString(runchmods[i]);
			}

			// Only the waiting variant passes the output destinations. The other variant passes
			// none, so the default handler reads and drops both streams.
			if (waitForCompletion)
			{
				processExec = new AuthProcessExec(this, getAuthenticated() ? maService : null, command_, arguments_, runchmods_, resolveString(runTeamworkServerMonitor), unloadTeamworkServerMonitor, resolveString(stdoutDestination), resolveString(stderrDestination));
			}
			else
			{
				processExec = new AuthProcessExec(this, getAuthenticated() ? maService : null, command_, arguments_, runchmods_, resolveString(runTeamworkServerMonitor), unloadTeamworkServerMonitor);
			}
		}
		catch (ServiceException serviceexception)
		{
			logEvent(this, "err", serviceexception);
		}
		return processExec;
	}

	/**
	 * Runs ps and returns true when any output line contains the resolved prefix, compared
	 * case-insensitively. For example, prefix "setup" matches a line holding "/tmp/SETUP.sh". An
	 * IOException is swallowed and the method returns whatever was found so far.
	 */
	public boolean ownWaitFor(String sProcessPrefix)
	{
		boolean bRet = false;
		Process pProx = null;
		
		try
		{
			pProx = Runtime.getRuntime().exec("ps -x -w -w");
			BufferedReader in = new BufferedReader(new InputStreamReader(pProx.getInputStream(), "UTF-8"));
			String line;
			while( (line = in.readLine()) != null )
			{
				if(line.toUpperCase().indexOf(resolveString(sProcessPrefix).toUpperCase()) != -1)
				{
					bRet = true;
					break;
				}
			}
			in.close();
		}
		catch (IOException ioex)
		{
		}
		
		if(pProx != null)
		{
			try
			{
				// Waits for ps to exit after its output has been read, so it is not left running.
				pProx.waitFor();
			}
			catch ( InterruptedException ioex )
			{
			}
		}
		
		return bRet;
	}
	
	/**
	 * Runs on the wizard thread. It extracts the helper, starts the worker, then polls every 250
	 * ms. With waitForCompletion it waits for the status to leave NOT_STARTED, then for FINISHED
	 * or ERROR, optionally also for ps to stop listing the command, and moves the bar as it goes.
	 * Without it, execute returns once the process is flagged started. An IOException while
	 * extracting the helper ends the action before any command runs.
	 */
	public void execute(WizardBeanEvent wizardbeanevent)
	{
		pathRunPrivileged = "";
		File fRunPrivileged = null;
		try
		{
			URL urlRunPrivileged = getResource(getBeanId()+"/"+RUNPRIVILEGEDNAME);

		    fRunPrivileged = File.createTempFile(RUNPRIVILEGEDNAME, "");
		    
		    InputStream inFile = urlRunPrivileged.openStream();
		    FileOutputStream outFile = new FileOutputStream(fRunPrivileged);

		    byte[] buf = new byte[1024];
		    int len;
		    // Copies the helper resource into the temp file 1024 bytes at a time until read
		    // returns end of stream.
		    while ((len = inFile.read(buf)) > 0)
		    {
		    	outFile.write(buf, 0, len);
		    }

		    inFile.close();
		    outFile.close();

			// The path is published in a field before the worker starts, because executeProcess
			// puts it in argv[0] for non-whitelisted commands.
			pathRunPrivileged = fRunPrivileged.getAbsolutePath();
			// Mode 755 makes the extracted copy executable; without it, Runtime.exec of the helper
			// path would fail.
			Process pChmod = Runtime.getRuntime().exec(new String[] { "/bin/chmod", "755", pathRunPrivileged });
			if(pChmod != null)
			{
				try
				{
					pChmod.waitFor();
				}
				catch ( InterruptedException ioex )
				{
				}
			}
		}
		catch (IOException ex)
		{
		    return;
		}
		getState().setStatusDescription(resolveString(description));
		resetProgress();
		// The worker's run calls executeProcess, which creates and launches the AuthProcessExec.
		Thread processExecThread = new Thread(this);
		processExecThread.setPriority(5);
		processExecThread.start();
		
		if (waitForCompletion)
		{
			// This loop also ends if the worker dies before creating an AuthProcessExec, for
			// example when creation throws.
			while (processExecThread.isAlive() && (processExec == null || processExec.getStatus() == AuthProcessExec.NOT_STARTED))
			{
				try
				{
					Thread.sleep(250L);
				}
				catch (InterruptedException interruptedexception)
				{
					throw new Error();
				}
			}
			// Reached when creation failed. The action returns without setting 100% and without
			// copying an exit code.
			if (processExec == null)
			{
				return;
			}
			if ( ownWaitForCompletion == false )
			{
				// Because && binds tighter than ||, this loops while processExec is null, or while
				// the status is neither FINISHED nor ERROR.
				while (processExec == null || processExec.getStatus() != AuthProcessExec.FINISHED && processExec.getStatus() != AuthProcessExec.ERROR)
				{
					try
					{
						Thread.sleep(250L);
					}
					catch (InterruptedException interruptedexception)
					{
						throw new Error();
					}
					incrementProgress();
				}
			}
			else
			{
				// Same condition as the plain wait, plus the ps check. Polling goes on while the
				// command text still appears in the process list, even after the status is final.
				while (processExec == null || processExec.getStatus() != AuthProcessExec.FINISHED && processExec.getStatus() != AuthProcessExec.ERROR || ownWaitFor(command) == true)
				{
					try
					{
						Thread.sleep(250L);
					}
					catch (InterruptedException interruptedexception)
					{
						throw new Error();
					}
					incrementProgress();
				}
			}
			// In the ownWaitForCompletion mode the worker never sets the exit code, so the value
			// copied here is AuthProcessExec's default of 0.
			exitCode = processExec.getExitCode();
		}
		else
		{
			// Without waiting, this returns once the process is flagged started after the launch
			// delay, or once the worker thread has ended.
			while (processExecThread.isAlive() && (processExec == null || !processExec.getProcessStarted()))
			{
				try
				{
					Thread.sleep(250L);
				}
				catch (InterruptedException interruptedexception)
				{
					throw new Error();
				}
			}
		}

		// A canceled run keeps its partial percentage rather than jumping to 100.
		if (!getState().isCanceled())
		{
			getState().setPercentComplete(100);
		}
		// Clearing the field makes getReturnValue and getStatus report 0 and keeps a later cancel
		// from destroying this process.
		processExec = null;
	}
	
	/**
	 * Entry point of the worker thread. Any exception from creation or launch is logged here, and
	 * the status stays wherever executeProcess left it.
	 */
	private void executeProcess()
	{
		try
		{
			processExec = createProcessExec();
			processExec.executeProcess();
			return;
		}
		catch(Exception exception)
		{
			logEvent( this, "err", exception);
		}
	}
	
	public String[] getArguments()
	{
		return arguments;
	}

	public String[] getRunchmods()
	{
		return runchmods;
	}

	public String getRunTeamworkServerMonitor()
	{
		return runTeamworkServerMonitor;
	}

	public String getUnloadTeamworkServerMonitor()
	{
		return unloadTeamworkServerMonitor;
	}

	public String getCommand()
	{
		return command;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Recomputes the resource key used by build, copies that resource to a temp file through
	 * FileUtils.createTempFile, then marks the copy executable through the file service. An
	 * IOException is wrapped in ServiceException code 315 with the command name.
	 */
	private String getProcessRuntimeLocation()
	throws ServiceException
	{
		String dstFilePath = null;
		String cmdNorm = FileUtils.normalizeFileName(command);
		String cmdName = new File(cmdNorm).getName();
		String cmdLoc = getBeanId() + File.separator + cmdName;
		try
		{
			URL cmdURL = getResource(cmdLoc);
			dstFilePath = FileUtils.createTempFile(cmdURL, FileUtils.getName(cmdName));
			
			FileService fileS = (FileService)getServices().getService("fileService");
			fileS.setFileExecutable(dstFilePath);
		}
		catch(IOException ioexception)
		{
			throw new ServiceException(315, "cannot extract executable " + cmdName + ": " + ioexception);
		}
		
		return dstFilePath;
	}
	
	/**
	 * Reports 0 while no AuthProcessExec is held, which includes any time after execute has
	 * returned.
	 */
	public int getReturnValue() {
		
		return (processExec == null) ? 0 : processExec.getExitCode();
	}

	public int getStatus() {
		
		return (processExec == null) ? 0 : processExec.getStatus();
	}
	
    public String getStderrDestination()
    {
        return stderrDestination;
    }

    public String getStdoutDestination()
    {
        return stdoutDestination;
    }

	/**
	 * Increment the progress bar by 1%, stopping once it reaches 99%. Each time
	 * progress passes the current milestone, the delay between progress events doubles.
	 * This is done to make it less noticeable when the progress value gets closer to the end.
	 */
	private void incrementProgress()
	{
		if(getState().getPercentComplete() < 99) {

			if(getState().getPercentComplete() >= percentMilestone) {
				// Worked example from resetProgress's 33% and 1 s. At 33% the milestone becomes
				// 33+floor(67/2)=66 and the delay 2 s. At 66% it becomes 66+17=83 and 4 s. At 83%
				// it becomes 91 and 8 s.
				percentMilestone += (int) Math.floor((100 - percentMilestone)/2);
				secondsPerIncrement *= 2;
			}
			
			// Dividing elapsed milliseconds by 1000 gives whole seconds, so with execute calling
			// this every 250 ms a 1 s delay adds one percent about every fourth call.
			if(((System.currentTimeMillis() - lastTime)/1000) >= secondsPerIncrement ) {
				getState().incrementProgress(1);
				lastTime = System.currentTimeMillis();
			}			
		}
	}

	public boolean isBundleExecutable()
	{
		return bundleExecutable;
	}

    public boolean isWaitForCompletion()
    {
        return waitForCompletion;
    }

    public boolean isOwnWaitForCompletion()
    {
        return ownWaitForCompletion;
    }

    public boolean isChmodForUninstall()
    {
        return chmodForUninstall;
    }

    public boolean isWriteBIMServerPathToPlist()
    {
        return writeBIMServerPathToPlist;
    }

    public boolean isDeleteBIMServerPathFromPlist()
    {
        return deleteBIMServerPathFromPlist;
    }

    public boolean isCreateOldStyleStopSign()
    {
        return createOldStyleStopSign;
    }

    public boolean isDeleteOldStyleStopSign()
    {
        return deleteOldStyleStopSign;
    }
	
	public boolean isDeleteBIMServerPlist()
	{
		return deleteBIMServerPlist;
	}

	public boolean isPreDeleteGWC()
	{
		return preDeleteGWC;
	}

    /**
     * Sets the pace used by incrementProgress: one percent per second until 33%. It must run
     * before polling starts, because both fields start at 0.
     */
    private void resetProgress()
	{
		secondsPerIncrement = 1;
		percentMilestone = 33;
		lastTime = System.currentTimeMillis();

		getState().setPercentComplete(0);
	}

	/**
	 * Called only on the thread started by execute.
	 */
	public void run()
	{
		executeProcess();
	}

	/**
	 * Stays -1 until a waiting execute copies the process exit code.
	 */
	public int getExitCode() {
		return exitCode;
	}

	/**
	 * Stores the caller's array reference; createProcessExec resolves the entries into a new array
	 * at run time.
	 */
	public void setArguments(String[] argList)
	{
		this.arguments = argList;
	}

	public void setRunchmods(String[] chmodList)
	{
		this.runchmods = chmodList;
	}

	public void setRunTeamworkServerMonitor(String runTWSM)
	{
		this.runTeamworkServerMonitor = runTWSM;
	}

	public void setUnloadTeamworkServerMonitor(String unloadTWSM)
	{
		this.unloadTeamworkServerMonitor = unloadTWSM;
	}

	public void setBundleExecutable(boolean flag)
	{
		bundleExecutable = flag;
	}

	public void setCommand(String cmd)
	{
		command = cmd;
	}

	public void setDescription(String desc)
	{
		description = desc;
	}

    public void setStderrDestination(String dest)
    {
        stderrDestination = dest;
    }

    public void setStdoutDestination(String dest)
    {
        stdoutDestination = dest;
    }

    public void setWaitForCompletion(boolean flag)
    {
        waitForCompletion = flag;
    }

    public void setOwnWaitForCompletion(boolean flag)
    {
        ownWaitForCompletion = flag;
    }

    public void setChmodForUninstall(boolean flag)
    {
        chmodForUninstall = flag;
    }

    public void setWriteBIMServerPathToPlist(boolean flag)
    {
        writeBIMServerPathToPlist = flag;
    }

    public void setDeleteBIMServerPathFromPlist(boolean flag)
    {
        deleteBIMServerPathFromPlist = flag;
    }

    public void setCreateOldStyleStopSign(boolean flag)
    {
        createOldStyleStopSign = flag;
    }

    public void setDeleteOldStyleStopSign(boolean flag)
    {
        deleteOldStyleStopSign = flag;
    }
    
    public void setDeleteBIMServerPlist(boolean flag)
    {
    	deleteBIMServerPlist = flag;
    }

    public void setPreDeleteGWC(boolean flag)
    {
    	preDeleteGWC = flag;
    }

	public boolean getAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean auth) {
		this.authenticated = auth;
	}
	
	public boolean getBringToFront() {
		return bringToFront;
	}

	public void setBringToFront(boolean bring) {
		this.bringToFront = bring;
	}
	
	/**
	 * Holds the state of one launch. The status moves from NOT_STARTED to STARTED to FINISHED, or
	 * to ERROR on an exception, and the polling loops in execute read it from another thread. It
	 * reads flags, resolved strings, the wizard tree and the helper path through the wizardAction
	 * reference.
	 */
	public static class AuthProcessExec
	{
		
		private GSMacAuthenticationService maService;

		public static final int NOT_STARTED = 0;

		public static final int STARTED = 1;

		public static final int FINISHED = 2;

		public static final int ERROR = 3;
		
		/**
		 * Pause after launching before the started flag is set; 500 ms by default, and
		 * setProcessExecDelay can change it.
		 */
		private long processExecDelay;

		private String command;

		private String[] arguments;

		private String runTeamworkServerMonitor;

		private String unloadTeamworkServerMonitor;

		private String outputDestination;

		private String errDestination;

		/**
		 * Created lazily as a DefaultProcessOutputHandler in executeProcess if
		 * setProcessOutputHandler was not called.
		 */
		private ProcessOutputHandler outputHandler;

		/**
		 * Grows by appending the directories and files that the output handler creates.
		 */
		private String createdDirsAndFiles[];

		private Process process;

		private ProcessStatus processStatus;

		private int exitCode;

		private int status;
		
		private final GSMacAuthenticatedExecWizardAction wizardAction;

		/**
		 * Reads one child stream on its own thread: type 0 goes to processOutputData and type 1 to
		 * processErrorData. Any other type, or a null stream, does nothing.
		 */
		static class ProcessOutputThread extends Thread
		{
			private int type;

			private InputStream stream;

			private final AuthProcessExec owner;

			public void run()
			{
				if (stream != null && type == 0)
				{
					owner.outputHandler.processOutputData(stream);
				}
				else if (stream != null && type == 1)
				{
					owner.outputHandler.processErrorData(stream);
				}
			}

			public ProcessOutputThread(AuthProcessExec authprocessexec, InputStream inputstream, int i)
			{
				owner = authprocessexec;
				type = -1;
				stream = null;
				stream = inputstream;
				type = i;
			}
		}

		/**
		 * A flag that is set once and guarded by its own monitor, so the non-waiting execute loop
		 * sees it from another thread.
		 */
		class ProcessStatus
		{
			public synchronized boolean getProcessStarted()
			{
				return processStarted;
			}

			public synchronized void setProcessStarted()
			{
				processStarted = true;
			}

			boolean processStarted = false;

			ProcessStatus()
			{
			}
		}

		class DefaultProcessOutputHandler implements ProcessOutputHandler
		{
			/**
			 * Normalizes the name to forward slashes, creates the parent directories, records them
			 * and the file, and opens a UTF-8 writer. Example: "logs/out.txt" creates "logs/". It
			 * returns null for a null or empty name, a name with no slash, or any failure.
			 */
			private synchronized OutputStreamWriter createOutputStreamWriter(String outputfileName)
			{
				OutputStreamWriter outputStreamWriter = null;
				if (outputfileName != null && outputfileName.length() > 0)
				{
					outputfileName = FileUtils.normalizeFileName(outputfileName, '/');
					int i = outputfileName.lastIndexOf("/");
					if (i != -1)
					{
						File outputfileDir = new File(outputfileName.substring(0, i + 1));
						try
						{
							String[] dirs = FileUtils.createDirs(outputfileDir);
							updateCreatedDirsAndFiles(dirs);
							updateCreatedDirsAndFiles(new String[] { outputfileName });
							
						    outputStreamWriter = new OutputStreamWriter(new FileOutputStream(new File(outputfileName)), "UTF-8");
						}
						catch (Exception exception)
						{
							outputStreamWriter = null;
						}
					}
				}
				return outputStreamWriter;
			}

			/**
			 * Without a destination the stream is still drained. createProcessExec passes "" by
			 * default, which reaches writeData below, and that path yields no writer.
			 */
			public void processErrorData(InputStream inputstream)
			{
				if (errDestination != null)
				{
					writeData(inputstream, errDestination);
				}
				else
				{
					writeData(inputstream);
				}
			}

			public void processOutputData(InputStream inputstream)
			{
				if (outputDestination != null)
				{
					writeData(inputstream, outputDestination);
				}
				else
				{
					writeData(inputstream);
				}
			}

			/**
			 * Reads to end of stream, pausing 10 ms per chunk, and discards the data so the child
			 * does not block on a full pipe.
			 */
			private void writeData(InputStream inputstream)
			{
				try
				{
					byte[] ba = new byte[1024];
					while (inputstream.read(ba) != -1)
					{
						Thread.sleep(10L);
					}
				}
				catch (Exception exception) { }
			}

			/**
			 * Buffers the whole stream in memory and writes it only after the stream ends. With a
			 * null writer the data is read and dropped.
			 */
			private void writeData(InputStream inputstream, String outputDestination)
			{
				InputStreamReader inputstreamreader = null;
				CharArrayWriter chararraywriter = null;
				try
				{
					OutputStreamWriter outputWriter = createOutputStreamWriter(outputDestination);
				    inputstreamreader = new InputStreamReader(inputstream, "UTF-8");
				    char[] buf = new char[1024];
				    int len = 0;
				    chararraywriter = new CharArrayWriter();
				    while ((len = inputstreamreader.read(buf, 0, buf.length)) != -1)
				    {
				    	chararraywriter.write(buf, 0, len);
				    }

				    if(outputWriter != null)
				    {
			            chararraywriter.writeTo(outputWriter);
			            outputWriter.close();
				    }

				    chararraywriter.close();
				    inputstreamreader.close();
				    inputstream.close();
				}
				catch (Exception exception)
				{
					try
					{
						chararraywriter.close();
						inputstreamreader.close();
						inputstream.close();
					}
					catch (Exception tryException) { }
				}
				finally
				{
					try
					{
						chararraywriter.close();
						inputstreamreader.close();
						inputstream.close();
					}
					catch (Exception finallyException) { }
				}
			}
			
			DefaultProcessOutputHandler()
			{
			}
		}

		public AuthProcessExec(GSMacAuthenticatedExecWizardAction wizardAction, GSMacAuthenticationService maService, String command, String[] arguments, String[] runchmods, String runTeamworkServerMonitor, String unloadTeamworkServerMonitor)
		{
			// Delegates with null destinations, so both streams are only drained.
			this(wizardAction, maService, command, arguments, runchmods, runTeamworkServerMonitor, unloadTeamworkServerMonitor, null, null);
		}

		/**
		 * Copies the arguments and runchmods arrays so later changes by the caller are not seen.
		 * The runchmods copy is stored on the wizard action rather than on this object.
		 */
		public AuthProcessExec(GSMacAuthenticatedExecWizardAction wizardAction, GSMacAuthenticationService maService, String command, String[] arguments, String[] runchmods, String runTeamworkServerMonitor, String unloadTeamworkServerMonitor, String outputDestination, String errDestination)
		{
			this.wizardAction = wizardAction;
			
			this.maService = maService;
			
			processExecDelay = 500L;

			this.command = "";

			this.arguments = new String[0];
			
			wizardAction.runchmods = new String[0];
			
			this.runTeamworkServerMonitor = runTeamworkServerMonitor;
			this.unloadTeamworkServerMonitor = unloadTeamworkServerMonitor;

			this.outputDestination = null;
			this.errDestination = null;
			this.outputHandler = null;
			
			this.createdDirsAndFiles = new String[0];
			
			this.processStatus = new ProcessStatus();
			
			// Stays NOT_STARTED until executeProcess has launched a process; execute's first
			// polling loop waits on this.
			this.status = NOT_STARTED;

			this.command = command;
			
			if (arguments != null)
			{
				this.arguments = new String[arguments.length];
				System.arraycopy(arguments, 0, this.arguments, 0, arguments.length);
			}
			
			if (runchmods != null)
			{
				wizardAction.runchmods = new String[runchmods.length];
				System.arraycopy(runchmods, 0, wizardAction.runchmods, 0, runchmods.length);
			}
			
			this.outputDestination = outputDestination;
			this.errDestination = errDestination;
		}

		/**
		 * Does nothing before a process has been launched.
		 */
		public void destroy()
		{
			if (process != null)
			{
				process.destroy();
			}
		}
		
		/**
		 * Converts the string to UTF-8 bytes and decodes them with the platform default charset.
		 * Null or empty input is returned unchanged.
		 */
		private String encodeArgument(String arg) throws IOException
		{
			String encodedArg = arg;
			if(encodedArg != null &&
			encodedArg.length() > 0)
			{
				byte[] encodedArgBytes = encodedArg.getBytes("UTF-8");
				if (encodedArgBytes != null &&
					encodedArgBytes.length > 0)
				{
					encodedArg = new String(encodedArgBytes);
				}
			}
			return encodedArg;
		}
		
		/**
		 * Copies the argv and tries Runtime.exec once. On IOException it retries once with each
		 * argument passed through encodeArgument, and a second failure propagates to
		 * executeProcess.
		 */
		private Process executeCommand(String[] args) throws IOException
		{
			Process process = null;
			String[] commandArray = new String[args.length];
			for(int i=0; i<args.length; i++)
			{
				commandArray[i] = args[i];
			}
			try
			{
				process = Runtime.getRuntime().exec(commandArray);
			}
			catch(IOException ioex)
			{
				for(int i=0; i<args.length; i++)
				{
					commandArray[i] = encodeArgument(args[i]);
				}
				process = Runtime.getRuntime().exec(commandArray);
			}
			return process;
		}
		
		/**
		 * Runs on the worker thread in a fixed order. First come the optional pre-steps (plist
		 * removal, path write, plug-in removal), then a launch chosen by command and service, then
		 * the started flag after a delay. Next it optionally drains output and waits, then runs
		 * post-steps that depend on IsMasterBIMServerModule and the other flags. Any exception
		 * sets ERROR and is rethrown as ProcessExecException.
		 */
		public void executeProcess() throws ProcessExecException
		{
			Process pProx = null;

			try
			{	
                GSLogAll gslogall = null;

                // The logging bean is optional; each log call below is guarded by a null check.
                WizardBean wb = wizardAction.getWizardTree().findWizardBean("gslogall");
                if(wb != null)
                {
                    gslogall = (GSLogAll)wb;
                }

				// Each privileged step runs only when a service is present and waits for its
				// process. An interrupt while waiting is ignored.
				if(wizardAction.deleteBIMServerPlist == true && maService != null)
				{
                    if(gslogall != null)
                    {
                        gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): deleteBIMServerPlist: /Library/Preferences/com.bellano.BIMServer.plist");
                    }
					pProx = maService.execPrivileged(new String[] { "rm", "/Library/Preferences/com.bellano.BIMServer.plist" });
					if(pProx != null)
					{
						try
						{
							pProx.waitFor();
						}
						catch ( InterruptedException ioex )
						{
						}
					}
					// The existence check only feeds the log; the result of rm has no effect on
					// the flow.
					if(gslogall != null)
					{
						File toBeDeleted = new File("/Library/Preferences/com.bellano.BIMServer.plist");
						if(toBeDeleted.exists())
						{
							gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): deleteBIMServerPlist: /Library/Preferences/com.bellano.BIMServer.plist: file exists");
						}
						else
						{
							gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): deleteBIMServerPlist: /Library/Preferences/com.bellano.BIMServer.plist: file does not exist");
						}
					}
				}

				if(wizardAction.writeBIMServerPathToPlist == true && maService != null)
				{
                    if(gslogall != null)
                    {
                        gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): writeBIMServerPathToPlist: /Library/Preferences/com.bellano.BIMServer: " + wizardAction.resolveString("$P(absoluteInstallLocation)"));
                    }

					// Stores the resolved install location under a fixed key in the system
					// preferences domain.
					pProx = maService.execPrivileged(new String[] { "/usr/bin/defaults", "write", "/Library/Preferences/com.bellano.BIMServer", "BIM Server Path", wizardAction.resolveString("$P(absoluteInstallLocation)") });
					if(pProx != null)
					{
						try
						{
							pProx.waitFor();
						}
						catch ( InterruptedException ioex )
						{
						}
					}
				}

				if(wizardAction.preDeleteGWC == true && maService != null)
				{
                    if(gslogall != null)
                    {
                        gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): preDeleteGWC");
                    }
					pProx = maService.execPrivileged(new String[] { "rm", "-R", "/Library/Internet Plug-Ins/GDL Web Plugin.plugin" });
					if(pProx != null)
					{
						try
						{
							pProx.waitFor();
						}
						catch ( InterruptedException ioex )
						{
						}
					}
					if(gslogall != null)
					{
						File toBeDeleted = new File("/Library/Internet Plug-Ins/GDL Web Plugin.plugin");
						if(toBeDeleted.exists())
						{
							gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): preDeleteGWC: /Library/Internet Plug-Ins/GDL Web Plugin.plugin: file exists");
						}
						else
						{
							gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): preDeleteGWC: /Library/Internet Plug-Ins/GDL Web Plugin.plugin: file does not exist");
						}
					}
				}

				// The sentinel "DELETEFOUNDBIMSERVERDATA" launches no user command. It runs chmod
				// -R 777 on the first argument here, and the folder is deleted further down.
				if(command.equals("DELETEFOUNDBIMSERVERDATA") == false)
				{
					if(maService != null)
					{
						// These commands go straight to the service as argv; for example command
						// "cp" with [a, b] becomes ["cp", "a", "b"].
						if(command.indexOf("RunInElevateMode") != -1 || command.equals("cp") || command.endsWith("WkInstaller.pl") || command.endsWith("CMInstaller.pl"))
						{
							String[] argList = new String[arguments.length+1];
							argList[0] = command;
							System.arraycopy(arguments, 0, argList, 1, arguments.length);
                            if(gslogall != null)
                            {
                                for (int i = 0; i < argList.length; i++)
                                {
                                    gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): execPrivileged: parameter " + Integer.toString(i) + ": " + argList[i]);
                                }
                            }
							process = maService.execPrivileged(argList);
						}
						else
						{
							// run the command through the extracted RunPrivileged helper
							String[] argList = new String[arguments.length+2];
							// For other commands with a service, the helper wraps the call; for
							// example "/x/tool" with ["-v"] becomes [helperPath, "/x/tool", "-v"],
							// started with Runtime.exec.
							argList[0] = wizardAction.pathRunPrivileged;
							argList[1] = command;
							System.arraycopy(arguments, 0, argList, 2, arguments.length);
                            if(gslogall != null)
                            {
                                for (int i = 0; i < argList.length; i++)
                                {
                                    gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): executeCommand: parameter " + Integer.toString(i) + ": " + argList[i]);
                                }
                            }
	                		process = executeCommand(argList);
						}
					}
					else
					{
						// Without a service, the command is argv[0] and runs with the installer's
						// own rights.
						String[] argList = new String[arguments.length+1];
						argList[0] = command;
						System.arraycopy(arguments, 0, argList, 1, arguments.length);
                		process = executeCommand(argList);
					}
				}
				else
				{
					if(maService != null)
					{
						// kerdezes a chmod-ra
						String[] argList = new String[4];
						// The sentinel requires at least one argument. If arguments is empty,
						// arguments[0] throws and the catch below sets ERROR.
						argList[0] = "/bin/chmod";
						argList[1] = "-R";
						argList[2] = "777";
						argList[3] = wizardAction.resolveString(arguments[0]);
                        if(gslogall != null)
                        {
                            for (int i = 0; i < argList.length; i++)
                            {
                                gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): execPrivileged: parameter " + Integer.toString(i) + ": " + argList[i]);
                            }
                        }
						process = maService.execPrivileged(argList);
					}
					else
					{
						String[] argList = new String[4];
						argList[0] = "/bin/chmod";
						argList[1] = "-R";
						argList[2] = "777";
						argList[3] = wizardAction.resolveString(arguments[0]);
                        if(gslogall != null)
                        {
                            for (int i = 0; i < argList.length; i++)
                            {
                                gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): execPrivileged: parameter " + Integer.toString(i) + ": " + argList[i]);
                            }
                        }
                		process = executeCommand(argList);
					}
				}

				// Set right after launch, which ends execute's first polling loop.
				status = STARTED;
				
				try
				{
					Thread.sleep(processExecDelay);
				}
				catch (InterruptedException interruptedexception) { }
				// The non-waiting execute returns once this flag is set after the delay.
				processStatus.setProcessStarted();
				// In the ownWaitForCompletion mode no stream is read and exitCode keeps its
				// default.
				if(wizardAction.ownWaitForCompletion == false)
				{
					if (outputHandler == null)
					{
						outputHandler = new DefaultProcessOutputHandler();
					}
					
					// Both streams are read at the same time so neither pipe fills while the other
					// is being read.
					ProcessOutputThread outputThread = new ProcessOutputThread(this, process.getInputStream(), 0);
					ProcessOutputThread errorThread = new ProcessOutputThread(this, process.getErrorStream(), 1);
					
					outputThread.start();
					errorThread.start();
					
					if(wizardAction.waitForCompletion == true)
					{
						// Without waitForCompletion, the joins still block until both streams
						// close. exitValue throws if the process has not ended, and the catch
						// turns that into ERROR.
						process.waitFor();
					}
					
					outputThread.join();
					errorThread.join();
	
					exitCode = process.exitValue();
				}
				
				// This call also sets masterModuleVersion, which the master branch below reads.
				if(wizardAction.IsMasterBIMServerModule() == false)
				{
					if(wizardAction.deleteBIMServerPathFromPlist == true && maService != null)
					{
                        if(gslogall != null)
                        {
                            gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): execPrivileged: /usr/bin/defaults delete /Library/Preferences/com.bellano.BIMServer BIM Server Path");
                        }
						pProx = maService.execPrivileged(new String[] { "/usr/bin/defaults", "delete", "/Library/Preferences/com.bellano.BIMServer", "BIM Server Path" });
						if(pProx != null)
						{
							try
							{
								pProx.waitFor();
							}
							catch ( InterruptedException ioex )
							{
							}
						}
					}
	
					if(wizardAction.deleteOldStyleStopSign == true && maService != null)
					{
                        if(gslogall != null)
                        {
                            gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): execPrivileged: /usr/bin/defaults delete /Library/Preferences/com.bellano.BIM Server BIM Server");
                        }
						pProx = maService.execPrivileged(new String[] { "/usr/bin/defaults", "delete", "/Library/Preferences/com.bellano.BIM Server", "BIM Server" });
						if(pProx != null)
						{
							try
							{
								pProx.waitFor();
							}
							catch ( InterruptedException ioex )
							{
							}
						}
					}
				}
				else
				{
					// Ha a Master Module, akkor nem kell torolni.
					if(wizardAction.deleteOldStyleStopSign == true && maService != null)
					{
						// Builds installLocation/Server Modules/<master version>/TeamworkServer as
						// the data folder for the old-style entry.
						String TWServerLocation = wizardAction.resolveString("$P(absoluteInstallLocation)");
						TWServerLocation = TWServerLocation + "/Server Modules/";

						TWServerLocation = TWServerLocation + wizardAction.masterModuleVersion;
						TWServerLocation = TWServerLocation + "/TeamworkServer";

						// Takes the major number from the first two characters: "9.1" gives "9."
						// and then "9", while "12.0" gives "12". The version needs at least two
						// characters here.
						String sTW_Version = wizardAction.masterModuleVersion.substring(0,2);
						if(sTW_Version.indexOf(".") != -1)
						{
							sTW_Version = sTW_Version.substring(0, sTW_Version.indexOf("."));
						}

						// Builds the whole old-style dictionary as one plist text argument for
						// defaults write, with the major version and folder filled in and a fixed
						// buildnum.
						String sContent = "{ \"BIM Server\" = { \"BIM Server "+sTW_Version+".0.0 INT v1\" = { \"\" = \""+TWServerLocation+"\"; }; \"buildnum\" = \"9000\"; \"datafolder\" = \""+TWServerLocation+"\"; \"registered\" = \""+sTW_Version+".0.0 INT v1\"; \"shortversion\" = \""+sTW_Version+"\"; }; }";
						
                        if(gslogall != null)
                        {
                            gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): execPrivileged: /usr/bin/defaults write /Library/Preferences/com.bellano.BIM Server " + sContent);
                        }
						pProx = maService.execPrivileged(new String[] { "/usr/bin/defaults", "write", "/Library/Preferences/com.bellano.BIM Server", sContent });
						if(pProx != null)
						{
							try
							{
								pProx.waitFor();
							}
							catch ( InterruptedException ioex )
							{
							}
						}
					}
				}
	
				// Runs whatever IsMasterBIMServerModule returned, and needs the information bean
				// to exist in the wizard tree.
				if(wizardAction.createOldStyleStopSign == true && maService != null)
				{
					String TWServerLocation = wizardAction.resolveString("$P(absoluteInstallLocation)");
					TWServerLocation = TWServerLocation + "/Server Modules/";
	
					// Looks the bean up by id and casts it; its thousand-form version gives the
					// module folder name.
					WizardBean wBean = wizardAction.getWizardTree().findWizardBean("getmodulebimserverinformationwizardaction");
					GetModuleBIMServerInformationWizardAction gmbiwa = (GetModuleBIMServerInformationWizardAction)wBean;
	
					// TW/12/version 1000-es formaban
					TWServerLocation = TWServerLocation + gmbiwa.getVersionThousandForm();
					TWServerLocation = TWServerLocation + "/TeamworkServer";
	
					String sTW_Version = gmbiwa.getVersion();
					// Keeps the text before the first dot, so "12.3" gives "12"; a version with no
					// dot is used whole.
					if(sTW_Version.indexOf(".") != -1)
					{
						sTW_Version = sTW_Version.substring(0, sTW_Version.indexOf("."));
					}
					
					String sContent = "{ \"BIM Server\" = { \"BIM Server "+sTW_Version+".0.0 INT v1\" = { \"\" = \""+TWServerLocation+"\"; }; \"buildnum\" = \"9000\"; \"datafolder\" = \""+TWServerLocation+"\"; \"registered\" = \""+sTW_Version+".0.0 INT v1\"; \"shortversion\" = \""+sTW_Version+"\"; }; }";
					
                    if(gslogall != null)
                    {
                        gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): execPrivileged: /usr/bin/defaults write /Library/Preferences/com.bellano.BIM Server " + sContent);
                    }
					pProx = maService.execPrivileged(new String[] { "/usr/bin/defaults", "write", "/Library/Preferences/com.bellano.BIM Server", sContent });
					if(pProx != null)
					{
						try
						{
							pProx.waitFor();
						}
						catch ( InterruptedException ioex )
						{
						}
					}
				}
				
				// Runs after the chmod above. It deletes each entry of the folder, emptying
				// subfolders first through DeleteSubSubDir, then the folder itself. The result of
				// each delete is ignored.
				if(command.equals("DELETEFOUNDBIMSERVERDATA"))
				{
					File dirEMB = new File(wizardAction.resolveString(arguments[0]));
					// listFiles is called twice, and the loop bound comes from the first call.
					int l_nFolderNum = dirEMB.listFiles().length;
					File[] lstEMB = dirEMB.listFiles();
					for(int ii=0; ii<l_nFolderNum; ii++)
					{
						if( lstEMB[ii].isDirectory() )
						{
							DeleteSubSubDir(dirEMB.getAbsolutePath() + "/" + lstEMB[ii].getName());
						}
						lstEMB[ii].delete();
					}
					dirEMB.delete();

                    if(gslogall != null)
                    {
                        gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): DELETEFOUNDBIMSERVERDATA: " + dirEMB.getAbsolutePath());
                    }
				}

				// chmod -R 777 installation Modulok module version
				if(wizardAction.chmodForUninstall == true)
				{
					// Acts only when the bean is found, the module folder exists and a service is
					// present; otherwise the step is skipped silently.
					WizardBean wBean = wizardAction.getWizardTree().findWizardBean("getmodulebimserverinformationuninstallwizardaction");
					if(wBean != null)
					{
						GetModuleBIMServerInformationUninstallWizardAction gmbiuwa = (GetModuleBIMServerInformationUninstallWizardAction)(Object)wBean;
						String folderInstallation = wizardAction.resolveString("$P(absoluteInstallLocation)/Server Modules/")+gmbiuwa.getVersionThousandForm();
						File dirInstallationModule = new File(folderInstallation);
						if(dirInstallationModule.exists() == true)
						{
							if(maService != null)
							{
	                            if(gslogall != null)
	                            {
	                                gslogall.log("GSMacAuthenticatedExecWizardAction (" + wizardAction.getBeanId() + "): execPrivileged: /bin/chmod -R 777 " + dirInstallationModule.getAbsolutePath());
	                            }
			                    pProx = maService.execPrivileged(new String[] { "/bin/chmod", "-R", "777", dirInstallationModule.getAbsolutePath() });
								if(pProx != null)
								{
									try
									{
										pProx.waitFor();
									}
									catch ( InterruptedException ioex )
									{
									}
								}
							}
						}
					}
				}
	
				// Set last, so execute keeps polling until every post-step has run.
				status = FINISHED;
				
				return;
			}
			catch (Exception exception)
			{
				// The message goes to standard output. Status is set to ERROR before throwing so
				// execute's wait loop ends.
				System.out.println(exception.getMessage());
				status = ERROR;
				throw new ProcessExecException(exception.getMessage());
			}
		}

		/**
		 * Deletes depth-first, because File.delete removes only empty directories; each subfolder
		 * is emptied before it is deleted.
		 */
		private void DeleteSubSubDir(String sDir)
		{
			File dirEMB = new File(sDir);
			int l_nFolderNum = dirEMB.listFiles().length;
			if(l_nFolderNum > 0)
			{
				File[] lstEMB = dirEMB.listFiles();
				for(int ii=0; ii<l_nFolderNum; ii++)
				{
					if( lstEMB[ii].isDirectory() )
					{
						DeleteSubSubDir(sDir + "/" + lstEMB[ii].getName());
					}
					lstEMB[ii].delete();
				}
			}
			dirEMB.delete();
		}

		/**
		 * Reads the uninstaller archive's install location from the product tree, and gives "" on
		 * ServiceException.
		 */
		private String getUninstallerFolderName()
		{
			try
			{
				ProductService productService = (ProductService)wizardAction.getService( "productService");
				UninstallerArchive ua = (UninstallerArchive) productService.getProductTreeProperty("/product.xml", "uninstallerArchive");
				return ua.getInstallLocation();
			}
			catch (ServiceException exception)
			{
				return "";
			}
		}
		
		/**
		 * Returns the live array of directories and output files recorded by the default output
		 * handler.
		 */
		public String[] getCreatedDirectories() {
			return createdDirsAndFiles;
		}
		
		public int getExitCode() {
			return exitCode;
		}
		
		public synchronized boolean getProcessStarted() {
			return processStatus.getProcessStarted();
		}
		
		public int getStatus() {
			return status;
		}
		
		public void setArguments(String[] argList) {
			arguments = argList;
		}		

		public void setRunchmods(String[] chmodList) {
			wizardAction.runchmods = chmodList;
		}		

		public void setRunTeamworkServerMonitor(String runTWSM) {
			runTeamworkServerMonitor = runTWSM;
		}		

		public void setUnloadTeamworkServerMonitor(String unloadTWSM) {
			unloadTeamworkServerMonitor = unloadTWSM;
		}		

		public void setCommand(String cmd) {
			command = cmd;
		}		

		public void setProcessExecDelay(long delay) {
			// A negative delay is ignored and the current value kept.
			if (delay >= 0L) {
				processExecDelay = delay;
			}
		}

		public void setProcessOutputHandler(ProcessOutputHandler outputhandler)
		{
			outputHandler = outputhandler;
		}

		/**
		 * Appends by copying into a larger array: 2 old and 3 new entries give 5. It is
		 * synchronized because the stdout and stderr threads can both add entries.
		 */
		private synchronized void updateCreatedDirsAndFiles(String[] newEntries)
		{
			if (newEntries != null)
			{
				String[] oldEntries = createdDirsAndFiles;
				createdDirsAndFiles = new String[createdDirsAndFiles.length + newEntries.length];
				System.arraycopy(oldEntries, 0, createdDirsAndFiles, 0, oldEntries.length);
				System.arraycopy(newEntries, 0, createdDirsAndFiles, oldEntries.length, newEntries.length);
			}
		}
	}
	
    
//  members

    private int secondsPerIncrement = 0;
    /**
     * Percentage at which incrementProgress next halves the remaining range and doubles the delay.
     */
    private int percentMilestone = 0;
    /**
     * Time of the last progress step in milliseconds, used to measure elapsed whole seconds.
     */
    private long lastTime = 0L;

    /**
     * Resolved by createProcessExec and copied by the AuthProcessExec constructor, which writes
     * the copy back to this field.
     */
    private String[] runchmods = new String[0];
    private String runTeamworkServerMonitor;
    /**
     * Passed to AuthProcessExec without variable resolution, unlike runTeamworkServerMonitor.
     */
    private String unloadTeamworkServerMonitor = "";
    /**
     * Defaults to true, so the authentication service is used unless it is turned off.
     */
    private boolean authenticated = true;
    private boolean bringToFront = false;
    /**
     * An empty destination produces no writer in the default handler, so output is read and
     * dropped.
     */
    private String stdoutDestination = "";
    private String stderrDestination = "";
    private String description = "";
    private AuthProcessExec processExec = null;
    /**
     * Stays -1 until a waiting execute copies the child's exit code.
     */
    private int exitCode = -1;
    /**
     * Set by execute to the extracted helper's path, or to "" if extraction fails.
     */
    private String pathRunPrivileged;
}
