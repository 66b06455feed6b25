/*
 * Per-context key/value scratch map: DCTask creates a fresh one, named after the context, for each
 * execute and executeXML call on that context.
 */
package com.hp.ov.activator.dc;

import java.util.HashMap;
import java.util.Iterator;

public class DCTaskActionContext
{
    private String contextName;
    private HashMap<Object, Object> map = new HashMap<Object, Object>();

    public DCTaskActionContext(String contextName) { this.contextName = contextName; }

    public boolean isEmpty() { return map.isEmpty(); }
    public Object put(Object key, Object value) { return map.put(key,value); }
    public Object get(Object key) { return map.get(key); }
    public Object remove(Object key) { return map.remove(key); }
    public Iterator<Object> getKeySetIterator(){ return map.keySet().iterator(); }

    public String toString() { return map.toString(); }

    /**
     * Returns the live map, so changes made through it show in this object.
     */
    public HashMap<Object, Object> getMap() { return this.map; }

    public String getContextName() { return this.contextName; }

    /**
     * Returns a new object with the same name and an empty map; no entries are copied.
     */
    public Object clone(){ return new DCTaskActionContext(this.contextName); }

}
