package com.bellano.ishield;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.installshield.archive.index.ArchiveIndexAccessor;
import com.installshield.product.ProductBean;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.ProgressRenderer;
import com.installshield.wizard.Wizard;

public class WizardBuildTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void archiveRunsWithTheFileItsPanelPackedAtBuildTime() throws Exception {
		// Only the packed copy can serve the run: the readme is deleted after the build and before
		// the start.
		File home = tmp.newFolder("home");
		File readme = new File(home, "readme.txt");
		Files.write(readme.toPath(), "Read me from the archive".getBytes(StandardCharsets.UTF_8));
		File archive = new File(tmp.getRoot(), "out/setup.jar");

		build(archive, home, WizardRunner.wizardFile("build-readme.xml", tmp.getRoot()));
		// Deleting the source file makes the run fail unless the build really put the readme into
		// the archive.
		readme.delete();
		// Runs in a new JVM with empty input, as the installer would start the archive.
		WizardRunner.Run run = WizardRunner.start(archive, "");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Read me from the archive"));
	}

	@Test
	public void gifRendererShowsTheImagePackedAtBuildTime() throws Exception {
		File gif = new File(tmp.getRoot(), "progress.gif");
		// An odd 5 x 3 size, so the icon's width and height show that this image was used.
		ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "gif", gif);

		Icon icon = findIcon(initializedGifRenderer());
		assertNotNull(icon);
		assertEquals(5, icon.getIconWidth());
		assertEquals(3, icon.getIconHeight());
	}

	/**
	 * No progress.gif is written here, so the build has nothing to pack for the renderer.
	 */
	@Test(timeout = 60000)
	public void gifRendererLeftOutAtBuildShowsAnEmptyLabel() throws Exception {
		assertNull(findIcon(initializedGifRenderer()));
	}

	@Test
	public void billboardPacksTheLocalizedImageBesideTheImage() throws Exception {
		File images = tmp.newFolder("images");
		Files.write(new File(images, "field.gif").toPath(), new byte[] { 1 });
		Files.write(new File(images, "field_de_DE.gif").toPath(), new byte[] { 2 });
		// The default locale is JVM-wide, so it is restored in finally for the tests that follow.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			Wizard wizard = WizardRunner.run(WizardRunner.wizardFile("build-billboard.xml", tmp.getRoot()), "").wizard;
			try (InputStream in = wizard.getResource("work/img0_de_DE").openStream()) {
				// The localized file holds byte 2 and the plain one byte 1, so 2 proves the _de_DE
				// variant was packed.
				assertEquals(2, in.read());
			}
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void windowsLauncherMakesTheArchiveStartTheWizardStarter() throws Exception {
		File archive = new File(tmp.getRoot(), "setup.jar");

		build(archive, tmp.getRoot(), WizardRunner.wizardFile("build-launcher.xml", tmp.getRoot()));

		// The first line of run.inf names the class the archive starts with.
		assertEquals("START_CLASS: com.bellano.ishield.GSWizardStarter", runInf(archive));
		WizardRunner.Run run = WizardRunner.start(archive, "");
		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("Welcome"));
	}

	@Test
	public void serviceIsCreatedFromTheArchiveWithTheFilesItRequires() throws Exception {
		File home = tmp.newFolder("home");
		File lib = new File(home, "lib");
		lib.mkdir();
		Files.write(new File(lib, "GSLicenseService.jar").toPath(), new byte[] { 1, 2, 3 });
		File archive = new File(tmp.getRoot(), "setup.jar");

		build(archive, home, WizardRunner.wizardFile("build-service.xml", tmp.getRoot()));
		// The jar is gone before the run, so the service can only use the copy inside the archive.
		new File(lib, "GSLicenseService.jar").delete();
		WizardRunner.Run run = WizardRunner.start(archive, "");

		assertEquals(run.err, 0, run.exitCode);
		// (?s) lets .* cross line breaks; \d* allows a number after GSLicenseService in the home
		// folder's name.
		assertTrue(run.out, run.out.matches("(?s).*Service home: \\S*GSLicenseService\\d*\\.home.*"));
	}

	@Test
	public void productActionReadsItsIndexedFilesFromTheArchive() throws Exception {
		File payload = tmp.newFolder("payload");
		new File(payload, "sub").mkdir();
		Files.write(new File(payload, "a.txt").toPath(), "aaa".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(payload, "sub/b.txt").toPath(), "bbbbbb".getBytes(StandardCharsets.UTF_8));

		Wizard wizard = WizardRunner.run(WizardRunner.wizardFile("build-files.xml", tmp.getRoot()), "").wizard;
		// The files action is the first child three levels below the product, as build-files.xml
		// nests it.
		GSFiles files = (GSFiles) child(child(child(wizard.getProduct())));
		ArchiveIndexAccessor accessor = files.getArchiveIndexAccessor();

		// Three index entries, a.txt, sub and sub/b.txt, and 3 + 6 = 9 bytes; the folder adds
		// none.
		assertEquals("0:3", files.getArchiveIndexRange());
		assertEquals(9, files.getTotalBytes());
		Map<String, String> found = new HashMap<>();
		for (int i = 0; i < 3; i++) {
			// A folder entry has no resource to read, so it is told apart by its attribute state
			// instead.
			String content = files.getIndexedResource(i) == null ? "folder " + accessor.getAttributes(i).getAttributeState(4096)
					: read(files.getIndexedResource(i).openStream()) + " " + accessor.getSize(i);
			found.put(accessor.getFileName(i), content);
		}
		assertEquals("aaa 3", found.get("a.txt"));
		assertEquals("bbbbbb 6", found.get("sub/b.txt"));
		assertEquals("folder true", found.get("sub"));
	}

	/** Builds through the installer's start in a new JVM: -build OUT -ishome HOME FILE. */
	private static void build(File archive, File isHome, File wizardFile) throws Exception {
		// Same java binary and class path as the test, so the build sees the classes under test.
		List<String> command = new ArrayList<>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-Djava.awt.headless=true");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(GSWizardStarter.class.getName());
		command.add("-build");
		command.add(archive.getPath());
		command.add("-ishome");
		command.add(isHome.getPath());
		command.add(wizardFile.getPath());
		// Standard error is merged into the one stream read below; it is read to the end before
		// waitFor, so the child never blocks on a full pipe.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = read(p.getInputStream());
		// The build's output is the failure message when the exit code is not 0.
		assertEquals(output, 0, p.waitFor());
	}

	static String runInf(File archive) throws Exception {
		try (ZipFile zip = new ZipFile(archive)) {
			// Only the first line, split on either line ending; no run.inf entry makes
			// getInputStream fail.
			return read(zip.getInputStream(zip.getEntry("run.inf"))).split("\r?\n")[0];
		}
	}

	static String read(InputStream in) throws Exception {
		try (Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole stream one token; an empty stream gives "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	private static ProductBean child(ProductBean bean) {
		return (ProductBean) bean.getChildren().get(0);
	}

	/** Runs build-gif.xml (with progress.gif, if there, packed at build) and initializes its Swing renderer. */
	private GSGIFProgressRendererSwingImpl initializedGifRenderer() throws Exception {
		WizardRunner.Run run = WizardRunner.run(WizardRunner.wizardFile("build-gif.xml", tmp.getRoot()), "");
		// Deleted after the build, so the renderer must show the image the archive holds.
		new File(tmp.getRoot(), "progress.gif").delete();
		ProgressRenderer renderer = ((AsynchronousWizardAction) run.wizard.getWizardTree().findWizardBean("work")).getProgressRenderer();
		// A fresh Swing implementation, bound to the renderer and wizard before initialize.
		GSGIFProgressRendererSwingImpl impl = (GSGIFProgressRendererSwingImpl) renderer.getProgressRendererImpl("swing").newInstance();
		impl.setProgressRenderer(renderer, run.wizard);
		impl.initialize();
		return impl;
	}

	/**
	 * Depth first: the first label with an icon wins; null when none has one.
	 */
	private static Icon findIcon(Component c) {
		if (c instanceof JLabel && ((JLabel) c).getIcon() != null) {
			return ((JLabel) c).getIcon();
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				Icon icon = findIcon(child);
				if (icon != null) {
					return icon;
				}
			}
		}
		return null;
	}
}
