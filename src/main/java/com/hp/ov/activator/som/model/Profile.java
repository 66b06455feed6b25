/*
 * A profile whose clone builds a fresh Profile, copies its descriptive fields and clones each
 * parameter one by one.
 */
package com.hp.ov.activator.som.model;

public class Profile extends AbstractProfile implements Cloneable{

	private static final long serialVersionUID = 469632582098999221L;
	
	public Profile(boolean instance, String name, String version) {
		super(instance, name, version);
	}
	
	public Profile newInstance() {
		return (Profile)super.newInstance();
	}
	
	public Profile getInstance() {
		// Returns a new instance with only this name and version; no parameters or other fields
		// are copied.
		return new Profile(true, getName(), getVersion());
	}
	
	public Profile clone() {
		Profile clonedProfile = new Profile(this.isInstance(), this.getName(), this.getVersion());
		
		clonedProfile.setDescription(this.getDescription());
		clonedProfile.setSomVersion(this.getSomVersion());
		clonedProfile.setAdministrativeState(this.getAdministrativeState());
		clonedProfile.setModificationToken(this.getModificationToken());
		
		for(String paramName : this.getParameterNames()){
			// Each parameter is cloned, so editing a parameter on the copy leaves this profile's
			// parameter unchanged.
			clonedProfile.addParameter(paramName, this.getParameter(paramName).clone());
		}
		
		return clonedProfile;
	}
}
