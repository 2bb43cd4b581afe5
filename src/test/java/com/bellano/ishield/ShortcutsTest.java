package com.bellano.ishield;

import static org.junit.Assert.*;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The shortcut panel and start-menu folder, the shortcuts made and removed, the update check. */
public class ShortcutsTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	/**
	 * Written by the server thread, read by the test thread.
	 */
	private volatile String answer;
	private volatile String query;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Runs shortcut-panel.xml: components archicad, teamwork active; play; vpd; update; setup type; server. */
	private WizardRunner.Run panel(String... tokens) throws Exception {
		// The order of these names fixes the order of the tokens passed to panel.
		String[] names = { "@ARCHICAD@", "@TEAMWORK@", "@PLAY@", "@VPD@", "@UPDATE@", "@SETUP@", "@SERVER@" };
		String[] pairs = new String[2 * names.length];
		for (int i = 0; i < names.length; i++) {
			pairs[2 * i] = names[i];
			// Fewer than seven tokens throws ArrayIndexOutOfBoundsException.
			pairs[2 * i + 1] = tokens[i];
		}
		return WizardRunner.run(WizardRunner.wizardFile("shortcut-panel.xml", tmp.getRoot(), pairs), "");
	}

	private static ShortcutBellano[] shortcuts(WizardRunner.Run run) {
		return ((ShortcutPanelBellano) run.wizard.getWizardTree().findWizardBean("shortcutpanelgraphisoft")).getShortcuts();
	}

	/** Only the shortcuts of components to install are listed; later beans read the start-menu folder. */
	@Test
	public void panelListsShortcutsOfComponentsToInstallAndTheStartMenuFolderIsRead() throws Exception {
		WizardRunner.Run run = panel("true", "false", "false", "false", "false", "typical", "");

		assertTrue(run.out, run.out.contains("Choose the shortcuts to create."));
		assertTrue(run.out, run.out.contains("Start menu: Bellano\\ArchiCAD 19\n"));
		ShortcutBellano[] s = shortcuts(run);
		// The third shortcut belongs to teamwork, which is not installed in this run.
		assertTrue(s[0].isVisible() && s[1].isVisible() && s[3].isVisible());
		assertFalse(s[2].isVisible());
	}

	@Test
	public void panelIsSkippedWhenNoShortcutIsLeftAlsoWhenTheComponentIsInstalledByVpd() throws Exception {
		WizardRunner.Run run = panel("false", "true", "false", "false", "false", "typical", "");
		assertTrue(run.out, run.out.contains("Choose the shortcuts to create."));
		assertTrue(shortcuts(run)[2].isVisible());

		// Installed by VPD, the teamwork shortcut is hidden too, and with no shortcut left the
		// panel is skipped.
		run = panel("false", "true", "false", "true", "false", "typical", "");
		assertFalse(run.out, run.out.contains("Choose the shortcuts to create."));
		assertFalse(shortcuts(run)[2].isVisible());

		run = panel("false", "false", "false", "false", "false", "typical", "");
		assertFalse(run.out, run.out.contains("Choose the shortcuts to create."));
	}

	@Test
	public void recordFilePresetsTheChoicesAndTheStartMenuFolder() throws Exception {
		Files.write(new File(tmp.getRoot(), "record.txt").toPath(), ("startMenuDestination=Recorded Group\r\n"
				+ "shortcutId:shortcuticondesktop_archicad_1.selected=False\r\nshortcutId:shortcuticondesktop_archicad_2.selected=True\r\n")
				.getBytes(StandardCharsets.UTF_8));
		WizardRunner.Run run = panel("true", "true", "true", "false", "false", "typical", "");

		assertTrue(run.out, run.out.contains("Start menu: Recorded Group\n"));
		ShortcutBellano[] s = shortcuts(run);
		assertFalse(s[0].isSelected());
		assertTrue(s[1].isSelected());
		// A shortcut missing from the record file is unselected.
		assertFalse("not recorded: not selected", s[2].isSelected());
	}

	/** Runs shortcut-create.xml in a new JVM. */
	private void makeOrRemove(boolean create, String wow, boolean auto, boolean quick) throws Exception {
		// @DELETE@ is always the opposite of @CREATE@.
		File wizard = WizardRunner.wizardFile("shortcut-create.xml", tmp.getRoot(), "@CREATE@", "" + create,
				"@DELETE@", "" + !create, "@WOW@", wow, "@AUTO@", "" + auto, "@QUICK@", "" + quick);
		WizardRunner.Run run = WizardRunner.start(wizard, "");
		assertEquals(run.err, 0, run.exitCode);
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), StandardCharsets.UTF_8);
	}

	private boolean exists(String name) {
		return new File(tmp.getRoot(), name).exists();
	}

	/** Paths are joined with backslashes as the Windows branch joins them (one file name here). */
	@Test
	public void shortcutsAreMadeWhereTheRegistrySaysListedForTheUninstallerAndRemoved() throws Exception {
		tmp.newFolder("inst", "_uninst");
		Files.write(new File(tmp.getRoot(), "inst/ProductVersion.xml").toPath(), "<productversion>\r\n</productversion>\r\n".getBytes());
		makeOrRemove(true, "", false, true);

		// The targets do not exist: the shortcuts are made all the same; the root one only for an installed component.
		assertTrue(read("Desktop\\ArchiCAD 19.lnk").startsWith("target=" + tmp.getRoot().getPath().replace('/', '\\') + "\\inst\\ArchiCAD\n"));
		assertTrue(exists("AppData\\Microsoft\\Internet Explorer\\Quick Launch\\ArchiCAD 19.lnk"));
		assertFalse(exists("Desktop\\Starts ArchiCAD 19.lnk"));
		assertTrue(exists("inst\\ReadMe.lnk"));
		assertFalse(exists("inst\\Teamwork.lnk"));
		// _2 is listed before _1.
		assertEquals("<shortcuticondesktop_archicad_2><shortcuticondesktop_archicad_1>", read("inst/_uninst/Shortcut.dat"));
		assertTrue(read("inst/ProductVersion.xml").contains("<AutomaticUpdateDisabledAtInstall>yes</AutomaticUpdateDisabledAtInstall>\r\n</productversion>"));
		assertTrue(exists("inst/_uninst/AutomaticUpdate.dat"));

		makeOrRemove(false, "", false, true);
		assertFalse(exists("Desktop\\ArchiCAD 19.lnk"));
		assertFalse(exists("AppData\\Microsoft\\Internet Explorer\\Quick Launch\\ArchiCAD 19.lnk"));
		assertFalse(exists("inst\\ReadMe.lnk"));
	}

	@Test
	public void shortcutListedBeforeIsMadeAgainUnchosenAndX86NamesOnA64BitSystem() throws Exception {
		tmp.newFolder("inst", "_uninst");
		// A shortcut listed before the run must not be listed twice afterwards.
		Files.write(new File(tmp.getRoot(), "inst/_uninst/Shortcut.dat").toPath(), "<shortcuticondesktop_archicad_2>".getBytes());
		makeOrRemove(true, "6.1", true, false);

		// With @WOW@ set, the names gain " (x86)".
		assertTrue(exists("Desktop\\ArchiCAD 19 (x86).lnk"));
		assertTrue(exists("AppData\\Microsoft\\Internet Explorer\\Quick Launch\\ArchiCAD 19 (x86).lnk"));
		assertEquals("<shortcuticondesktop_archicad_2><shortcuticondesktop_archicad_1>", read("inst/_uninst/Shortcut.dat"));

		makeOrRemove(false, "6.1", true, false);
		assertFalse(exists("Desktop\\ArchiCAD 19 (x86).lnk"));
		assertFalse(exists("AppData\\Microsoft\\Internet Explorer\\Quick Launch\\ArchiCAD 19 (x86).lnk"));
	}

	/** Starts the update server on this machine; it answers with the answer set, or 404 when none. */
	private String serverUrl() throws Exception {
		// Port 0 takes a free port; only the loopback address is bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/update.html", exchange -> {
			query = exchange.getRequestURI().getQuery();
			byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
			// Length -1 sends a 404 with no body; a 200 gives the exact byte count.
			exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/update.html";
	}

	/** An answer that an update exists marks the shortcut with the update icon. */
	@Test
	public void updateAnswerPutsTheRemarkOnTheUpdateShortcut() throws Exception {
		String url = serverUrl();
		// The answer starts with a byte-order mark, which the update check must get past.
		answer = "\ufeff<?xml version=\"1.0\"?>\n<Update>\n <ACUpdateExists>1</ACUpdateExists>\n</Update>\n";
		WizardRunner.Run run = panel("true", "false", "false", "false", "true", "typical", url);

		// Unset values are sent as empty fields; the library fields appear only once a library is
		// installed.
		assertEquals("_submitted=1&version=19&lang=INT&build=4008&platform=&type=&mode=&install=&acid=&auto=1", query);
		assertEquals("$L(GR_Strings, CheckForUpdateWarning.message)", shortcuts(run)[3].getRemark());
		assertEquals("", shortcuts(run)[0].getRemark());
	}

	@Test
	public void libraryUpdateCountsWhenTheLibraryIsInstalledAndNoAnswerChangesNothing() throws Exception {
		String url = serverUrl();
		answer = "<Update><ACUpdateExists>0</ACUpdateExists><LibUpdateExists>1</LibUpdateExists></Update>";
		// LibUpdateExists counts only when Library.lcf is in the install folder; a one-byte file
		// is enough.
		assertEquals("", shortcuts(panel("true", "false", "false", "false", "true", "advanced", url))[3].getRemark());

		Files.write(tmp.newFolder("inst").toPath().resolve("Library.lcf"), new byte[1]);
		WizardRunner.Run run = panel("true", "false", "false", "false", "true", "advanced", url);
		assertTrue(query, query.endsWith("&acid=&library=0&libid=900&libbuild=4007&auto=1"));
		assertEquals("$L(GR_Strings, CheckForUpdateWarning.messageCadmanager)", shortcuts(run)[3].getRemark());

		// A 404 leaves the remark empty.
		answer = null;
		assertEquals("", shortcuts(panel("true", "false", "false", "false", "true", "advanced", url))[3].getRemark());
	}
}
