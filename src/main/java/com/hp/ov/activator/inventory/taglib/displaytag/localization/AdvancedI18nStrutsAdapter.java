package com.hp.ov.activator.inventory.taglib.displaytag.localization;

import java.util.StringTokenizer;

import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.struts.Globals;
import org.apache.struts.taglib.TagUtils;
import org.displaytag.localization.I18nStrutsAdapter;

public class AdvancedI18nStrutsAdapter extends I18nStrutsAdapter {
    
    
    /**
     * @see org.displaytag.localization.I18nResourceProvider#getResource(java.lang.String, java.lang.String, javax.servlet.jsp.tagext.Tag, javax.servlet.jsp.PageContext)
     */
    @Override
    public String getResource( String key, String bundle, Tag tag, PageContext pageContext )
    {
        // The parent signals a missing key by wrapping it in ??? markers; only then is the
        // bundle:key form tried.
        String retorno = super.getResource( key, bundle, tag, pageContext );
        
        //If it didn't found it, they are prepared for messages of the kind bundle:key
        if (retorno != null && retorno.startsWith("???") && retorno.endsWith("???")){
            //Is this any kind of key?
            if (retorno.indexOf(":") > 0){
                // Sure it is!
                StringTokenizer st = new StringTokenizer(key, ":");
                // A key without a colon throws NoSuchElementException here, which is not inside
                // the try below.
                String bundleName = (String)st.nextElement();
                String elementKey = (String)st.nextElement();
                
                try {
                    // Only the first two colon-separated parts are used; a key like "a:b:c" looks
                    // up "b" in bundle "a".
                    return TagUtils.getInstance().message( pageContext, bundleName, Globals.LOCALE_KEY , elementKey, null);
                } catch (Exception e) {
                    System.out.println("Exception: " +e);
                    // On lookup failure the caller gets the ??? marker of the missing key.
                    return retorno;
                }
            }
            else{
                return retorno;
            }
        }
        else {
            return retorno;
        }
    }   
}
