package com.hp.ov.activator.util;

import com.hp.ov.activator.log.SimpleLogger;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XMLHelper is a helper class that gives convenience method for
 * serializing and parsing XML documents.
 */
public class XMLHelper {
    /**
     * The character encoding to use when writing XML documents,
     * which is typically Java's "UTF8" endoding or a subset of
     * UTF8 such as 8859_*, ASCII, etc.
     */
    protected static String encoding = "UTF-8";
    
    /**
     * Returns a new empty Document object.
     */
    public static Document newDocument() {

    // Passing null for both identifiers yields a document with no comment child.
    return newDocument(null, null);
    }
    
    /**
     * Returns a new empty Document object, with a comment recording the
     * system or public DTD identifier when one is given.
     */
    public static Document newDocument(String sysId, String pubId) {
    // Stays null if builder creation fails, since every exception below is swallowed; callers must
    // handle a null return.
    Document d = null;
    try {
        DocumentBuilder db =
        DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Comment c = null;
        d = db.newDocument();
        if (pubId != null)
        c = d.createComment("DTD/PUBLIC:" + pubId);
        // When both identifiers are given only the system one is recorded, because it overwrites
        // the public comment before anything is appended.
        if (sysId != null)
        c = d.createComment("DTD/SYSTEM:" + sysId);
        if (c != null)
        d.appendChild(c);
    }
    catch (Exception e) {}
    return d;
    }

    /**
     * Returns a new instance of a Document parsed from the specified resource.
     * The resource could be the result of a URL, a file name, or a character
     * string. The specified boolean argument indicates whether the XML document
     * should be validated. 
     */
    public static Document parseResource(Object res, boolean validating, SimpleLogger logger, EntityResolver resolver)
        throws SAXException, IOException {
        // The resource must be a String; any other type fails this cast with ClassCastException
        // despite the Object parameter.
        String url = ((String)res).trim();
        Document doc = null;
        URL u = null;
        try {
            u = new URL(url);
            doc = parse(u, validating, logger, resolver);
        }
        catch (MalformedURLException e1) {
            // not a URL
            try {
                // A string that is neither a URL nor an existing file path falls through to being
                // parsed as literal XML text.
                File f = new File(url);
                if (f.exists())
                    doc = parse(f, validating, logger, resolver);
            }
            catch (MalformedURLException e2) {}
            // Also reached when the file does not exist, so a mistyped path is parsed as XML
            // content and reported as a parse error.
            if (doc == null) {
                // not a file
                doc = parse(new StringReader(url), validating, logger, resolver);
            }
        }
        return doc;
    }

    /**
     * Returns a new instance of a Document parsed from the specified File.
     * The File is converted to a URL. The specified boolean argument indicates
     * whether the XML document should be validated. 
     */
    public static Document parse(File f, boolean validating, SimpleLogger logger, EntityResolver resolver)
        throws SAXException, IOException {
    // Going through URI first percent-encodes spaces and other characters a raw File-to-URL
    // conversion would leave invalid.
    return parseUrlOrInputSource(f.toURI().toURL(), validating, logger, resolver);
    }

    /**
     * Returns a new instance of a Document parsed from the specified URL.
     * The specified boolean argument indicates whether the XML document
     * should be validated. 
     */
    public static Document parse(URL u, boolean validating, SimpleLogger logger, EntityResolver resolver)
        throws SAXException, IOException {
        return parseUrlOrInputSource(u, validating, logger, resolver);
    }

    /**
     * Returns a new instance of a Document parsed from the specified Reader.
     * The specified boolean argument indicates whether the XML document
     * should be validated. 
     */
    public static Document parse(Reader r, boolean validating, SimpleLogger logger, EntityResolver resolver) 
        throws SAXException, IOException {
    return parseUrlOrInputSource(new InputSource(r), validating, logger, resolver);
    }

    /**
     * Returns a new instance of a Document parsed from the specified InputStream.
     * The specified boolean argument indicates whether the XML document
     * should be validated. 
     */
    public static Document parse(InputStream i, boolean validating, SimpleLogger logger, EntityResolver resolver)
        throws SAXException, IOException {
    return parseUrlOrInputSource(new InputSource(i), validating, logger, resolver);
    }

    /**
     * Returns a new instance of a Document parsed from the specified URL or 
     * InputSource using a JAXP DocumentBuilder.
     * The specified boolean argument indicates whether the XML document
     * should be validated. 
     */
    private static Document parseUrlOrInputSource(Object source, 
                               boolean validating, 
                               SimpleLogger logger,
                               EntityResolver resolver)
        throws SAXException, IOException {
        
        Document d = null;
        
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(validating);
        try {
            // External general and parameter entities are switched off so parsed documents cannot
            // pull in outside files or URLs.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setXIncludeAware(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            ParserErrorHandler errorHandler = new ParserErrorHandler(logger);
            // The handler was just constructed, so this test always passes.
            if (null != errorHandler) {
                db.setErrorHandler(errorHandler);
            }
            // Without a resolver the builder uses its default entity resolution.
            if (null != resolver) {
                db.setEntityResolver(resolver);
            }

            if  (source instanceof URL) {
                // A URL is handed over as its string form so the parser resolves relative
                // references against it.
                d = db.parse(((URL)source).toExternalForm());
            } else {
                // Any source that is not a URL must already be an InputSource, as the public
                // overloads guarantee.
                d = db.parse((InputSource)source);
            }
        } 
        catch (SAXException saxe) {
            // just throw it; don't log it because exception message is localized
            throw saxe;
        }
        catch (IOException ie) {
            if (null != logger) {
                logger.error(ie.toString());
            }
            throw ie;
        }
        catch (ParserConfigurationException pcex) {
            if (null != logger) {
                logger.error(pcex.toString());
            }
            // Configuration failures are wrapped so callers only ever see SAXException or
            // IOException.
            throw new SAXException(pcex);
        }
        
        return d;
    }


    /**
     * Serializes the specified node to the specified URL.
     */
    public static void write(Node n, URL url) throws IOException {
		write(n,url,false);
	}


	public static void write(Node n, URL url, boolean canonical) throws IOException {

        // A file: URL is written through File I/O; any other protocol goes through a UrlConnector
        // writer.
        if (url.getProtocol().equals("file")) {
            // Use File I/O for file: URLs
			String urlString=url.toString();
			// The file name is everything after the "file:" protocol, with its %-escapes decoded.
			String fileName=UrlConnector.decodePath(urlString.substring(5));
			File f = new File(fileName);
			write(n, f, canonical);
		}
        else {
			UrlConnector output = new UrlConnector(url);
			write(n, output.getWriter("text/xml"),canonical);
			// If the write throws, this close is skipped.
			output.close();
		}
	}

    /**
     * Serializes the specified node to the specified File.
     */
    public static void write(Node n, File f, boolean canonical) throws IOException {
        OutputStream o = new FileOutputStream(f);
        try {
            write(n, o, canonical);
        } finally {
            o.close();
        }
    }

    /**
     * Serializes the specified node to the specified OutputStream, using
     * the default encoding (UTF8).
     */
    public static void write(Node n, OutputStream o, boolean canonical) throws IOException {
    // The PrintWriter is never flushed or closed here, so output reaches the stream only if the
    // writer flushes it.
    PrintWriter out = new PrintWriter(new OutputStreamWriter(o, encoding));
    write(n,out,canonical);
    }

    /**
     * Serializes the specified node to the specified Writer. This Writer
     * should use a character encoding that is compatible with the one
     * defined in the XML document.
     */
    public static void write(Node n, Writer w, boolean canonical) throws IOException {
        // The same encoding field is given to the writer and to the OutputStreamWriter above so
        // the declared and actual encodings agree.
        OVDOMWriter ovDomWriter = new OVDOMWriter(w, encoding,canonical);
        ovDomWriter.print(n);
    }

    /**
     * Serializes the specified NodeList to the specified Writer. This Writer
     * should use a character encoding that is compatible with the one
     * defined in the XML document.
     */
    static void write(NodeList n, Writer w, boolean canonical) throws IOException {
        // One writer serves the whole list, so nodes are emitted back to back in list order.
        OVDOMWriter ovDomWriter = new OVDOMWriter(w, encoding,canonical);
        for (int i = 0; i < n.getLength(); ++i)
            ovDomWriter.print(n.item(i));
    }

    /**
     * Serializes the specified node into a String.
     */
    public static String toString(Node n, boolean canonical) throws IOException {
        StringWriter w = new StringWriter();
        write(n, w, canonical);
        return w.toString();
    }

    /**
     * Returns a Boolean value from the given String. The typical value
     * that would be passed as the String are "yes"/"no", "1"/"0", "true"/"false"
     * etc.
     */
    public static boolean getBooleanValue(String tmp) {
    // Null and empty both count as false.
    if (tmp == null || tmp.length()==0) {
        return false;    
        }

    // Matching is exact and case-sensitive, so "Yes" or "True" return false; anything not listed
    // is false.
    if (tmp.equals("yes") || tmp.equals("YES") || 
        tmp.equals("1") || tmp.equals("true") || tmp.equals("TRUE"))
        return true;    
    else 
        return false;
    }

    /**
     * Returns a String with XML special characters encoded to disable
     * their syntactical meaning (toXML-ify).
     */
    public static String encodeAttribute(String s) {
      return OVDOMWriter.normalizeAttr(s,false);
    }

    /**
     * Returns a String with XML special characters encoded to disable
     * their syntactical meaning (toXML-ify).
     */
    public static String encodeCanonicalAttribute(String s) {
        return OVDOMWriter.normalizeAttr(s,true);
    }

      /**
     * Returns a String with XML special characters encoded to disable
     * their syntactical meaning (toXML-ify).
     */
    public static String encodeText(String s) {
        return OVDOMWriter.normalizeText(s, false);
    }

       /**
     * Returns a String with XML special characters encoded to disable
     * their syntactical meaning (toXML-ify).
     */
    public static String encodeCanonicalText(String s) {
        return OVDOMWriter.normalizeText(s, true);
    }

    
    public static Object validate(String name, boolean remote, boolean isDir)
        throws MalformedURLException, FileNotFoundException, IOException 
    {
        Object resource = null;

        // Check protocol to see if the specified xml is a URL type or
        // a local file type. If the name does not show a protocol,
        // the MalformedURLException will tell us that it is not
        // a URL.
        try {
            // A well-formed URL is returned without any check that it exists unless remote is
            // true.
            resource = new URL(name);
            
            // Fetch the content of remote resources to make sure they are reachable.
            if (remote) {
                ((URL)resource).getContent();
            }
            
        }
        
        catch (MalformedURLException exc1) {
            // A string with "://" that still failed URL parsing is taken as a bad URL, not a file
            // path, and the original exception is rethrown.
            if (name.indexOf("://") < 0) {
                // This is not a valid URL, it must be a file
                StringBuffer buf = new StringBuffer();
                // On failure the buffer holds the localized reason, which becomes the
                // FileNotFoundException message.
                boolean isFile = validateFile(name, isDir, buf);

                if (isFile == true)
                    resource = new File(name);
                else
                    throw(new java.io.FileNotFoundException(name+": "+buf.toString()));
            }
            else {
                throw(exc1);
            }
        } catch (IOException ioex) {
            throw ioex;                
        }
        
        return resource;
    }

    // -------------------------------------------------------------------------
    // Validation Functions
    // -------------------------------------------------------------------------
    private static String usage[]  = {
        "Usage: xmlvalidate [options] file|uri ...",
        "",
        "Options:",
        "  -v | -V  Turn on/off validation [default=on]",
        "  -h       This help screen.",
    };

    /**
     * Checks a string to see if it is a valid directory or file. 
     * 
     * A directory is valid if it exists and is allowable as
     * a directory name on this platform.
     *
     * A file is valid if it exists and is allowable as a filename
     * on this platform.
     *
     * If boolean isDir is true, then it validates a directory.
     * If boolean isDir is false, then it validates a file.
     *
     * @return true if valid, false if not.
     */
    public static boolean validateFile(String file, boolean isDir, StringBuffer errBuf) {
        try {
            // A string that parses as a URL is always rejected, even for the file: protocol.
            new URL(file);
            String errMsg;
            if (isDir)
                errMsg = MsgHandler.getString("172", "is a URL, must be a local directory.");
            else
                errMsg = MsgHandler.getString("173", "is a URL, must be a local file.");
            
            // The error buffer is optional; when given, its old contents are replaced rather than
            // appended to.
            if ( null != errBuf)
                errBuf.replace(0, errBuf.length(), errMsg);
            return false; // This is a URL
        }
        catch (MalformedURLException exc1) {
            // not a protocol, check if it is a file or dir
            File f = new File(file);
            if (f.exists() == false) {
                String errMsg;
                if (isDir)
                    errMsg = MsgHandler.getString("178", "directory not found, or malformed URL."); 
                else
                    errMsg = MsgHandler.getString("179", "file not found, or malformed URL."); 
                
                if ( null != errBuf)
                    errBuf.replace(0, errBuf.length(), errMsg);
                return false;
            }
            
            // Checked before the directory-or-file type, so an unreadable entry reports "not
            // readable" whatever its kind.
            if (f.canRead() == false) {
                String errMsg = MsgHandler.getString("174", "not readable.");

                if ( null != errBuf)
                    errBuf.replace(0, errBuf.length(), errMsg);
                return false;
            }
                
            if (isDir) {
                if (f.isDirectory() == false) {
                    String errMsg = MsgHandler.getString("175", "not a directory.");

                    if ( null != errBuf)
                        errBuf.replace(0, errBuf.length(), errMsg);
                    return false;
                }
                return true;  // A valid directory
            }
            else { // isFile
                if (f.isDirectory() == true) {
                    String errMsg = MsgHandler.getString("176", "is a directory, not a file.");

                    if ( null != errBuf)
                        errBuf.replace(0, errBuf.length(), errMsg);
                    return false;
                }
                else if (f.isFile() == false) {
                    String errMsg = MsgHandler.getString("177", "not a normal file.");

                    if ( null != errBuf)
                        errBuf.replace(0, errBuf.length(), errMsg);
                    return false;
                }
                return true; // A valid file
            }
        }
    }

    /**
     * Returns a unique XPath notation that locates the node in the document
     */
    public static String toXPath(Node node) {
        String result = null;
        String nodeName = null;
        int index = 0;

        // Walks upward from the node, prepending one step per level until the parent is the
        // Document node.
        while (true) { 
            Node parent = node.getParentNode();
            index = getIndex(node);
            nodeName = "/" + node.getNodeName();
            // An index of 0 is left out, so the first same-named sibling appears as a bare name;
            // XPath counts from 1, so the second appears as "[2]".
            if (index != 0) {
                nodeName = nodeName + "[" + (index + 1) + "]";
            }
            if (result == null) {
                result = nodeName;
            }
            else {
                result = nodeName + result;
            }
            node = parent;
            // A node passed without a Document ancestor makes parent null here and throws
            // NullPointerException.
            if (node.getNodeType() == Node.DOCUMENT_NODE) {
                break;
            }
        }

        return result;
    }

    /**
     * Returns the zero-based index of the specified child node of this parent. 
     * Index is the number of siblings with the same name that precede this node. 
     * Returns 0 if this node is the root node of a Document.
     */
    public static int getIndex(Node node) {
        Document doc = node.getOwnerDocument();
        Element root = doc.getDocumentElement();
        if (node == root) {
             return 0;
        }

        // Starts at -1 so the first same-named sibling, counting this node itself, yields 0.
        int index = -1;
        String name = node.getNodeName();
        Node parent = node.getParentNode();
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            // Only element names are compared, so text nodes ("#text") are counted among
            // themselves when a text node is passed.
            if (child.getNodeName().equals(name)) {
                index ++;
	   
                if (node == child) {
                    break;
                }
            }
        }
        return index;
    }
    
    
    /**
     * Makes this class runnable in order to validate XML files given on
     * the command line.
     */
    @SuppressWarnings("deprecation")
	public static void main(String[] argv) {

    //Print help on usuage before parsing the command args.
    Arguments h = new Arguments();
    h.setUsage(usage);
    // With no arguments the usage is printed and the process exits with status 1.
    if (argv.length == 0) {
        h.printUsage();
        System.exit(1);
    }

    //Reparse the command args by hand
    h.parseArgumentTokens(argv, new char[] {});

    //loop used to turn on and off validation
        int opt; // current option
        boolean isValidating = true;
        // Options are applied in order, so the last of -v and -V given wins.
        while ((opt = h.getArguments()) != -1) {
            switch (opt) {
            case 'h': {
                h.printUsage();
                System.exit(1);
                break;
            }
            case 'v': {
                isValidating = true;
                break;
            }
            case 'V': {
                isValidating = false;
                break;
            }
            case '?':
            // No break follows, but System.exit never returns, so there is no fall-through.
            case '-': {
                h.printUsage();
                System.exit(1);
            }
            case -1:
            break;
            default: {
                h.printUsage();
                System.exit(1);
            }
            }
        }

    //Main loop here
    String fname = null;
    URL url;
    // Each argument is tried as a URL first and otherwise treated as a local file path.
    while ((fname = h.getlistFiles()) != null) {
            try {
                url = new URL(fname);
            } catch (MalformedURLException exc) {
                try {
                url = new File(fname).toURI().toURL();
                } catch (MalformedURLException e) {
                System.out.println(MessageFormat.format(MsgHandler.getString("180", "ERROR: {0}"), e.getMessage()));
                continue;
                }
            }
            System.out.println(MessageFormat.format(MsgHandler.getString("181", "Parsing: {0}"), fname));
            try {
                // Null logger and resolver: errors are reported only through the parser error
                // handler.
                parse(url, isValidating, null, null);
                if (isValidating == true) {
                    System.out.println(MessageFormat.format(MsgHandler.getString("182", "The XML file \"{0}\" is well-formed and valid.\n"), fname));
                }
                else {
                    System.out.println(MessageFormat.format(MsgHandler.getString("183", "The XML file \"{0}\" is well-formed.\n"), fname));
                }
                
            } catch (SAXException e) {
                // don't print an error; it's localized and is printed by the error handler
                System.out.println();
            } catch (IOException e) {
                System.out.println(MessageFormat.format(MsgHandler.getString("180", "ERROR: {0}"), e.getMessage()));
                System.out.println();
            }
        } //while

    }


}
