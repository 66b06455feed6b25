package com.hp.ov.activator.util;

import java.io.Serializable;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XMLItem provides convenience method that helps retrieving simple text or
 * attributes values from DOM documents or elements with XPath path
 * notation.
 */
public class XMLItem implements Serializable
{
  private static final long serialVersionUID = 7962312782406204563L;

/**
   * Returns the specified item from the DOM object.
   */
  public static String getItem(Document d, String path) {
  // Paths are resolved under the root element, so the first step names a descendant of the root,
  // not the root itself.
  return getItem(d.getDocumentElement(), path);
  }

  /**
   * Returns the specified item from the DOM object.
   */
  public static String getItem(Element e, String xpath) {
    String s = xpath;
    String getattrib = null;
    String tm;
    Element tmpElem;
    int pos;

    // split off the attribute name after the "|" separator
    pos = s.indexOf("|");
    // "a/b|id" reads attribute "id" of the first b under the first a; without "|" the text of b is
    // read.
    if (pos>=0) {
    getattrib = s.substring(pos+1,s.length());
    s = s.substring(0,pos);
    }

    // Get the element
    StringTokenizer st = new StringTokenizer(s, "/");

    // Walk the element path
    tmpElem = (Element)e.getElementsByTagName(st.nextToken()).item(0);
    while (st.hasMoreTokens() && tmpElem != null)
      tmpElem = (Element)tmpElem.getElementsByTagName(st.nextToken()).item(0);

    // Return the element value
    if (tmpElem == null)
      return null;
    else {
      if (getattrib == null) {
      Node fc = tmpElem.getFirstChild();
      // The element's whole text is used, so a leading comment or child element is passed over.
      tm = fc == null
        ? null
        : tmpElem.getTextContent();
      }
      else {
      // A missing attribute comes back as an empty string from getAttribute, not null.
      tm = tmpElem.getAttribute(getattrib);
      }
    return (tm == null ? null : tm.trim());
    }
  }
}
