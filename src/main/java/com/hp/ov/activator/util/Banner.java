package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;

/**
 * This class reads the banner information from the configuration files heading.html and body.html or body_permanent.html
 * stored in the directory $MWFM_ETC/config/banner.
 *  
 * If the file body_permanent.html exists, it is taken to override the file body.html:
 * conversely, if body_permanent.html does not exist and body.html does, the contents of the latter is taken for the banner
 * message and the heading is not affected.  If body.html does not exist either, the absence of a message is
 * assumed; if the file exists but there has been a problem reading the file, the message shows the exception.
 *
 */
public class Banner {


	private static final String HEADING_FILE = "heading.html";
	private static final String BODY_FILE = "body.html";
	private static final String BODY_PERMANENT_FILE = "body_permanent.html";
	private static final String DIRECTORY = "config" + File.separator + "banner";

	private static final int BUFFER_SIZE = 4096;

	boolean headingExists = false;
	boolean bodyExists = false;
	boolean bodyPermanent = false;
	private String heading = "";
	private String body = "";

	public Banner() {
		// With MWFM_ETC unset, the paths start with "null", the files are not found, and the
		// banner is empty.
		String etcDir = getEtcDirectory();
		File headingFile = new File(etcDir + File.separator + DIRECTORY + File.separator + HEADING_FILE);
		File bodyFile = new File(etcDir + File.separator + DIRECTORY + File.separator + BODY_FILE);
		File bodyPermanentFile = new File(etcDir + File.separator + DIRECTORY + File.separator + BODY_PERMANENT_FILE);
		
		if(headingFile.exists() && headingFile.canRead()) {
			headingExists = true;
			try {
				heading = Banner.readFileContent(headingFile);
			} catch(IOException e) {
				// A read failure still counts as present; the error text becomes the content
				// shown.
				heading = MessageFormat.format(MsgHandler.getString ("264", "Exception while reading banner heading: {0}"), e.getMessage());
			}
		} else {
			headingExists = false;
		}

		// The permanent body file takes precedence; the normal body file is read only when the
		// permanent one is absent or unreadable.
		if(bodyPermanentFile.exists() && bodyPermanentFile.canRead()) {
			bodyExists = true;
			bodyPermanent = true;
			try {
				body = Banner.readFileContent(bodyPermanentFile);
			} catch(IOException e) {
				body = MessageFormat.format(MsgHandler.getString ("265", "Exception while reading permanent banner body: {0}"), e.getMessage());
			}				
		}
		else if(bodyFile.exists() && bodyFile.canRead()) {
			bodyExists = true;
			bodyPermanent = false;
			try {
				body = Banner.readFileContent(bodyFile);
			} catch(IOException e) {
				body = MessageFormat.format(MsgHandler.getString ("266", "Exception while reading banner body: {0}"), e.getMessage());
			}			
		} else {
			bodyExists = false;
		}
	}

	private static String readFileContent(File file) throws IOException {
		FileReader in = new FileReader(file);
		StringBuffer fileContent = new StringBuffer();
		char[] buf = new char[BUFFER_SIZE];
		int count;
		try {
			// read returns -1 at end of stream; a count of 0 just appends nothing.
			while ((count = in.read(buf, 0, BUFFER_SIZE)) >= 0) {
				fileContent.append(buf, 0, count);
			}
		} finally {
			in.close();
		}
		return fileContent.toString().trim();
	}

	private String getEtcDirectory() {
		return System.getProperty("MWFM_ETC");
	}

	public boolean headingExists() {
		return headingExists;
	}

	public boolean bodyExists() {
		return bodyExists;
	}
	
	public boolean isBodyPermanent() {
		return bodyPermanent;
	}
	
	public String getHeading() {
		return heading;
	}

	public String getBody() {
		return body;
	}

}
