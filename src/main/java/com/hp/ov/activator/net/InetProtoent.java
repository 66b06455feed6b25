package com.hp.ov.activator.net;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.StringTokenizer;

/**
 * A class describing an Internet Protocol.
 *
 * @see: InetProtocols
 */

public class InetProtoent
{

    // cached properties

    /** IP Protocol Number */
    int m_num = -1;
    /** Name of protocol */
    String m_name = "";
    /** Aliases for protocol */
    String[] m_aliases = new String[0];


    // creator

    /**
     * Creates a new Internet Protocol entry.
     * @param num   Protocol number
     * @param name  Protocol Name
     * @param aliases Alias Array
     */
    public InetProtoent(int num, String name, String[] aliases)
        {
        // The number is validated before the name, so the name's null check runs only once the
        // number has been accepted.
        setNumber(num);
        setName(name);
        // With null aliases the entry keeps its empty alias array, so getAliases never returns
        // null for entries built here.
        if (null != aliases)
            {
            setAliases(aliases);
            }
        }


    // public methods

    /**
     * Get protocol number.
     */
    public int getNumber()
        {
        return m_num;
        }

    /**
     * Validate protocol number.
     */
    public static boolean validProto(int num)
        {
        return ((num >= 0) && (num <= 255));
        }

    /**
     * Set protocol number.
     * @param num Protocol number
     */
    public void setNumber(int num)
        {
        if (!validProto(num))
            {
            // The message text comes from MsgHandler under key "129", with the inline text as the
            // fallback.
            throw new IllegalArgumentException(MsgHandler.getString("129", "InetProtoent::setNumber() requires positive number."));
            }
        m_num = num;
        }

    /**
     * Get primary protocol name.
     */
    public String getName()
        {
        return m_name;
        }

    /**
     * Set primary protocol name.
     * @param name    Protocol name
     */
    public void setName(String name)
        {
        if (null == name)
            {
            throw new NullPointerException(MsgHandler.getString("130", "InetProtoent::setName() requires non-null parameter."));
            }
        m_name = name;
        }

    /**
     * Get the alias name(s) of this protocol.
     */
    public String[] getAliases()
        {
        return m_aliases;
        }


    /**
     * Set the alias name(s) of this protocol.
     * @param aliases Aliases for entry
     */
    public void setAliases(String[] aliases)
        {
        if (null == aliases)
            {
            throw new NullPointerException(MsgHandler.getString("131", "InetProtoent::setAliases() requires non-null parameter."));
            }
        // The array is stored as given, and getAliases returns that same array, so later changes
        // to it show up in this entry.
        m_aliases = aliases;
        }


    /**
     * Return true if name/number is used for this protocol entry.
     * @param nameOrNumber    Protocol name or number to search for
     */
    public boolean isMatch(String nameOrNumber)
        {
        boolean ans = false;

        // A numeric-looking argument is compared only against the number and never against names,
        // so a name consisting only of digits can never be matched. Name and alias comparisons
        // ignore case.
        if (isNumber(nameOrNumber))
            {
            ans = (toNumber(nameOrNumber) == m_num);
            }
        else if (0 == nameOrNumber.compareToIgnoreCase(m_name))
            {
            ans = true;
            }
        else
            {
            for (int i = 0; i < m_aliases.length; i++)
                {
                if (0 == nameOrNumber.compareToIgnoreCase(m_aliases[i]))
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
     * Returns the protocol entry as a string.
     * Form:&nbsp;&nbsp;&nbsp;&nbsp;protocolName&nbsp;&nbsp;&nbsp;&nbsp;protoNum&nbsp;&nbsp;&nbsp;&nbsp;aliases
     * @return Protocol definition
     */
    public String toString()
        {
        String ans = m_name + "  ";
        // Pads the name to a column of 8 characters plus two spaces. For example, "tcp" gets 5
        // extra spaces, so the number starts at column 10. Names of 8 or more characters get no
        // padding.
        for (int i = 8 - m_name.length(); i > 0; i--)
            {
            ans += " ";
            }

        ans += m_num;

        // Two spaces separate the number from the first alias, and single spaces separate the
        // aliases.
        String prefix = "  ";
        for (int i = 0; i < m_aliases.length; i++)
            {
            ans += prefix + m_aliases[i];
            prefix = " ";
            }

        return ans;
        }

    /**
     * Create a protocol entry from a line in the Internet protocol database.
     * @param line   String representation of entry
     * @return       New protocol entry or null if no data
     */
    public static InetProtoent create(String line)
        {
        // check for comments and get rid of them.
        int idx = line.indexOf("#");
        // Everything from the first '#' onward is a comment, including a '#' inside what would
        // otherwise be a token.
        if (idx >= 0)
            {
            line = line.substring(0, idx);
            }

        // check if only comments on this line
        line = line.trim();
        // Blank and comment-only lines return null rather than throwing, so callers skip them
        // silently.
        if (0 == line.length())
            {
            return null;
            }

        // Determine how many tokens we have. This is required since each
        // protocol entry may have aliases after its name and number.
        StringTokenizer st = new StringTokenizer(line);
        // Tokens are split on whitespace. The first two are the name and the number; any tokens
        // left over are aliases. For example, "ipv6-icmp 58 IPv6-ICMP" gives name "ipv6-icmp",
        // number 58 and one alias.
        int cntTokens = st.countTokens();
        if (cntTokens < 2)
            {
            // insufficient arguments
            Object[] arg = { line };
            throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("132", "Insufficient arguments in: \"{0}\""), arg));
            }
        String protoName = st.nextToken();
        cntTokens--;

        String nameNum = st.nextToken();
        cntTokens--;

        // Parse protocol number
        int proto = toNumber(nameNum);
        if (!validProto(proto))
            {
            Object[] arg = { line };
            throw new IllegalArgumentException(MessageFormat.format(MsgHandler.getString("133", "Invalid protocol number in: \"{0}\""), arg));
            }

        // Create array for aliases
        String[] aliases = new String[cntTokens];

        // Store aliases
        for (int i = 0; i < cntTokens; i++)
            {
            aliases[i] = st.nextToken();
            }

        // Create new protocol entry object
        InetProtoent ans = new InetProtoent(proto, protoName, aliases);
        return ans;
        }


    // static methods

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
    public static InetProtoent getProtoByName(String name)
            throws IOException
        {
        // Each call opens the default file, reads it until a match is found, and closes it, so no
        // cache survives between calls.
        InetProtocols inetproto = new InetProtocols();
        InetProtoent ans = inetproto.getProtoByName(name);
        inetproto.close();
        inetproto = null;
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
    public static InetProtoent getProtoByNumber(int num) throws IOException
        {
        InetProtocols inetproto = new InetProtocols();
        InetProtoent ans = inetproto.getProtoByNumber(num);
        inetproto.close();
        inetproto = null;
        return ans;
        }

    /**
     * Get the protocol entry for a given number or name.
     * @param    nameOrNumber    Either a name or a number
     * @return   InetProtoent    protocol entry or null if not found.
     * @throws IOException
     *     IO errors
     */
    public static InetProtoent getProtoent(String nameOrNumber)
            throws IOException
        {
        InetProtocols inetproto = new InetProtocols();
        InetProtoent ans = inetproto.getProtoent(nameOrNumber);
        inetproto.close();
        inetproto = null;
        return ans;
        }



    // private methods

    /** Check if numeric string */
    private static boolean isNumber(String numStr)
        {
        boolean ans = true;
        try  {
            String s = numStr.trim();
            // Numeric means the trimmed text survives a parse-and-print round trip unchanged. For
            // example, "6" qualifies, while "06", "+6" and overflowing values do not. A null
            // argument throws NullPointerException.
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
