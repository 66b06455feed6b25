package com.hp.ov.activator.util.xml;

import com.hp.ov.activator.util.LoggerWrapper;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.text.MessageFormat;

/**
 * Factory that creates the xpath evaluator.
 */
public class XPathEvaluatorFactory {

	/**
	 * Gets the xpath evaluator which would be used to evaluate the xpaths according to the
	 * type set.
	 *
	 * @param evaluatorType the type of the evaluator; currently only the JDK evaluator
	 *        is supported.
	 * @param logger the logger object used for logging
	 * @return the evaluator instance, or null for an unknown type
	 * @throws XMLHandlerException if an exception occurs while creating the evaluator
	 *         instance
	 */
	public static XPathEvaluator getXPathEvaluator(String evaluatorType,
			LoggerWrapper logger,
			String defaultDTDLocation, File inputFile)
	throws XMLHandlerException {
		// The logger is checked before the type, so a null logger fails even for an unknown type.
		if (logger == null) {
			throw new XMLHandlerException(MessageFormat.format(MsgHandler
					.getString("298", "Logger object cannot be null"), new Object[0]));
		}

		// Only the exact "JDK" value, XMLHandler.EVALUATOR_API_JDK, creates an evaluator. Any
		// other value, including null, returns null, so callers must check the result before use.
		if (XMLHandler.EVALUATOR_API_JDK.equals(evaluatorType)) {
			return new JDKXPathEvaluator(logger, defaultDTDLocation, inputFile);
		}
		return null;
	}


	/**
	 * Gets the xpath evaluator which would be used to evaluate the xpaths according to the
	 * type set.
	 *
	 * @param evaluatorType the type of the evaluator; currently only the JDK evaluator
	 *        is supported.
	 * @param logger the logger object used for logging
	 * @return the evaluator instance, or null for an unknown type
	 * @throws XMLHandlerException if an exception occurs while creating the evaluator
	 *         instance
	 */
	public static XPathEvaluator getXPathEvaluator(String evaluatorType,
			LoggerWrapper logger,
			String defaultDTDLocation,
			String xmlAsString)
	throws XMLHandlerException {
		// Same rules as the file overload. The xml string is handed to the evaluator without any
		// empty check here.
		if (logger == null) {
			throw new XMLHandlerException(MessageFormat.format(MsgHandler
					.getString("298", "Logger object cannot be null"), new Object[0]));
		}

		if (XMLHandler.EVALUATOR_API_JDK.equals(evaluatorType)) {
			return new JDKXPathEvaluator(logger, defaultDTDLocation, xmlAsString);
		}
		return null;
	}
}
