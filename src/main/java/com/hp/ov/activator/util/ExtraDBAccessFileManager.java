/*
 * Manages per-database credential files named dbAccess_<name>_.cfg in the config directory under
 * the ACTIVATOR_ETC system property. saveCredentialsToFile writes a DSDetails as a Java properties
 * file. getDBAccessCredentials reads one back into a fresh DSDetails and takes the database name
 * from the file name. deleteFiles removes such files by database name, and isDBAccessFile
 * recognises the naming pattern. The writer and the deleter build the path the same way, so a name
 * that was saved can be deleted with the same string.
 */
package com.hp.ov.activator.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class ExtraDBAccessFileManager {
    public static final String DBACCESS_ = "dbAccess_";
    public static final String CONFIG = "_.cfg";

    public static boolean isDBAccessFile(String param) {
        // At least one character must sit between prefix and suffix: "dbAccess__.cfg" is 14
        // characters (9 + 5) and is rejected, while "dbAccess_A_.cfg" (15) is accepted.
        if ((param == null) || param.length() <= DBACCESS_.length() + CONFIG.length()) {
            return false;
        }
        return param.startsWith(DBACCESS_) && param.endsWith(CONFIG);
    }

    /**
     * Deletes the data access files of the given database names, if they exist
     * @param databaseNames
     */
    public static void deleteFiles(Vector<Object> databaseNames){
        if(databaseNames!=null){
            for (Iterator i = databaseNames.iterator(); i.hasNext();) {
                // Each element is cast to String; the path matches the one saveCredentialsToFile
                // writes for that name.
                String paramFileName = System.getProperty("ACTIVATOR_ETC") + File.separator + "config" + File.separator +DBACCESS_+(String) i.next() + CONFIG;
                // A missing file is skipped, and the result of delete is not checked, so a file
                // that cannot be removed stays without any error.
                if(new File(paramFileName).exists()){
                    new File(paramFileName).delete();
                }
             }
        }
    }

    /**
     * @param paramFileName
     * @return Database access details read from a single access file. The filename follows a naming convention
     *         dbAccess_database name_.cfg
     * @throws Exception
     */
    public static DSDetails getDBAccessCredentials(String paramFileName) throws Exception{
        if (paramFileName == null || !(new File(paramFileName)).exists()) {
            throw new Exception("Error: Could not find the data access file " + paramFileName);
        }
        String dsName = new File(paramFileName).getName();
        // The 9-character prefix and 5-character suffix are stripped: "dbAccess_ORCL_.cfg" (18
        // characters) gives 18 - 9 - 5 = 4 and substring(9, 13) = "ORCL".
        int dsNameLen = dsName.length()-DBACCESS_.length()-CONFIG.length();
        dsName = dsName.substring(DBACCESS_.length(), DBACCESS_.length() + dsNameLen);
        Properties prop = new Properties();
        try {
            FileInputStream fis = new FileInputStream(new File(paramFileName));
            prop.load(fis);
            fis.close();
        } catch (FileNotFoundException e) {
            throw new Exception("Error: Could not read the data access file " + paramFileName + ": " + e.getMessage());
        } catch (IOException e) {
            throw new Exception("Error: Could not read the data access file " + paramFileName + ": " + e.getMessage());
        }

        DSDetails dsDetails = new DSDetails();
        dsDetails.setDatabaseName(dsName);
        // The driver is always the default, because the file holds no driver entry.
        dsDetails.driver = DSDetails.DEFAULT_DB_DRIVER;
        // Keys absent from the file leave the matching fields null.
        dsDetails.databaseHost = prop.getProperty("host");
        dsDetails.port = prop.getProperty("port");
        dsDetails.instance = prop.getProperty("instance");
        dsDetails.username = prop.getProperty("username");
        dsDetails.password = prop.getProperty("password");
        return dsDetails;
    }

    /**
     * Store the DB access credentials to a file from dsDetails
     * 
     * @param dsDetails
     * @throws Exception
     */
    public static File saveCredentialsToFile(DSDetails dsDetails) throws Exception {
        if (dsDetails.getDatabaseName() == null || dsDetails.getDatabaseName().equals("")) {
            throw new Exception("Error: Could not write the data access file since of no database name. ");
        }

        Properties prop = new Properties();
        // Null or empty fields are left out of the file, so reading it back yields null for them
        // rather than "".
        if (dsDetails.databaseHost != null && !dsDetails.databaseHost.equals("")) {
            prop.put("host", dsDetails.databaseHost);
        }
        if (dsDetails.port != null && !dsDetails.port.equals("")) {
            prop.put("port", dsDetails.port);
        }
        if (dsDetails.instance != null && !dsDetails.instance.equals("")) {
            prop.put("instance", dsDetails.instance);
        }
        if (dsDetails.username != null && !dsDetails.username.equals("")) {
            prop.put("username", dsDetails.username);
        }
        if (dsDetails.password != null && !dsDetails.password.equals("")) {
            prop.put("password", dsDetails.password);
        }
        String configFileNamePath = System.getProperty("ACTIVATOR_ETC") + File.separator + "config" + File.separator
                + DBACCESS_ + dsDetails.getDatabaseName() + CONFIG;
        File configFile = new File(configFileNamePath);
        try {
            // FileOutputStream truncates an existing file, so saving again replaces the old
            // credentials entirely.
            FileOutputStream fos = new FileOutputStream(configFile);
            prop.store(fos, "Generated automatically");
            fos.close();
        } catch (FileNotFoundException e) {
            throw new Exception("Error: Could not write the data access file " + configFileNamePath + ": "
                    + e.getMessage());
        } catch (IOException e) {
            throw new Exception("Error: Could not write the data access file " + configFileNamePath + ": "
                    + e.getMessage());
        }
        return configFile;
    }

}
