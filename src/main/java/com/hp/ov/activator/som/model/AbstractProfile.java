package com.hp.ov.activator.som.model;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A named, versioned set of parameters, kept in the order they were added;
 * the base of Profile and Template.
 */
public abstract class AbstractProfile implements Serializable, Comparable<AbstractProfile> {

	private static final long serialVersionUID = -1862741208564377530L;

	private boolean instance;
	private String name;
	private String version;
	private String description;
	private String somVersion;
	private String modificationToken;
	/**
	 * New profiles start EDITABLE.
	 */
	private AdministrativeState administrativeState = AdministrativeState.EDITABLE;
	/**
	 * Insertion order is kept; replacing a parameter of an existing name keeps its place in that
	 * order.
	 */
	private LinkedHashMap<String, Parameter> parameters = new LinkedHashMap<String, Parameter>();

	public AbstractProfile(boolean instance, String name, String version) {
		this.instance = instance;
		this.name = name;
		this.version = version;
	}

	/**
	 * @return an empty instance profile of the same kind, name and version
	 */
	public abstract AbstractProfile getInstance();

	/**
	 * An instance profile holding new instances of these parameters, in the same administrative
	 * state.
	 */
	public AbstractProfile newInstance() {
		// Each parameter supplies its own new instance, added in this profile's order.
		// Description, SOM version and modification token are not carried over.
		AbstractProfile profile = getInstance();
		for (String parameterName : getParameterNames()) {
			profile.addParameter(parameterName, getParameter(parameterName).newInstance());
		}
		profile.setAdministrativeState(getAdministrativeState());
		return profile;
	}

	public boolean isInstance() {
		return instance;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public SpecID getSpecID() {
		return new SpecID(name, version);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSomVersion() {
		return somVersion;
	}

	public void setSomVersion(String somVersion) {
		this.somVersion = somVersion;
	}

	public String getModificationToken() {
		return modificationToken;
	}

	public void setModificationToken(String modificationToken) {
		this.modificationToken = modificationToken;
	}

	public AdministrativeState getAdministrativeState() {
		return administrativeState;
	}

	public void setAdministrativeState(AdministrativeState administrativeState) {
		this.administrativeState = administrativeState;
	}

	/**
	 * A parameter of the same name replaces the earlier one.
	 */
	public void addParameter(String parameterName, Parameter parameter) {
		parameters.put(parameterName, parameter);
	}

	/**
	 * @return the parameter, or null if there is none of that name
	 */
	public Parameter getParameter(String parameterName) {
		return parameters.get(parameterName);
	}

	public List<String> getParameterNames() {
		// A copy, so callers can change the list without touching the profile.
		return new ArrayList<String>(parameters.keySet());
	}

	public boolean parameterNameExists(String parameterName) {
		return parameters.containsKey(parameterName);
	}

	/**
	 * Sets the value and validates the parameter; a value that fails validation is not kept.
	 */
	public void setParameterValue(String parameterName, String value) throws ParameterDoesNotExistException, ParameterValidationException {
		Parameter parameter = getExistingParameter(parameterName);
		// Kept so that a failed validation restores the earlier value before the exception is
		// rethrown.
		String oldValue = parameter.getValue();
		parameter.setValue(value);
		try {
			// Validation depends on whether this is an instance profile.
			parameter.validate(isInstance());
		} catch (ParameterValidationException e) {
			parameter.setValue(oldValue);
			throw e;
		}
	}

	public void markParameterAssigned(String parameterName, boolean assigned) throws ParameterDoesNotExistException {
		// Unknown names throw here, whereas getParameter returns null.
		getExistingParameter(parameterName).setAssigned(assigned);
	}

	public void copyValuesToShadows() {
		for (Parameter parameter : parameters.values()) {
			// Every shadow is overwritten, including with a null value.
			parameter.setShadowValue(parameter.getValue());
		}
	}

	/**
	 * A profile is AVAILABLE only once its administrative state is AVAILABLE.
	 */
	public OperationalState calculateOperationalState() {
		return administrativeState == AdministrativeState.AVAILABLE ? OperationalState.AVAILABLE : OperationalState.CONSTRUCTION;
	}

	/**
	 * Orders by name, then version.
	 */
	public int compareTo(AbstractProfile profile) {
		// String.valueOf lets a null name or version compare as the text "null" instead of
		// throwing.
		int result = String.valueOf(name).compareTo(String.valueOf(profile.name));
		return result != 0 ? result : String.valueOf(version).compareTo(String.valueOf(profile.version));
	}

	private Parameter getExistingParameter(String parameterName) throws ParameterDoesNotExistException {
		Parameter parameter = parameters.get(parameterName);
		if (parameter == null) {
			// MessageFormat reads a single quote as an escape, so the quote is doubled to print
			// 'name' around the parameter.
			throw new ParameterDoesNotExistException(MessageFormat.format(MsgHandler.getString("350", "Error getting parameter. Parameter ''{0}'' does not exist."), parameterName));
		}
		return parameter;
	}

}
