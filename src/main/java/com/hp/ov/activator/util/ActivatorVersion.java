package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class holds a set of APIs for version information.
 * 
 * 
 */
public class ActivatorVersion {

	private static final String UNKNOWN_VERSION = MsgHandler.getString("262", "Unknown version");
	private static final String INVALID_VERSION = MsgHandler.getString("263", "Invalid version");

	private static final String CONFIG_DIR ="config";
	private static final String VERSION_FILE = "version.cnf";
	private static final String VERSION_HOTFIX_FILE = "version_hotfix.cnf";

	/**
	 * The system properties are tried in a fixed order, and the first one that is set wins;
	 * returns null if none is set.
	 */
	private static String getEtcDirectory() {
		String etcDir = System.getProperty("ACTIVATOR_ETC");
		
		if (etcDir == null) {
			etcDir = System.getProperty("activator.dir.config");
			if (etcDir != null) {
				// Cuts the path at the first occurrence of "config", so "/opt/act/config" gives
				// "/opt/act/". If "config" is absent, indexOf returns -1 and substring throws.
				etcDir = etcDir.substring(0, etcDir.indexOf(CONFIG_DIR));
			}
		}

		if (etcDir == null) {
			etcDir = System.getProperty("activator.dir.etc");
		}
	
		if (etcDir == null) {
			etcDir = System.getProperty("MWFM_ETC");
		}

		if (etcDir == null) {
			etcDir = System.getProperty("MWFMTOOL_ETC");
		}
		
		return etcDir;
	}

	/**
	 * Returns the full version (Version and if available the hotfix) for this
	 * product.<br>
	 * The full version contains the Product Status, Product Version, Minor Version and
	 * Revision. For example: A1-0B-1<br>
	 * This format is defined by the following regular expression: <br>
	 * <code>^([A-Z])(\d+)-(\d+)([A-Z])-(\d+)$</code> <br>
	 * <br>
	 * If no hotfix is installed then it only returns the version. For example:
	 * A1-0B<br>
	 * This format is defined by the following regular expression: <br>
	 * <code>^([A-Z])(\d+)-(\d+)([A-Z])$</code> <br>
	 * 
	 * @return the full version when the hotfix file can be read, else the version,
	 *         which is unknown if the version file cannot be read.
	 */
	public static String getFullVersion() {
		// When a hotfix file exists, its value replaces the base version completely; the two files
		// are never combined.
		String fullVersion = getVersion();
		if (readVersionFile(VERSION_HOTFIX_FILE) != null) {
			fullVersion = getHotfixVersion();
		}
		return fullVersion;
	}

	/**
	 * Returns the version for this product.<br>
	 * The version contains the Product Status, Product Version and Minor Version.
	 * For Example: A1-0B<br>
	 * This format is defined by the following regular expression:<br>
	 * <code>^([A-Z])(\d+)-(\d+)([A-Z])$</code> <br>
	 * 
	 * @return the version or unknown version if the file does not read or invalid version if the version format is not supported.
	 */
	public static String getVersion() {
		String version = readVersionFile(VERSION_FILE);

		if (version == null) {
			return UNKNOWN_VERSION;
		}

		// Validates against the plain pattern only, so a hotfix-style string here gives the
		// invalid-version text.
		Version ver = new Version(version, false);
		if (ver.isValid()){
			return version;
		}
		return INVALID_VERSION;
	}

	
	/**
	 * Returns the installed hotfix for this product.<br>
	 * The Hotfix version contains the Product Status, Product Version, Minor Version
	 * and the Revision number (hotfix number). For Example: A1-0B-1<br>
	 * This format is defined by the following regular expression:<br>
	 * <code>^([A-Z])(\d+)-(\d+)([A-Z])-(\d+)$</code> <br>
	 * 
	 * @return the installed hotfix if exists, unknown version if the file does not read or invalid version if the version format is not supported.
	 */
	public static String getHotfixVersion() {
		String hotfix = readVersionFile(VERSION_HOTFIX_FILE);

		if (hotfix == null) {
			return UNKNOWN_VERSION;
		}

		Version hotfixVersion = new Version(hotfix, true);
		if (hotfixVersion.isValid()){
			return hotfix;
		}

		return INVALID_VERSION;
	}

	/**
	 * Returns null when the etc directory is unset, the file is missing or cannot be read; the
	 * callers then give the unknown-version text.
	 */
	private static String readVersionFile(String fileName) {
		String version = null;
		String etcDir = getEtcDirectory();
		if (etcDir == null) {
			return null;
		}

		// Path is <etcDir>/config/<fileName>.
		File versionFile = new File(etcDir + File.separator + CONFIG_DIR + File.separator + fileName);
		if (!versionFile.exists()) {
			return null;
		}

		FileReader reader = null;

		try {
			reader = new FileReader(versionFile);
			version = "";
			// The whole 100-char buffer is appended on every read, so a short read also adds
			// leftover or NUL characters. The trim() at the end removes trailing NULs, since trim
			// strips all chars up to a space.
			char[] buf = new char[100];
			while (reader.read(buf, 0, 100) != -1) {
				version += String.valueOf(buf);
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					return null;
				}
			}
		}

		return version.trim();
	}

	/**
	 * Checks if the current version meets the required version
	 * 
	 * @param requiredVersion
	 *            - the version to compare against.
	 * @return true if the product version and minor version of both are equal
	 *         and the current revision is not lower than the required one.
	 *         false otherwise.
	 */
	public static boolean isCompatible(String requiredVersion) {
		// The current value may be one of the localized unknown/invalid texts; those fail the
		// pattern, so the result is then false.
		String currentVersion = getFullVersion();
		Version cver = new Version(currentVersion);
		Version rver = new Version(requiredVersion);
		// if the versions cannot be compared then is not compatible
		if ((!cver.isValid()) || (!rver.isValid())) {
			return false;
		}
		// test if the current version meets the requirements
		return cver.requiredVersionMet(rver);
	}

	/**
	 * Checks if the version string is a valid version or hotfix version.<br>
	 * These formats are defined by the following regular expressions:<br>
	 * <code>^([A-Z])(\d+)-(\d+)([A-Z])$</code> <br>
	 * <code>^([A-Z])(\d+)-(\d+)([A-Z])-(\d+)$</code> <br>
	 * 
	 * @param version
	 *            the version string to validate
	 * @return true if the version is valid, false otherwise.
	 */
	public static boolean isVersionValid(String version){
		Version ver = new Version(version);
		return ver.isValid();
	}
	

	/**
	 * This main method is only use for testing purposes.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		if (args.length < 1) {
			return;
		}
		String ver = args[0];
		System.out.println("Running: "+ActivatorVersion.getFullVersion());
		System.out.println("Required: "+ver);
		System.out.println("Is compatible: "+ActivatorVersion.isCompatible(ver));
	}
	

	/**
	 * A parsed version string; the fields hold their defaults unless the string matched its
	 * pattern.
	 */
	protected static class Version {
		private static final String VERSION_PATTERN = "^([A-Z])(\\d+)-(\\d+)([A-Z])$";

		private static final String HOTFIX_PATTERN = "^([A-Z])(\\d+)-(\\d+)([A-Z])-(\\d+)$";

		
		String productStatus = null;
		int productVersion = -1;
		String minorVersion = null;
		int revision = 0;
		boolean valid = false;
		private boolean hotfix = false;

		public Version(String fullVersion){
			if (fullVersion == null) {
				valid = false;
			}
			else {
				// This constructor picks the hotfix pattern when the string matches it and the
				// plain pattern otherwise, so either form is accepted.
				Pattern ptrn = Pattern.compile(HOTFIX_PATTERN);
				Matcher mtchr = ptrn.matcher(fullVersion);
				boolean hotfix = false;
				if (mtchr.matches()) {
					hotfix = true;
				}

				init(fullVersion, hotfix);
			}
		}

		/**
		 * The caller fixes which pattern applies; a hotfix string with hotfix=false is invalid,
		 * and so is the reverse.
		 */
		public Version(String version, boolean hotfix){
			init(version, hotfix);
		}
		
		private void init(String version, boolean hotfix) {
			this.hotfix = hotfix;

			versionIsValid(version, hotfix);
		}

		/**
		 * Checks if the version string is a valid version.<br>
		 * This format is defined by the following regular expression:<br>
		 * <code>^([A-Z])(\d+)-(\d+)([A-Z])$</code> <br>
		 * or, for a hotfix, by:<br>
		 * <code>^([A-Z])(\d+)-(\d+)([A-Z])-(\d+)$</code> <br>
		 * 
		 * @param version
		 *            the version string to validate
		 * @param hotfix
		 *            whether the version is a hotfix version
		 * @return true if the version is valid, false otherwise.
		 */
		protected boolean versionIsValid(String version, boolean hotfix) {
			// Reset first so every early return leaves the instance invalid.
			valid = false;

			// null is not a valid version
			if (version == null) {
				return false;
			}

			// line feed is not allowed
			if ((version.indexOf('\n') >=0) || (version.indexOf('\r') >=0)) {
				return false;
			}

			// leading or trailing whitespace is not allowed
			if (!version.equals(version.trim())) {
				return false;
			}

			Pattern ptrn;
			if (hotfix) {
				ptrn = Pattern.compile(HOTFIX_PATTERN);
			} else {
				ptrn = Pattern.compile(VERSION_PATTERN);
			}

			Matcher mtchr = ptrn.matcher(version);
			valid = mtchr.matches();
			// if is not valid then the version format is not correct
			if (!valid) {
				return false;
			}

			// extract product status/branch
			this.productStatus = mtchr.group(1);

			// Can throw NumberFormatException when the digits exceed the int range, even though
			// the pattern matched.
			productVersion = Integer.parseInt(mtchr.group(2));

			// Keeps the digits as text, so "00B" and "0B" are different minor versions.
			minorVersion = mtchr.group(3) + mtchr.group(4);

			if (hotfix) {
				revision = Integer.parseInt(mtchr.group(5));
				// revision shouldn't be 0
				if (revision <= 0) {
					// Revision 0 is rejected, so "A1-0B-0" is invalid.
					valid = false;
				}
			}
			return valid;
		}

		/**
		 * Check if the version is valid.
		 * 
		 * @return true if the version instance is valid, false otherwise.
		 */
		public boolean isValid() {
			return valid;
		}

		/**
		 * Returns the product branch of the version.<br>
		 * This is the first letter of the version sequence. For example in A1-0B the product Status is A<br>
		 * 
		 * @return the product status
		 */
		public String getProductStatus() {
			return productStatus;
		}

		/**
		 * Return the product version (the digits following the product status)
		 * 
		 * @return the product version
		 */
		public int getProductVersion() {
			return productVersion;
		}

		/**
		 * Returns the minor version of the product.<br>
		 * It is expected to have this format: Minor Version digits (ex. 00, 60)
		 * + a letter <br>
		 * For example in A1-0B the minor version is 0B<br>
		 * 
		 * @return the minor version of the product
		 */
		public String getMinorVersion() {
			return minorVersion;
		}

		/**
		 * Gets the revision number for this instance.<br>
		 * The revision number is only set for hotfix versions, 0 otherwise.
		 * 
		 * @return the revision number
		 */
		public int getRevision() {
			return revision;
		}

		/**
		 * Checks if the specified version meet the requirement for this
		 * instance.
		 * 
		 * @param requiredVersion
		 * @return true if this instance meets the requirement, false otherwise.
		 */
		public boolean requiredVersionMet(Version requiredVersion) {

			boolean requirementsMeet = true;

			// The status letter is not compared. Product version and minor version must be equal,
			// and the revision may be higher. For example A1-0B-2 meets A1-0B-1 and A1-0B, but
			// A1-0B does not meet A1-0B-1.
			if (productVersion != requiredVersion.getProductVersion() || !minorVersion.equals(requiredVersion.getMinorVersion()) || revision < requiredVersion.getRevision()) {
				requirementsMeet = false;
			}

			return requirementsMeet;
		}

		@Override
		public String toString() {
			String version = productStatus + productVersion + "-" + minorVersion;
			if (hotfix) {
				version += "-" + revision;
			}
			return version;
		}
	}

	
}
