package com.hp.ov.activator.util.xml;

import com.hp.ov.activator.util.LoggerWrapper;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.EntityResolver2;

/**
 * Resolves DTD references to local files. It returns null when neither a fixed DTD name nor a
 * systemId is available, and SAX then falls back to its default resolution.
 */
public class DTDResolver implements EntityResolver2 {
	
	private String dtdFile = null;
	private LoggerWrapper logger = null;
	private String defaultDTDDir = null;
	
	public DTDResolver(String dtdFileName, String defaultDTDDir , LoggerWrapper logger) {
		this.dtdFile = dtdFileName;
		this.logger = logger;
		this.defaultDTDDir = defaultDTDDir;
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
	 * If the dtdFile name is specified the same is used.
	 * If dtdFile name is not specified, the systemId is checked for the dtd file
	 * name
	 */
	public InputSource resolveEntity(String publicId, String systemId)
			throws SAXException, IOException {
		logger.logDebug2(MessageFormat.format(MsgHandler.getString("270",
				"XML has DOCTYPE declaration. Method resolveEntity called with the arguments publicId - {0}  systemId - {1}"),
				publicId, systemId));
		// The "file:" prefix lets new URL accept a plain path. For example, "dtd/a.dtd" becomes
		// "file:dtd/a.dtd", whose getPath() is still the relative "dtd/a.dtd".
		if (systemId != null && !systemId.startsWith("file:")) {
			systemId = "file:" + systemId;
		}
		InputSource src = null;
		File file = null;
		
		// A DTD name given to the constructor always takes precedence over the systemId declared
		// in the document.
		if(dtdFile == null && systemId != null){
			URL dtdURL = new URL(systemId);
			logger.logDebug2(MessageFormat.format(MsgHandler.getString("271", "DTD Url - {0}"), dtdURL.toString()));
			file = new File(dtdURL.getPath());
			String dtdFileName = dtdURL.getPath();
			// Relative paths are joined to defaultDTDDir. With a null or empty dir the path stays
			// relative to the process working directory.
			if(!file.isAbsolute()){
				logger.logDebug2("DTD file path is not absolute hence resolving relative to ACTIVATOR_ETC/config");
				logger.logDebug2("default dir is " + defaultDTDDir);
				if(defaultDTDDir != null && ! defaultDTDDir.equals(""))
					dtdFileName = defaultDTDDir + File.separator + dtdURL.getPath(); 
				logger.logDebug2("dtd file name is "+ dtdFileName);
				file = new File(dtdFileName);
			}
			// If the file does not exist, FileReader throws FileNotFoundException, an IOException
			// that aborts the parse.
			src = new InputSource(new FileReader(file));
		}
		// If the dtd file is specified replace the dtd name with the specified one
		else if(dtdFile != null){
			// Change the dtd file name only if absolute path is not specified. The field keeps the
			// name as given, so a later call joins the directory only once.
			String dtdPath = dtdFile;
			if(!(new File(dtdFile).isAbsolute()) 
					&& defaultDTDDir != null && ! defaultDTDDir.equals("")){
				dtdPath = defaultDTDDir + File.separator + dtdFile;
			}
			logger.logDebug2(MessageFormat.format(MsgHandler.getString("272",
					"Returning input source for the dtd file -{0} "), dtdPath));
			src = new InputSource(new FileReader(dtdPath));
		}
		return src;
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ext.EntityResolver2#getExternalSubset(java.lang.String, java.lang.String)
	 */
	public InputSource getExternalSubset(String name, String baseURI)
			throws SAXException, IOException {
		// This is called only when the document has no DOCTYPE. Returning null adds no external
		// subset, so one is supplied only when a DTD name was given to the constructor.
		InputSource src = null;
		logger.logDebug2(MessageFormat.format(MsgHandler.getString("273",
				"XML does not have DOCTYPE declaration.Get External subset called."), new Object[0]));
		if (dtdFile != null) {
			String dtdPath = dtdFile;
			if(!(new File(dtdFile).isAbsolute())
					&& defaultDTDDir != null && !defaultDTDDir.equals("")){
				dtdPath = defaultDTDDir + File.separator + dtdFile;
			}
			src = new InputSource(new FileReader(dtdPath));
			logger.logDebug2(
					MessageFormat.format(MsgHandler.getString("274", "Set input source to DTD file -{0}"), dtdPath));
		}
		return src;
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ext.EntityResolver2#resolveEntity(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public InputSource resolveEntity(String name, String publicId,
			String baseURI, String systemId) throws SAXException, IOException {
		// Same rules as the two-argument resolveEntity. name and baseURI are only logged, so a
		// relative systemId resolves against defaultDTDDir and never against baseURI.
		logger.logDebug2(MessageFormat.format(MsgHandler.getString("275",
				"XML has DOCTYPE declaration. Method resolveEntity called with the arguments name - {0} publicId - {1} baseURI - {2} systemId - {3}"),
				name, publicId, baseURI,systemId));
		if (systemId != null && !systemId.startsWith("file:")) {
			systemId = "file:" + systemId;
		}
		InputSource src = null;
		File file = null;
		
		if(dtdFile == null && systemId != null){
			URL dtdURL = new URL(systemId);
			logger.logDebug2(MessageFormat.format(MsgHandler.getString("271", "DTD Url - {0}"), dtdURL.toString()));
			file = new File(dtdURL.getPath());
			String dtdFileName = dtdURL.getPath();
			if(!file.isAbsolute()){
				logger.logDebug2(MessageFormat.format(MsgHandler.getString("276",
						"DTD file path is not absolute hence resolving relative to ACTIVATOR_ETC/config"),
						new Object[0]));
				if(defaultDTDDir != null && ! defaultDTDDir.equals(""))
					dtdFileName = defaultDTDDir + File.separator + dtdURL.getPath(); 
				file = new File(dtdFileName);
			}
			src = new InputSource(new FileReader(file));
		}
		// If the dtd file is specified replace the dtd name with the specified one
		else if(dtdFile != null){
			// Change the dtd file name only if absolute path is not specified
			if(!(new File(dtdFile).isAbsolute()) 
					&& defaultDTDDir != null && ! defaultDTDDir.equals("")){
				dtdFile = defaultDTDDir + File.separator + dtdFile;
			}
			logger.logDebug2(MessageFormat.format(MsgHandler.getString("272",
					"Returning input source for the dtd file -{0} "), dtdFile));
			src = new InputSource(new FileReader(dtdFile));
		}
		return src;
	}
}
