package com.hp.ov.activator.util;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;

import org.w3c.dom.Attr;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Writes a DOM node as XML text. A Document gets an XML declaration unless
 * the output is canonical; canonical output also sorts the attributes, leaves
 * out the document type and comments, writes CDATA as text and writes CR and
 * LF in text and attributes as character references.
 */
public class OVDOMWriter {

	private PrintWriter out;
	private String encoding;
	private boolean canonical;

	public OVDOMWriter(Writer writer, String encoding, boolean canonical) {
		// A PrintWriter is used as it is; any other writer is wrapped.
		this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
		this.encoding = encoding;
		this.canonical = canonical;
	}

	/**
	 * Writes the node and all below it, then flushes the writer.
	 */
	public void print(Node node) {
		write(node);
		out.flush();
	}

	private void write(Node node) {
		if (node == null) {
			return;
		}
		switch (node.getNodeType()) {
		case Node.DOCUMENT_NODE:
			if (!canonical) {
				// The declaration only names the encoding; the writer's own encoding decides the
				// bytes.
				out.print("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
			}
			writeChildren(node);
			if (!canonical) {
				out.print('\n');
			}
			break;
		case Node.DOCUMENT_TYPE_NODE:
			if (!canonical) {
				writeDoctype((DocumentType) node);
			}
			break;
		case Node.ELEMENT_NODE:
			out.print('<' + node.getNodeName());
			Attr[] attrs = sortedAttributes(node.getAttributes());
			for (Attr attr : attrs) {
				out.print(' ' + attr.getNodeName() + "=\"" + normalizeAttr(attr.getNodeValue(), canonical) + '"');
			}
			// Canonical output always writes start and end tags, even for an empty element.
			if (!node.hasChildNodes() && !canonical) {
				out.print("/>");
			} else {
				out.print('>');
				writeChildren(node);
				out.print("</" + node.getNodeName() + '>');
			}
			break;
		case Node.ENTITY_REFERENCE_NODE:
			if (canonical) {
				// Canonical output writes the entity's content in place of the reference.
				writeChildren(node);
			} else {
				out.print('&' + node.getNodeName() + ';');
			}
			break;
		case Node.CDATA_SECTION_NODE:
			if (canonical) {
				// Canonical output writes CDATA content escaped as plain text.
				out.print(normalizeText(node.getNodeValue(), true));
			} else {
				out.print("<![CDATA[" + node.getNodeValue() + "]]>");
			}
			break;
		case Node.TEXT_NODE:
			out.print(normalizeText(node.getNodeValue(), canonical));
			break;
		case Node.PROCESSING_INSTRUCTION_NODE:
			String data = node.getNodeValue();
			// A space comes before the data only when there is data; the data is not escaped.
			out.print("<?" + node.getNodeName() + (data == null || data.length() == 0 ? "" : " " + data) + "?>");
			break;
		case Node.COMMENT_NODE:
			if (!canonical) {
				out.print("<!--" + node.getNodeValue() + "-->");
			}
			break;
		default:
			// Other node types, such as a document fragment, write only their children.
			writeChildren(node);
		}
	}

	private void writeChildren(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			write(child);
			// Top-level document children are separated by newlines, with none after the last.
			if (node.getNodeType() == Node.DOCUMENT_NODE && child.getNextSibling() != null && !canonical) {
				out.print('\n');
			}
		}
	}

	private void writeDoctype(DocumentType doctype) {
		out.print("<!DOCTYPE " + doctype.getName());
		if (doctype.getPublicId() != null) {
			out.print(" PUBLIC \"" + doctype.getPublicId() + "\" \"" + doctype.getSystemId() + '"');
		} else if (doctype.getSystemId() != null) {
			out.print(" SYSTEM \"" + doctype.getSystemId() + '"');
		}
		if (doctype.getInternalSubset() != null) {
			out.print(" [" + doctype.getInternalSubset() + ']');
		}
		out.print('>');
	}

	private Attr[] sortedAttributes(NamedNodeMap map) {
		// A null map gives no attributes.
		Attr[] attrs = new Attr[map == null ? 0 : map.getLength()];
		for (int i = 0; i < attrs.length; i++) {
			attrs[i] = (Attr) map.item(i);
		}
		if (canonical) {
			// Canonical output sorts by name; otherwise the map's own order is kept.
			Arrays.sort(attrs, Comparator.comparing(Attr::getNodeName));
		}
		return attrs;
	}

	/**
	 * Escapes the markup characters of an attribute value; canonical mode also
	 * writes CR and LF as character references.
	 */
	public static String normalizeAttr(String s, boolean canonical) {
		return normalize(s, canonical, true);
	}

	/**
	 * Escapes the markup characters of text; canonical mode also writes CR and
	 * LF as character references.
	 */
	public static String normalizeText(String s, boolean canonical) {
		return normalize(s, canonical, false);
	}

	private static String normalize(String s, boolean canonical, boolean attribute) {
		if (s == null) {
			// Null is written as nothing.
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				// A double quote is escaped only in attributes, whose values are quoted with it.
				sb.append(attribute ? "&quot;" : "\"");
				break;
			case '\r':
				// In canonical mode "a\r\nb" becomes "a&#13;&#10;b".
				sb.append(canonical ? "&#13;" : "\r");
				break;
			case '\n':
				sb.append(canonical ? "&#10;" : "\n");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
