package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.util.HashMap;

/**
 **     Utility class for storing and retrieving attributes. This class wraps a hash map.
 */

public class AttributeTable {
    
    /**
     * The caller's map is kept, not copied, so later changes on either side are shared.
     */
    private HashMap<String, String> hash = null;
    
    /**
     ** Constuctor 
     *
     * @param h is supplied to store the attributes
     * 
     */
    public AttributeTable (HashMap<String, String> h) {
        if (h==null) throw new IllegalArgumentException(MsgHandler.getString ("144", "hash table cannot be null"));
        hash = h;
    }
    
    /**
     ** Get an attribute
     *
     * @param attribute the key of the attribute which value has to be fetch
     *
     */
    public String getAttribute(String attribute) {
        return hash.get(attribute);
    }

    /**
     ** Check if an attribute is in the list
     *
     * @param attribute the key of the attribute you are looking for
     *
     */
    public boolean containsAttribute(String attribute) {
        return hash.containsKey(attribute);
    }
    
    /**
     ** Return all the key in the list
     *
     */
    public String[] getAttributeNames () {
        // Returns a new array on each call, in the map's iteration order, which is not fixed.
        return hash.keySet().toArray(new String[0]);
    }
    
    /**
     ** Display an AttributeList
     **/
    @Override
    public String toString() {
        return (hash.toString());
    }

}
