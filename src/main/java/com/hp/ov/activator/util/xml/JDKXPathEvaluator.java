package com.hp.ov.activator.util.xml;

import com.hp.ov.activator.util.LoggerWrapper;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses one XML document and answers XPath queries against that document. A file is parsed at
 * construction time; a string is parsed at the first query, so that the namespaces handed in
 * through setNamespaces reach the parse of a root-less fragment.
 */
public class JDKXPathEvaluator implements XPathEvaluator {

	private XPathFactory xpathFactory = null;
	private XPath xpathObj;
	private HashMap<String,String> namespacePrefixURLMap;
	private DocumentBuilderFactory factory;
	private DocumentBuilder builder;
	private NamespaceContext nch;
	private LoggerWrapper logger = null;
	private Document document = null;
	private boolean rootAdded = false;
	private String inputXMLString = null;

	public JDKXPathEvaluator(LoggerWrapper logger, String defaultDTDDir,
			String inputXML) throws XMLHandlerException {
		this.logger = logger;
		factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for prefixed XPath steps to match through the
		// NamespaceContext.
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		try {
			// Features must be set before newDocumentBuilder, because the builder takes the
			// factory settings at creation. With expansion off, entity reference nodes stay in the
			// tree.
			configureEntityHandling(factory);
			builder = factory.newDocumentBuilder();
			builder.setEntityResolver(new DTDResolver(null, defaultDTDDir,
					logger));
			// With false, error and fatalError never throw from the handler, though the parser may
			// still raise its own exception after a fatal error.
			builder.setErrorHandler(new ParseErrorHandler(false));
		} catch (ParserConfigurationException e) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("277", "Error configuring parser."), new String[0]), e);
		}
		xpathFactory = XPathFactory.newInstance();
		xpathObj = xpathFactory.newXPath();
		inputXMLString = inputXML;
	}

	public JDKXPathEvaluator(LoggerWrapper logger, String defaultDTDDir,
			File inputXML) throws XMLHandlerException {
		this.logger = logger;
		factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		try {
			configureEntityHandling(factory);
			builder = factory.newDocumentBuilder();
			builder.setEntityResolver(new DTDResolver(null, defaultDTDDir,
					logger));
			builder.setErrorHandler(new ParseErrorHandler(false));
		} catch (ParserConfigurationException e) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("277", "Error configuring parser."), new String[0]), e);
		}
		xpathFactory = XPathFactory.newInstance();
		xpathObj = xpathFactory.newXPath();
		parseInputXML(inputXML);
	}

	private static void configureEntityHandling(DocumentBuilderFactory dbf)
			throws ParserConfigurationException {
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setXIncludeAware(false);
		dbf.setExpandEntityReferences(false);
	}

	private void parseInputXML(File inputXML) throws XMLHandlerException {
		try {
			document = builder.parse(inputXML);
			// Whitespace-only text nodes are removed only for file input. String input keeps them,
			// which changes the single-text-child test used during evaluation.
			removeWhitespaceNodes(document);
		} catch (SAXException e) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("278", "Error parsing the xml."), new String[0]), e);
		} catch (IOException e) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("279", "Error reading the xml."), new String[0]), e);
		}
	}

	private void parsePendingXML() throws XMLHandlerException {
		if (document == null && inputXMLString != null) {
			parseInputXML(inputXMLString);
		}
	}

	private void parseInputXML(String inputXML) throws XMLHandlerException {
		InputSource inputSrc;
		try {
			// Create a source from the input xml string
			inputSrc = new InputSource(new StringReader(inputXML));
			try {
				// Try parsing the inputsource
				document = builder.parse(inputSrc);
			} catch (SAXException e) {
				// If the parsing fails, reconstruct the string by adding the
				// root
				// tags
				String rootStartTag = "<root>";
				if (nch != null) {
					String namespaces = getNamespacesString();
					if (namespaces != null && !"".equals(namespaces)) {
						rootStartTag = "<root " + namespaces + ">";
					}
				}
				String inputXMLWithRootTags = rootStartTag + inputXML
						+ "</root>";
				logger.logDebug2("XML with root nodes : " + inputXMLWithRootTags);
				// Create a source from the input string with the added tags
				inputSrc = new InputSource(new StringReader(
						inputXMLWithRootTags));
				document = builder.parse(inputSrc);
				rootAdded = true;
			}
		} catch (SAXException e) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("278", "Error parsing the xml."), new String[0]), e);
		} catch (IOException e) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("279", "Error reading the xml."), new String[0]), e);
		}
	}

	public List<String> evaluateMultipleValues(String xpath,
			boolean index_inputXML) throws XMLHandlerException {
		parsePendingXML();
		// For example, "/a/b" becomes "/root/a/b", so the xpath must begin with "/".
		if (rootAdded)
			xpath = "/root" + xpath;

		List<String> matchedTagValues = new ArrayList<String>();
		try {
			List<String> modifiedXPaths = null;
			// Indexing expands the xpath into one indexed xpath per repeated element, so each
			// match is reported separately.
			if (index_inputXML)
				modifiedXPaths = resolveXPathIndices(xpath);
			else {
				modifiedXPaths = new ArrayList<String>();
				modifiedXPaths.add(xpath);
			}
			logger
					.logDebug2("Xpaths resolved from the given xpath : "
							+ modifiedXPaths);
			String stringvalue = null;
			XPathExpression expr = null;
			for (String currXPath : modifiedXPaths) {
				expr = xpathObj.compile(currXPath);
				logger.logDebug2("Attempting to evaluate the xpath : "
						+ currXPath);
				NodeList nodeList = null;
				try {
					nodeList = (NodeList) expr.evaluate(document,
							XPathConstants.NODESET);
					if (nodeList == null)
						continue;
				} catch (XPathExpressionException e) {
					// Expressions that do not yield a node set, such as count(...), fail as
					// NODESET and are evaluated again as a string.
					stringvalue = (String) expr.evaluate(document,
							XPathConstants.STRING);
					matchedTagValues.add(stringvalue);
					continue;
				}
				logger.logDebug2("Number of nodes matching the xpath : "
						+ nodeList.getLength());
				if (nodeList.getLength() == 0) {
					logger.logDebug2("Node corresponding to the xpath -  "
							+ currXPath + " cannot be found hence inserting "
							+ "the place holder '" + XMLHandler.XPATH_RESULT_NULL_PLACE_HOLDER + "'");
					// The empty placeholder keeps results aligned with the expanded xpaths, but it
					// is added only when indexing.
					if (index_inputXML)
						matchedTagValues
								.add(XMLHandler.XPATH_RESULT_NULL_PLACE_HOLDER);
					continue;
				}
				for (int j = 0; j < nodeList.getLength(); j++) {
					logger.logDebug2("Iteration through the " + j + " node");
					Node node = nodeList.item(j);
					if (node != null) {
						/*
						 * Check if the node has child nodes. If the node has
						 * child nodes a fragment of the xml is formed.
						 */
						NodeList childNodes = node.getChildNodes();
						/*
						 * Check whether the nodeList has single node of type
						 * Text
						 */
						boolean hasNoChildNodeof_TEXT_TYPE = true;
						// A node whose only child is text is treated as a leaf. Any other node
						// with children is serialized as an XML fragment.
						if (childNodes != null && childNodes.getLength() == 1
								&& childNodes.item(0).getNodeType() == Node.TEXT_NODE) {
							hasNoChildNodeof_TEXT_TYPE = false;
						}
						if (childNodes != null && childNodes.getLength() > 0
								&& hasNoChildNodeof_TEXT_TYPE) {
							logger.logDebug2("Number of children : "
									+ childNodes.getLength());
							stringvalue = nodeListToXMLString(childNodes);
							logger.logDebug2("Evaluation result for the xpath "
									+ currXPath + " is " + stringvalue);
							matchedTagValues.add(stringvalue);
						}

						/*
						 * if the node does not have any child nodes get the
						 * QName as string. This is done only if the xpath has
						 * to be indexed; otherwise the text of the single
						 * text child is taken.
						 */
						else {
							logger
									.logDebug2("The node does not have any child nodes. "
											+ "Hence evaluating with the QName as String");
							// an empty element gives an empty value
							stringvalue = "";
							if (index_inputXML) {
								// Each matched node gives its own text, also when the unindexed
								// last step matches several nodes.
								stringvalue = node.getTextContent();
								logger
										.logDebug2("Evaluation result for the xpath "
												+ currXPath
												+ " is "
												+ stringvalue);
							} else if (childNodes != null
									&& childNodes.getLength() > 0
									&& (childNodes.item(0) != null)
									&& childNodes.item(0).getNodeType() == Node.TEXT_NODE) {
								stringvalue = childNodes.item(0).getNodeValue();
							}

							matchedTagValues.add(stringvalue);
						}
					}
				}
			}
		} catch (XPathExpressionException e) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("280", "Error evaluating the xpath {0}."), xpath), e);
		}
		logger.logDebug2("Result of evaluateMultipleValues for the xpath - "
				+ xpath + " is " + matchedTagValues);
		return matchedTagValues;
	}

	/**
	 * Returns the value of the first match only. A missing tag either throws or yields "",
	 * depending on ignore_missing_tags.
	 */
	public String evaluateSingle(String xpath, boolean ignore_missing_tags)
			throws XMLHandlerException {
		parsePendingXML();
		String result = null;
		if (rootAdded)
			xpath = "/root" + xpath;
		try {
			result = evaluateXPath(xpath, ignore_missing_tags);
		} catch (XPathExpressionException e) {
			throw new XMLHandlerException(
					MsgHandler.getString("281", "Invalid XPath specified."), e);
		}
		return result;
	}

	private String evaluateXPath(String xpath, boolean ignore_missing_tags)
			throws XPathExpressionException, XMLHandlerException {
		String result = null;

		XPathExpression expr;
		expr = xpathObj.compile(xpath);

		NodeList nodes = null;

		/*
		 * Evaluate the xpath and get the nodes that match the given xpath. For
		 * getting all the nodes, NODESET is passed as the parameter to
		 * evaluate. If that evaluation fails, catch it and retrieve the QName
		 * as String
		 */
		try {
			logger.logDebug2("Evaluating the xpath " + xpath
					+ " with QName as NODESET");
			// A non-node-set expression throws here and is answered through the STRING evaluation
			// in the catch block.
			nodes = (NodeList) expr.evaluate(document, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
			logger
					.logDebug2("Exception received while evaluating xpath with QName as NODESET. Hence evaluating the xpath - "
							+ xpath + " with QName as STRING");
			result = (String) expr.evaluate(document, XPathConstants.STRING);
		}

		/*
		 * If the evaluation as NODESET succeeded, the node is retrieved and
		 * the same is converted to a string
		 */
		if (nodes != null) {
			int count = nodes.getLength();
			logger.logDebug2("Number of nodes matching the xpath " + xpath
					+ " is " + count);
			if (count > 0) {
				/*
				 * As it is assumed that the xpath always represents a unique
				 * tag, only the first matched node is taken into account
				 */
				Node node = nodes.item(0);
				if (node != null) {					
					NodeList childNodes = node.getChildNodes();
					/*
					 * Check whether the nodeList has single node of type Text
					 */
					boolean hasNoChildNodeof_TEXT_TYPE = true;
					if (childNodes != null && childNodes.getLength() == 1
							&& childNodes.item(0).getNodeType() == Node.TEXT_NODE) {
						hasNoChildNodeof_TEXT_TYPE = false;
					}
					if (childNodes != null && childNodes.getLength() > 0
							&& hasNoChildNodeof_TEXT_TYPE) {
						/*
						 * If there are child nodes in the matched node, the xml
						 * fragment needs to be formed.
						 */
						logger.logDebug2("Node has " + childNodes.getLength()
								+ " children. Converting into xml fragment");
						result = nodeListToXMLString(childNodes);
						logger.logDebug2("XML fragment - " + result);
					} else {
						logger
								.logDebug2("Node does not have child nodes. Hence evaluating with QName as STRING");
						// As a string, the expression gives the text of the first matched node,
						// the same node chosen above.
						result = (String) expr.evaluate(document,
								XPathConstants.STRING);
						logger
								.logDebug2("Result of the evaluation of xpath - "
										+ xpath + " is " + result);
					}
				}
			} else {
				logger
						.logDebug2("The tag specified by the xpath - "
								+ xpath
								+ " does not exist and the ignore_missing_tags value is set to "
								+ ignore_missing_tags);
				// Without ignore_missing_tags, a tag that is not present is an error rather than
				// an empty value.
				if (!ignore_missing_tags)
					throw new XMLHandlerException(
							MessageFormat
									.format(
											MsgHandler.getString("282",
													"The XPath specified {0} cannot be found in the input XML"),
											xpath));
				logger.logDebug2("Inserting the placeholder '"
						+ XMLHandler.XPATH_RESULT_NULL_PLACE_HOLDER + "'");
				result = XMLHandler.XPATH_RESULT_NULL_PLACE_HOLDER;
			}
		}
		return result;
	}

	/**
	 * Must be called before evaluating prefixed xpaths. Each call replaces the previous prefix map
	 * and context.
	 */
	public void setNamespaces(HashMap<String, String> namespacePrefixeURLMap)
			throws XMLHandlerException {
		logger.logDebug2(MessageFormat.format(
				MsgHandler.getString("283",
						"Namespace prefixes and urls defined. Setting a namespace context."), new Object[0]));
		factory.setNamespaceAware(true);
		this.namespacePrefixURLMap = namespacePrefixeURLMap;
		nch = new NamespaceContextHandler(namespacePrefixeURLMap);
		xpathObj.setNamespaceContext(nch);
	}

	private String nodeListToXMLString(NodeList nodes)
			throws XMLHandlerException {
		StringWriter sw = null;
		Transformer transformer;
		int nodeCount = nodes.getLength();
		// The output has the form "<xml-fragment xmlns:p='uri' ><a>..</a><b/></xml-fragment>",
		// with each child serialized in order.
		String rootStartTag = "<xml-fragment>";
		if (nch != null) {
			String namespaces = getNamespacesString();
			if (namespaces != null && !"".equals(namespaces)) {
				rootStartTag = "<xml-fragment " + namespaces + ">";
			}
		}
		String xmlFragmentStr = rootStartTag;
		sw = new StringWriter();
		try {
			// The XML declaration is omitted because several nodes are written one after another
			// into the same writer.
			transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,
					"yes");

			for (int i = 0; i < nodeCount; i++) {
				Node node = nodes.item(i);
				// Each node takes the prefix mapped to its namespace. getPrefix returns null when
				// the namespace has no mapping.
				if (nch != null) {
					String namespace = node.getNamespaceURI();
					node.setPrefix(nch.getPrefix(namespace));
				}

				DOMSource source = new DOMSource(node);
				StreamResult sr = new StreamResult(sw);
				transformer.transform(source, sr);
			}
		} catch (TransformerConfigurationException tce) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("284",
							"Error while constructing the xml fragment result for the xpath"), new String[0]), tce);
		} catch (TransformerFactoryConfigurationError tfce) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("284",
							"Error while constructing the xml fragment result for the xpath"), new String[0]), tfce);
		} catch (TransformerException te) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("284",
							"Error while constructing the xml fragment result for the xpath"), new String[0]), te);
		}
		xmlFragmentStr = xmlFragmentStr + sw.toString() + "</xml-fragment>";
		logger.logDebug2("XML fragment generated - " + xmlFragmentStr);
		return xmlFragmentStr;
	}

	private String getNamespacesString() {
		StringBuilder sb = new StringBuilder();
		if (namespacePrefixURLMap != null && !namespacePrefixURLMap.isEmpty()) {
			Set<String> prefixes = namespacePrefixURLMap.keySet();
			for (String prefix : prefixes) {
				String uri = namespacePrefixURLMap.get(prefix);
				// For example, {"a": "urn:x"} gives "xmlns:a='urn:x' ". HashMap order is
				// unspecified, so declaration order can vary.
				sb.append("xmlns:" + prefix + "='" + uri + "' ");
			}
		}
		return sb.toString();
	}

	/* This function resolves the indices on the given xpath */
	private List<String> resolveXPathIndices(String xpath)
			throws XMLHandlerException {
		// Example: for "/a/b/c" where /a/b matches 2 nodes, the result is "(/a/b)[1]/c" and
		// "(/a/b)[2]/c". The first token is never counted, and "/" or "" has no tokens, so it
		// throws.
		StringBuilder sb = new StringBuilder();
		List<String> frameEveryXPath = new ArrayList<String>();
		// The xpath is split at each '/' that starts a step: a descendant step "//b" stays the
		// token "/b", and a '/' inside a predicate stays in its step.
		List<String> tokenList = new ArrayList<String>();
		for (String token : xpath.split("(?<!/)/(?![^\\[]*\\])")) {
			if (token.length() > 0) {
				tokenList.add(token);
			}
		}
		logger.logDebug2("Number of tokens in the xpath - " + xpath + " is - "
				+ tokenList.size());
		sb.append("/");
		if (tokenList.size() > 0) {
			sb.append(tokenList.get(0));
			// The index number of the next token to be appended to the xpath
			int i = 1;
			while (i <= (tokenList.size() - 1)) {
				sb.append("/");
				sb.append(tokenList.get(i));
				HashMap<String, Integer> stringNodecountsForChildElems = new HashMap<String, Integer>();
				List<String> subTokenList = tokenList.subList(i + 1,
						tokenList.size());
				logger.logDebug2("Current xpath fragment - " + sb.toString()
						+ " Tokens remaining - {1}." + subTokenList);
				// The first prefix that matches more than one node is handed to
				// constructXPathsWithIndices, and the scan stops there.
				int nodeCount = getXPathCount(document, sb.toString());
				logger.logDebug2("Number of nodes matching the xpath - "
						+ sb.toString() + " is - " + nodeCount);
				if (nodeCount <= 1) {
					logger.logDebug2("Count of nodes matching the xpath is "
							+ nodeCount
							+ ". Hence moving down to the next token in the tokenList.");
					i++;
				} else {
					stringNodecountsForChildElems.put(sb.toString(), nodeCount);
					logger
							.logDebug2("The number of nodes matching the xpath >1. Hence trying to get the count for the child elements.");
					frameEveryXPath = constructXPathsWithIndices(document,
							stringNodecountsForChildElems, subTokenList);
					logger.logDebug2("XPath List returned after resolving index - "
							+ frameEveryXPath);
					break;
				}
			}
			/*
			 * If no index had to be resolved, the whole xpath is returned as
			 * the only entry.
			 */
			if (frameEveryXPath != null && frameEveryXPath.size() == 0)
				frameEveryXPath.add(sb.toString());
			return frameEveryXPath;
		}
		throw new XMLHandlerException(MessageFormat.format(MsgHandler
				.getString("285",
						"Error while tokenizing the xpath based on '/'. Invalid XPath specified - {0}.")
				, xpath));
	}

	/*
	 * This function constructs the xPaths from the given map of string and
	 * their counts for a given list of tokens.
	 */
	private List<String> constructXPathsWithIndices(Document document,
			HashMap<String, Integer> stringNodecountsForChildElems,
			List<String> tokenList) throws XMLHandlerException {
		// Each index from 1 to count is appended, then the remaining tokens. Intermediate steps
		// matching several nodes recurse, while the last token is appended without counting, so it
		// is never indexed.
		List<String> frameEveryXPath = new ArrayList<String>();
		for (String xpTokenStr : stringNodecountsForChildElems.keySet()) {
			int count = stringNodecountsForChildElems.get(xpTokenStr);

			for (int indexval = 0; indexval < count; indexval++) {
				// The position counts the matches of the whole prefix, also after a descendant step.
				String evaluateXPath = "(" + xpTokenStr + ")[" + (indexval + 1) + "]";
				// With no remaining tokens, each indexed prefix is itself a complete xpath.
				if (tokenList.isEmpty()) {
					logger.logDebug2("TokenList is empty hence adding the xpath - "
									+ evaluateXPath);
					frameEveryXPath.add(evaluateXPath);
				}
				for (int elemNum = 0; elemNum < tokenList.size(); elemNum++) {
					evaluateXPath += "/" + tokenList.get(elemNum);
					if ((elemNum == (tokenList.size() - 1))) {
						frameEveryXPath.add(evaluateXPath);
						break;
					}
					int nodeCount = getXPathCount(document, evaluateXPath);
					logger.logDebug2("Count of nodes matching the xpath - "
							+ evaluateXPath + " is " + nodeCount);
					HashMap<String, Integer> elemXpathMapWithIndex = new HashMap<String, Integer>();
					if (nodeCount > 1) {
						elemXpathMapWithIndex.put(evaluateXPath, nodeCount);
						/*
						 * Remove the tokens which are processed in this
						 * iteration.
						 */
						List<String> remainingTokenList = tokenList.subList(
								elemNum + 1, tokenList.size());
						logger.logDebug2("Xpath passed to recursive method is - "
										+ evaluateXPath
										+ " and the sub token list passed is "
										+ remainingTokenList);
						List<String> childXPaths = constructXPathsWithIndices(
								document, elemXpathMapWithIndex,
								remainingTokenList);
						frameEveryXPath.addAll(childXPaths);
						logger.logDebug2("XPath fragment after the end of recursion is - "
										+ evaluateXPath);
						break;
					} else {
						logger.logDebug2("The count of nodes matching the xpath - "
										+ evaluateXPath
										+ " is "
										+ nodeCount
										+ ". Hence proceeding for evaluation with the next token.");
					}
				}
			}
		}
		return frameEveryXPath;
	}

	private int getXPathCount(Document document, String xpath)
			throws XMLHandlerException {
		int count = 0;
		String stringVal = null;
		try {
			// count() yields an integer, and its string form, such as "2", parses directly.
			XPathExpression expr = xpathObj.compile("count(" + xpath + ")");
			stringVal = (String) expr.evaluate(document,XPathConstants.STRING);
			count = Integer.parseInt(stringVal);
		} catch (XPathExpressionException e) {
			throw new XMLHandlerException(MessageFormat.format(
					MsgHandler.getString("286",
							"Error while evaluating xpath count for the xpath {0}"), xpath), e);
		}
		return count;
	}

	private void removeWhitespaceNodes(Node node) {
		NodeList children = node.getChildNodes();
		// Iterating backwards keeps the indices of unvisited children valid while others are
		// removed.
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			if (child instanceof Text
					&& ((Text) child).getData().trim().length() == 0) {
				node.removeChild(child);
			} else if (child instanceof Node) {
				removeWhitespaceNodes(child);
			}
		}
	}
}
