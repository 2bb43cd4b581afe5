/*
 * Moves a configured list of entries under the install location into a new backup folder and
 * writes a text log of what was moved. execute asks getBackupFolder for the folder name. That
 * method uses GetProductID and the registry to find the highest installed release; an empty name
 * means no entry is moved. Entries are renamed one by one, and CreateSubSubDir makes nested parent
 * folders first. If a rename fails, the earlier entries are renamed back, DeleteSubSubDir removes
 * the backup tree and the wizard jumps to the preview bean.
 */
package com.bellano.ishield;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.actions.GotoAction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The BackupExecWizardAction action performs a backup operation:
 * It will backup the files given in String[] files
*/

public class BackupExecWizardAction extends AsynchronousWizardAction
 {
  	 
    /**
     * @see AsynchronousWizardAction#execute
   */
    public void
    execute(WizardBeanEvent evt)
    {
  		GSLogAll gsLogAll = null;
  	
  		WizardBean wizardBean 	= getWizardTree().findWizardBean("gslogall");

  		// The gslogall bean is optional; when the tree has no such bean, logging is skipped.
  		if(wizardBean != null)
  			gsLogAll 			= (GSLogAll)wizardBean;

  		if(gsLogAll != null)
  			gsLogAll		.log("BackupExecWizardAction (" + getBeanId() + ")");
        
      // Display the action description.
      this.getState().setStatusDescription(resolveString(this.description));

  	  // Every source and target path below is built from this absolute location with '/'
  	  // separators, so the entries in files are relative paths that also use '/'.
  	  String 				installLocation				= resolveString("$P(absoluteInstallLocation)");

      // Computed once before the loop. The name includes today's date and a _N suffix chosen while
      // a folder of that name exists, so a later call could return a different name.
      String 				backupFolderName 			= getBackupFolder(installLocation);
      boolean 				backupFolderCreated			= false;
      // The log lives inside the backup folder and shares its name, as <folder>/<folder>.txt; it
      // is opened only once that folder has been made.
      File 					backupLogFile				= new File(installLocation + "/" + backupFolderName + "/" + backupFolderName + ".txt");

      try
        {
          // Stays null until the backup folder is made; every use below is guarded by
          // backupFolderCreated.
          FileOutputStream 		backupLogFileStream		= null;

          int 					filesNum 					= this.files.length;

          for(int i=0; i<filesNum; i++)
            {
              // filenames/foldernames to backup the file/folder
              String	 	path    	= installLocation + "/" + this.files[i];
              File			fileorfolder= new File(path);

              // An absent entry is skipped without a log line and does not by itself cause the
              // backup folder to be made.
              if(!fileorfolder.exists())
                continue;
                  

              String	pathbackuped= installLocation + "/" + backupFolderName + "/" + this.files[i];
              File    fileorfolderbackuped  = new File(pathbackuped);


              // The folder is made on the first entry that exists, so an install with none of the
              // listed entries gets no empty backup folder or log.
              if(!backupFolderCreated)
                {
                  File backupFolder = new File(installLocation + "/" + backupFolderName);

                  // When getBackupFolder returned an empty name, this path is the install location
                  // itself. It exists because the entry above was found in it, so mkdir returns
                  // false and nothing is moved.
                  if(backupFolder.mkdir()) // if backup folder is created
                    {
                      backupFolderCreated = true;

                      // The log opens with a localized header built from the product display name
                      // and destination, followed by a blank line.
                      String backupFileMessage = resolveString("$L(GR_Strings, BackupFile.message, $P(displayName), $WM(destination.getPlatformSpecificDestination))") + "\n\n";

                      int length               = backupFileMessage.length();

                      backupLogFileStream      = new FileOutputStream(backupLogFile);
                      
                      backupLogFileStream	.write(backupFileMessage.getBytes(), 0, length);
                    }
                }
                
                  // for subsubfolders
              if(this.files[i].indexOf('/') != -1)
                {
                  // For an entry such as sub/dir/file.txt, lastslash finds the final '/', so
                  // parentfolders is sub/dir and that chain is made under the backup folder.
                  int  lastslash = this.files[i].lastIndexOf('/');
                  String parentfolders = this.files[i].substring(0,lastslash);

                  // Nested entries need their parent folders inside the backup folder before the
                  // rename can move them there; made after the backup folder, whose mkdir above
                  // fails on a folder that already exists.
                  if(!CreateSubSubDir(installLocation + '/' + backupFolderName + '/' + parentfolders))
                    {
                    	getWizard().getUI().displayUserMessage("","subsub nem sikerult",3);
                    }
                }

              if(backupFolderCreated)
              	{

			          boolean bFoileerror = false;
			          
			          // Read before the rename, because afterwards the original path no longer
			          // exists and isDirectory would return false. The value decides whether the
			          // log line gets a wildcard suffix.
			          boolean thisIsFolder = fileorfolder.isDirectory();
			          
			          // changing filename or foldername
			          if(!fileorfolder.renameTo(fileorfolderbackuped))
			          		bFoileerror = true;
			
			          if(bFoileerror)
			          {
	              	backupLogFileStream.close();   // must be closed before delete
	              	
	              	backupLogFile		.delete();
	
	                // move back the already backuped files/folders
	                for(int j=0; j<i; j++)
	                  {
	                    // Undo walks entries 0 to i-1 in order and renames each back from the
	                    // backup folder. Entries skipped as absent have no backup copy, so their
	                    // rename returns false and the result is ignored.
	                    pathbackuped= installLocation + "/" + backupFolderName + "/" + this.files[j];
	                    fileorfolderbackuped  = new File(pathbackuped);
	                    path=installLocation + "/" + this.files[j];
	                    fileorfolder=new File(path);
	
	                    fileorfolderbackuped.renameTo(fileorfolder);
	                  }
	                    
	              	// Once moved entries are back in place, the whole backup folder is removed
	              	// recursively, including any parent folders made for nested entries.
	              	DeleteSubSubDir(installLocation + "/" + backupFolderName);
	                      
	                
	                // BackupExecWizardActionFailed
	                String message = resolveString("$L(GR_Strings, BackupExecWizardActionFailed.message, " + this.files[i] + ", " + this.files[i] + ")");
	
                	// The wizard is sent to the bean with id preview, and then the message naming
                	// the entry whose rename failed is shown.
                	GotoAction jump = new GotoAction();
                  jump.setDestinationBean("preview");
                  jump.execute(evt);
	          			getWizard().getUI().displayUserMessage("",message,2);
	
	          		
	          			// Returning here skips the final close below; the stream was already
	          			// closed before the log was deleted.
	          			return;
		          	}
		          	else
							{
								// Log lines use backslash separators, so sub/dir becomes sub\dir.
								// A folder gets \*.* appended, giving sub\dir\*.*, and every line
								// ends with a newline.
								String  slashesasbackslashes = this.files[i].replace('/','\\');
								
								backupLogFileStream	.write(slashesasbackslashes.getBytes(), 0, slashesasbackslashes.length());
		
								if(thisIsFolder)
									{
										String temp = "\\*.*";
										backupLogFileStream.write(temp.getBytes(), 0, temp.length());
									}
									
								String enter = "\n";
								backupLogFileStream.write(enter.getBytes(), 0, enter.length());
							}
							}
            }
            
          // The stream exists only if the folder was made, so the close uses the same guard.
          if(backupFolderCreated) {
          	backupLogFileStream.close();
          }
            
        } // try
      catch(IOException ex)
        {
        }
        
    } // execute()
  
  
  	// go down in a folder named pathname, and if doesnt exists create them
   private boolean
   CreateSubSubDir(String pathname)
   	{
  		File folder  = new File(pathname);
  		
  		// Works from the bottom up: a missing folder first recurses on the path before its last
  		// '/' and then makes itself. For a/b/c with only a present, the calls create a/b and then
  		// a/b/c. An existing folder returns true at once, and a failed mkdir makes every caller
  		// return false.
  		if(!folder.exists())
  			{
  				int  lastslash = pathname.lastIndexOf('/');
  				String parentfolders = pathname.substring(0,lastslash);
  				
  				if(!CreateSubSubDir(parentfolders))
					    return false;
					else
						return folder.mkdir();
  			}
  			
  			return true;
  	} // CreateSuBSubDir
  	
  	
  // recursevely delete this tree
   private void
   DeleteSubSubDir(String pathname)
   	{
  		File folder  = new File(pathname);
  		
  		// Children are removed depth first: a subfolder is emptied by the recursive call before
  		// its own delete, since File.delete removes only empty folders. The folder itself is
  		// deleted last.
  		int    num   = folder.listFiles().length;
  		
  		if(num > 0)
  			{
  				File[] files = folder.listFiles();
  				
  				for(int i=0; i<num; i++)
  					{
  						if(files[i].isDirectory())
  							DeleteSubSubDir(pathname + "/" + files[i].getName());
  							
  						files[i].delete();
  					}
  			}
  			
  		folder.delete();
  					
  	} // DeleteSubSubDir
  	
  	
   /**
    * Builds the name as <base>.<type><update>-MMddyyyy from a localized base name, the product's
    * maintenance version, the highest installed update number and today's date. While a folder of
    * that name exists, it tries _1, _2 and so on. Returns an empty string when a service lookup
    * fails or no installed release is found.
    */
   private String
   getBackupFolder(String installLocation)
    {
      String    backupFolder                = resolveString("$L(GR_Strings, BackupFolder.name)");
      String	  releaseType									= "";
      String 	  installedReleaseNumber 			= "";
      
      try
      {
	      // The product bean id prefixes the $P property paths below; if GetProductID fails, those
	      // paths are built from an empty id.
	      String productID = GetProductID();
	
	      
        releaseType       	  					= resolveString("$P(" + productID + ".key.version.maintenance)");

        String           productUID  				= resolveString("$P(" + productID + ".key.UID)");

        RegistryService   regService 			  = (RegistryService) getService("registryService");

        // All installed copies registered under the product's UID; an empty array leaves
        // indexhighest at -1.
        SoftwareObject[]  softObj 					= regService.getSoftwareObjects(productUID);

    		int indexhighest=-1;
    		
    		String highestinstalledReleaseNumber="";
            
        // Keeps the largest update string according to String.compareTo, which orders character by
        // character, so 12 beats 11. The first entry is taken as it is while no highest value is
        // set.
        for(int i=0; i<softObj.length; i++)
  	  		{
            installedReleaseNumber				= softObj[i].getKey().getVersion().getUpdate();	// $PAL("key.version.update")
    				
    				if(highestinstalledReleaseNumber.compareTo("")==0)
    					{
    						highestinstalledReleaseNumber = installedReleaseNumber;
    						indexhighest = i;
    					}
    					else
    						if(installedReleaseNumber.compareTo(highestinstalledReleaseNumber) > 0)
    							{
    								highestinstalledReleaseNumber = installedReleaseNumber;
    								indexhighest = i;
    							}

            }

            // nothing installed yet: no backup folder
            if(indexhighest != -1)
              installedReleaseNumber = softObj[indexhighest].getKey().getVersion().getUpdate();
    }
    catch(ServiceException se)
    	{
    		return ("");
    	}
            
      // Also reached when no copies are installed, since installedReleaseNumber then keeps its
      // initial empty value.
      if(installedReleaseNumber.length() == 0)
        return "";

      // The field holds the absolute path up to the date and never receives the _N suffix picked
      // below.
      fullBackupFolderName	= installLocation + "/" + backupFolder + "." + releaseType + installedReleaseNumber + "-";


      Date 		date = new Date();

      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddyyyy");

      String           formatteddate    = simpleDateFormat.format(date);
      
      fullBackupFolderName				+= formatteddate;
							
			File temp = new File(fullBackupFolderName);
    	int i=1;
			
      // Probes _1, _2 and so on; the counter only grows, so the loop stops at the first free
      // number.
      while(temp.exists())
				{
					Integer integer = new Integer(i++);
					temp		= null;
					temp		= new File(fullBackupFolderName + "_" + integer.toString());
				}
		
      // getName drops the install location, so execute receives only the folder name and rebuilds
      // the full path itself.
      return temp.getName();

    } // getBackupFolder()


	private String
	GetProductID()
		{
	    // Takes the root bean of the product tree in /product.xml as the product and returns its
	    // bean id; a ServiceException gives an empty string.
	    try 
		      {
						ProductService		ps			= (ProductService)getService("productService");
						ProductTree 		t	=	ps.getSoftwareObjectTree("/product.xml",null);
						ProductBean			root 	= t.getRoot();
			
						Product 				product = (Product)root;
			
						String 		productID = product.getBeanId();

						return productID;
				  }
	    catch(ServiceException e) 
	      {
	      	return "";
			  }
	}



    /**
     * @see AsynchronousWizardAction#build
     */
    public void
    build(WizardBuilderSupport support)
      {
        // Declares the two services that getBackupFolder and GetProductID fetch by name with
        // getService.
        support.putRequiredService("registryService");	// REGISTRY_SERVICE
        support.putRequiredService("productService");   //PRODUCT_SERVICE
      } // build()
      
    public void
    setDescription(String description)
      {
        this.description    = description;
        
      } // setDescription()

    public String
    getDescription()
      {
        return this.description;
        
      } // getDescription()


    public String[]
    getFiles()
      {
        return this.files;
        
      }

    public void
    setFiles(String[] files)
      {
        this.files    = files;
        
      } // setFiles()
      
    public void
    setFullBackupFolderName(String fullBackupFolderName)
      {
        this.fullBackupFolderName   = fullBackupFolderName;
        
      } // setFullBackupFolderName()

    public String
    getFullBackupFolderName()
      {
        return this.fullBackupFolderName;
        
      } // getFullBackupFolderName()



    private String              description             = "";
    /**
     * Entries relative to the install location with '/' separators; their order is also the order
     * in which undo renames them back.
     */
    private String[]            files                   = {};
    private String              fullBackupFolderName    = "";

} // class BackupExecWizardAction
