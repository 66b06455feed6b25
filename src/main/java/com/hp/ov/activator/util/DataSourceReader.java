/*
 * Locates one datasource in a server's standalone.xml and extracts its database host, port,
 * database name, XA datasource class, username and stored password. getDataSourceDetails parses
 * the file and finds the datasources subsystem and the security subsystem by exact namespace. It
 * picks the datasource whose jndi-name matches, then follows that datasource's driver name and
 * security-domain name to the matching entries elsewhere in the file. The connection URL is split
 * by hand for PostgreSQL and EnterpriseDB and by OracleAdvancedUrlParser otherwise, chosen from
 * the global DBVendor setting. The result is returned as an instance whose fields are set only by
 * its constructor.
 */
package com.hp.ov.activator.util;

import com.hp.ov.activator.util.db.Vendor;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DataSourceReader {
    
    private String dbHost;
    private String dbName;
    private String dbPort;
    private String dbDriver;
    private String dbUser;
    private String dbEncryptedPassword;

    public DataSourceReader(String dbHost, String dbName, String dbPort,
            String dbDriver, String dbUser, String dbEncryptedPassword) {

        this.dbHost = dbHost;
        this.dbName = dbName;
        this.dbPort = dbPort;
        this.dbDriver = dbDriver;
        this.dbUser = dbUser;
        this.dbEncryptedPassword = dbEncryptedPassword;
    }

    /**
     * A missing file, a parse error and each absent element the code checks for are reported as a
     * plain Exception whose message names the file, datasource or security domain involved.
     */
    public static DataSourceReader getDataSourceDetails(String jbossHome,
            String jndiName) throws Exception {

        final String xmlns = "xmlns";
        final String urlDrivers = "urn:jboss:domain:datasources";
        final String urlSecurity = "urn:jboss:domain:security";

        Document document = null;
        String dbDriver = null;
        
        // The path is always JBOSS_HOME/standalone/configuration/standalone.xml, and the file must
        // exist before it is parsed.
        String dataSource = jbossHome + File.separator + "standalone"
                + File.separator + "configuration" + File.separator
                + "standalone.xml";

        if (dataSource == null || !new File(dataSource).exists()) {
            throw new Exception("Error: Could not find Data Source "
                    + dataSource);
        } else {
            // SAX and I/O errors are rewrapped into a plain Exception carrying the file path and
            // the original message. The original exception is not attached as a cause.
            try {
                document = XMLHelper.parse(new File(dataSource), false, null,
                        null);
            } catch (SAXException se) {
                throw new Exception("Error: Could not parse Data Source "
                        + dataSource + ": " + se.getMessage());
            } catch (IOException ie) {
                throw new Exception("Error: Could not parse Data Source "
                        + dataSource + ": " + ie.getMessage());
            }
        }

        try {
            NodeList subSystemsArray = document.getElementsByTagName("subsystem");
            NodeList driversNodeList = null, securityDomainsNodeList = null;
            Element drivers = null;
            
            // Namespaces are compared as whole strings, so only datasources version 1.1 and
            // security version 1.2 are recognised. Other versions leave the lists null and trigger
            // the exception below. If several subsystems match, the last one wins.
            for (int i = 0; i < subSystemsArray.getLength(); i++) {
                Element eSubsystem = (Element)subSystemsArray.item(i);
                String xmlnsValue = eSubsystem.getAttribute(xmlns);
                if (xmlnsValue != null && xmlnsValue.equals(urlDrivers + ":1.1")) {
                    driversNodeList = eSubsystem.getElementsByTagName("datasource");
                    drivers = eSubsystem;
                }

                if (xmlnsValue != null && xmlnsValue.equals(urlSecurity + ":1.2")) {
                    securityDomainsNodeList = eSubsystem.getElementsByTagName("security-domain");
                }
            }
            
            if (driversNodeList == null || securityDomainsNodeList == null)
                throw new Exception("Error: The configuration has no datasources subsystem " + urlDrivers
                        + ":1.1 or no security subsystem " + urlSecurity + ":1.2.");
            Element target = null;
            // The loop does not stop at a match, so with duplicate jndi-name values the last
            // datasource in document order is used.
            for (int i = 0; i < driversNodeList.getLength(); i++) {
                Element eDatasource = (Element)driversNodeList.item(i);
                String name = eDatasource.getAttribute("jndi-name");
                if (name != null && name.equals(jndiName)) {
                   target = eDatasource;
               }
            }
            
            if (target == null) throw new Exception ("Error: The data source '" + jndiName +"' is missing.");
            
            // Only the first connection-url is used. Whether it exists is checked later, just
            // before the URL is split.
            Element url = (Element)target.getElementsByTagName("connection-url").item(0);
            // The driver element's text names a driver declared in the subsystem's drivers
            // section. It is trimmed so that whitespace around it in the XML does not break the
            // name match below.
            String driverName = ((Element) target.getElementsByTagName("driver").item(0)).getFirstChild().getNodeValue().trim();
            Element security = (Element)target.getElementsByTagName("security").item(0);
            if(security == null) throw new Exception ("Error: The data source '" + jndiName + "' does not have a security element.");

            // Both a security element and a security-domain inside it are required. The domain's
            // name is used to find the matching entry in the security subsystem.
            NodeList securityDomainNode = security.getElementsByTagName("security-domain");
            if (securityDomainNode.getLength() == 0) throw new Exception ("Error: The data source '" + jndiName + "' does not have a security domain.");
            String securityDomainName = ((Element)securityDomainNode.item(0)).getFirstChild().getNodeValue().trim();
            
            // dbDriver stays null if no declared driver has a matching name. If several drivers
            // match, the last one wins.
            NodeList allDrivers = ((Element)drivers.getElementsByTagName("drivers").item(0)).getElementsByTagName("driver");
            
            for (int i = 0; i < allDrivers.getLength(); i++) {
                Element eDriver = (Element)allDrivers.item(i);
                String name = eDriver.getAttribute("name").trim();
                if (name != null && name.equals(driverName)) {
                   dbDriver = eDriver.getElementsByTagName("xa-datasource-class").item(0).getFirstChild().getNodeValue().trim();
                }
            }
            
            Element targetSecurityDomain = null;
            for (int i = 0; i < securityDomainsNodeList.getLength(); i++) {
                Element securityDomain = (Element)securityDomainsNodeList.item(i);
                String name = securityDomain.getAttribute("name");
                if (name != null && name.equals(securityDomainName)) {
                    targetSecurityDomain = securityDomain;
               }
            }

            if (targetSecurityDomain == null) throw new Exception ("Error: The security domain'" + securityDomainName +"' is missing.");
            
            NodeList moduleOptions = targetSecurityDomain.getElementsByTagName("module-option");
            if (moduleOptions == null) throw new Exception ("Error: The module options are not set for security domain'" + securityDomainName);
            
            String dbUser = null, dbEncryptedPassword = null;
            // Module options are matched by name. A missing username or password option leaves
            // that value null instead of failing.
            for (int i = 0; i < moduleOptions.getLength(); i++) {
                Element moduleOption = (Element)moduleOptions.item(i);
                String name = moduleOption.getAttribute("name");
                if (name != null && name.equals("username")) {
                    dbUser = moduleOption.getAttribute("value");
                }
                if (name != null && name.equals("password")) {
                    dbEncryptedPassword = moduleOption.getAttribute("value");
                }
            }

            //
            // Retrieve database host and port from JDBC URL
            //

            if (url == null)  throw new Exception ("Error: The connection URL for data source '" + jndiName + "' is missing.");
            // The first child node of connection-url is taken as the whole URL text.
            String dbURL = url.getFirstChild().getNodeValue();

            String dbHost, dbPort, dbName;

            // PostgreSQL and EnterpriseDB
            if (DBVendor.getVendor() == Vendor.PostgreSQL
                    || DBVendor.getVendor() == Vendor.EnterpriseDB) {
                dbHost = dbURL.trim().substring(
                        dbURL.trim().indexOf("//") + "//".length());
                dbName = dbHost.substring(dbHost.indexOf("/") + "/".length());
                dbHost = dbHost.substring(0, dbHost.indexOf("/"));
                // A URL without a port uses the driver's default port, 5432.
                dbPort = dbHost.indexOf(":") == -1 ? "5432" : dbHost.substring(dbHost.indexOf(":") + ":".length());
                dbHost = dbHost.indexOf(":") == -1 ? dbHost : dbHost.substring(0, dbHost.indexOf(":"));
            } else { // Oracle
                // Every vendor other than PostgreSQL and EnterpriseDB goes through the Oracle
                // parser. Any parse failure becomes a generic incorrect-URL error, and the
                // parser's own message is dropped.
                OracleAdvancedUrlParser parser = new OracleAdvancedUrlParser();
                try {
                    parser.parse(dbURL);
                    dbHost = parser.getDbHost();
                    dbPort = parser.getDbPort();
                    dbName = parser.getDbName();
                } catch (Exception e) {
                    throw new Exception("Error: The connection URL for data source '" 
                            + jndiName + "' is incorrect.");
                }
            }
                
            return new DataSourceReader(dbHost, dbName, dbPort, dbDriver, dbUser, dbEncryptedPassword);

        } catch (Exception e) {
            throw e;
        }
    }

    public String getDbHost() {
        return dbHost;
    }

    public String getDbName() {
        return dbName;
    }

    public String getDbPort() {
        return dbPort;
    }

    public String getDbDriver() {
        return dbDriver;
    }

    public String getDbUser() {
        return dbUser;
    }

    public String getDbEncryptedPassword() {
        return dbEncryptedPassword;
    }
}
