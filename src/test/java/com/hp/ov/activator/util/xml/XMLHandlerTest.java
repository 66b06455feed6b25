/*
 * Drives an XML handler built from an XML string plus named XPath expressions, each tagged with a
 * return type. STRING yields a single value and ARRAY yields a list of every match. Validation is
 * tested against a DTD found through a default directory and against a W3C XSD file, and an
 * invalid document must raise XMLHandlerException. Other tests trace how repeated, empty and
 * namespaced nodes turn into values.
 */
package com.hp.ov.activator.util.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class XMLHandlerTest {

	/**
	 * The varargs are read in triples of key, XPath and return type; a count that is not a
	 * multiple of three runs past the array end.
	 */
	private static XMLHandler handler(String language, String xml, String... xpaths) throws Exception {
		XMLHandler h = new XMLHandler(language, 0);
		h.setXmlAsString(xml);
		HashMap<String, String> paths = new HashMap<String, String>();
		HashMap<String, String> types = new HashMap<String, String>();
		for (int i = 0; i < xpaths.length; i += 3) {
			paths.put(xpaths[i], xpaths[i + 1]);
			types.put(xpaths[i], xpaths[i + 2]);
		}
		h.setXpaths(paths);
		h.setXpathReturnTypes(types);
		return h;
	}

	@Test
	public void validatesAgainstADtdThenPullsXPathValues() throws Exception {
		// The DTD is written to a temporary directory, and setDefaultDTDLocation points the
		// handler there so the SYSTEM "order.dtd" reference can resolve.
		File dir = Files.createTempDirectory("dtd").toFile();
		Files.write(new File(dir, "order.dtd").toPath(), "<!ELEMENT order (id, item*)><!ELEMENT id (#PCDATA)><!ELEMENT item (#PCDATA)>".getBytes());
		// The STRING path yields "7" and the ARRAY path yields both items, "a" then "b".
		XMLHandler h = handler(XMLHandler.DTD, "<!DOCTYPE order SYSTEM \"order.dtd\"><order><id>7</id><item>a</item><item>b</item></order>",
				"id", "/order/id", XMLHandler.STRING, "items", "/order/item", XMLHandler.ARRAY);
		h.setDefaultDTDLocation(dir.getPath());
		h.setValidate(true);
		h.validate();
		Map<String, Object> values = h.processXPath();
		assertEquals("7", values.get("id"));
		assertEquals(Arrays.asList("a", "b"), values.get("items"));

		// Without the required id the document breaks the (id, item*) content model, so validate
		// must throw.
		h = handler(XMLHandler.DTD, "<!DOCTYPE order SYSTEM \"order.dtd\"><order><item>a</item></order>", "id", "/order/id", XMLHandler.STRING);
		h.setDefaultDTDLocation(dir.getPath());
		h.setValidate(true);
		try {
			h.validate();
			fail();
		} catch (XMLHandlerException expected) {
		}
	}

	@Test
	public void validatesAgainstAnXsdAndReportsAMissingElement() throws Exception {
		File xsd = File.createTempFile("order", ".xsd");
		// The schema requires id, typed as an integer, followed by note.
		Files.write(xsd.toPath(), ("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"order\"><xs:complexType>"
				+ "<xs:sequence><xs:element name=\"id\" type=\"xs:int\"/><xs:element name=\"note\" type=\"xs:string\"/></xs:sequence>"
				+ "</xs:complexType></xs:element></xs:schema>").getBytes());
		XMLHandler h = handler(XMLHandler.W3CSCHEMA, "<order><id>7</id><note>n</note></order>", "note", "/order/note", XMLHandler.STRING);
		h.setDefinitionFile(xsd.getPath());
		h.setValidate(true);
		h.validate();
		assertEquals("n", h.processXPath().get("note"));

		// a DOCTYPE is not read when a schema validates
		h = handler(XMLHandler.W3CSCHEMA, "<!DOCTYPE order SYSTEM \"order.dtd\"><order><id>7</id><note>n</note></order>", "note", "/order/note", XMLHandler.STRING);
		h.setDefinitionFile(xsd.getPath());
		h.setValidate(true);
		h.validate();

		// The missing note breaks the sequence, and the error message must name it.
		h = handler(XMLHandler.W3CSCHEMA, "<order><id>7</id></order>", "id", "/order/id", XMLHandler.STRING);
		h.setDefinitionFile(xsd.getPath());
		h.setValidate(true);
		try {
			h.validate();
			fail();
		} catch (XMLHandlerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("note"));
		}
	}

	@Test
	public void eachMatchedNodeGivesItsOwnValue() throws Exception {
		// Three g groups, where the second holds an empty v. The trace gives 1, 2, then an empty
		// string kept in place, then 3. The predicate keeps only the group whose v is 3.
		String xml = "<l><g><v>1</v><v>2</v></g><g><v/></g><g><v>3</v></g></l>";
		XMLHandler h = handler(XMLHandler.DTD, xml, "v", "/l/g/v", XMLHandler.ARRAY, "any", "/l//v", XMLHandler.ARRAY,
				"where", "/l/g[v/text()='3']/v", XMLHandler.ARRAY);
		Map<String, Object> values = h.processXPath();
		assertEquals(Arrays.asList("1", "2", "", "3"), values.get("v"));
		assertEquals(Arrays.asList("1", "2", "", "3"), values.get("any"));
		assertEquals(Arrays.asList("3"), values.get("where"));

		h = handler(XMLHandler.DTD, xml, "v", "/l/g/v", XMLHandler.ARRAY);
		// Turning index preservation off must leave the same four values in the same order.
		h.setPreserveVariableIndex(false);
		assertEquals(Arrays.asList("1", "2", "", "3"), h.processXPath().get("v"));
	}

	@Test
	public void findsValuesInANamespacedFragment() throws Exception {
		// The fragment has two top-level elements. Prefix p is bound to urn:p through the
		// namespace map, so ARRAY returns both values and STRING returns the first, "1".
		XMLHandler h = handler(XMLHandler.DTD, "<p:a>1</p:a><p:a>2</p:a>", "all", "/p:a", XMLHandler.ARRAY, "first", "/p:a", XMLHandler.STRING);
		HashMap<String, String> ns = new HashMap<String, String>();
		ns.put("p", "urn:p");
		h.setNamespacePrefixURLMap(ns);
		Map<String, Object> values = h.processXPath();
		assertEquals(Arrays.asList("1", "2"), values.get("all"));
		assertEquals("1", values.get("first"));
	}
}
