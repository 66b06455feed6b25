/*
 * Identifies a specification by name and version and round-trips through text: toString writes a
 * bracketed form that deserialize parses back with a regular expression. equals and hashCode
 * compare both fields null-safely. compareTo orders by the concatenation of name and version.
 */
package com.hp.ov.activator.som.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpecID implements Serializable, Comparable<SpecID> {

	private static final long serialVersionUID = -5499787817566358698L;

	private String name;
	private String version;

	public SpecID() {
		super();
	}
	
	public SpecID(String name, String version) {
		super();
		this.name = name;
		this.version = version;
	}

	/**
	 * Returns null instead of throwing when the text does not match, and also when a value is
	 * empty, because each group needs at least one character. The first group is greedy, so
	 * "[name=a, version=b, version=c]" yields name "a, version=b" and version "c". A null field
	 * written by toString comes back as the text "null".
	 */
	public static SpecID deserialize(String serializedSpecID) {
		SpecID specID = null;

		Pattern pattern = Pattern.compile("\\[name=(.+), version=(.+)\\]");
		Matcher matcher = pattern.matcher(serializedSpecID);

		if (matcher.matches()) {
			specID = new SpecID(matcher.group(1), matcher.group(2));
		}

		return specID;
	}
	
	public String userFriendlyString() {
        return this.name + " - " + this.version;
    }

    /**
     * WARNING: The structure of this returned string is parsed back by the #deserialize method.
     *
     * ALWAYS maintain sync between the deserialization and this method
     */
    @Override
    public String toString() {
		return "[name=" + this.name + ", version=" + this.version + "]";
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
		SpecID other = (SpecID) obj;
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
	public int compareTo(SpecID other) {
		// A null argument sorts this instance first rather than throwing.
		if (other == null) {
			return -1;
		}
	
		// Ordering is character by character on the joined string, so ("a","10") sorts before
		// ("a","9") because '1' precedes '9'.
		String id1 = this.getName() + this.getVersion();
		String id2 = other.getName() + other.getVersion();
		
		return id1.compareTo(id2);
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
