/*
 * Checks the XML tools: the xmlvalidate command in XMLHelper and the XMLTransform command, both
 * run through JavaRunner, and XMLHelper, XMLEncoding and XMLMIME2Java called directly. Each test
 * writes its inputs into its own temporary directory through write, which stores text as UTF-8.
 * Documents are parsed from readers, files, URLs and strings, written back, and compared as
 * serialized text.
 */
package com.hp.ov.activator.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import com.hp.ov.activator.JavaRunner;

/**
 * xmlvalidate (XMLHelper), XMLTransform and the XMLHelper library calls.
 */
public class XMLToolsTest {

	/**
	 * Requires a cfg root holding one or more db elements, each with text content and a required
	 * name attribute; it is used both as the external cfg.dtd and inline.
	 */
	private static final String DTD = "<!ELEMENT cfg (db+)>\n<!ELEMENT db (#PCDATA)>\n<!ATTLIST db name CDATA #REQUIRED>\n";

	private static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	@Test
	public void xmlvalidateReportsValidInvalidAndUsage() throws Exception {
		File dir = Files.createTempDirectory("xml").toFile();
		write(dir, "cfg.dtd", DTD);
		File external = write(dir, "ext.xml", "<!DOCTYPE cfg SYSTEM \"cfg.dtd\"><cfg><db name=\"a\">x</db></cfg>");
		// An empty db still satisfies #PCDATA, so this inline-DTD file is valid too.
		File internal = write(dir, "int.xml", "<!DOCTYPE cfg [" + DTD + "]><cfg><db name=\"a\"/></cfg>");
		// This db lacks the required name attribute, so validation fails and stderr names the
		// attribute.
		File invalid = write(dir, "bad.xml", "<!DOCTYPE cfg SYSTEM \"cfg.dtd\"><cfg><db>x</db></cfg>");
		JavaRunner r = JavaRunner.run(XMLHelper.class.getName(), external.getPath(), internal.getPath());
		assertEquals(2, r.out.split("well-formed and valid").length - 1);
		r = JavaRunner.run(XMLHelper.class.getName(), invalid.getPath());
		assertFalse(r.out, r.out.contains("valid."));
		assertTrue(r.err, r.err.contains("name"));
		// With -V the same file is reported as well-formed despite the missing attribute.
		r = JavaRunner.run(XMLHelper.class.getName(), "-V", invalid.getPath());
		assertTrue(r.out, r.out.contains("is well-formed."));
		r = JavaRunner.run(XMLHelper.class.getName(), "-h");
		assertTrue(r.err, r.err.contains("Usage: xmlvalidate"));
		// With no arguments the tool prints its usage and exits with 1.
		r = JavaRunner.run(XMLHelper.class.getName());
		assertEquals(1, r.exit);
		assertTrue(r.err, r.err.contains("Usage: xmlvalidate"));
	}

	@Test
	public void xmlTransformAppliesParameters() throws Exception {
		File dir = Files.createTempDirectory("xsl").toFile();
		// Prints a greeting from parameter who, which defaults to 'nobody', followed by the root
		// element's name.
		File xsl = write(dir, "t.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">\n"
				+ "<xsl:output method=\"text\"/>\n<xsl:param name=\"who\" select=\"'nobody'\"/>\n"
				+ "<xsl:template match=\"/\">Hello <xsl:value-of select=\"$who\"/> from <xsl:value-of select=\"name(/*)\"/>\n</xsl:template>\n"
				+ "</xsl:stylesheet>");
		File xml = new File(dir, "in.xml");
		// The bytes are ISO-8859-1 as declared, so the transform has to follow the declaration to
		// print é.
		Files.write(xml.toPath(), "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><caf\u00e9/>".getBytes("ISO-8859-1"));
		// Parameters follow the input and the stylesheet as name=value.
		JavaRunner r = JavaRunner.run(XMLTransform.class.getName(), xml.getPath(), xsl.getPath(), "who=world");
		assertEquals(r.err, "Hello world from caf\u00e9", r.out.trim());
		// A missing input still runs the stylesheet, against a document whose root is named root,
		// and without a parameter the default applies.
		r = JavaRunner.run(XMLTransform.class.getName(), "none", xsl.getPath());
		assertEquals(r.err, "Hello nobody from root", r.out.trim());
	}

	@Test
	public void parsesWritesAndPrintsNodes() throws Exception {
		File dir = Files.createTempDirectory("xmlio").toFile();
		String text = "<cfg a=\"1 &amp; 2\"><db>x &lt; y</db><!--c--><db><![CDATA[<raw>]]></db></cfg>";
		Document fromString = XMLHelper.parse(new StringReader(text), false, null, null);
		File f = new File(dir, "with space.xml");
		// The target name contains a space, so the file URL has to resolve back to that path.
		XMLHelper.write(fromString, f.toURI().toURL(), false);
		Document fromFile = XMLHelper.parse(f, false, null, null);
		Document fromUrl = XMLHelper.parse(f.toURI().toURL(), false, null, null);
		// parseResource is given the document text itself here.
		Document fromResource = XMLHelper.parseResource(text, false, null, null);
		String written = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		assertTrue(written, written.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"));
		assertEquals(XMLHelper.toString(fromString.getDocumentElement(), false), XMLHelper.toString(fromFile.getDocumentElement(), false));
		assertEquals(XMLHelper.toString(fromUrl, true), XMLHelper.toString(fromResource, true));
		// With true, the comment is dropped and the CDATA section is written as escaped text,
		// while the existing entity escapes are kept.
		assertEquals("<cfg a=\"1 &amp; 2\"><db>x &lt; y</db><db>&lt;raw&gt;</db></cfg>", XMLHelper.toString(fromFile, true));
		// A newline is encoded as &#10; and angle brackets as entities.
		assertEquals("a&#10;&lt;b&gt;", XMLHelper.encodeCanonicalText("a\n<b>"));
		assertEquals("&quot;q&quot;", XMLHelper.encodeAttribute("\"q\""));
	}

	@Test
	public void invalidDocumentIsRejected() throws Exception {
		try {
			// With validation on, an element the DTD does not allow fails; the unclosed element
			// below fails even without validation.
			XMLHelper.parse(new StringReader("<!DOCTYPE cfg [" + DTD + "]><cfg><other/></cfg>"), true, null, null);
			fail();
		} catch (SAXException expected) {
		}
		try {
			XMLHelper.parse(new StringReader("<cfg><db></cfg>"), false, null, null);
			fail();
		} catch (SAXException expected) {
		}
	}

	@Test
	public void toXPathRoundTripsToTheSameNode() throws Exception {
		// The second db is numbered [2] among db siblings only, with the x element in between not
		// counted.
		Document doc = XMLHelper.parse(new StringReader("<cfg><db>a</db><x/><db>b</db><db>c<t/></db></cfg>"), false, null, null);
		Node second = doc.getElementsByTagName("db").item(1);
		Node inner = doc.getElementsByTagName("t").item(0);
		assertEquals("/cfg/db[2]", XMLHelper.toXPath(second));
		for (Node n : new Node[] { second, inner, doc.getElementsByTagName("db").item(0) }) {
			// Each generated path, evaluated with the JDK XPath, has to find the very same node
			// object.
			Object found = XPathFactory.newInstance().newXPath().evaluate(XMLHelper.toXPath(n), doc, XPathConstants.NODE);
			assertSame(XMLHelper.toXPath(n), n, found);
		}
	}

	@Test
	public void validateChecksFilesAndDirectories() throws Exception {
		File dir = Files.createTempDirectory("val").toFile();
		File f = write(dir, "a.txt", "x");
		StringBuffer err = new StringBuffer();
		// With the directory flag true a directory passes, while a missing path fails and appends
		// an explanation to err.
		assertTrue(XMLHelper.validateFile(f.getPath(), false, err));
		assertTrue(XMLHelper.validateFile(dir.getPath(), true, err));
		assertFalse(XMLHelper.validateFile(new File(dir, "none").getPath(), false, err));
		assertTrue(err.length() > 0);
		// validate returns a File for an existing path and throws FileNotFoundException for a
		// missing one.
		assertTrue(XMLHelper.validate(f.getPath(), false, false) instanceof File);
		try {
			XMLHelper.validate(new File(dir, "none").getPath(), false, false);
			fail();
		} catch (java.io.FileNotFoundException expected) {
		}
	}

	@Test
	public void encodingDetectionAndMimeNames() throws Exception {
		// getBytes("UTF-16") writes big-endian with a byte-order mark, so the answers UTF-16BE and
		// UTF-16 are treated as equal.
		byte[] utf16 = "<?xml version=\"1.0\" encoding=\"UTF-16\"?><a/>".getBytes("UTF-16");
		assertEquals("UTF-16", XMLEncoding.getBasicEncoding(utf16, true, null).toUpperCase().replace("UTF-16BE", "UTF-16"));
		byte[] latin = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><a>\u00e9</a>".getBytes("ISO-8859-1");
		// The XML declaration is stripped before comparing, since only the decoded content is
		// checked.
		assertEquals("<a>\u00e9</a>", XMLEncoding.xmlToString(latin, null, false).replaceAll("<\\?.*\\?>", ""));
		// Single-quoted values and a standalone pseudo-attribute in the declaration must still be
		// read.
		latin = "<?xml version='1.0' encoding='ISO-8859-1' standalone=\"yes\"?><a>\u00e9</a>".getBytes("ISO-8859-1");
		assertEquals("<a>\u00e9</a>", XMLEncoding.xmlToString(latin, null, false).replaceAll("<\\?.*\\?>", ""));
		// IBM037 is an EBCDIC encoding, so even the declaration is not in ASCII bytes, and the
		// content must still decode.
		byte[] ebcdic = "<?xml version=\"1.0\" encoding=\"IBM037\"?><a>x</a>".getBytes("IBM037");
		assertEquals("<a>x</a>", XMLEncoding.xmlToString(ebcdic, null, false).replaceAll("<\\?.*\\?>", ""));
		// convert maps a MIME charset name to a Java name, reverse maps it back in upper case, and
		// an unknown name gives null.
		assertEquals("8859_1", XMLMIME2Java.convert("iso-8859-1"));
		assertEquals("ISO-8859-1", XMLMIME2Java.reverse("8859_1"));
		assertNull(XMLMIME2Java.convert("no-such-charset"));
	}

	@Test
	public void writtenStylesheetStaysUsable() throws Exception {
		Document xsl = XMLHelper.parse(new StringReader("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:output method=\"text\"/><xsl:template match=\"/\">n=<xsl:value-of select=\"count(//i)\"/></xsl:template></xsl:stylesheet>"),
				false, null, null);
		// Builds the transform from a stylesheet already parsed into a DOM rather than from a
		// file.
		XMLTransform t = new XMLTransform(xsl, null);
		StringWriter out = new StringWriter();
		t.transform(new StringReader("<l><i/><i/></l>"), out);
		// count(//i) finds both i elements.
		assertEquals("n=2", out.toString());
	}
}
