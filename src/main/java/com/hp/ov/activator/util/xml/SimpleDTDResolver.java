/*
 * Resolves a parser's external entity by opening a local file as a character stream. A DTD file
 * given to the constructor takes priority over the document's system id. Either path, when
 * relative, is joined to the default directory, unless that directory is null or empty. If no DTD
 * file is set and the system id is null, null is returned, so the parser falls back to its own
 * resolution.
 */
package com.hp.ov.activator.util.xml;

import com.hp.ov.activator.util.LoggerWrapper;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.text.MessageFormat;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SimpleDTDResolver implements EntityResolver {

	private String dtdFile = null;
	private LoggerWrapper logger = null;
	private String defaultDTDDir = null;

	public SimpleDTDResolver(String dtdFile, String defaultDTDDir, LoggerWrapper logger) {
		this.dtdFile = dtdFile;
		this.logger = logger;
		this.defaultDTDDir = defaultDTDDir;
	}

	@Override
	public InputSource resolveEntity(String publicID, String systemID) throws SAXException,
	IOException {

		logger.logDebug2(MessageFormat.format(MsgHandler.getString("270", "XML has DOCTYPE declaration. "
				+ "Method resolveEntity called with the arguments publicId - {0}  systemId - {1}"),
				publicID, systemID));

		// Make sure the system id carries the "file:" prefix so it can be read as a URL.
		if (systemID != null) {
			if (!systemID.startsWith("file:")){
				// For example "dtd/msg.dtd" becomes "file:dtd/msg.dtd", whose URL path
				// "dtd/msg.dtd" is still relative.
				systemID = "file:" + systemID;
			}
		}
		InputSource source = null;
		Reader reader = null;
		// The public id is only logged; it never affects which file is opened.
		if (dtdFile == null && systemID != null) {

			URL url = new URL(systemID);
			logger.logDebug2(MessageFormat.format(MsgHandler.getString("271", "DTD Url - {0}"), url.toString()));
			File file = new File(url.getPath());

			String dtdFileName = url.getPath();

			// in case of a relative path, resolve it relative to the default dtd directory.
			if (!file.isAbsolute()) {
				logger.logDebug2("DTD file path is not absolute hence resolving relative to ACTIVATOR_ETC/config");
				logger.logDebug2("default dir is " +  defaultDTDDir);

				if (defaultDTDDir != null && !defaultDTDDir.equals("")) {
					// For example, directory "/opt/etc" and path "dtd/msg.dtd" give
					// "/opt/etc/dtd/msg.dtd" on a system using "/" as separator.
					dtdFileName = defaultDTDDir + File.separator + url.getPath();
				}
				logger.logDebug2("dtd file name is " + dtdFileName);
				file = new File(dtdFileName);
			}
			// The reader goes to the parser inside the InputSource and is not closed here.
			reader = new FileReader(file);
			source = new InputSource(reader);
		} else if (dtdFile != null) {

			// the field keeps the name as given, so a later call joins the directory only once
			String dtdPath = dtdFile;
			if (!(new File(dtdFile)).isAbsolute()) {

				if (defaultDTDDir != null && !defaultDTDDir.equals("")) {
					dtdPath = defaultDTDDir + File.separator + dtdFile;
				}
			}
			logger.logDebug2(MessageFormat.format(MsgHandler
					.getString("272", "Returning input source for the dtd file -{0} "), dtdPath));
			reader = new FileReader(dtdPath);
			source = new InputSource(reader);
		}
		return source;
	}
}
