package com.hp.ov.activator.dc;

import com.hp.ov.activator.util.XMLHelper;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.lang.reflect.Method;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Clas, representing new context configuration file loading and parsing actions.
 */
public class DCContextFactory {
	
//	__________________________________________________________________________
//	 CONSTRUCTORS

	/** 
	 * Class constructor.
	 */ 
	public DCContextFactory() {
		// Stateless; a new factory can be created per load.
		super();
	}


//	__________________________________________________________________________
//	 METHODS

	/**
	 * Loads context configuration file and creates new DCContext object
	 *
	 * @param contextName context name (in task file)
	 * @param contextFileName context file full name.
	 * @param aSchemaVer task schema version (task -> context)
	 * @param aSrcName  task source name (task -> context)
	 * @param aToolVer  tool version (task -> context)
	 *
	 * @return DCContext
	 *
	 * @throws DCException
	 */
	public DCContext loadContext(String contextName, String contextFileName, String aSchemaVer, String aSrcName, String aToolVer) throws DCException {

		DCUtils.log(
				MsgHandler.getString("22",
						"Loading context: \n\t{0}..."),
						new Object[] {
						contextFileName
						}
		);
		
		DCContext dcContext = null;
		Element dcContextDOMElement = null;
		
		// A missing file is reported before parsing, so the user sees a plain message instead of a
		// parser failure.
		File contextFile = new File(contextFileName);
		
		if (!contextFile.exists()) {
			throw new DCException(
				MsgHandler.getString("23",
						" Context file ''{0}'' does not exist"),
						new Object[] {
						contextFile.getName()
						}
		 	);
		}
		
		try {
			// Every failure below, including version mismatches, is rewrapped with the file name.
			// The inner message appears as {1}.
			dcContext = new DCContext(contextName, contextFileName);
			
			Document dcContextDoc = XMLHelper.parse(contextFile, true, null, null);
			dcContextDOMElement = dcContextDoc.getDocumentElement();
			
			// Attributes must be applied before validation, because validation reads the values
			// they set.
			parseAttributes(dcContext, dcContextDOMElement);
			// Validation runs before child parsing, so a version mismatch stops loading before any
			// action class is instantiated.
			validateContextAttr(dcContext, aSchemaVer, aSrcName, aToolVer);
			
			parseNode(dcContext, dcContextDOMElement);
			
		}
		catch (Exception ex) {		
			
			throw new DCException(
					MsgHandler.getString("24",
							"Unexpected error loading context file ''{0}'': {1}"),
							new Object[] {
							contextFileName,
							ex.getMessage()
							},
			 		ex
			);
			
		}
		
		DCUtils.log(
			MsgHandler.getString("25",
					"Context file ''{0}'' load finished"),
					new Object[] {
					contextFileName
					}
		);
		
		return dcContext;
	}


	/**
	 * Parses task node. Then parses all child sub nodes and gather them attributes' values.
	 * @param aCompoundActionHolder Holder of action tree.
	 * @param aNode Node that has to parse at the moment.
	 *
	 * @throws DCException
	 */
	private void parseNode(DCCompositeTaskAction aCompoundActionHolder, Node aNode) throws DCException {

		// The root context's attributes were already applied in loadContext. Skipping them here
		// avoids setting them twice.
		if (!(aCompoundActionHolder instanceof DCContext)) {
		
			parseAttributes(aCompoundActionHolder, aNode);
		}

		DCTaskAction childAction;

		NodeList childList = aNode.getChildNodes();
		
		for (int i = 0; i < childList.getLength(); i ++) {
		
			Node childNode = childList.item(i);
			
			// Text, comment and whitespace nodes are skipped. Only elements become actions.
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
			
				String nodeName = childNode.getNodeName();

				// The action class is chosen from the tag name by reflection. The class must exist
				// and have a public no-argument constructor.
				String className = DCUtils.makeClassName(nodeName); 
				
				try {
					
					Class cl = Class.forName(className);
					Object instance = cl.newInstance();
					
					if (instance instanceof DCTaskAction) {
					
						childAction = (DCTaskAction) instance;
						// The child is added before its own children are parsed, so tree order
						// follows document order.
						aCompoundActionHolder.addSubAction(childAction);
						
						if (childAction instanceof DCCompositeTaskAction) {
							
							parseNode(((DCCompositeTaskAction) childAction), childNode);
						}
						else {
						
							parseAttributes (childAction, childNode);
						}
						
					}
					else {
						throw new DCException(
								MsgHandler.getString("26",
										"Unknown tag ''{0}''. Please check DC tool and XML versions"),
										new Object[] {
										nodeName
										}
						);
					}
				}
				catch (Exception ex) {				
					
					// This catch also rewraps the unknown-tag DCException and nested parse
					// failures. Each nesting level adds one more "Unexpected error parsing tag"
					// wrapper.
					throw new DCException(
							MsgHandler.getString("27",
									"Unexpected error parsing tag ''{0}'': {1}"),
									new Object[] {
									nodeName,
									ex.getMessage()
									},
					 		ex
					);					
				} // try to Class...
			} // if (childNode.getNodeType() == Node.ELEMENT_NODE)
		} // for (int i = 0; i < childList.getLength(); i ++)
		
		return;
	}

	
	/**
	 * Gathers node attributes and there values. Then calls according methods in gathered aTaskAction.
	 * @param aTaskAction Action receiving the attribute values.
	 * @param aNode Node that has to parse at the moment.
	 * 
	 * @throws DCException
	 */
	private void parseAttributes (DCTaskAction aTaskAction, Node aNode) throws DCException {

		NamedNodeMap attrMap = aNode.getAttributes();

		Node attrNode;
		for (int i = 0; i < attrMap.getLength(); i ++) {
		
			attrNode = attrMap.item(i);
			
			if (attrNode.getNodeType() == Node.ATTRIBUTE_NODE) {
			
				String attrName = attrNode.getNodeName().trim();
				// Hyphens are replaced because they are not valid in Java method names.
				attrName = attrName.replaceAll("-", "_");

				String attrValue = attrNode.getNodeValue().trim();
				
				Class cl = aTaskAction.getClass();
				
				String methodName = DCUtils.makeMethodName(attrName);
				
				Method method = null;
				try {
					// Every attribute needs a public setter taking one String. An unknown
					// attribute fails the whole load instead of being ignored.
					method = cl.getMethod(methodName, new Class[] {String.class});
					method.invoke(aTaskAction, new Object[] {attrValue});
				}
				catch (Exception ex) {				
					
					throw new DCException(
							MsgHandler.getString("28",
									"Unexpected error parsing context file tag attribute ''{0}'': {1}"),
									new Object[] {
									attrName,
									ex.getMessage()
									},
					 		ex
					);					
				} // try to IDCTaskAction private method
			} // for attributes
		}
		
		return;
	}

	
	/**
	 * Checks if attributes of the loaded context has the same values as attributes from DC config file
	 * 
	 * @param aDCContext Context for validation.
	 * @param aSchemaVer
	 * @param aSrcName
	 * @param aToolVer
	 * @throws DCException
	 */
	private void validateContextAttr(DCContext aDCContext, String aSchemaVer, String aSrcName, String aToolVer) throws DCException {

		// A null schema_version in the context throws NullPointerException here. loadContext then
		// wraps it as an unexpected error.
		if ( !aDCContext.getSchema_version().equals(aSchemaVer) ) {		
			throw new DCException(
					MsgHandler.getString("29",
							"Task file schema version ''{0}'' differs from context file schema version ''{1}''"),
							new Object[] {
							aSchemaVer,
							aDCContext.getSchema_version()
							}
			);
		}
		
		if ( !aDCContext.getSource_name().equals(aSrcName) ) {		
			throw new DCException(
					MsgHandler.getString("30",
							"Task file source name ''{0}'' differs from context file source name ''{1}''"),
							new Object[] {
							aSrcName,
							aDCContext.getSource_name()
							}
			);
		}

		// The error message lists the context's version first, which is the reverse of the two
		// checks above.
		if ( !aDCContext.getTool_version().equals(aToolVer) ) {		
			throw new DCException(
					MsgHandler.getString("31",
							"Context file specified tool version ''{0}'' is not supported. Current tool version is - {1}"),
							new Object[] {
							aDCContext.getTool_version(),
							aToolVer
							}
			);
		}
		
		return;
		
	}
	
}
