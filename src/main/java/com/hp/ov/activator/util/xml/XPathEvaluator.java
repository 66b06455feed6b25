package com.hp.ov.activator.util.xml;

import java.util.HashMap;
import java.util.List;

/**
 * The interface that defines how the xpath needs to be evaluated.
 */
public interface XPathEvaluator {

	/**
	 * Method to set the namespace aware settings.
	 *
	 * @param namespacePrefixURLMap maps the prefix to the namespace url. The key is
	 *        the prefix.
	 * @throws XMLHandlerException
	 */
	public void setNamespaces(HashMap<String, String> namespacePrefixURLMap)
	throws XMLHandlerException;


	/**
	 * Method to evaluate a single xpath according to the xpath rules.
	 *
	 * @param xPath the xpath to evaluate
	 * @param strict a flag identifying whether the path evaluation is strict. If strict
	 *        is true then it looks for exact match of the parent element as well, else
	 *        it would ignore that.
	 * @return String representation of the xpath evaluation.
	 *
	 * @throws XMLHandlerException if an exception occurs in evaluating the xpath.
	 */
	public String evaluateSingle(String xPath, boolean strict)
	throws XMLHandlerException;


	/**
	 * Method to evaluate an xpath which returns multiple nodes according to the xpath
	 * rules.
	 *
	 * @param xPath the path to be evaluated
	 * @param storeIndexFlag this flag should preserve the index hierarchy. For e.g. if the
	 *        path returns 2 nodes and has child elements, and if the flag is set to true,
	 *        then the path would be created as follows
	 *        <node>0</node>
	 *        <subchild>0</subchild>
	 *        <node>1</node>
	 *        <subchild>1</subchild>
	 *        This can be evaluated as a hierarchy and new values set into a created
	 *        dynamic array.
	 *
	 *        If set to false then the format of the result is as follows
	 *        <node>0</node>
	 *        <node>1</node>
	 *        <subchild1>0</subchild>
	 *        <subchild2>1</subchild> This needs to have a mapping to indicate how the
	 *        arrays should be processed.
	 *
	 * @return the xpath evaluation as a list of strings
	 * @throws XMLHandlerException if the xpath evaluation fails.
	 */
	public List<String> evaluateMultipleValues(String xPath,
			boolean storeIndexFlag)
	throws XMLHandlerException;

}
