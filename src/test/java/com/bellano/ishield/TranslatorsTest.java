package com.bellano.ishield;

import static com.bellano.ishield.DefaultLibraryTemplatesTest.offered;
import static com.bellano.ishield.DefaultLibraryTemplatesTest.write;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DXF/DWG and IFC translators and translator lists found in the install folder, "factory" or "keep". */
public class TranslatorsTest {

	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Translator folders with files at any depth, and the two list files with entries outside their list. */
	private File installed() throws Exception {
		File dir = tmp.getRoot();
		// The upper-case extension counts; readme.txt is not an XML file and is not offered.
		write(new File(dir, "inst/Translators/Top.XML"), "<T/>");
		write(new File(dir, "inst/Translators/a/b.xml"), "<T/>");
		write(new File(dir, "inst/Translators/readme.txt"), "x");
		write(new File(dir, "inst/IFC/x/y/Ifc2x3.xml"), "<T/>");
		write(new File(dir, "inst/TranslatorList.xml"), "<Root><Item val=\"file:///C:/Out.xml\"/><Configs items=\"2\">"
				+ "<Item val=\"file:///C:/Tr/DWG&1.xml\"/><Item val=\"Rel/Plain.xml\"/></Configs><Item val=\"After.xml\"/></Root>");
		write(new File(dir, "inst/IFCTranslatorList.xml"), "<Root><Translator value=\"Out.xml\"/><TranslatorList Elements=\"1\">"
				+ "<Translator value=\"file://srv/IFC/General.xml\"/></TranslatorList></Root>");
		return dir;
	}

	@Test
	public void recordedChoicesSetTheActionsFromTheStart() throws Exception {
		File dir = installed();
		// factory gives copy true, files false; keep gives the opposite, as the output below
		// checks.
		write(new File(dir, "record.log"), "beanId:translatorsuserinputpanel.checkDXFTranslators=factory\r\n"
				+ "beanId:translatorlistxmluserinputpanel.checkDXFTranslatorLocations=keep\r\n"
				+ "beanId:ifctranslatorsuserinputpanel.checkIFCTranslators=keep\r\n"
				+ "beanId:ifctranslatorlistxmluserinputpanel.checkIFCTranslatorLocations=factory\r\n");
		File wizard = WizardRunner.wizardFile("library-translators.xml", dir, "@BYLOG@", "true");

		// One answer line per panel, plus one for the last one.
		WizardRunner.Run run = WizardRunner.start(wizard, "1\n1\n1\n1\n1\n");

		assertEquals(run.err, 0, run.exitCode);
		assertTrue(run.out, run.out.contains("IFC translator list\n"));
		assertTrue(run.out, run.out.contains("DXF/DWG translators: copy true, files false. DXF/DWG translator list: copy false, files true. "
				+ "IFC translators: copy false, files true. IFC translator list: copy true, files false."));
	}

	@Test
	public void panelsOfferTheXmlFilesAtAnyDepthAndTheEntriesOfTheLists() throws Exception {
		File wizard = WizardRunner.wizardFile("library-translators.xml", installed(), "@BYLOG@", "false");

		WizardRunner.Run run = WizardRunner.run(wizard, "1\n1\n1\n1\n1\n");

		assertEquals(Arrays.asList("Top.XML", "a\\b.xml"), offered(run.wizard, "translatorsuserinputpanel"));
		assertEquals(Arrays.asList("C:\\Tr\\DWG&&1.xml", "Rel\\Plain.xml"), offered(run.wizard, "translatorlistxmluserinputpanel"));
		assertEquals(Collections.singletonList("x\\y\\Ifc2x3.xml"), offered(run.wizard, "ifctranslatorsuserinputpanel"));
		assertEquals(Collections.singletonList("\\\\srv\\IFC\\General.xml"), offered(run.wizard, "ifctranslatorlistxmluserinputpanel"));
	}
}
