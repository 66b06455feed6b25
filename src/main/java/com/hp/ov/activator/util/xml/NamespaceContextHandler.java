/*
 * Resolves namespace prefixes to URIs and back from the map given at construction, which serves as
 * the XPath namespace context and supplies prefixes for serialized nodes; a null map becomes an
 * empty one, so lookups never meet a null map.
 */
package com.hp.ov.activator.util.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;

public class NamespaceContextHandler implements NamespaceContext {

	HashMap<String,String> namespacePrefixURIMap;
	
	public NamespaceContextHandler(HashMap<String,String> namespacePrefixURIMap){
		this.namespacePrefixURIMap = namespacePrefixURIMap;
		if (this.namespacePrefixURIMap == null)
			this.namespacePrefixURIMap = new HashMap<String,String>();
	}
	
	public String getNamespaceURI(String prefix) {
		String uri = namespacePrefixURIMap.get(prefix);
		// An unbound prefix yields the empty string, not null.
		if(uri == null)
			uri = "";
		return uri;
	}

	//Returns the first found prefix mapped to a given namespace URI
	public String getPrefix(String namespaceURI) {
		String result = null;
		
		// Returns null when no prefix matches; when several prefixes share a URI, HashMap
		// iteration order decides which wins.
		Set<String> prefixes = namespacePrefixURIMap.keySet();
		Iterator<String> prefixIterator = prefixes.iterator();
		while(prefixIterator.hasNext()){
			String prefix = prefixIterator.next();
			String uri = namespacePrefixURIMap.get(prefix);
			if(uri.equals(namespaceURI)){
				result = prefix;
				break;
			}
		}
		return result;
	}

	public Iterator<String> getPrefixes(String namespaceURI) {
		// Any call throws.
		throw new UnsupportedOperationException();
	}

}
