package com.hp.ov.activator.net;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A class for accessing Internet Protocols information.
 * This class provides various lookup methods similar to functionality
 * available to C programmers under UNIX by the 'getproto*' hostenv functions.
 * <p>
 * Entries read from the protocols file are kept in a cache, so later
 * lookups of already read entries do not need file I/O.
 *
 * <p>
 * For UNIX, the default location of the local protocols file is:
 * <pre>
 *   /etc/protocols
 * </pre>
 * <p>
 * For Windows, the default location of the local protocols file is:
 * <pre>
 *   %windir%\System32\drivers\etc\protocol
 * </pre>
 *
 * @see: InetServices
 */

public class InetProtocols
{
    // local cached properties

    /** Identifier of file or other source */
    private String          m_sourceName   = null;
    /** Handle to local protocol file */
    private BufferedReader  m_protocolDb   = null;
    /** Local protocol cache index by number */
    private HashMap<String, InetProtoent> m_cache = null;


	/**
	 * Picks the protocols file path from the OS name, so no file access happens here. Any OS whose
	 * name contains "Windows" uses the windir path; every other OS uses the UNIX path.
	 */
	private static String defaultFilename()
		{
		String filename = "/etc/protocols";
		boolean isWindows = (System.getProperty("os.name").indexOf("Windows")>=0);
		if (isWindows)
			{
			// "C:\WINNT" is used only when the windir system property is not set.
			String windir = System.getProperty("windir", "C:\\WINNT");
			filename = windir + "\\System32\\drivers\\etc\\protocol";
			}
		return filename;
		}


    // crectors/destructors

    /**
     * Creates a new connecton to the Internet Protocol names database
     * using the default protocols file.
     * @throws java.io.FileNotFoundException
     *      File not found
     */
    public InetProtocols() throws FileNotFoundException
        {
        // Delegates to the filename constructor, so a missing default file surfaces as
        // FileNotFoundException at construction time, not at the first lookup.
        this(defaultFilename());
        }

    /**
     * Creates a new connecton to the Internet Protocol names database.
     * @param filename Filename of protocols database
     * @throws java.io.FileNotFoundException
     *      File not found
     */
    public InetProtocols(String filename) throws FileNotFoundException
        {
        // The filename doubles as the source name, which later appears in parse error messages.
        this(new FileReader(filename), filename);
        }

    /**
     * Creates a new connecton to the Internet Protocol names database.
     * @param reader Reader object for input source (e.g., a FileReader file)
     * @param sourceName Name to use for identifying the source
     */
    public InetProtocols(Reader reader, String sourceName)
        {
        // A null source name is replaced so error messages always have something to print.
        m_sourceName = (null != sourceName) ? sourceName : "input-reader";
        // The reader is consumed sequentially across all lookups and is never rewound. Each line
        // is parsed at most once per instance, and whatever has been read lives on only in
        // m_cache.
        m_protocolDb = new BufferedReader(reader);
        m_cache      = new HashMap<String, InetProtoent>();
        }

    /**
     * Close this instance. <br>
     * Calling this method prevents resource leaks.
     */
    public void close()
        {
        // Closing twice is harmless because the handle is nulled after the first close. Close
        // errors are deliberately swallowed.
        if (null != m_protocolDb)
            {
            try {
                m_protocolDb.close();
                }
            catch (IOException exc)
                {}
            finally
                {
                m_protocolDb = null;
                }
            }
        }


    // public methods

    /**
     * Get the protocol entry for a given name or number.
     * @param    nameOrNumber    Either a name or a number
     * @return   InetProtoent    protocol entry or null if not found.
     * @throws IOException
     *     IO errors
     */
    public InetProtoent getProtoent(String nameOrNumber) throws IOException
        {
        // search cache first
        InetProtoent ans  = null;
        // Checks the cache first, which holds every entry already read from the source. A name,
        // alias or number found here means no further line is consumed.
        Iterator<InetProtoent> it = m_cache.values().iterator();
        while ((null == ans) && (it.hasNext()))
            {
            ans = it.next();
            if (!ans.isMatch(nameOrNumber))
                {
                ans = null;
                }
            }

        // read protocol database until a match is found or it is exhausted
        int lineNum = 0;
        String line;
        // Resumes reading where the previous lookup stopped. A miss reads to the end of the
        // source; after that, every lookup is answered from the cache alone.
        while ((null == ans)
            && (null != (line = m_protocolDb.readLine())))
            {
            // Counts only the lines read during this call, so the reported line number is relative
            // to where this lookup resumed.
            lineNum++;
            try
                {
                // Returns null for blank or comment-only lines. A malformed line is reported to
                // stderr and skipped rather than aborting the lookup.
                ans = InetProtoent.create(line);
                }
            catch (IllegalArgumentException exc)
                {
                Object[] arg = {
                    m_sourceName,
                    Integer.toString(lineNum),
                    exc.getMessage()
                };
                System.err.println(MessageFormat.format(
                    MsgHandler.getString("126", "Invalid protocol entry in: {0} (line {1}). {2}"),
                    arg));
                }
            // match to cache stored by number
            if (null != ans)
                {
                // The cache is keyed by protocol number. When two lines share a number, the first
                // one read wins and later ones are dropped from the cache. Every parsed line is
                // cached even when it does not match, so later lookups can reuse it.
                String key = String.valueOf(ans.getNumber());
                if (!m_cache.containsKey(key))
                    {
                    m_cache.put(key, ans);
                    }
                // Keeps reading while the current entry does not match. The entry stays cached
                // either way.
                if (!ans.isMatch(nameOrNumber))
                    {
                    ans = null;
                    }
                }
            }

        return ans;
        }

    /**
     * Get the protocol entry for a given name.
     * @param    name            Name to match
     * @return   InetProtoent    protocol entry or null if not found.
     * @throws IllegalArgumentException
     *     Argument error
     * @throws IOException
     *     IO errors
     * @see getProtoent
     */
    public InetProtoent getProtoByName(String name) throws IOException
        {
        InetProtoent ans = null;

        // must be non-numeric name
        if (isNumber(name))
            {
            Object[] arg = {name};
            // The message text comes from MsgHandler under key "127", with the inline text as the
            // fallback.
            throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("127", "Invalid protocol name: {0}"), arg));
            }
        else
            {
            ans = getProtoent(name);
            }

        return ans;
        }

    /**
     * Get the protocol entry for a given number.
     * @param num  Protocol number to match
     * @return     protocol entry or null if not found
     * @throws IllegalArgumentException
     *     Argument error
     * @throws IOException
     *     IO errors
     * @see getProtoent
     */
    public InetProtoent getProtoByNumber(int num) throws IOException
        {
        InetProtoent ans = null;

        // must be a positive number
        if (num < 0)
            {
            Object[] arg = { Integer.toString(num) };
            throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("128", "Invalid protocol number: {0}"), arg));
            }
        else
            {
            // Converts the number to its decimal string form, which isNumber accepts, so the
            // lookup matches by number rather than by name.
            ans = getProtoent(String.valueOf(num));
            }

        return ans;
        }


    /**
     * Gets protocol number for the given protocol name.
     * @param name        Protocol name
     * @param defaultNum  Value to reurn if match not found
     * @return      Protocol number for the given protocol name
     *              or defaultNum if not found
     * @throws IOException
     *      IO errors
     */
    public int getProtoNumberForName(String name, int defaultNum)
            throws IOException
        {
        // Any IllegalArgumentException thrown for a numeric name propagates to the caller;
        // defaultNum is returned only when no entry is found.
        InetProtoent protoEntry = getProtoByName(name);
        int ans = (null == protoEntry) ? defaultNum : protoEntry.getNumber();
        return ans;
        }

    /**
     * Returns the official name of the Protocol given the Protocol Number
     * provided.
     * @param defaultName Name to use if no match found in protocols database
     * @param protocol Protocol number
     * @return Protocol name associated with the given number or defaultName
     * if the number/protocol combination could not be found
     * @throws IOException
     *      IO errors
     */
    public String getProtoNameForNumber(int protocol, String defaultName)
            throws IOException
        {
        String ans;
        // A negative protocol throws instead of returning defaultName.
        InetProtoent protoEntry = getProtoByNumber(protocol);
        ans = (null == protoEntry) ?  defaultName : protoEntry.getName();
        return ans;
        }

    /**
     * Returns the names (standard + aliases) of the Protocol given the
     * Protocol Number provided.
     * @param defaultName   Name to use if no match found in protocols database
     * @param protocol      Protocol number
     * @return    Protocol name associated with the given number or defaultName
     *            if the number/protocol combination could not be found.
     * @throws IOException
     *      IO errors
     */
    public String[] getProtoNamesForNumber(int protocol, String defaultName)
            throws IOException
        {
        // Deal with possible aliases
        String[] ans;

        // A negative protocol throws IllegalArgumentException before any default is applied.
        InetProtoent protoEntry = getProtoByNumber(protocol);

        if (null != protoEntry)
            {
            // Create array that will hold all the protocol names
            String[] a = protoEntry.getAliases();
            // The primary name is always at index 0 and the aliases follow in file order. For
            // example, "tcp 6 TCP" yields {"tcp", "TCP"}.
            ans = new String[1 + a.length];
            ans[0] = protoEntry.getName();

            for (int i = 0; i < a.length; i++)
                {
                ans[i + 1] = a[i];
                }
            }
        else
            {
            // Create default array
            ans = new String[1];
            // On a miss the result still has exactly one element, so callers can always read index
            // 0.
            ans[0] = defaultName;
            }

        return ans;
        }


    // private methods

    /** Check if numeric string */
    private static boolean isNumber(String numStr)
        {
        // Numeric means the trimmed text survives a parse-and-print round trip unchanged. For
        // example, "7" qualifies, while "007", "+7" and "99999999999" (overflow) do not. A null
        // argument throws NullPointerException.
        boolean ans = true;
        try {
            String s = numStr.trim();
            if (s.compareTo(String.valueOf(Integer.parseInt(s))) != 0)
                {
                ans = false;
                }
            }
        catch (NumberFormatException nfExc)
            {
            ans = false;
            }

        return ans;
        }

    /** Convert string to number (or -1 if invalid) */
    private static int toNumber(String numStr)
        {
        // Only plain decimal forms are accepted (e.g. not "+5" or "007").
        int ans = -1;
        // Any rejected string maps to -1, so callers treat negative results as invalid. A literal
        // "-1" also yields -1.
        if (isNumber(numStr))
            {
            try {
                ans = Integer.parseInt(numStr.trim());
                }
            catch (NumberFormatException nfExc)
                {}
            }
        return ans;
        }



    // static methods

    public static void main(String[] args) throws Exception
        {
        // process command-line arguments
        String usage = "Usage: InetProtocols [-f filename] option\n"
                + "       Valid options:\n"
                + "          -list           fromProto toProto\n"
                + "          -getProtoent    number|name\n"
                + "          -getProtoByName name\n"
                + "          -getProtoByNumber number\n"
                + "          -getNumberForName name [-d defaultName]\n"
                + "          -getNameForNumber number [-d defaultProtoNum]\n"
                + "          -getNamesForNumber number [-d defaultProtoNum]\n";
        // All usage errors exit with status 2; a completed query exits with status 0.
        if (args.length < 1)
            {
            System.err.println(usage);
            System.exit(2);
            }

        String filename = null;
        String name = null;
        String defStr = null;
        String option = null;
        int fromProto = 0;
        int toProto = 0;

        int i = 0;
        for ( ; i < args.length; )
            {
            // Option names are matched case-insensitively.
            if (0 == args[i].compareToIgnoreCase("-f"))
                {
                if (null != filename)
                    {
                    System.err.println("-f option already defined.");
                    System.err.println(usage);
                    System.exit(2);
                    }
                i++;
                if (i == args.length)
                    {
                    System.err.println("Missing filename.");
                    System.err.println(usage);
                    System.exit(2);
                    }
                else if ((1 < args[i].length())
                    && (args[i].startsWith("-")))
                    {
                    System.err.println("Invalid filename: " + args[i]);
                    System.err.println(usage);
                    System.exit(2);
                    }
                filename = args[i++];
                }
            else if (0 == args[i].compareToIgnoreCase("-d"))
                {
                if (null != defStr)
                    {
                    System.err.println("-d option already defined.");
                    System.err.println(usage);
                    System.exit(2);
                    }
                i++;
                // Because a value starting with '-' is refused, a negative default such as "-1"
                // cannot be passed with -d.
                if ((i == args.length)
                    || (args[i].startsWith("-")))
                    {
                    System.err.println("Missing default protocol number or name.");
                    System.err.println(usage);
                    System.exit(2);
                    }
                defStr = args[i++];
                }
            else if (null == option)
                {
                if ((0 == args[i].compareToIgnoreCase("-getProtoent"))
                        || (0 == args[i].compareToIgnoreCase("-getProtoByName"))
                        || (0 == args[i].compareToIgnoreCase("-getProtoByNumber"))
                        || (0 == args[i].compareToIgnoreCase("-getNumberForName"))
                        || (0 == args[i].compareToIgnoreCase("-getNameForNumber"))
                        || (0 == args[i].compareToIgnoreCase("-getNamesForNumber")))
                    {
                    option = args[i++];
                    if ((i == args.length)
                        || (args[i].startsWith("-")))
                        {
                        System.err.println("Missing protocol number or name.");
                        System.err.println(usage);
                        System.exit(2);
                        }
                    name = args[i++];
                    }
                else if (0 == args[i].compareToIgnoreCase("-list"))
                    {
                    option = args[i++];
                    if ((i == args.length)
                        || (args[i].startsWith("-")))
                        {
                        System.err.println("Missing to-proto argument.");
                        System.err.println(usage);
                        System.exit(2);
                        }
                    // Both bounds must be plain non-negative decimals; anything toNumber rejects
                    // yields -1 and exits.
                    fromProto = toNumber(args[i++]);
                    if (fromProto < 0)
                        {
                        System.err.println("Invalid from-proto: " + args[i - 1]);
                        System.err.println(usage);
                        System.exit(2);
                        }
                    if ((i == args.length)
                        || (args[i].startsWith("-")))
                        {
                        System.err.println("Missing to-proto argument.");
                        System.err.println(usage);
                        System.exit(2);
                        }
                    toProto = toNumber(args[i++]);
                    if (toProto < 0)
                        {
                        System.err.println("Invalid to-proto: " + args[i - 1]);
                        System.err.println(usage);
                        System.exit(2);
                        }
                    }
                else
                    {
                    System.err.println(usage);
                    System.exit(2);
                    }
                }
            else
                {
                System.err.println("Only one query allowed.");
                System.err.println(usage);
                System.exit(2);
                }
            }

        if (null == option)
            {
            System.err.println(usage);
            System.exit(2);
            }

        // create object
        InetProtocols iprotocols = null;
        try  {
            if (null == filename)
                {
                iprotocols = new InetProtocols();
                }
            else if (0 == filename.compareTo("-"))
                {
                iprotocols = new InetProtocols(new InputStreamReader(System.in),
                        "stdin");
                }
            else
                {
                iprotocols = new InetProtocols(filename);
                }
            }
        catch (FileNotFoundException fnfExc)
            {
            System.err.println("Services file not found: " + fnfExc.getMessage());
            System.exit(2);
            }

        // run query and resolve results
        InetProtoent protoEntry = null;

        // The "-getproto" prefix covers the three entry-returning queries. The other -get queries
        // fall into the next branch, so the order of these tests matters.
        if (option.toLowerCase().startsWith("-getproto"))
            {
            if (0 == option.compareToIgnoreCase("-getProtoent"))
                {
                protoEntry = iprotocols.getProtoent(name);
                }
            else if (0 == option.compareToIgnoreCase("-getProtoByName"))
                {
                try  {
                    protoEntry = iprotocols.getProtoByName(name);
                    }
                catch (Exception exc)
                    {
                    System.err.println(exc.getMessage());
                    System.err.println(usage);
                    System.exit(2);
                    }
                }
            else if (0 == option.compareToIgnoreCase("-getProtoByNumber"))
                {
                try  {
                    // A non-numeric argument becomes -1, which getProtoByNumber rejects with
                    // IllegalArgumentException; that exception is reported here.
                    protoEntry = iprotocols.getProtoByNumber(toNumber(name));
                    }
                catch (Exception exc)
                    {
                    System.err.println(exc.getMessage() + " (" + name + ")");
                    System.err.println(usage);
                    System.exit(2);
                    }
                }

            System.out.print(option.substring(1) + ": " + name + "\t\t");
            if (null != protoEntry)
                {
                System.out.println("Found: " + protoEntry.toString());
                }
            else
                {
                System.out.println("Not found.");
                }
            }
        else if (option.toLowerCase().startsWith("-get"))
            {
            System.out.print(option.substring(1) + ": " + name + "\t\t");
            if (0 == option.compareToIgnoreCase("-getNumberForName"))
                {
                if (null == defStr)
                    {
                    // If no -d value is given, -1 is reported when the name is not found.
                    defStr = "-1";
                    }
                // A non-numeric name here throws IllegalArgumentException from getProtoByName; it
                // is not caught in this branch.
                int protoNum = iprotocols.
                    getProtoNumberForName(name, toNumber(defStr));
                System.out.println("Protocol Number: " + protoNum);
                }
            else if (0 == option.compareToIgnoreCase("-getNameForNumber"))
                {
                if (null == defStr)
                    {
                    defStr = "undefined";
                    }
                // A non-numeric argument becomes -1 and throws from getProtoByNumber, which is not
                // caught in this branch.
                String protoName = iprotocols.getProtoNameForNumber(toNumber(name), defStr);
                System.out.println("Protocol Name: " + protoName);
                }
            else if (0 == option.compareToIgnoreCase("-getNamesForNumber"))
                {
                if (null == defStr)
                    {
                    defStr = "undefined";
                    }
                String[] protoNames = iprotocols.getProtoNamesForNumber(toNumber(
                        name), defStr);
                System.out.print("Protocol Names:");
                for (int ii = 0; ii < protoNames.length; ii++)
                    {
                    System.out.print(" " + protoNames[ii]);
                    }
                System.out.println("");
                }
            }
        else if (0 == option.compareToIgnoreCase("-list"))
            {
            int count  = 0;
            // The range is inclusive at both ends. Every number is looked up individually, so once
            // the source is exhausted the remaining numbers are answered from the cache.
            for (int proto = fromProto; proto <= toProto; proto++)
                {
                protoEntry = iprotocols.getProtoByNumber(proto);
                if (null != protoEntry)
                    {
                    count++;
                    System.out.println(protoEntry.toString());
                    }
                }
            System.out.println("Total: " + count + " entries.");
            }
        else
            {
            // not yet implemented
            System.out.println("Option " + option + " not yet implemented.");
            }

        System.exit(0);
        }
    }
