package com.bellano.ishield;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the project's own services (GSService). A service is named by its class name; its
 * descriptor is the class of that name plus "Descriptor".
 * At build time putService puts the service, its descriptor, the classes the descriptor requires,
 * and the archives, libraries and resources it requires (read from the installer author's
 * "$A(IS_HOME)/lib" folder, skipped when absent) into the installer.
 * At run time getService creates the service once, with a home folder that holds the files the
 * descriptor requires, calls init(home) and hands out the same instance afterwards.
 */
public class GSServiceManager
{
	/**
	 * The folder, under the installer author's files, that holds the files services require.
	 */
	private static final String BUILD_LIBRARY_FOLDER = "$A(IS_HOME)/lib";

	/**
	 * Created lazily by getServiceManager, one per class loader.
	 */
	private static GSServiceManager serviceManager;

	/**
	 * Keyed by service class name: one instance per name, created once and handed out afterwards.
	 */
	private final Map services = new HashMap();

	/**
	 * The services created on the build machine, kept apart from those the installer runs with.
	 */
	private final Map buildtimeServices = new HashMap();

	private GSServiceManager()
	{
	}

	public static synchronized GSServiceManager getServiceManager()
	{
		if (serviceManager == null)
		{
			serviceManager = new GSServiceManager();
		}
		return serviceManager;
	}

	/**
	 * Puts the classes the manager needs at run time. Putting them twice does no harm.
	 */
	public static void putClasses(WizardBuilderSupport support) throws IOException
	{
		support.putClass(GSServiceManager.class.getName());
		support.putClass(GSService.class.getName());
		support.putClass(GSServiceDescriptor.class.getName());
		support.putClass(GSServiceException.class.getName());
		support.putClass(ResourceSource.class.getName());
	}

	/**
	 * The key a required file of a service is kept under in the installer.
	 */
	private static String resourceKey(String name, String file)
	{
		// e.g. "a.b.Svc" and "x.dll" give "services/a.b.Svc/x.dll". putService and getService both
		// build keys here, so they match.
		return "services/" + name + "/" + file;
	}

	private static GSServiceDescriptor getDescriptor(String name) throws GSServiceException
	{
		try
		{
			// e.g. "a.b.Svc" has the descriptor class "a.b.SvcDescriptor".
			return (GSServiceDescriptor) Class.forName(name + "Descriptor").newInstance();
		}
		catch (ClassNotFoundException ex)
		{
			// A service without a descriptor requires nothing.
			return new GSServiceDescriptor();
		}
		catch (Exception ex)
		{
			// A descriptor that exists but cannot be created, or is not a GSServiceDescriptor, is
			// an error rather than "requires nothing".
			throw new GSServiceException("Cannot create the descriptor of " + name, ex);
		}
	}

	/**
	 * Puts the service and what its descriptor requires into the installer.
	 */
	public void putService(String name, WizardBuilderSupport support) throws GSServiceException, IOException
	{
		GSServiceDescriptor descriptor = getDescriptor(name);
		support.putClass(name);
		// The descriptor class is put only when a real one exists. The plain default stands in for
		// a missing one.
		if (descriptor.getClass() != GSServiceDescriptor.class)
		{
			support.putClass(name + "Descriptor");
		}
		String[] classes = descriptor.getRequiredClasses();
		// A null list counts as empty.
		for (int i = 0; classes != null && i < classes.length; i++)
		{
			support.putClass(classes[i]);
		}
		File library = new File(support.resolveString(BUILD_LIBRARY_FOLDER));
		// All three lists share one key scheme, so the same file name in two lists maps to one key
		// and one home file.
		String[][] files = { descriptor.getRequiredArchives(), descriptor.getRequiredLibraries(), descriptor.getRequiredResources() };
		for (int i = 0; i < files.length; i++)
		{
			for (int j = 0; files[i] != null && j < files[i].length; j++)
			{
				File file = new File(library, files[i][j]);
				// Files the installer author does not have are left out; the service then runs
				// without them where it can.
				if (file.isFile())
				{
					support.putResource(file.getAbsolutePath(), resourceKey(name, files[i][j]));
				}
				else
				{
					support.logEvent(this, "wrn", "Not found, left out: " + file);
				}
			}
		}
	}

	/**
	 * The service, created on first use with the files its descriptor requires taken from the
	 * bean's installer resources.
	 */
	public GSService getService(String name, WizardBean bean) throws GSServiceException
	{
		return getService(name, new ResourceSource(bean, null));
	}

	public GSService getService(String name, ProductBean bean) throws GSServiceException
	{
		return getService(name, new ResourceSource(null, bean));
	}

	public GSService getService(String name, ProductBean bean, ProductActionSupport support) throws GSServiceException
	{
		return getService(name, bean);
	}

	/**
	 * A service already created, or a new one without required files.
	 */
	public GSService getService(String name) throws GSServiceException
	{
		return getService(name, new ResourceSource(null, null));
	}

	public GSService getRuntimeService(String name, WizardServices ws) throws GSServiceException
	{
		return getService(name);
	}

	/**
	 * Creates the service on the build machine, with the required files of its build-time folder.
	 */
	public GSService getBuildtimeService(String name, WizardServices ws) throws GSServiceException
	{
		// A separate map and lock keep build-time instances from ever being handed out at run
		// time.
		synchronized (buildtimeServices)
		{
			GSService service = (GSService) buildtimeServices.get(name);
			if (service == null)
			{
				File library = new File(ws == null ? BUILD_LIBRARY_FOLDER : ws.resolveString(BUILD_LIBRARY_FOLDER));
				// Without the build folder the service gets an empty temporary home instead.
				service = create(name, library.isDirectory() ? library : createHome(name));
				buildtimeServices.put(name, service);
			}
			return service;
		}
	}

	private GSService getService(String name, ResourceSource source) throws GSServiceException
	{
		// The lock is held through extraction and init, so concurrent first callers create one
		// instance. A failure throws before put, so the next call tries again.
		synchronized (services)
		{
			GSService service = (GSService) services.get(name);
			if (service == null)
			{
				// Each creation attempt makes a new home folder.
				File home = createHome(name);
				GSServiceDescriptor descriptor = getDescriptor(name);
				String[][] files = { descriptor.getRequiredArchives(), descriptor.getRequiredLibraries(), descriptor.getRequiredResources() };
				for (int i = 0; i < files.length; i++)
				{
					for (int j = 0; files[i] != null && j < files[i].length; j++)
					{
						// A file the source does not hold is skipped by extract, so the service
						// starts without it.
						extract(source.getResource(resourceKey(name, files[i][j])), new File(home, files[i][j]));
					}
				}
				service = create(name, home);
				services.put(name, service);
			}
			return service;
		}
	}

	private static GSService create(String name, File home) throws GSServiceException
	{
		try
		{
			// init gets the home only after the required files are in it.
			GSService service = (GSService) Class.forName(name).newInstance();
			service.init(home);
			return service;
		}
		catch (Throwable th)
		{
			// Throwable is caught so errors such as a class that fails to link also come out as
			// GSServiceException.
			throw new GSServiceException("Cannot create the service " + name, th);
		}
	}

	private static File createHome(String name) throws GSServiceException
	{
		try
		{
			// The prefix is the simple class name, e.g. "a.b.Svc" gives "Svc".
			File home = File.createTempFile(name.substring(name.lastIndexOf('.') + 1), ".home");
			// The temporary file is deleted and a folder made in its place, keeping its unique
			// name.
			home.delete();
			home.mkdirs();
			// deleteOnExit removes a folder only if it is empty. Files registered later are
			// deleted first, in reverse order, so extracted files go before their folder.
			home.deleteOnExit();
			return home;
		}
		catch (IOException ex)
		{
			throw new GSServiceException("Cannot create the home folder of " + name, ex);
		}
	}

	/**
	 * Copies a required file into the service's home folder; a file the installer does not hold
	 * is skipped.
	 */
	private static void extract(URL url, File target) throws GSServiceException
	{
		if (url == null)
		{
			return;
		}
		try
		{
			InputStream in = url.openStream();
			try
			{
				OutputStream out = new FileOutputStream(target);
				try
				{
					byte[] buf = new byte[8192];
					// read blocks until at least one byte or the end, so with this buffer the loop
					// stops only at -1.
					for (int n; (n = in.read(buf)) > 0;)
					{
						out.write(buf, 0, n);
					}
				}
				finally
				{
					// The output is closed even when a write fails; the input is closed after it.
					out.close();
				}
			}
			finally
			{
				in.close();
			}
			// Registered after the home folder, so it is deleted before it at exit.
			target.deleteOnExit();
		}
		catch (IOException ex)
		{
			throw new GSServiceException("Cannot extract " + target.getName(), ex);
		}
	}

	/**
	 * Where the installer's resources are read from: a wizard bean or a product bean.
	 */
	private static class ResourceSource
	{
		private final WizardBean wizardBean;
		private final ProductBean productBean;

		ResourceSource(WizardBean wizardBean, ProductBean productBean)
		{
			this.wizardBean = wizardBean;
			this.productBean = productBean;
		}

		URL getResource(String key) throws GSServiceException
		{
			try
			{
				// The wizard bean comes first, then a product action, then the product bean's
				// wizard. With none of them null is answered, and nothing is extracted.
				if (wizardBean != null)
				{
					return wizardBean.getResource(key);
				}
				if (productBean instanceof ProductAction)
				{
					return ((ProductAction) productBean).getResource(key);
				}
				if (productBean != null && productBean.getWizard() != null)
				{
					return productBean.getWizard().getResource(key);
				}
				return null;
			}
			catch (IOException ex)
			{
				throw new GSServiceException("Cannot read " + key, ex);
			}
		}
	}
}
