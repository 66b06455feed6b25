package com.hp.ov.activator.util.xml;

import com.hp.ov.activator.log.Logger;
import com.hp.ov.activator.util.LoggerWrapper;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The xml handler class implements the functionality of validating an xml against a dtd or a
 * schema and processing the xml against a set xpath properties.
 */
public class XMLHandler {

	// the schema and dtd definitions
	public static final String DTD = "DTD";
	public static final String W3CSCHEMA = "W3CSchema";
	public static final String EVALUATOR_API_JDK = "JDK";
	public static final String XPATH_RESULT_NULL_PLACE_HOLDER = "";
	/**
	 * Return type values for the xpathReturnTypes map. Only ARRAY is tested. Any other value, or
	 * no entry for a variable, is evaluated as a single string.
	 */
	public static final String STRING = "String";
	public static final String ARRAY = "Array";

	// instance to parser factory
	private DocumentBuilderFactory factory;
	// document builder instance
	private DocumentBuilder builder;
	// The map of xpaths that are configured.
	private HashMap<String, String> xpaths = null;
	// the map of namespace prefix url pairs
	private HashMap<String, String> namespacePrefixURLMap = null;
	// The map of the xpath return types that are configured.
	private HashMap<String, String> xpathReturnTypes = null;
	// property that defines the definition like a dtd or schema.
	private String definitionFile = null;
	// the definition language ( schema or dtd ) to parse with
	private String definitionLanguage = null;
	// the xml defining the message
	private String xmlAsString = null;
	// the logger
	private LoggerWrapper logger = null;
	// preserve index in variable name
	private boolean preserveVariableIndex = true;
	// validate flag
	private boolean validate = false;
	// xml input as file
	private File xmlFile;
	// is the input xml a file
	private boolean isInputAFile = false;
	// ignore if a tag is missing.
	private boolean ignoreMissingTags = true;
	// the default dtd location
	private String defaultDTDLocation;


	/**
	 * Constructs the instance of the class using an activator logger.
	 *
	 * @param definitionLanguage the language by which the xpath is defined.
	 * @param logger the value of the logger
	 * @throws XMLHandlerException if the definition language is invalid or the logger is null.
	 */
	public XMLHandler(String definitionLanguage, Logger logger)
	throws XMLHandlerException {
		if (definitionLanguage == null || definitionLanguage.equals("")) {
			throw new XMLHandlerException(MsgHandler.getString("287",
			"The definition language is either empty or null!"));
		}
		// The match is exact, so "dtd" or "w3cschema" is rejected.
		if (!definitionLanguage.equals(DTD) && !definitionLanguage.equals(W3CSCHEMA)) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("288", "The definition language {0} is not valid!"),
					definitionLanguage));
		}

		if (logger == null) {
			throw new XMLHandlerException(MsgHandler.getString("289", "Logger Instance cannot be null"));
		}
		this.definitionLanguage = definitionLanguage;
		// Every message from this handler goes through the wrapper, which is named "XMLParser".
		this.logger = new LoggerWrapper(logger, "XMLParser");
		this.logger.logDebug2("Initialising the XMLHandler class");
	}


	/**
	 * Constructs the instance of the class for getting the parser instance.
	 *
	 * Use this constructor if using this class in a non activator environment.
	 *
	 * @param definitionLanguage the language by which the xpath is defined.
	 * @param logLevel the log level at which the logging needs to be done
	 * @throws XMLHandlerException if the definition language or the log level is invalid.
	 */
	public XMLHandler(String definitionLanguage, int logLevel)
	throws XMLHandlerException {
		if (definitionLanguage == null || definitionLanguage.equals("")) {
			throw new XMLHandlerException(MsgHandler.getString("287",
			"The definition language is either empty or null!"));
		}
		if (!definitionLanguage.equals(DTD) && !definitionLanguage.equals(W3CSCHEMA)) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("288", "The definition language {0} is not valid!"),
					definitionLanguage));
		}

		// Only these five Logger constants are accepted. Any other int, including 0, is rejected
		// before a logger is built.
		if ((logLevel != Logger.DEBUG2) && (logLevel != Logger.DEBUG) &&
				(logLevel != Logger.ERROR) && (logLevel != Logger.WARNING) &&
				(logLevel != Logger.INFORMATIVE)) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("290", "Log Level {0} is invalid"), logLevel));
		}
		this.definitionLanguage = definitionLanguage;
		logger = new LoggerWrapper(logLevel, "XMLParser");
		logger.logDebug2("Initialising the XMLHandler class");
	}


	/*
	 * Initialise the parser components
	 */
	private void init() throws ParserConfigurationException {
		// The factory and builder are rebuilt on every validate call, so changes to the flag or
		// the definition file take effect. Only validate calls this, and only after its flag
		// check, so validate is always true in here.
		this.factory = DocumentBuilderFactory.newInstance();
		this.factory.setNamespaceAware(true);
		// External general entities are off in both modes. A factory that does not know a feature
		// name makes setFeature throw ParserConfigurationException, which validate reports as
		// message 291.
		this.factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		if (definitionLanguage.equals(XMLHandler.W3CSCHEMA)) {
			// A schema validates the document, so no external DTD or parameter entity is read.
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// In schema mode the builder does no DTD validation. The schema check is done
			// afterwards by a separate Validator.
			factory.setValidating(false);
			factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
					"http://www.w3.org/2001/XMLSchema");
		} else {
			factory.setValidating(validate);
		}
		this.builder = factory.newDocumentBuilder();
		this.builder.setErrorHandler(new ParseErrorHandler(validate));
	}


	/**
	 * Validates the xml against the definition NOTE: The instance needs to be reset if you
	 * need to process for different inputs.
	 *
	 * @throws XMLHandlerException if the xml fails to validate against the dtd or schema, or if
	 *         the parser could not be initialized.
	 */
	public void validate() throws XMLHandlerException {

		// If validate flag is unset then return without doing validation.
		if (!validate) {
			logger.logDebug2("Validation not done as the validate flag is set to false");
			return;
		}

		try {
			// The parser is set up before the input checks, so a configuration failure is reported
			// even when no xml is set.
			init();
		} catch (ParserConfigurationException pfe) {
			throw new XMLHandlerException(MsgHandler.getString("291",
			"Exception while configuring the xml parser."), pfe);
		}

		// Exactly one input must be present. An empty string counts as unset, so a file plus "" is
		// accepted.
		if (xmlFile == null && (xmlAsString == null || xmlAsString.equals(""))) {
			throw new XMLHandlerException("No XML Data Found either as a String or as a File");
		}

		if (xmlFile != null && xmlAsString != null && !xmlAsString.equals("")) {
			throw new XMLHandlerException("Both XML File and XML String is set. This "
					+ "is invalid. Set one of them for processing");
		}

		if (XMLHandler.W3CSCHEMA.equals(definitionLanguage)) {
			logger.logDebug2("Attempting to validate the XML against a Schema");
			validateAgainstSchema();
		} else {
			logger.logDebug2("Attempting to validate the XML against a DTD");
			validateAgainstDTD();
		}
	}


	/**
	 * Performs the evaluation of the configured xpaths.
	 *
	 * @return the hashmap consisting of the key value pair of the variable name and its
	 *         corresponding value.
	 *         If the value returned is an array, then a List is returned as the value
	 * @throws XMLHandlerException if the an exception occurs while performing the xpath
	 *         evaluation
	 */
	public HashMap<String, Object> processXPath() throws XMLHandlerException {

		logger.logDebug2("Attempting to evaluate the xpaths defined.");

		// Both maps must be non-empty before any evaluation. The same input rules as validate
		// apply, and validate need not be called first.
		if (xpaths == null || xpaths.size() == 0) {
			throw new XMLHandlerException("No XPATHs set to process");
		}

		if (xpathReturnTypes == null || xpathReturnTypes.size() == 0) {
			throw new XMLHandlerException("No XPATH return types set to process");
		}

		if (xmlFile == null && (xmlAsString == null || xmlAsString.equals(""))) {
			throw new XMLHandlerException("No XML Data Found either as a String or as a File");
		}

		if (xmlFile != null && xmlAsString != null && !xmlAsString.equals("")) {
			throw new XMLHandlerException("Both XML File and XML String is set. This "
					+ "is invalid. Set one of them for processing");
		}

		// perform the evaluation
		HashMap<String, Object> xPathMap = new HashMap<String, Object>();

		XPathEvaluator evaluator = null;

		// The file is used whenever it is non-null. This is checked on the field itself, not on
		// isInputAFile.
		if (xmlFile != null) {
			evaluator = XPathEvaluatorFactory.getXPathEvaluator(XMLHandler.EVALUATOR_API_JDK,
					logger, defaultDTDLocation, xmlFile);
		} else {
			evaluator = XPathEvaluatorFactory.getXPathEvaluator(XMLHandler.EVALUATOR_API_JDK,
					logger, defaultDTDLocation, xmlAsString);
		}
		// set the namespace prefix value pairs if any are configured.
		if (namespacePrefixURLMap != null && !namespacePrefixURLMap.isEmpty()) {
			evaluator.setNamespaces(namespacePrefixURLMap);
		}

		// HashMap order is unspecified, so the xpaths are evaluated in no fixed order. The first
		// exception aborts the whole call and returns no partial map.
		for (String variableName : xpaths.keySet()) {
			String xPath = xpaths.get(variableName);
			String returnType = xpathReturnTypes.get(variableName);

			// not supporting relative paths.
			if (xPath.startsWith("//")) {
				// Only a leading "//" is rejected. For example "a/b" passes this check and is
				// handed to the evaluator as it is.
				throw new XMLHandlerException(MessageFormat.format(MsgHandler
						.getString("292",
						"Relative Path is not supported. The xpath " + "specified -  {0} is relative."),
						xPath));
			}

			// If the return type of the xpath is expected to be an array ( that is if
			// there are more than one node returned ) then the result is stored as a list.
			if (ARRAY.equals(returnType)) {
				logger.logDebug2("Calling XPathEvaluator.evaluateMultipleValues for the xpath variable name "
						+ variableName + "for the evaluation of the xpath " +
						xPath);
				List<String> result = evaluator.evaluateMultipleValues(xPath, preserveVariableIndex);
				logger.logDebug2("Result returned is - " + result);
				// set the value if result is not null. Otherwise throw an exception.
				if (result != null) {
					xPathMap.put(variableName, result);
				} else {
					throw new XMLHandlerException(MessageFormat.format(
							MsgHandler.getString("293", "Invalid value returned by the XPathEvaluator-{0}"),
							result));
				}
			} else {
				logger.logDebug2("Calling XPathEvaluator.evaluateSingle for the xpath variable name - "
						+ variableName + " for the evaluation of the xpath - " + xPath);
				// ignoreMissingTags is passed as the evaluator's strict argument. A null result is
				// stored as null under the variable name.
				String result = evaluator.evaluateSingle(xPath, ignoreMissingTags);
				logger.logDebug2("Result returned is - " + result);
				xPathMap.put(variableName, result);
			}
		}
		return xPathMap;
	}


	/**
	 * Validate the xml against a schema.
	 *
	 * @throws XMLHandlerException if the xml fails to validate against the schema
	 */
	private void validateAgainstSchema()
	throws XMLHandlerException {

		SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		Schema schema = null;
		try {

			DOMSource xmlSource = null;
			SAXSource saxSource = null;
			InputSource source = null;

			// With a definition file, the document is parsed to a DOM by the builder from init.
			// Without one, it is streamed through the reader from createXMLReader and checked
			// against the schema the document itself names.
			if (definitionFile != null && !"".equals(definitionFile)) {

				// in case of a relative path, resolve it relative to the default dtd location.
				if (!(new File(definitionFile)).isAbsolute() && defaultDTDLocation != null
						&& !defaultDTDLocation.equals("")) {

					// This overwrites the field, so getDefinitionFile returns the joined path
					// afterwards. For example "msg.xsd" with location "/opt/etc" becomes
					// "/opt/etc/msg.xsd". A relative location is joined again on every call.
					definitionFile = defaultDTDLocation + File.separator + definitionFile;
				}

				// using the user specified schema
				logger.logDebug2("Namespace aware - " + builder.isNamespaceAware());
				if (isInputAFile == true) {
					xmlSource = new DOMSource(builder.parse(xmlFile));
				} else {
					xmlSource = new DOMSource(builder.parse(new InputSource(new StringReader(
							xmlAsString))));
				}
				File schemaFile = new File(definitionFile);
				logger.logDebug2("Schema specified is  - " + definitionFile);
				// A schema that cannot be read or compiled throws SAXException here. It is
				// reported with the same message as an invalid document.
				schema = schemaFactory.newSchema(schemaFile);

			} else {

				logger.logDebug2("Evaluating against document specified schema.");
				if (isInputAFile == true) {
					source = SAXSource.sourceToInputSource(new StreamSource(xmlFile));
					saxSource = new SAXSource(createXMLReader(), source);
				} else {
					source = SAXSource
					.sourceToInputSource(new StreamSource(new StringReader(xmlAsString)));
					saxSource = new SAXSource(createXMLReader(), source);
				}
				// the schema is located through the xsi:noNamespaceSchemaLocation and
				// xsi:schemaLocation values of the document.
				schema = schemaFactory.newSchema();

			}
			Validator validator = schema.newValidator();
			// xmlSource is set only in the definition-file branch, and saxSource only in the
			// other.
			if (xmlSource != null) {
				validator.validate(xmlSource);
			} else {
				validator.validate(saxSource);
			}
			logger.logDebug2("Validation against schema successful.");

		} catch (SAXException se) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("294", "Message validation failed due to - {0}"), se
					.getMessage()), se);
		} catch (IOException ie) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("295", "Error reading file. The exception " + "message is -{0}"),
					ie.getMessage()), ie);
		} catch (ParserConfigurationException pfe) {
			throw new XMLHandlerException(MsgHandler.getString("291",
			"Exception while configuring the xml parser."), pfe);
		}
	}


	/*
	 * Creates the reader used to parse the xml during schema validation.
	 */
	private XMLReader createXMLReader() throws ParserConfigurationException, SAXException {
		// A new reader is made per validation. With external entities and external DTD loading
		// off, the document is read without fetching outside files. A feature the parser does not
		// recognise throws a SAXException, which is reported as a validation failure.
		SAXParserFactory saxFactory = SAXParserFactory.newInstance();
		saxFactory.setNamespaceAware(true);
		saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return saxFactory.newSAXParser().getXMLReader();
	}


	/**
	 * Validate the xml against a dtd.
	 *
	 * @throws XMLHandlerException if the xml fails to validate against the dtd
	 */
	private void validateAgainstDTD()
	throws XMLHandlerException {

		try {

			logger.logDebug2("definition file is " + definitionFile + " and dtd " +
					"location is " + defaultDTDLocation);
			// set the entity resolver.
			builder.setEntityResolver(new DTDResolver(definitionFile, defaultDTDLocation, logger));
			logger.logDebug2("About to parse the input xml...");

			if (isInputAFile == true) {
				builder.parse(xmlFile);
			} else {
				builder.parse(new InputSource(new StringReader(xmlAsString)));
			}
			logger.logDebug2("Validation against DTD successful.");

		} catch (FileNotFoundException fe) {
			throw new XMLHandlerException(MessageFormat.format(MsgHandler
					.getString("296", "Error reading file - {0}."), fe
					.getMessage()), fe);
		} catch (IOException ie) {
			throw new XMLHandlerException(MessageFormat.format(MsgHandler
					.getString("296", "Error reading file - {0}."), ie
					.getMessage()), ie);
		} catch (SAXException se) {
			throw new XMLHandlerException(MessageFormat.format(MsgHandler
					.getString("297", "Message validation failed due to - {0}."), se
					.getMessage()), se);
		}
	}


	/**
	 * Method to get the configured xpaths.
	 *
	 * @return the xpath map which is configured
	 */
	public HashMap<String, String> getXpaths() {
		return xpaths;
	}


	/**
	 * Method to set the map which contains the value pairs of the variable name to a
	 * corresponding xpath value.
	 *
	 * @param xpaths
	 */
	public void setXpaths(HashMap<String, String> xpaths) {
		// The map is kept by reference. Its keys are the variable names that are looked up in
		// xpathReturnTypes and returned by processXPath.
		this.xpaths = xpaths;
	}


	/**
	 * Getter method for the return types of the xpath which are configured
	 *
	 * @return the map of xpath return types
	 */
	public HashMap<String, String> getXpathReturnTypes() {
		return xpathReturnTypes;
	}


	/**
	 * Setter method for the return types of the configured xpaths
	 *
	 * @param xpathReturnTypes
	 */
	public void setXpathReturnTypes(HashMap<String, String> xpathReturnTypes) {
		this.xpathReturnTypes = xpathReturnTypes;
	}


	/**
	 * Get the definition file against which the validation is done.
	 *
	 * @return the definition file path.
	 */
	public String getDefinitionFile() {
		return definitionFile;
	}


	/**
	 * Sets the file which contains the dtd or schema definition for the message to be
	 * processed.
	 *
	 * @param definitionFile
	 */
	public void setDefinitionFile(String definitionFile) {
		this.definitionFile = definitionFile;
	}


	/**
	 * Getter method for the definition language
	 *
	 * @return the definition language -- DTD or W3CSchema
	 */
	public String getDefinitionLanguage() {
		return definitionLanguage;
	}


	/**
	 * Method to get the XML that has been set; the xml will be returned in the String form.
	 *
	 * @return the xml as a string
	 */
	public String getXmlAsString() {
		return xmlAsString;
	}


	/**
	 * Method to set the xml that needs to be processed as a String.
	 *
	 * @param xmlAsString
	 */
	public void setXmlAsString(String xmlAsString) {
		this.xmlAsString = xmlAsString;
		// The file field is not cleared. validate and processXPath reject the call while a file
		// and a non-empty string are both set. The last of the two setters called decides which
		// input validation parses.
		isInputAFile = false;
	}


	/**
	 * Method to get the logger object.
	 *
	 * @return the logger
	 */
	public LoggerWrapper getLogger() {
		return logger;
	}


	/**
	 * Method to check if the index needs to be preserved.
	 *
	 * @return the preserveVariableIndex
	 */
	public boolean getPreserveVariableIndex() {
		return preserveVariableIndex;
	}


	/**
	 * If the array node set for an xpath needs to be preserved then true needs to passed.
	 * This would mark each of the elements within the array as hasindex. This can then be
	 * used for evaluating paths within the xml array creating a hierarchy.
	 *
	 * This would not give a flat structure as needed by the xpath matching rules.
	 *
	 * To get a flat structure call this method with a value of false. This would set the
	 * element name as the variable name for all the elements in the array and have a
	 * hasIndex attribute set for all the values.
	 *
	 * @param preserveVariableIndex the preserveVariableIndex to set
	 */
	public void setPreserveVariableIndex(boolean preserveVariableIndex) {
		this.preserveVariableIndex = preserveVariableIndex;
	}


	/**
	 * Method to get the xml file that is set for xpath processing
	 *
	 * @return the xmlFile
	 */
	public File getXmlFile() {
		return xmlFile;
	}
	
	/**
	 * Method to set the xml file that needs to be processed.
	 *
	 * @param xmlFile
	 *            the xmlFile to set
	 */
	public void setXmlFile(File xmlFile) {
		this.xmlFile = xmlFile;
		// The string field is not cleared. See setXmlAsString for how both being set is handled.
		isInputAFile = true;
	}

	/**
	 * @return namespace and prefix pair
	 */
	public HashMap<String, String> getNamespacePrefixURLMap() {
		return namespacePrefixURLMap;
	}

	/**
	 * Set the prefix and value pairs. If set the processXPath method would set the keys as
	 * the namespace context for the xpath.
	 * @param namespacePrefixMap
	 */
	public void setNamespacePrefixURLMap(HashMap<String, String> namespacePrefixMap) {
		this.namespacePrefixURLMap = namespacePrefixMap;
	}

	/**
	 * @return the default Dtd location set if any
	 */
	public String getDefaultDTDLocation() {
	    return defaultDTDLocation;
    }


	/**
	 * @param defaultDTDLocation the default DTD location set in the DTD resolver
	 */
	public void setDefaultDTDLocation(String defaultDTDLocation) {
	    // This is used to resolve a relative schema file, and it is passed to the DTD resolver and
	    // to the xpath evaluator.
	    this.defaultDTDLocation = defaultDTDLocation;
    }


	/**
	 * @return the validate flag
	 */
	public boolean getValidate() {
		return validate;
	}

	/**
	 * Method to set the flag indicating whether the xml that is submitted for processing
	 * needs validation.
	 *
	 * @param validate the value of the flag.
	 * true -- validate the xml with either the specified schema or the ones specified
	 * in the file.
	 * false -- do not do validation
	 */
	public void setValidate(boolean validate) {
		// When false, validate() returns at once without building a parser or checking the input.
		this.validate = validate;
	}


	/**
	 * @return the ignoreMissingTags flag
	 */
	public boolean getIgnoreMissingTags() {
		return this.ignoreMissingTags;
	}


	/**
	 * Set this flag to set if xpath processing must be done when the parent tag itself is missing.
	 * @param ignoreMissingTags
	 */
	public void setIgnoreMissingTags(boolean ignoreMissingTags) {
		// The default is true. The value is handed to evaluateSingle as its strict argument.
		this.ignoreMissingTags = ignoreMissingTags;
	}
}
