/*
 * Reads the host, port, instance name and driver of one named datasource from the application
 * server configuration, and exposes them to callers or prints them from the command line. The
 * constructor passes the JBOSS_HOME property and the datasource name to
 * DataSourceReader.getDataSourceDetails. It copies the results into a DSDetails holder, which
 * every getter then reads. main parses the options and checks that a database user and password
 * come together. It then builds one instance and passes the chosen flags to writeDSConfiguration,
 * which prints each requested value on its own line.
 */
package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.PrintStream;
import java.text.MessageFormat;

public class DataSourceConfiguration {

    ////////////////////////////////////////////////////////////////////////////
    // Member Variables
    //   This structure stores the datasource information
    ////////////////////////////////////////////////////////////////////////////
    private DSDetails dsDetails = null;

    /**
     * Each argument in main is matched exactly and case-sensitively against these option names.
     * The datasource, user and password options take the following argument as their value.
     */
    private static final String OPT_DATASOURCE = "-datasource";
    private static final String OPT_DB_USERNAME = "-dbUser";
    private static final String OPT_DB_PASSWORD = "-dbPassword";
    private static final String OPT_GET_URL = "-getURL";
    private static final String OPT_GET_HOST = "-getHost";
    private static final String OPT_GET_PORT = "-getPort";
    private static final String OPT_GET_SID = "-getSID";
    private static final String OPT_HELP = "-help";

    /**
     * Initialize the object to get the connection details for the specified
     * datasource.  The system property "JBOSS_HOME" must be set before
     * calling this method.
     * 
     * @param dataSourceName The database connection information will be
     *                         retrieved for this datasource.
     */
    public DataSourceConfiguration(String dataSourceName) throws Exception {
        // Initialize the dsDetails member
        dsDetails = new DSDetails();
        // Parse standalone.xml
        DataSourceReader dsr = DataSourceReader.getDataSourceDetails(System
                .getProperty("JBOSS_HOME"), dataSourceName);
        // Initialize the dsDetails member
        dsDetails.databaseHost = dsr.getDbHost();
        // The port is carried as a string; getPort converts it to an int only when called.
        dsDetails.port = dsr.getDbPort();
        dsDetails.instance = dsr.getDbName();
        dsDetails.driver = dsr.getDbDriver();
    }

    /**
     * Exit status is 0 after printing or after -help, and -1 for any usage or read error.
     * Requested values go to standard output; errors and the usage text go to standard error.
     */
    public static void main(String[] args) {
        // Options
        boolean getConnectURL = false;
        boolean getDatabaseHost = false;
        boolean getDatabasePort = false;
        boolean getDatabaseInstance = false;
        String dbUsername = null;
        String dbPassword = null;
        // Used when -datasource is not given. If the option appears more than once, the last value
        // wins.
        String dataSourceName = "java:/hpsa/jdbc/mwfmDB";

        // Return an error code if no command line options are passed in
        if (args.length == 0) {
            // With no arguments the usage text goes to standard error and the process exits with
            // -1, so a bare call counts as an error rather than a no-op.
            usage(System.err);
            System.exit(-1);
        }

        // Parse command line arguments.  A try block is not necessary here
        // because only string compares are being performed.

        for (int i = 0; i < args.length; i++) {
            if (args[i].equals(OPT_DATASOURCE)) {
                // The pre-increment moves i onto the option's value, so the loop skips that value
                // on its next pass. If the option is the last argument there is no value, and the
                // command fails.
                if (++i >= args.length) {
                    System.err
                            .println(MsgHandler
                                    .getString("214","ERROR: You must provide a parameter for the -datasource option"));
                    usage(System.err);
                    System.exit(-1);
                } else {
                    dataSourceName = args[i];
                }
            } else if (args[i].equals(OPT_GET_URL)) {
                // Flags only record what to print. Output happens after all arguments are parsed,
                // always in the order URL, host, port, instance, whatever order the options were
                // given in.
                getConnectURL = true;
            } else if (args[i].equals(OPT_DB_USERNAME)) {
                if (++i >= args.length) {
                    System.err
                            .println(MsgHandler
                                    .getString("215","ERROR: You must provide a parameter for the -dbUser option"));
                    usage(System.err);
                    System.exit(-1);
                } else {
                    dbUsername = args[i];
                }
            } else if (args[i].equals(OPT_DB_PASSWORD)) {
                if (++i >= args.length) {
                    System.err
                            .println(MsgHandler
                                    .getString("216","ERROR: You must provide a parameter for the -dbPassword option"));
                    usage(System.err);
                    System.exit(-1);
                } else {
                    dbPassword = args[i];
                }
            } else if (args[i].equals(OPT_GET_HOST)) {
                getDatabaseHost = true;
            } else if (args[i].equals(OPT_GET_PORT)) {
                getDatabasePort = true;
            } else if (args[i].equals(OPT_GET_SID)) {
                getDatabaseInstance = true;
            } else if (args[i].equals(OPT_HELP)) {
                // -help acts as soon as it is reached: usage goes to standard output and the
                // process exits 0. Options after it are never checked and nothing else is printed.
                usage(System.out);
                System.exit(0);
            } else {

                // Any argument that matches no option is rejected with -1, including a stray extra
                // value. For example, in "-dbUser a b" the "b" is reported as unknown.
                System.err.println(MessageFormat.format(MsgHandler.getString("217", "ERROR: Unknown option: {0}"), args[i]));
                usage(System.err);
                System.exit(-1);
            }
        }

        // Verify database username and password
        if (dbUsername != null && dbPassword == null) {
            // Username and password must be given together or not at all. Either one alone exits
            // with -1 before the configuration file is read.
            System.err
                    .println(MsgHandler
                            .getString("218","ERROR: You have specified a database username but not a password"));
            usage(System.err);
            System.exit(-1);
        }
        if (dbUsername == null && dbPassword != null) {
            System.err
                    .println(MsgHandler
                            .getString("219","ERROR: You have specified a database password but not a username"));
            usage(System.err);
            System.exit(-1);
        }

        // Initialize the datasource structure
        DataSourceConfiguration dsConfig = null;
        // A failure while reading the configuration is printed with its message and exits -1.
        // dsConfig is therefore non-null whenever writeDSConfiguration is reached.
        try {
            dsConfig = new DataSourceConfiguration(dataSourceName);
        } catch (Exception e) {
            System.err.println(MessageFormat.format(MsgHandler.getString("302","Unable to read the datasource \"{0}\":\n{1}"), dataSourceName, e
                    .getMessage()));
            System.exit(-1);
        }

        // Write desired content to STDOUT
        dsConfig.writeDSConfiguration(dbUsername, dbPassword, getConnectURL,
                getDatabaseHost, getDatabasePort, getDatabaseInstance);

        // Exits 0 even when no -get option was given, in which case nothing is printed.
        System.exit(0);
    }

    /**
     * Write the requested datasource details to STDOUT
     */
    private void writeDSConfiguration(String dbUsername, String dbPassword,
            boolean getConnectURL, boolean getDatabaseHost,
            boolean getDatabasePort, boolean getDatabaseInstance) {
        // Credentials go into the URL only when both are set. main already rejects one without the
        // other, so the else branch covers the case with no credentials.
        if (getConnectURL) {
            String dsURL = null;
            // If the username and password are set, then build the URL
            // which includes the credentials.
            if (dbUsername != null && dbPassword != null) {
                dsURL = dsDetails.getUrl(dbUsername, dbPassword);
            } else {
                dsURL = dsDetails.getUrl();
            }
            System.out.println(dsURL);
        }
        if (getDatabaseHost) {
            System.out.println(dsDetails.databaseHost);
        }
        if (getDatabasePort) {
            System.out.println(dsDetails.port);
        }
        if (getDatabaseInstance) {
            System.out.println(dsDetails.instance);
        }
    }

    /**
     * Return the connect URL for this datasource.
     */
    public String getConnectUrl() {
        return dsDetails.getUrl();
    }

    /**
     * Return the connect URL for this datasource including the database
     * username and password.
     */
    public String getConnectUrl(String username, String password) {
        return dsDetails.getUrl(username, password);
    }

    /**
     * Return the database hostname for this datasource.
     */
    public String getHost() {
        return dsDetails.databaseHost;
    }

    /**
     * Return the database port for this datasource.
     */
    public int getPort() {
        // The port string is parsed on each call. A value that is not a plain decimal integer
        // makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(dsDetails.port);
    }

    /**
     * Return the database instance name for this datasource.
     */
    public String getInstance() {
        return dsDetails.instance;
    }

    /**
     * Display command help
     */
    private static void usage(PrintStream out) {
        // Each line is fetched from MsgHandler by key, with its English text passed alongside. The
        // example line at the end is printed directly, without a lookup.
        out.println();
        out.println(MsgHandler.getString("221","Usage: DataSourceConfiguration [OPTION]..."));
        out.println();
        out
                .println(MsgHandler
                        .getString("222","This script allows you to retrieve the database connect URL, the hostname,"));
        out
                .println(MsgHandler
                        .getString("223","the port, and the instance name from a datasource file."));
        out.println();
        out.println(MsgHandler.getString("224","[OPTION]"));
        out
                .println(MsgHandler.getString("303","  -datasource <JNDINAME>  Specifies the jndi name of the datasource to use."));
        out.println(MsgHandler.getString("304","                          The default value is \"java:/hpsa/jdbc/mwfmDB\"."));
        out
                .println(MsgHandler.getString("227","  -getURL                 Write the database connect URL to STDOUT.  If the DB"));
        out
                .println(MsgHandler.getString("228","                          username and password are provided, they will be"));
        out.println(MsgHandler.getString("229","                          included in the URL."));
        out
                .println(MsgHandler
                        .getString("230","  -dbUser <DBUSER>        Specifies the database username. When using this option"));
        out.println(MsgHandler.getString("231","                          the database password must also be specified."));
        out
                .println(MsgHandler
                        .getString("232","  -dbPassword <DBPASSWD>  Specifies the database password. When using this option"));
        out.println(MsgHandler.getString("233","                          the database username must also be specified."));

        out.println(MsgHandler.getString("238","  -getHost                Write the database hostname to STDOUT."));
        out
                .println(MsgHandler.getString("235","  -getPort                Write the database port number to STDOUT."));
        out.println(MsgHandler.getString("236","  -getSID                 Write the database instance name to STDOUT."));

        out.println();
        out.println(MsgHandler.getString("237","Example:"));
        out.println("  DataSourceConfiguration -datasource java:/hpsa/jdbc/resmgrDB -getURL -getHost");
    }
}
