/*
 * Specialises AbstractProfile as a template identified by name and version. It also supplies Id, a
 * serializable name and version pair with value equality. getInstance builds a fresh Template
 * flagged as an instance that carries only the name and version, while newInstance narrows the
 * parent's result by a cast.
 */
package com.hp.ov.activator.som.model;

import java.io.Serializable;

public class Template extends AbstractProfile {

	private static final long serialVersionUID = 469632582098999221L;

	public Template(boolean isInstance, String name, String version) {
		super(isInstance, name, version);
	}
	
	@Override
	public Template newInstance() {
		// If the parent's result is not a Template, this cast throws ClassCastException.
		return (Template) super.newInstance();
	}
	
	@Override
	public Template getInstance() {
		return new Template(true, getName(), getVersion());
	}
	
	public Id getId() {
		return new Id(getName(), getVersion());
	}
	
	/**
	 * A non-static inner class, so each Id holds a reference to the Template that created it, and
	 * serializing an Id also serializes that Template. equals compares name and version
	 * null-safely and, through getClass, treats only Id objects as candidates.
	 */
	public class Id implements Serializable {

		private static final long serialVersionUID = -7857588273795434446L;
		
		private String name;
		private String version;
		
		public Id(String name, String version) {
			this.name = name;
			this.version = version;
		}

		public String getName() {
			return name;
		}

		public String getVersion() {
			return version;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((name == null) ? 0 : name.hashCode());
			result = prime * result + ((version == null) ? 0 : version.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Id other = (Id) obj;
			if (name == null) {
				if (other.name != null)
					return false;
			} else if (!name.equals(other.name))
				return false;
			if (version == null) {
				if (other.version != null)
					return false;
			} else if (!version.equals(other.version))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "Id [name=" + name + ", version=" + version + "]";
		}
		
	}

}
