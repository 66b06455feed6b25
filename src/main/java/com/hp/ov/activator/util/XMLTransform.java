/*
 * Compiles an XSLT stylesheet once into Templates, keeps a single Transformer from it, and runs
 * that Transformer over a DOM node or over XML text read from a Reader, writing the result to a
 * Writer. Each constructor stores the logger and hands its stylesheet source to setNewTransformer,
 * so trans is set before any other method can run. Parameters given through setParameter or
 * setParameters stay on that Transformer and apply to every later transform call. Stylesheet and
 * transformation errors are rethrown as plain Exceptions carrying a localized message.
 */
package com.hp.ov.activator.util;

import com.hp.ov.activator.log.SimpleLogger;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XML Transformation Class transforms an XML document according to an XSL map.
 *
 */
public class XMLTransform {
    /**
     * Both factories belong to this instance, and docFact is reconfigured on every Reader-based
     * transform call, so its settings reflect the most recent call.
     */
    private TransformerFactory transFact = TransformerFactory.newInstance();
    private DocumentBuilderFactory docFact =  DocumentBuilderFactory.newInstance();

    private Templates tmpl = null;

    private SimpleLogger logger;
    /**
     * The one Transformer shared by all parameter and transform calls; a JAXP Transformer is not
     * meant for concurrent use, so an instance should serve one thread at a time.
     */
    private Transformer trans;

    public XMLTransform(File stylesheetFile, SimpleLogger logger) throws Exception {

        this.logger = logger;
        setNewTransformer(new StreamSource(stylesheetFile));
        
    }
    
    /**
     * Create an XMLTransform object from a stylesheet URL.
     * @param xslUrl      stylesheet url, for import other stylesheet
     * @param logger      log writer, can be null
     * @throws Exception  if the stylesheet cannot be loaded
     */
    public XMLTransform(URL xslUrl, SimpleLogger logger) throws Exception {

        this.logger = logger;
        // toURI and new File(URI) accept only an absolute file: URI; other schemes or malformed
        // URIs throw, and that exception leaves the constructor as is. A File-based source carries
        // a system id, against which relative xsl:import and xsl:include references resolve.
        setNewTransformer(new StreamSource(new File(xslUrl.toURI())));

    }

    public XMLTransform(Document stylesheetDoc, SimpleLogger logger) throws Exception {
		// We turn the DOM document into a stream since templates don't like Documents
		StringWriter xslWriter = new StringWriter();
		this.logger = logger;
		// The canonical text built here becomes a source with no system id.
		XMLHelper.write(stylesheetDoc, xslWriter, true);
		setNewTransformer(new StreamSource(new StringReader(xslWriter.toString())));
	}

    public XMLTransform(Reader stylesheetReader, SimpleLogger logger) throws Exception {

        this.logger = logger;
        // newTemplates reads the Reader while this constructor runs.
        setNewTransformer(new StreamSource(stylesheetReader));
        
	}

    
    private void setNewTransformer(Source xsl) throws Exception {

        try {
            // newTemplates parses and compiles the whole stylesheet, so a syntax error in it
            // surfaces here as TransformerConfigurationException.
            tmpl = transFact.newTemplates(xsl);
            trans = tmpl.newTransformer();

        } catch (TransformerConfigurationException e) {
            // Only the message of the configuration error is carried into the new Exception; the
            // original is not chained as its cause.
            throw new Exception(MessageFormat.format(MsgHandler.getString("184", "Cannot create a new transformer instance: {0}"), e.getMessage()));

        }

    }

    
    public void setParameter(String key, String value) {

        if (null != logger)
            logger.debug(MessageFormat.format("Setting param {0}=\"{1}\"", key, value));
        // A later call with the same key replaces the earlier value on the shared Transformer.
        trans.setParameter(key, value);

    }

    public void setParameters(Map<String, String> paramMap) {

        // A null or empty map leaves the parameters already set untouched.
        if ((null == paramMap) || paramMap.isEmpty())
            return;
        Iterator<String> paramSet = paramMap.keySet().iterator();
        if (null != logger )
            logger.debug("Setting param from map");
        // Unlike setParameter, the entries are not logged one by one.
        while (paramSet.hasNext()) {
            String key = paramSet.next();
            String value = paramMap.get(key);            
            trans.setParameter(key, value);
        }

    }

    public void setParameters(ResourceBundle rBundle) {
        
        if (null == rBundle)
            return;
        // getKeys also yields keys inherited from parent bundles, so those become parameters as
        // well.
        Enumeration<String> enu = rBundle.getKeys();
        if (null != logger)
            logger.debug(MessageFormat.format("Setting param from ResourceBundle {0}", rBundle.toString()));
        while (enu.hasMoreElements()) {
            String key = enu.nextElement();
            String value = rBundle.getString(key);            
            trans.setParameter(key, value);
        }

    }

    
    public void transform(Node sourceDom, Writer outWriter) throws Exception {

        try {
            DOMSource dDom = new DOMSource(sourceDom);
            StreamResult result = new StreamResult(outWriter);
            // Only TransformerException is wrapped; runtime exceptions from the processor reach
            // the caller unchanged.
            trans.transform(dDom, result);
            
        } catch (TransformerException e) {
        	throw new Exception(MessageFormat.format(MsgHandler.getString("185", "Cannot transform xml document: {0}"), e.getMessage()));
 
        }

	}

    public void transform(Reader sourceReader, Writer outWriter) throws Exception {
        transform(sourceReader, outWriter, false);
    }

    
    public void transform(Reader sourceReader, Writer outWriter, boolean nsAware) throws Exception {

        try {
            // Namespace awareness is set anew on the shared factory for each call;
            // transform(Reader, Writer) passes false.
            docFact.setNamespaceAware(nsAware);
            docFact.setValidating(false);
            // This Apache parser feature stops the non-validating parser from loading the external
            // DTD. A parser that does not support a feature throws ParserConfigurationException,
            // which is reported below as a parse failure.
            docFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // do not resolve external entities from the source document
            docFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder dBuilder = docFact.newDocumentBuilder();
            InputSource inSrc = new InputSource(sourceReader);
            // SAXException and IOException raised while parsing are not caught here and reach the
            // caller as they are.
            DOMSource dDom = new DOMSource(dBuilder.parse(inSrc));
            StreamResult iResult = new StreamResult(outWriter);
            trans.transform(dDom, iResult);
            
        } catch (ParserConfigurationException pce) {
        	throw new Exception(MessageFormat.format(MsgHandler.getString("186", "Cannot parse xml document: {0}"), pce.getMessage()));
            
        } catch (TransformerException e) {
        	throw new Exception(MessageFormat.format(MsgHandler.getString("185", "Cannot transform xml document: {0}"), e.getMessage()));
           
        } 

	}


	/**
	 * Test code for XMLTransform 
	 * If the XML file argument is "none", the document "<root />" is transformed instead
	 */
	static public void main (String[] args)
	   {
		   // Needs the XML file and the stylesheet file; every argument after them is taken as a
		   // name=value parameter.
		   if (args.length < 2) { 
			   System.err.println("Usage: xmlFile xslFile [name=value] ...");
			   System.exit(1); 
		   }
	
		   File xmlFile,xslFile;
		   if (args[0].compareTo("none") == 0)
			   xmlFile = null;
		   else
			   xmlFile = new File(args[0]);
		   xslFile = new File(args[1]);
		   
		   StringWriter out;
		   try {
			   // The stylesheet File becomes a URL here, and the URL constructor turns it back
			   // into a File.
			   XMLTransform xmlTrans = new XMLTransform(xslFile.toURI().toURL(), null);
			   
				for (int i=2; i < args.length; i++) {
					StringTokenizer tokens = new StringTokenizer(args[i],"=");
                    // StringTokenizer drops empty tokens, so "a=" gives one token and "a=b=c"
                    // gives three, and both are skipped, while "a==b" gives two and sets a to b.
                    if (tokens.countTokens() == 2)
                        xmlTrans.setParameter(tokens.nextToken(), tokens.nextToken());
				}
				
				Reader in;
				if (xmlFile == null)
					in = new StringReader("<root />");
				else
					// The document's bytes are decoded with the encoding it declares.
					in = new StringReader(XMLEncoding.xmlToString(Files.readAllBytes(xmlFile.toPath()), null, false));
				out = new StringWriter();
				xmlTrans.transform(in,out);
				System.out.print(out.toString());
				
		   } catch (Exception e) {
		      System.err.println("XSL Exception occurred: "+e+e.getMessage());
		   }
	   } // main

}
