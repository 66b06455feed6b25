/*
 * Looks up localized message text for the JVM default locale, loading the resource bundle once on
 * first use and returning the caller's default text when none applies.
 */
package com.hp.ov.activator.utilsNLS;

import java.util.Locale;
import java.util.ResourceBundle;

public class MsgHandler {

    public static String getString(String key, String defaultValue) {
        String msg;

        if (!initialized) {
            rb = null;
            Locale lcl = Locale.getDefault();
            // English locales skip the bundle, so defaults are returned unchanged.
            if (!lcl.getLanguage().equals("en")) {
                try {
                    rb = ResourceBundle.getBundle("activatorUtilsRB", lcl);
                } catch (Exception ex)	 {
                    rb = null;
                }
            }
            // Set even when loading failed, so a missing bundle is never retried.
            initialized = true;
        }
        if (rb == null)
            return defaultValue;
        try {
            msg = rb.getString(key);
        } catch (Exception ex) {
            msg = defaultValue;
        }
        return msg;
    }

    private static ResourceBundle rb;
    private static boolean initialized = false;
}
