package com.hp.ov.activator.net;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
 * A class describing an Internet Services.
 *
 * @see: InetServices
 */

public class InetServent
{
    // cached properties

    /** Port number assigned to service */
    int m_port = -1;
    /** Protocol (typically 'tcp' or 'udp') */
    String m_proto = "";
    /** Name of service */
    String m_name = "";
    /** Aliases for service */
    String[] m_aliases = new String[0];


    // creator

    /**
     * Creates a new Internet Service entry.
     * @param port    Port number
     * @param proto   Protocol (typically 'tcp' or 'udp')
     * @param name    Service Name
     * @param aliases Alias Array
     */
    public InetServent(int port, String proto, String name, String[] aliases)
        {
        // The port is set first, then the protocol, then the name. The first null or rejected
        // value throws and stops construction.
        setPort(port);
        setProtocol(proto);
        setName(name);
        // With null aliases the entry keeps its empty alias array.
        if (null != aliases)
            {
            setAliases(aliases);
            }
        }


    // public methods

    /**
     * Get port number.
     */
    public int getPort()
        {
        return m_port;
        }

    /**
     * Validate port number.
     */
    public static boolean validPort(int port)
        {
        return ((port >= 0) && (port <= 65535));
        }

    /**
     * Set port number.
     * @param port Port number
     */
    public void setPort(int port)
        {
        if (!validPort(port))
            {
            throw new IllegalArgumentException(MsgHandler.getString("134", "InetServent::setPort() requires positive number."));
            }
        m_port = port;
        }

    /**
     * Get protocol.
     */
    public String getProtocol()
        {
        return m_proto;
        }

    /**
     * Set protocol.
     * @param proto Service protocol (typically "tcp" or "udp")
     */
    public void setProtocol(String proto)
        {
        if (null == proto)
            {
            throw new NullPointerException(MsgHandler.getString("135", "InetServent::setProtocol() requires non-null parameter."));
            }
        m_proto = proto;
        }

    /**
     * Get primary service name.
     */
    public String getName()
        {
        return m_name;
        }

    /**
     * Set primary service name.
     * @param name    Service name
     */
    public void setName(String name)
        {
        if (null == name)
            {
            throw new NullPointerException(MsgHandler.getString("136", "InetServent::setName() requires non-null parameter."));
            }
        m_name = name;
        }

    /**
     * Get the alias name(s) of this service.
     */
    public String[] getAliases()
        {
        return m_aliases;
        }


    /**
     * Set the alias name(s) of this service.
     * @param aliases Aliases for entry
     */
    public void setAliases(String[] aliases)
        {
        if (null == aliases)
            {
            throw new NullPointerException(MsgHandler.getString("137", "InetServent::setAliases() requires non-null parameter."));
            }
        // The array is stored as given, not copied, and getAliases returns that same array.
        m_aliases = aliases;
        }


    /**
     * Return true if name/alias matches the given port and (optionally)
     * the protocol.
     * @param portOrName    Port i.e., 80, http
     * @param protocol      Protocol i.e., null, tcp, udp
     */
    public boolean isMatch(String portOrName, String protocol)
        {
        boolean ans = false;

        // must use same protocol
        if ((null != protocol)
            && (0 != protocol.compareToIgnoreCase(m_proto)))
            {
            return ans;
            }

        // test port and aliases
        if (isNumber(portOrName))
            {
            ans = (toNumber(portOrName) == m_port);
            }
        else if (0 == portOrName.compareToIgnoreCase(m_name))
            {
            ans = true;
            }
        else
            {
            for (int i = 0; i < m_aliases.length; i++)
                {
                if (0 == portOrName.compareToIgnoreCase(m_aliases[i]))
                    {
                    ans = true;
                    break;
                    }
                }
            }

        return ans;
        }


    // object methods

    /**
     * Returns the service as a string.
     * Form:&nbsp;&nbsp;&nbsp;&nbsp;serviceName&nbsp;&nbsp;&nbsp;&nbsp;portNum/proto&nbsp;&nbsp;&nbsp;&nbsp;aliases
     * @return Service definition
     */
    public String toString()
        {
        String ans = m_name + "  ";
        // Pads the name to a 15-character column plus two spaces. For example, "http" gets 11
        // extra spaces. The port and protocol are then joined as "80/tcp".
        for (int i = 15 - m_name.length(); i > 0; i--)
            {
            ans += " ";
            }

        ans += m_port + "/" + m_proto;

        // Two spaces separate the port/protocol from the first alias, and single spaces separate
        // the aliases.
        String prefix = "  ";
        for (int i = 0; i < m_aliases.length; i++)
            {
            ans += prefix + m_aliases[i];
            prefix = " ";
            }

        return ans;
        }

    /**
     * Create a service entry from a line in the Internet service database.
     * @param line    String representation of entry
     * @return        New service entry or null if no entry
     * @throws IllegalArgumentException if invalid settings
     */
    public static InetServent create(String line)
        {
        // check for comments and get rid of them.
        int idx = line.indexOf("#");
        // Everything from the first '#' onward is a comment.
        if (idx >= 0)
            {
            line = line.substring(0, idx);
            }

        // check if only comments on this line
        line = line.trim();
        // Blank and comment-only lines return null rather than throwing.
        if (0 == line.length())
            {
            return null;
            }

        // Determine how many tokens we have. This is required since each
        // service entry may have aliases after its name and port/protocol.
        //
        // Note that the following code requires the delimiter '/' to separate
        // the port number from the protocol name.
        StringTokenizer st = new StringTokenizer(line);
        // Tokens are split on whitespace. The first is the service name, the second is
        // "port/proto", and the rest are aliases. For example, "http 80/tcp www" gives port 80,
        // protocol "tcp" and alias "www".
        int cntTokens = st.countTokens();
        if (cntTokens < 2)
            {
            // insufficient arguments
            Object[] arg = { line };
            throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("132", "Insufficient arguments in: \"{0}\""), arg));
            }
        String servName = st.nextToken();
        cntTokens--;

        String nameNum = st.nextToken();
        cntTokens--;
        // Splits at the first '/'; any later '/' characters stay part of the protocol name.
        idx = nameNum.indexOf('/');

        // Missing port number?
        if (0 == idx)
            {
            Object[] arg = { line };
            throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("138", "Missing required port number in: \"{0}\""), arg));
            }

        // Must have a protocol after the '/'
        if ((idx < 0)
            || (idx == (nameNum.length() - 1)))
            {
            Object[] arg = { line };
            throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("139", "Missing required protocol argument in: \"{0}\""), arg));
            }

        // Parse port number of service
        int port = toNumber(nameNum.substring(0, idx));
        if (!validPort(port))
            {
            Object[] arg = { line };
            throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("140", "Invalid port number in: \"{0}\""), arg));
            }
        String protoName = nameNum.substring(idx + 1);

        // Create array for aliases
        String[] aliases = new String[cntTokens];

        // Store aliases
        for (int i = 0; i < cntTokens; i++)
            {
            aliases[i] = st.nextToken();
            }

        // Create new service
        InetServent ans = new InetServent(port, protoName, servName, aliases);
        return ans;
        }


    // static methods

    /**
     * Returns service entry of named service.
     * @param servName    Service name
     * @param protocol    Protocol type (null=don't care)
     * @return InetServent object or null if service entry not found
     * @throws IllegalArgumentException
     * @throws IOException
     */
    public static InetServent getServByName(String servName, String protocol)
            throws IOException
        {
        // Each call opens the default services file, queries it and closes it, so no cache
        // persists between calls. Exceptions thrown by the query skip the close call.
        InetServices ptcl = new InetServices();
        InetServent ans = ptcl.getServByName(servName, protocol);
        ptcl.close();
        ptcl = null;
        return ans;
        }

    /**
     * Returns service entry of named service on particular port.
     * @param port      Server port number
     * @param proto     Protocol type (null=don't care)
     * @return InetServent object or null if service entry not found
     * @throws IllegalArgumentException
     * @throws IOException
     */
    public static InetServent getServByPort(int port, String proto)
        throws IOException
        {
        InetServices ptcl = new InetServices();
        InetServent ans = ptcl.getServByPort(port, proto);
        ptcl.close();
        ptcl = null;
        return ans;
        }

    /**
     * Returns service entry matching port or name or null if not found.
     * @param portOrName  Server port number or service name
     * @param proto       Protocol type (null=don't care)
     * @return InetServent object or null if service entry not found
     * @throws IllegalArgumentException
     * @throws IOException
     */
    public static InetServent getServent(String portOrName, String proto)
        throws IOException
        {
        InetServices ptcl = new InetServices();
        InetServent ans = ptcl.getServent(portOrName, proto);
        ptcl.close();
        ptcl = null;
        return ans;
        }

    /**
     * Gets port number for the given service name.
     * @param servName    Service name
     * @param protocol    Protocol type (null=don't care)
     * @param defPort     Value to reurn if match not found
     * @return        Port number for the given service name
     *                or defPort if not found
     * @throws IllegalArgumentException
     * @throws IOException
     */
    public static int getPortByName(String servName, String protocol, int defPort)
            throws IOException
        {
        InetServices ptcl = new InetServices();
        int ans = ptcl.getPortByName(servName, protocol, defPort);
        ptcl.close();
        ptcl = null;
        return ans;
        }

    /**
     * Returns the official name of the Service given the Port Number provided.
     * @param port  Port number
     * @param proto Protocol type (null=don't care)
     * @param defName Name to use if no match found in services database
     * @return Service name associated with the given number/protocol or
     * defName if the service could not be found
     * @throws IllegalArgumentException
     * @throws IOException
     */
    public static String getNameByPort(int port, String proto, String defName)
            throws IOException
        {
        InetServices ptcl = new InetServices();
        String ans = ptcl.getNameByPort(port, proto, defName);
        ptcl.close();
        ptcl = null;
        return ans;
        }

    /**
     * Returns the names (standard + aliases) of the Service given the Port
     * Number provided.
     * @param port  Port number
     * @param proto Protocol type (null=don't care)
     * @param defName Name to use if no match found in services database
     * @return Service name associated with the given number/protocol or
     * defName if the service could not be found
     * @throws IllegalArgumentException
     * @throws IOException
     */
    public static String[] getNamesByPort(int port, String proto, String defName)
            throws IOException
        {
        InetServices ptcl = new InetServices();
        String a[] = ptcl.getNamesByPort(port, proto, defName);
        ptcl.close();
        ptcl = null;
        return a;
        }


    // private methods

    /** Check if numeric string */
    private static boolean isNumber(String numStr)
        {
        // Numeric means the trimmed text survives a parse-and-print round trip unchanged. For
        // example, "80" qualifies, while "080", "+80" and overflowing values do not. A null
        // argument throws NullPointerException.
        boolean ans = true;
        try  {
            String s = numStr.trim();
            if (0 != s.compareTo(String.valueOf(Integer.parseInt(s))))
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
        // Any rejected string maps to -1. A literal "-1" also yields -1.
        if (isNumber(numStr))
            {
            try  {
                ans = Integer.parseInt(numStr.trim());
                }
            catch (NumberFormatException nfExc)
                {}
            }

        return ans;
        }
}
