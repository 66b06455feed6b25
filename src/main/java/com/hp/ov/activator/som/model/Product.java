/*
 * Models a product as either a specification or an instance in the item tree, adding to Item its
 * templates, resource capacity, customer, order and request data, and an activity log. A
 * specification produces an instance through newInstanceTree, which applies one template's
 * parameter values and then copies the spec's settings through fillInstanceTree. Templates are
 * stored in a map keyed by Template.Id, and defaultTemplateId is a separate key that may point to
 * no stored template until validate checks it. The activity helpers append to the Activities log,
 * and workflow or strip actions attach only to the last activity, so each must be added right
 * after its parent activity.
 */
package com.hp.ov.activator.som.model;

import com.hp.ov.activator.som.model.activity.Activity;
import com.hp.ov.activator.som.model.activity.ConditionalStripAction;
import com.hp.ov.activator.som.model.activity.ConditionalStripActivity;
import com.hp.ov.activator.som.model.activity.ForceActivity;
import com.hp.ov.activator.som.model.activity.ModifyActivity;
import com.hp.ov.activator.som.model.activity.ScheduleActivity;
import com.hp.ov.activator.som.model.activity.StateTransitionActivity;
import com.hp.ov.activator.som.model.activity.WorkflowAction;
import com.hp.ov.activator.util.TimeUtils;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Product extends Item implements Comparable<Product> {
	private static final long serialVersionUID = 6365918651477853840L;

	public static final String PARAM_DEFAULT_TEMPLATE_NAME = "SOM_default_template_name";
	/**
	 * Each DESC_ constant is a localized text looked up from the message catalogue by number when
	 * the class loads, with the English text as fallback.
	 */
	public static final String DESC_DEFAULT_TEMPLATE_NAME  = MsgHandler.getString("480","Default template name");
	public static final String PARAM_DEFAULT_TEMPLATE_VERSION = "SOM_default_template_version";
	public static final String DESC_DEFAULT_TEMPLATE_VERSION  = MsgHandler.getString("481","Default template version");
	public static final String PARAM_ERROR_HANDLING_STRATEGY  = "SOM_error_handling_strategy";
	public static final String DESC_ERROR_HANDLING_STRATEGY   = MsgHandler.getString("482","Strategy to follow when an error occurs");
	public static final String PARAM_NEXT_CHILD_ID            = "SOM_next_child_id";
	public static final String DESC_NEXT_CHILD_ID             = MsgHandler.getString("483","Id to use for the next child");
	public static final String PARAM_ANNOTATION               = "SOM_annotation";
	public static final String DESC_ANNOTATION                = MsgHandler.getString("484","Annotation name");
	public static final String PARAM_OVERALL_FAILED           = "SOM_overall_failed";
	public static final String DESC_OVERALL_FAILED            = MsgHandler.getString("485","As failed any of the items of this services");
	public static final String PARAM_FAILED_DESCRIPTION       = "SOM_failed_description";
	public static final String DESC_FAILED_DESCRIPTION        = MsgHandler.getString("486","Description of why service has failed");
	public static final String PARAM_SOLUTION                 = "SOM_solution";
	public static final String DESC_SOLUTION                  = MsgHandler.getString("487","Solution name related to the item");
	public static final String PARAM_QUEUE                    = "SOM_queue";
	public static final String DESC_QUEUE                     = MsgHandler.getString("488","Queue to be used when executed");
	public static final String PARAM_SCHEDULED                = "SOM_scheduled";
	public static final String DESC_SCHEDULED                 = MsgHandler.getString("489","This parameter informs regarding Product Instance having a schedule attached to it");
	public static final String PARAM_REQUEST                  = "SOM_request";
	public static final String DESC_REQUEST                   = MsgHandler.getString("490","Latest service request");
	public static final String PARAM_DETAILED_RESULT          = "SOM_detailed_results";
	public static final String DESC_DETAILED_RESULT           = MsgHandler.getString("491","Workflows detailed results");
	public static final String PARAM_MIGRATION_INFO		  	  = "SOM_migration_info";
	public static final String DESC_MIGRATION_INFO		  	  = MsgHandler.getString("492","List of PS that can become this one");

	/**
	 * Initial customer of every new product; setCustomer turns null into an empty string, not into
	 * this default.
	 */
	public static final String DEFAULT_CUSTOMER = "HP Service Activator";
	
	static {
		// Registers the reserved parameter names in the inherited special_parameters set once per
		// class load; PARAM_NEXT_CHILD_ID is the only PARAM_ constant not registered.
		special_parameters.add(PARAM_ERROR_HANDLING_STRATEGY);
		special_parameters.add(PARAM_DEFAULT_TEMPLATE_NAME);
		special_parameters.add(PARAM_DEFAULT_TEMPLATE_VERSION);
		special_parameters.add(PARAM_ANNOTATION);
		special_parameters.add(PARAM_OVERALL_FAILED);
		special_parameters.add(PARAM_FAILED_DESCRIPTION);
		special_parameters.add(PARAM_SOLUTION);
		special_parameters.add(PARAM_QUEUE);
		special_parameters.add(PARAM_SCHEDULED);
		special_parameters.add(PARAM_REQUEST);
		special_parameters.add(PARAM_DETAILED_RESULT);
		special_parameters.add(PARAM_MIGRATION_INFO);
	}

	private String id;
	private String customer = DEFAULT_CUSTOMER;
	private String customerDescription = "";
	private String username = null;
	private String orderId = "";
	private String requestId = "";
	private String requestType = "";
	/**
	 * Keyed by each template's Id, so adding a template whose Id is already present replaces the
	 * earlier one.
	 */
	private Map<Template.Id, Template> templates = new HashMap<Template.Id, Template>();
	/**
	 * Kept apart from the map: removeTemplate clears it, but clearTemplates and setTemplates leave
	 * it, so it can name a template that is not stored.
	 */
	private Template.Id defaultTemplateId = null;
	private ErrorHandlingStrategy errorHandlingStrategy = ErrorHandlingStrategy.BEST_EFFORT;
	private boolean resource = false;
	private int resourceCapacity = 0; // 0 = Unlimited
	private int resourceUsed = 0;
	/**
	 * Counter handed out by getNextChildId, which returns the current value and then advances it.
	 */
	private long nextChildId = 0;
	private String annotation = "";
	private String failedDescription = "";
	private String solution = "";
	private String queue = "";
	private boolean scheduled = false;
	private String request = "";
	private boolean manualUserInteraction = false;
	private boolean stored = false;
	private Set<SpecID> migrationProducts = new HashSet<SpecID>();
	private Activities activities = new Activities();
	/**
	 * Limit passed to Activities.addActivity with every new activity.
	 */
	private int maxActivities = 200;
	private ActionWorkflowError actionWorkflowError = null;
	private ProductTrees productTrees = null;

	public Product(boolean instance, String name, String version) {
		this(instance, false, name, version);
	}
	
	/**
	 * The resource flag is set here because setResource refuses to change it on instances; the
	 * creation time is the moment of construction.
	 */
	public Product(boolean instance, boolean resource, String name, String version) {
		super(name, version);
		this.resource = resource;
		if (instance) { 
			setType(Type.PRODUCT_INSTANCE);
		} else {
			setType(Type.PRODUCT_SPEC);
		}

		setCreationTime(System.currentTimeMillis());
	}
	
	public void addChild(Item child) throws SOMModelException {
		// Only CFS and EWI items, specs or instances, may be children; any other type fails with
		// SOMModelException before the tree changes.
		switch (child.getType()) {
			case CFS_INSTANCE:
			case CFS_SPEC:
			case EWI_INSTANCE:
			case EWI_SPEC:
				super.addChild(child);
				break;
			default:
				throw new SOMModelException(MsgHandler.getString("493","Incompatible child type; Product Specifications can only have CFS or EWI as children"));
		}
	}

	public Product newInstanceTree() {
		Product productInstance = (Product)super.newInstanceTree();
		// Applies the default template, or nothing if no default resolves, before fillInstanceTree
		// copies the spec settings onto the new instance.
		productInstance.assignTemplateValues(getDefaultTemplate());
		fillInstanceTree(productInstance);
		return productInstance;
	}
	
	public Product newInstanceTree(Template template) {
		Product productInstance = (Product)super.newInstanceTree();
		// A null template falls back to the default template, so newInstanceTree(null) behaves
		// like newInstanceTree().
		productInstance.assignTemplateValues((template == null)? getDefaultTemplate(): template);
		fillInstanceTree(productInstance);
		return productInstance;
	}
	
	public Product generateDelta() {
		Product productInstance = (Product)super.generateDelta();
		
		productInstance.setRequestId(getRequestId());
		productInstance.setOrderId(getOrderId());
		productInstance.setDisplayLabel(getDisplayLabel());
		// The activity log is cloned so the delta and this product do not append to the same
		// Activities; if cloning fails the caller gets null instead of a delta.
		try {
			productInstance.activities = activities.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			productInstance = null;
		}
		return productInstance;
	}
	
	public Product clone() throws CloneNotSupportedException {
		Product clonedProduct = (Product)super.clone();
		
		clonedProduct.setCreationTime(getCreationTime());
		clonedProduct.setModificationTime(getModificationTime());
		clonedProduct.setCustomer(getCustomer());
		clonedProduct.setCustomerDescription(getCustomerDescription());
		clonedProduct.setUsername(getUsername());
		clonedProduct.setErrorHandlingStrategy(getErrorHandlingStrategy());
		clonedProduct.setAnnotation(getAnnotation());
		clonedProduct.setSolution(getSolution());
		clonedProduct.setQueue(getQueue());
		clonedProduct.setId(getId());
		clonedProduct.setStored(isStored());
		clonedProduct.setActionWorkflowError(getActionWorkflowError());
		clonedProduct.setRequestId(getRequestId());
		clonedProduct.setRequestType(getRequestType());
		clonedProduct.setOrderId(getOrderId());
		clonedProduct.setDescription(getDescription());
		clonedProduct.setDisplayLabel(getDisplayLabel());
		
		// Migration products
		for (SpecID migrationProductId : migrationProducts) {
			clonedProduct.addMigrationProduct(migrationProductId); 
		}
		// Templates (the templates themselves are shared, not cloned)
		clonedProduct.templates = new HashMap<Template.Id, Template>(templates);
		Template defaultTemplate = getDefaultTemplate();
		if (defaultTemplate != null) {
			// The default is set again by name and version, so the copy gets a fresh Id key
			// pointing into its own map.
			clonedProduct.setDefaultTemplate(defaultTemplate.getName(), defaultTemplate.getVersion());
		}
		// Written directly because setResource ignores instances; the capacity is set before
		// incResourceUsed so the copied usage is checked against the copied limit.
		clonedProduct.resource = isResource();
		clonedProduct.setResourceCapacity(getResourceCapacity());
		clonedProduct.incResourceUsed(getResourceUsed());
		
		clonedProduct.activities = activities.clone();
		clonedProduct.maxActivities = this.maxActivities;
		clonedProduct.setManualUserInteraction(isManualUserInteraction());
		
		// The ProductTrees object is shared with the copy by reference, not cloned.
		clonedProduct.setProductTrees(getProductTrees());
		return clonedProduct;
	}

	public void validate() throws SOMModelException {
		// Checks run in order: inherited checks, then each template's parameters, then that the
		// default template is stored, then that a capacity above zero is allowed only for
		// resources.
		super.validate();
		for (Template template : templates.values()) {
			validate(template);
		}
		if (defaultTemplateId != null && templates.get(defaultTemplateId) == null) {
			throw new SOMModelException(MessageFormat.format(MsgHandler.getString("494","Template {0} cannot be set as default one as it is not in the list of available templates"), defaultTemplateId));
		}
		if (!isResource() && getResourceCapacity() > 0) {
			throw new SOMModelException(MsgHandler.getString("495","Capacity can't have a value if Resource is false"));
		}
	}
	
	public OperationalState calculateOperationalState() {
		// Any template still in CONSTRUCTION turns the whole product to CONSTRUCTION, whatever the
		// inherited state was; the result is also stored in operationalState.
		OperationalState os = super.calculateOperationalState();
		for (Template template : getTemplates()) {
			if (template.calculateOperationalState() == OperationalState.CONSTRUCTION) {
				os = OperationalState.CONSTRUCTION;
			}
		}
		operationalState = os;
		return os;
	}
	
	/**
	 * Used to get the value of the parameter OVERALL_FAILED from the children list.
	 * @return boolean with the health status of the Service
	 */
	public boolean isOverallFailed() {
		if (isFailed()) {
			return true;
		}
		// Recurses through each child's isOverallFailed and stops at the first failed item, so one
		// failed descendant at any depth marks the product as failed.
		for (Child child : getChildren()) {
			if(child.getItem().isOverallFailed()) {
				return true;
			}
		}
		return false;
	}
	
	public void setDisplayLabel(String displayLabel){
		// Null becomes an empty string, which keeps toXML and generateDelta from copying a null
		// label.
		if (displayLabel == null){
			this.displayLabel = "";
		}else{
			this.displayLabel = displayLabel;
		}
	}
	
	/**
	 * Makes sure that Template parameters are all defined in the Product scope
	 * @param template
	 * @throws SOMModelException
	 */
	public void validate(Template template) throws SOMModelException {
		// A null template passes, and a null parameter-name set counts as empty, so then any
		// template with parameters fails on its first name.
		if (template != null) {
			Set<String> parameterNames = getParameterNames();
			if (parameterNames == null) {
				parameterNames = new HashSet<String>(0);
			}
			for (String parameterName : template.getParameterNames()) {
				if (!parameterNames.contains(parameterName)) {
					throw new SOMModelException(MessageFormat.format(MsgHandler.getString("496","Template parameter {0} is not present in the item {1} version {2}"), parameterName, getName(), getVersion()));
				}
			}
		}
	}
	
	/**
	 * Copies each template parameter value into the same-named product parameter; a missing
	 * parameter prints a stack trace and the loop goes on with the next name.
	 */
	public void assignTemplateValues(Template template) {
		if (template == null) {
			return;
		}
		for (String parameterName: template.getParameterNames()) {
			try {
				getParameter(parameterName).setValue(template.getParameter(parameterName).getValue());
			} catch (ParameterDoesNotExistException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Getters/Setters
		
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomer() {
		return customer;
	}
	
	public void setCustomer(String customer) {
		this.customer = (customer == null)? "": customer;
	}
	
	public String getCustomerDescription() {
		return customerDescription;
	}
	
	public void setCustomerDescription(String customerDescription) {
		this.customerDescription = customerDescription;
	}

	public String getOrderId() {
		return orderId;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = (orderId == null)? "": orderId;
	}
	
	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = (requestId == null)? "": requestId;
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = (requestType == null)? "": requestType;
	}
	
	/**
	 * Returns a new array each call, sorted by the templates' natural ordering, so callers may
	 * reorder it without touching the map.
	 */
	public Template[] getTemplates() {
		Template[] dummy = new Template[0];
		Template[] templates = this.templates.values().toArray(dummy);
		Arrays.sort(templates);
		return templates;
	}
	
	public Template getTemplate(String templateName, String templateVersion) {
		// A temporary non-instance Template is built only to get the Id key for this name and
		// version.
		return templates.get(new Template(false, templateName, templateVersion).getId());
	}
	
	public void setTemplates(Collection<Template> templates) {
		// Replaces the whole map but keeps defaultTemplateId, so getDefaultTemplate returns null
		// unless the new collection holds a template with that Id.
		this.templates = new HashMap<Template.Id, Template>(templates.size() * 3);
		for (Template template : templates) {
			this.templates.put(template.getId(), template);
		}
	}
	
	public void addTemplate(Template template) {
		templates.put(template.getId(), template);
	}
	
	public Template removeTemplate(String templateName, String templateVersion) {
		Template.Id templateId = new Template(false, templateName, templateVersion).getId();
		// Clears the default when it is the template being removed, so the default never points at
		// a template taken out this way.
		if (templateId.equals(defaultTemplateId)) { // Is the default template being removed?
			defaultTemplateId = null;
		}
		return templates.remove(templateId);
	}
	
	public void clearTemplates() {
		// defaultTemplateId is kept, so getDefaultTemplate returns null until a template with that
		// Id is added again.
		templates.clear();
	}
	
	public Template getDefaultTemplate() {
		return (defaultTemplateId == null)? null: templates.get(defaultTemplateId);
	}
	
	public void setDefaultTemplate(String templateName, String templateVersion) {
		// Only both arguments null clear the default; one null still builds an Id. The template
		// need not be stored yet, and validate is what rejects a default that is missing.
		defaultTemplateId = ((templateName == null) && (templateVersion == null))? 
						    null: new Template(false, templateName, templateVersion).getId();
	}
	
	public ErrorHandlingStrategy getErrorHandlingStrategy() {
		return errorHandlingStrategy;
	}
	
	public void setErrorHandlingStrategy(ErrorHandlingStrategy errorHandlingStrategy) {
		this.errorHandlingStrategy = errorHandlingStrategy;
	}
	
	public long getNextChildId() {
		// Post-increment: on a fresh product the calls return 0, 1, 2 and so on, so a plain read
		// also uses up an id.
		return nextChildId++;
	}

	public void setNextChildId(long nextChildId) {
		this.nextChildId = nextChildId;
	}

	public void assignDefaultLabels() {
		assignDefaultLabels(this);
	}
	
	// Resource related
	
	public boolean isResource() {
		return resource;
	}
	
	public void setResource(boolean resource) {
		// Instances keep their resource flag
		if (type.equals(Type.PRODUCT_INSTANCE)) {
			return;
		}		
		this.resource = resource;
	}
	
	public int getResourceCapacity() {
		return resourceCapacity;
	}

	public void setResourceCapacity(int resourceCapacity) {
		this.resourceCapacity = resourceCapacity;
	}

	public int getResourceUsed() {
		return resourceUsed;
	}

	public boolean incResourceUsed(int inc) {
		// Capacity 0 means no limit. Example: capacity 5, used 4, inc 2 gives 6 > 5, so it returns
		// false and used stays 4; with capacity 0 the same call returns true and used becomes 6.
		int _resourceUsed = resourceUsed + inc;
		if ((resourceCapacity > 0) && (_resourceUsed > resourceCapacity)) {
			return false;
		} else {
			resourceUsed = _resourceUsed;
			return true;
		}
	}
	
	public String getAnnotation() {
		return annotation;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public String getFailedDescription() {
		return failedDescription;
	}
	
	public void setFailedDescription(String failedDescription) {
		this.failedDescription = failedDescription;
	}
	
	public String getSolution() {
		return solution;
	}
	
	public void setSolution(String solution) {
		this.solution = solution;
	}
	
	public String getQueue() {
		return queue;
	}
	
	public void setQueue(String queue) {
		this.queue = queue;
	}
	
	public boolean isScheduled() {
		return scheduled;
	}
	
	public void setScheduled(boolean scheduled) {
		this.scheduled = scheduled;
	}
	
	public String getRequest() {
		return request;
	}
	
	public void setRequest(String request) {
		this.request = request;
	}
	
	private void fillInstanceTree(Product productInstance) {
		// The resource flag is written directly because setResource ignores instances, and the
		// capacity is set before the usage so that incResourceUsed checks against it.
		productInstance.setErrorHandlingStrategy(getErrorHandlingStrategy());
		productInstance.resource            = isResource();
		productInstance.setResourceCapacity(getResourceCapacity());
		productInstance.incResourceUsed(getResourceUsed());
		productInstance.setSolution(getSolution());
		productInstance.setQueue(getQueue());
		// Default labels are assigned after the template values, so they are built from the
		// instance's own parameters.
		productInstance.assignDefaultLabels();
		productInstance.setManualUserInteraction(isManualUserInteraction());
	}
	
	public boolean isStored() {
		return stored;
	}

	public void setStored(boolean stored) {
		this.stored = stored;
	}
	
	public void addMigrationProduct(String name, String version){
		addMigrationProduct(new SpecID(name, version));
	}
	
	public void addMigrationProduct(SpecID specId){
		migrationProducts.add(specId);
	}
	
	public SpecID[] getMigrationProducts(){
		// Instances always get null, and specifications get a new array copied from the set.
		if(isInstance()){
			return null;
		}else{
			return migrationProducts.toArray(new SpecID[0]);
		}
	}
	
	public void clearMigrationProducts(){
		migrationProducts.clear();
	}
	
	public boolean isManualUserInteraction() {
		return manualUserInteraction;
	}
	
	public void setManualUserInteraction(boolean manualUserInteraction) {
		this.manualUserInteraction = manualUserInteraction;
	}
	
	public String getActivitiesAS() {
		return activities.toXML();
	}
	
	public String getActivitiesASIndent(int indentation) {
		return activities.toXML(indentation);
	}
	
	public void setActivitiesAS(String xml, boolean callerDebugMode) {
		activities.parseXML(xml, callerDebugMode);
	}
	
	public Activities getActivities() {
		return activities;
	}
	
	public void setActivities(Activities activities) {
		this.activities = activities;
	}

	public void addStateTransitionActivity(String name, String fromState, String toState, String executorNode) {
		// New activities are appended to the log; addWorkflowAction and the other action helpers
		// then attach to the last one.
		activities.addActivity(new StateTransitionActivity(name, fromState, toState, executorNode), maxActivities);
	}
	
	public void addModifyActivity(boolean add, String fromState, String toState, String key, String name, String executorNode) {
		ModifyActivity activity = new ModifyActivity(fromState, toState, key, name, executorNode);
		// The add flag picks MODIFY_ADD when true and MODIFY_DELETE when false, with the same
		// states, key and name either way.
		if (add) {
			activity.setType(Activity.ActivityType.MODIFY_ADD);
		} else {
			activity.setType(Activity.ActivityType.MODIFY_DELETE);
		}
		activities.addActivity(activity, maxActivities);
	}

	public void addWorkflowAction(String task, String operation, String workflow, String actionArgs, String woActivatorArgs, boolean singleInstance, boolean groupedDeployment, String queue, int workflowTimeout, String arguments) {
		Activity lastActivity = activities.getLastActivity();
		// The action is dropped silently unless the most recent activity is a state transition, so
		// call addStateTransitionActivity first; the action is stamped with the current time.
		if (lastActivity instanceof StateTransitionActivity) {
			WorkflowAction action = new WorkflowAction(task, operation, workflow, actionArgs, woActivatorArgs, singleInstance, groupedDeployment, queue, workflowTimeout, arguments, System.currentTimeMillis());
			((StateTransitionActivity)lastActivity).addWorkflow(action);
		}
	}
	
	public void addScheduleSleepActivity(String operation, long wakeupTime) {
		// A sleep entry records the operation with its wake-up time, while
		// addScheduleWakeupActivity records the operation with a planned flag instead.
		ScheduleActivity activity = new ScheduleActivity(operation);
		activity.setWakeupTime(wakeupTime);
		activities.addActivity(activity, maxActivities);
	}
	
	public void addScheduleWakeupActivity(String operation, boolean state) {
		ScheduleActivity activity = new ScheduleActivity();
		activity.setOperation(operation);
		activity.setPlanned(state);
		activities.addActivity(activity, maxActivities);
	}

	public void addForceActivity(String fromState, String toState) {
		ForceActivity activity = new ForceActivity(fromState, toState);
		activities.addActivity(activity, maxActivities);
	}
	
	public void addConditionalStripActivity(String operation) {
		activities.addActivity(new ConditionalStripActivity(operation), maxActivities);
	}
	
	public void addConditionalStripAction(String task, String field, String comparator, String value, String action) {
		Activity lastActivity = activities.getLastActivity();
		// The strip action is dropped silently unless the last activity is a
		// ConditionalStripActivity, so addConditionalStripActivity must come first.
		if (lastActivity instanceof ConditionalStripActivity) {
			ConditionalStripAction stripAction = new ConditionalStripAction(task, field, comparator, value, action, System.currentTimeMillis());
			((ConditionalStripActivity)lastActivity).addStripAction(stripAction);
		}
	}
	
	public int getMaxActivities() {
		return maxActivities;
	}

	public void setMaxActivities(int maxActivities) {
		this.maxActivities = maxActivities;
	}

	public String toXML() {
		return toXML(false);
	}

	public String toXML(boolean onlyRuntime) {
		// The tags are built in fixed order, and onlyRuntime is passed on to the characteristics
		// and children sections only.
		String xml =  "<Product>"
			+ toXMLTag("Name", getName(), true)
			+ toXMLTag("Version", getVersion(), true)
			+ toXMLTag("Description", getDescription(), false)
			+ toXMLTag("Solution", getSolution(), false)
			+ toXMLTag("Service-Id", getId(), false)
			+ toXMLTag("Order-Id", getOrderId(), false)
			+ toXMLTag("Display-Label", getDisplayLabel(), true)
			+ toXMLTag("Customer", getCustomer(), true)
			+ toXMLTag("State", getState(), true)
			+ toXMLTag("Annotation", getAnnotation(), true)
			+ toXMLCharacteristics(onlyRuntime)
			+ toXMLChildren(onlyRuntime)
			+ "</Product>";
		
		return xml;
	}
	
	public String getXML() {
		return toXML();
	}
	
	public String getCurrentTimestamp() {
		return TimeUtils.millis2TimeString(System.currentTimeMillis());
	}
	
	public int compareTo(Product product) {
		// A null argument returns -1, so this product sorts before null. Otherwise name and
		// version are joined and compared as text, so "Foo" "2" sorts after "Foo" "10" because '2'
		// > '1'.
		if (product == null) {
			return -1;
		} else {
			return (getName() + getVersion()).compareTo(product.getName() + product.getVersion());

		}
	}

	public ProductTrees getProductTrees() {
		return productTrees;
	}

	public void setProductTrees(ProductTrees productTrees) {
		this.productTrees = productTrees;
	}

	public ActionWorkflowError getActionWorkflowError() {
		return actionWorkflowError;
	}

	public void setActionWorkflowError(ActionWorkflowError actionWorkflowError) {
		this.actionWorkflowError = actionWorkflowError;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
