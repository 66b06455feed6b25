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
 * This class associates port numbers with Internet services: IANA famous socket
 * names.
 * 
 */
public class InetServices {

	/**
	 * Name of the services entry source, used in error messages.
	 */
	private String m_sourceName = null;

	/**
	 * Stream of services entries.
	 */
	private BufferedReader m_serviceDb = null;

	/**
	 * Cache of entries once read.
	 */
	private HashMap<String, InetServent> m_cache = null;

	/**
	 * Returns filename associated with services, based on host system. For
	 * Unix-like systems this will be "/etc/services." For Windows systems this
	 * will be "windir\System32\drivers\etc\services."
	 * 
	 * @return Default services filename.
	 */
	private static String defaultFilename() {

		String filename = "/etc/services";
		boolean isWindows = System.getProperty("os.name")
				.indexOf("Windows") >= 0;
		if (isWindows) {
			String windir = System.getProperty("windir", "C:\\WINNT");
			filename = windir + "\\System32\\drivers\\etc\\services";
		}
		return filename;
	}

	
	/**
	 * Constructs services object using the default file. No entries are read
	 * from the input file until requested.
	 * <P>
	 * 
	 * @exception FileNotFoundException
	 *                Default file not found.
	 */
	public InetServices() throws FileNotFoundException {
		this(defaultFilename());
	}

	/**
	 * Constructs services object using given file.
	 * 
	 * @param filename
	 *            Name of file containing service associations.
	 * @exception FileNotFoundException
	 *                Specified file not found.
	 */
	public InetServices(String filename) throws FileNotFoundException {
		this(new FileReader(filename), filename);
	}

	/**
	 * Constructs services object using given reader.
	 * 
	 * @param reader
	 *            Input reader with service entries.
	 * @param sourceName
	 *            Name of service entry source. Used in error messages.
	 */
	public InetServices(Reader reader, String sourceName) {

		m_sourceName = (sourceName != null) ? sourceName : "input-reader";
		m_serviceDb = new BufferedReader(reader);
		m_cache = new HashMap<String, InetServent>();
	}
	
	/**
	 * Closes services file (if open).
	 */
	public void close() {
		// After close, m_serviceDb is null, so a later getServent that reaches the read loop
		// throws NullPointerException; lookups answered from the cache still work.
		if (m_serviceDb != null) {
			try {
				m_serviceDb.close();
			} catch (IOException ignore) {
			} finally {
				// Cleared even if close fails, so close can be called again without effect.
				m_serviceDb = null;
			}
		}
	}

	/**
	 * Seeks a service entry matching the specified name or port and protocol.
	 * If <code>null</code>, all protocols are matched.
	 * 
	 * @param nameOrPort
	 *            Service name or port number. If <code>null</code> only
	 *            protocol is matched.
	 * @param proto
	 *            Socket protocol type. If <code>null</code> all protocol
	 *            types are matched.
	 * @return Service associated with name or port, and protocol.
	 * @exception IOException
	 *                I/O exception
	 */
	public InetServent getServent(String nameOrPort, String proto)
			throws IOException {

		// First check the cache.
		InetServent servent = null;
		// The cache is a HashMap, so when several cached entries match (for example a null
		// protocol), which one is returned is not fixed by file order.
		for (Iterator<InetServent> iterator = m_cache.values().iterator(); 
				null == servent && iterator.hasNext();) {
			servent = iterator.next();
			if (!servent.isMatch(nameOrPort, proto)) {
				servent = null;
			}
		}

		// If nothing matched, read the input until there is a match.
		String line;
		// Counts only lines read by this call, so the line number in the message is relative to
		// where the previous lookup stopped, not to the start of the source.
		int i = 0;
		// Reads lazily, one line per pass, and stops at the first match, so later lines stay
		// unread until a later lookup needs them. Once the reader is exhausted, a miss costs only
		// the cache scan.
		while ((null == servent) && (null != (line = m_serviceDb.readLine()))) {
			i++;
			try {
				// A malformed line is reported and skipped; servent stays null, so the loop goes
				// on to the next line instead of stopping.
				servent = InetServent.create(line);
			} catch (IllegalArgumentException e) {
				System.err.println(MessageFormat.format(MsgHandler.getString("141", "Invalid services entry in: {0} (line {1}). {2}"), 
						m_sourceName, Integer.toString(i), e.getMessage()));
			}

			// Did we find anything?
			if (null != servent) {
				// Key is port and protocol, e.g. port 80 with "tcp" gives "80/tcp". A later line
				// with the same key is read but never cached, so only the first entry can be found
				// from the cache.
				String key = String.valueOf(servent.getPort()) + "/"
						+ servent.getProtocol();
				// Only the first entry for a port and protocol is cached
				if (!m_cache.containsKey(key)) {
					m_cache.put(key, servent);
				}
				// An entry that does not match is still cached above, so a later lookup can find
				// it without rereading the stream.
				if (!(servent.isMatch(nameOrPort, proto))) {
					servent = null;
				}
			}
		}

		return servent;
	}

	/**
	 * Seeks a service entry matching the specified name and protocol.
	 * 
	 * @param name
	 *            Service name.
	 * @param proto
	 *            Socket protocol type. If <code>null</code> all protocol
	 *            types are matched.
	 * @return Service for name.
	 * @exception IllegalArgumentException
	 *                Name is numeric.
	 * @exception IOException
	 *                I/O exception
	 */
	public InetServent getServByName(String name, String proto)
			throws IOException {

		// Rejects numeric names so that a port number cannot go through the by-name path; "80" and
		// " 80 " are both refused.
		if (isNumber(name)) {
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("142", "Invalid service name: {0}"), name));
		}

		return getServent(name, proto);
	}

	/**
	 * Seeks a service entry matching the specified port and protocol.
	 * 
	 * @param port
	 *            Port number for which to retrieve service.
	 * @param proto
	 *            Socket protocol type. If <code>null</code> all protocol
	 *            types are matched.
	 * @return Service for port.
	 * @exception IllegalArgumentException
	 *                Port number is invalid.
	 * @exception IOException
	 *                I/O exception
	 */
	public InetServent getServByPort(int port, String proto)
			throws IOException {

		// Only negative ports are rejected here; there is no upper bound check.
		if (port < 0) {
			throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("143", "Invalid port number: {0}"), Integer.toString(port)));
		}

		return getServent(String.valueOf(port), proto);
	}

	/**
	 * Returns port number associated with the given service name and optional
	 * protocol.
	 * 
	 * @param name
	 *            Service name.
	 * @param proto
	 *            Socket protocol type.
	 * @param defaultPort
	 *            Port number to return if service name does not match 
	 *            noted socket type
	 * @return Associated port or <i>defaultPort</i>.
	 * 
	 * @exception IOException
	 *                I/O exception
	 */
	public int getPortByName(String name, String proto, int defaultPort)
			throws IOException {

		InetServent service = getServByName(name, proto);
		return ((null == service) ? defaultPort : service.getPort());
	}

	/**
	 * Returns service name associated with port number and protocol.
	 * 
	 * @param port
	 *            Socket port number.
	 * @param proto
	 *            Socket protocol type.
	 * @param defaultName
	 *            Service name to return if port number does not match noted
	 *            socket type 
	 * @return Associated name or <i>defaultName</i>
	 * 
	 * @exception IOException
	 *                I/O exception
	 */
	public String getNameByPort(int port, String proto, String defaultName)
			throws IOException {

		InetServent service = getServByPort(port, proto);
		return ((null == service) ? defaultName : service.getName());
	}

	/**
	 * Returns service name and aliases associated with given port number and
	 * protocol. This is the same as <code>getNameByPort</code> except
	 * several names are returned, the first of which is the name of the
	 * service, if found.
	 * 
	 * @param port
	 *            Socket port number.
	 * @param proto
	 *            Socket protocol type.
	 * @param defaultName
	 *            Service name to return if port number does not match noted
	 *            socket type
	 * @return Associated names or <i>defaultName</i>
	 * 
	 * @exception IOException
	 *                I/O exception
	 */
	public String[] getNamesByPort(int port, String proto, String defaultName)
			throws IOException {

		String[] names;
		InetServent service = getServByPort(port, proto);

		if (null != service) {
			String[] aliases = service.getAliases();

			// The name goes first, followed by aliases in their stored order; with no aliases the
			// array has length one.
			names = new String[1 + aliases.length];

			names[0] = service.getName();
			for (int i = 0; i < aliases.length; i++) {
				names[i + 1] = aliases[i];
			}
		} else {
			// On a miss the result still holds one element, defaultName, which may be null.
			names = new String[1];
			names[0] = defaultName;
		}

		return names;
	}

	/**
	 * Returns <i>true</i> if the given string contains a decimal integer
	 * value.
	 * 
	 * @param string
	 *            String to check.
	 * @return <code>true</code> if string holds decimal integer.
	 */
	private static boolean isNumber(String string) {

		try {
			String s = string.trim();
			// Round-trip compare accepts only canonical forms: "080" and "+80" fail because they
			// print back as "80", and values outside int range fail in parseInt.
			return (s.compareTo(String.valueOf(Integer.parseInt(s))) == 0);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Converts given string to a number, or -1 if not numeric. Leading and
	 * trailing whitespace are trimmed.
	 * 
	 * @param string
	 *            String to convert.
	 * @return Integer corresponding to string, or -1 if not number.
	 * @see isNumber
	 */
	private static int toNumber(String string) {

		// Returns -1 for non-numeric input, which callers such as the -list parsing treat as
		// invalid because real ports are never negative.
		if (isNumber(string)) {
			try {
				return Integer.parseInt(string.trim());
			} catch (NumberFormatException e) {
				/* Not expected, but do nothing. Let -1 be the return */
			}
		}
		return -1;
	}

	/**
	 * Command-line tool for querying services entries.
	 */
	public static void main(String[] args) throws Exception {

		String usage = "Usage: InetServices [-f filename] option\n"
				+ "       Valid options:\n"
				+ "          -list          fromPort toPort [proto]\n"
				+ "          -getServent    port|name [proto]\n"
				+ "          -getServByName name [proto]\n"
				+ "          -getServByPort port [proto]\n"
				+ "          -getPortByName name [proto] [-d defaultName]\n"
				+ "          -getNameByPort port [proto] [-d defaultPort]\n"
				+ "          -getNamesByPort port [proto] [-d defaultPort]\n";

		if (args.length < 1) {
			System.err.println(usage);
			System.exit(2);
		}

		// Parse command line.
		String filename = null;
		String nameOrPort = null;
		String proto = null;
		String defaultString = null;
		String option = null;
		int fromPort = 0, toPort = 0;

		// Parse command line, each option sets up separate case, and
		// increments i past those for the option
		int i = 0;
		while (i < args.length) {

			// Possible options

			if (args[i].compareToIgnoreCase("-f") == 0) {
				if (null != filename) {
					System.err.println("-f option already defined.");
					System.err.println(usage);
					System.exit(2);
				}
				i++;
				if (i == args.length) {
					System.err.println("Missing filename.");
					System.err.println(usage);
					System.exit(2);
				} else if (args[i].length() > 1 && args[i].startsWith("-")) {
					System.err.println("Invalid filename: " + args[i]);
					System.err.println(usage);
					System.exit(2);
				}
				filename = args[i++];
			}

			else if (args[i].compareToIgnoreCase("-d") == 0) {
				if (null != defaultString) {
					System.err.println("-d option already defined.");
					System.err.println(usage);
					System.exit(2);
				}
				i++;
				if (i == args.length || args[i].startsWith("-")) {
					System.err.println("Missing default port or name.");
					System.err.println(usage);
					System.exit(2);
				}
				defaultString = args[i++];
			}

			else {
				// Queries

				// queries allow only one
				if (null != option) {
					System.err.println("Only one query allowed.");
					System.err.println(usage);
					System.exit(2);
				}

				if ((args[i].compareToIgnoreCase("-getServent") == 0)
						|| (args[i].compareToIgnoreCase("-getServByName") == 0)
						|| (args[i].compareToIgnoreCase("-getServByPort") == 0)
						|| (args[i].compareToIgnoreCase("-getPortByName") == 0)
						|| (args[i].compareToIgnoreCase("-getNameByPort") == 0)
						|| (args[i].compareToIgnoreCase("-getNamesByPort") == 0)) {
					option = args[i++];
					if (i == args.length || args[i].startsWith("-")) {
						System.err.println("Missing port or name.");
						System.err.println(usage);
						System.exit(2);
					}
					nameOrPort = args[i++];
					// The protocol is optional; the next argument is taken as protocol only if it
					// does not start with "-".
					if ((i < args.length) && !args[i].startsWith("-")) {
						proto = args[i++];
					}
				} else if (args[i].compareToIgnoreCase("-list") == 0) {
					option = args[i++];
					if (i == args.length || args[i].startsWith("-")) {
						System.err.println("Missing list-from argument.");
						System.err.println(usage);
						System.exit(2);
					}
					// toNumber gives -1 for non-numeric text, so the negative check also rejects
					// non-numbers.
					fromPort = toNumber(args[i++]);
					if (fromPort < 0) {
						System.err.println("Invalid from-port: " + args[i - 1]);
						System.err.println(usage);
						System.exit(2);
					}
					if (i == args.length || args[i].startsWith("-")) {
						System.err.println("Missing list-to argument.");
						System.err.println(usage);
						System.exit(2);
					}
					toPort = toNumber(args[i++]);
					if (toPort < 0) {
						System.err.println("Invalid to-port: " + args[i - 1]);
						System.err.println(usage);
						System.exit(2);
					}
					if ((i < args.length) && !args[i].startsWith("-")) {
						proto = args[i++];
					}
				} else {
					System.err.println(usage);
					System.exit(2);
				}

			} // query
		}

		if (null == option) {
			System.err.println(usage);
			System.exit(2);
		}

		InetServices services = null;
		try {
			if (null == filename) {
				services = new InetServices();
			} else if (filename.compareTo("-") == 0) {
				services = new InetServices(new InputStreamReader(System.in),
						"stdin");
			} else {
				services = new InetServices(filename);
			}
		} catch (FileNotFoundException e) {
			System.err.println("Services file not found: " + e.getMessage());
			System.exit(2);
		}

		InetServent service = null;

		// Tested before the wider "-get" prefix below, since every -getServ option also starts
		// with "-get".
		if (option.toLowerCase().startsWith("-getserv")) {
			if (option.compareToIgnoreCase("-getServent") == 0) {
				service = services.getServent(nameOrPort, proto);
			} else if (option.compareToIgnoreCase("-getServByName") == 0) {
				try {
					service = services.getServByName(nameOrPort, proto);
				} catch (Exception e) {
					System.err.println(e.getMessage());
					System.err.println(usage);
					System.exit(2);
				}
			} else if (option.compareToIgnoreCase("-getServByPort") == 0) {
				try {
					// A non-numeric port becomes -1, which getServByPort rejects with
					// IllegalArgumentException, caught and reported here.
					service = services.getServByPort(toNumber(nameOrPort),
							proto);
				} catch (Exception e) {
					System.err.println(e.getMessage() + " (" + nameOrPort
							+ ")");
					System.err.println(usage);
					System.exit(2);
				}
			}
			String s = ((null == proto) ? "" : proto);
			System.out
					.print(option.substring(1) + ": " + nameOrPort + " " + s);
			System.out.print("\t\t");
			if (null != service) {
				System.out.println("Found: " + service.toString());
			} else {
				System.out.println("Not found.");
			}

		} // getServ
		else if (option.toLowerCase().startsWith("-get")) {

			String s = ((null == proto) ? "" : proto);
			System.out
					.print(option.substring(1) + ": " + nameOrPort + " " + s);
			System.out.print("\t\t");
			if (option.compareToIgnoreCase("-getPortByName") == 0) {
				if (null == defaultString) {
					defaultString = "-1";
				}
				i = services.getPortByName(nameOrPort, proto,
						toNumber(defaultString));
				System.out.println("Port: " + i);
			} else if (option.compareToIgnoreCase("-getNameByPort") == 0) {
				if (null == defaultString) {
					defaultString = "undefined";
				}
				String name = services.getNameByPort(toNumber(nameOrPort),
						proto, defaultString);
				System.out.println("Name: " + name);

			} else if (option.compareToIgnoreCase("-getNamesByPort") == 0) {
				if (null == defaultString) {
					defaultString = "undefined";
				}
				String[] names = services.getNamesByPort(toNumber(nameOrPort),
						proto, defaultString);
				System.out.print("Names:");
				for (int j = 0; j < names.length; j++) {
					System.out.print(" " + names[j]);
				}
				System.out.println("");
			}

		} // get

		else if (option.compareToIgnoreCase("-list") == 0) {
			int count = 0;
			// Each port lookup that misses reads the remaining input to its end, so later ports
			// are answered only from the cache; duplicate port and protocol lines beyond the first
			// are never listed. If fromPort is greater than toPort nothing is printed and the
			// total is 0.
			for (int port = fromPort; port <= toPort; port++) {
				service = services.getServByPort(port, proto);
				if (null != service) {
					count++;
					System.out.println(service.toString());
				}
			}
			System.out.println("Total: " + count + " entries.");
		} else {
			System.out.println("Option " + option + " not yet implemented.");
		}
		System.exit(0);
	}

}
