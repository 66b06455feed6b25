package com.hp.ov.activator.util;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.InvalidPropertiesFormatException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.PropertiesConfigurationLayout;

/**
 * Values live in a separate Properties delegate, alongside a header comment and per-key comments,
 * so that toString and store can write a properties file with its comments. Only the overridden
 * methods reach the delegate. Inherited methods that are not overridden here, such as put, keySet
 * and size, act on the inherited table instead.
 */
public class PropertiesFile extends Properties {
	private static final long serialVersionUID = 7004009047045985378L;

	static final String CR = System.getProperty("line.separator");
	
	/**
	 * Every load method replaces this object rather than clearing it. Views obtained earlier from
	 * entrySet or elements keep pointing to the old data.
	 */
	private Properties properties;
	
	private String headerComment;
	
	/**
	 * Maps each key to comment text already in canonical comment form, which toString writes
	 * verbatim.
	 */
	private HashMap<String, String> canonicalComments;
	
	/**
	 *  Constructor.
	 */
	public PropertiesFile() {
		this(new Properties());
	}
	
	public PropertiesFile(Properties properties) {
		// The given object is held, not copied, so changes through either reference are shared
		// until a load method replaces it.
		this.properties = properties;
		headerComment = null;
		canonicalComments = new HashMap<String, String>();
	}
	
	/**
	 * Writes the properties in this class on the given <code>os</code> stream. One can write the properties on 
	 * the file giving a FileOutputStream as parameter
	 *
	 *@param os  output stream
	 *@param comments  values for the first comments
	 *@deprecated
	 */
	@Deprecated
	public synchronized void save(OutputStream os, String comments) {
		Writer pw = null;
		try {
			// The given comments replace any stored header before writing. Closing the PrintWriter
			// also closes os.
			setHeaderComment(comments);
			pw = new PrintWriter(os);
			pw.write(this.toString());
		} catch (IOException e) {
			//Nothing is done.
		} finally {
			try {
				if (pw != null) {
					pw.close();					
				}
			} catch (IOException ex) {
				//Nothing is done here.
			}
		}
	}
	
	/**
	 * Stores all properties held in memory to the specified file. This method
	 * realizes the reverse operation of the <code>load()</code> method. Also the
	 * comments will be included in the appropriate position.
	 * 
	 * @param filePath  target file path.
	 * 
	 * @throws IOException if an I/O errors occurs.
	 */
	public synchronized void store(String filePath) throws IOException, ConfigurationException {
		Writer w = null;
		BufferedWriter bw = null;
		try {
			// The file is overwritten with the toString output, in the platform default encoding
			// that load reads it with.
			w = new FileWriter(filePath);
			bw = new BufferedWriter(w);
			bw.write(this.toString());
		} finally {
			// Closing bw also closes w, and closing an already closed FileWriter has no effect.
			if (bw != null) {
				bw.close();
			}
			if (w != null) {
				w.close();
			}
		}
	}

	/**
	 * Writes the properties in this class on the given <code>os</code> stream in an xml format. One can write the properties on 
	 * the file giving a FileOutputStream as parameter.
	 **/
    public synchronized void storeToXML(OutputStream os, String comments) throws IOException {
        // A null stream is rejected before delegating.
        if (os == null) {
        	throw new NullPointerException();
        }
        storeToXML(os, comments, "UTF-8");
    }
    
    /**
	 * Writes the properties in this class on the given <code>os</code> stream in an xml format. One can write the properties on 
	 * the file giving a FileOutputStream as parameter.
	 **/
    public synchronized void storeToXML(OutputStream os, String comments, String encoding) throws IOException {
    	// Only the delegate's entries and the given comments are written. The stored header and
    	// per-key comments are not included.
    	properties.storeToXML(os, comments, encoding);
    }
	
	/**
     * Modifies existing values or adds new ones.
     * @param key property key
     * @param value property value
     */
	@Override
    public Object setProperty(String key, String value) {
    	return properties.put(key, value);
    }
    
    /**
     * Modifies existing values or adds new ones. With this method, one can add the comments of 
     * the property being added or modified.
     * 
     * @param name property key
     * @param value property value
     * @param comment comment to put while writing the file
     */
    public Object setProperty(String name, String value, String comment) {
		this.setComment(name, comment);
    	return this.setProperty(name, value);
    }
	
	public void setProperties(Properties properties) {
		// Entries are merged into the current delegate, and existing keys are overwritten. No
		// comments are added or removed.
		this.properties.putAll(properties);
	}
    
    /**
	 * Returns the value stored under <code>key</code>
	 * or <code>null</code> if key does not exist
	 * 
	 * @param key the key to look up
	 * @return value or null
	 */
	@Override
	public String getProperty(String key) {
		return properties.getProperty(key);
	}
	
	/**
	 * Returns the value stored under <code>key</code>
	 * or <code>null</code> if key does not exist
	 * 
	 * @param key the key to look up
	 * @return value or null
	 */
	@Override
	public Object get(Object key) {
		return properties.get(key);
	}
	
	/**
	 * Set the header comment.
	 * @param header The header comment itself
	 */
	public void setHeaderComment(String header) {
		PropertiesConfiguration pc = new PropertiesConfiguration();
		PropertiesConfigurationLayout layout = new PropertiesConfigurationLayout(pc);
		layout.setHeaderComment(header);
		// The header is kept in canonical form, with each line a comment line, so toString can
		// write it unchanged.
		this.headerComment = layout.getCanonicalHeaderComment(true);
	}
	
	/**
	 * Set the comment of a specific key. This way one can comment codes that are in a sequence.
	 * 
	 * @param key the key to look up
	 * @param comment the comment itself
	 */
	public void setComment(String key, String comment) {
		PropertiesConfiguration pc = new PropertiesConfiguration();
		PropertiesConfigurationLayout layout = new PropertiesConfigurationLayout(pc);
		layout.setComment(key, comment);
		// The per-key comment is stored in canonical form, as with the header.
		canonicalComments.put(key, layout.getCanonicalComment(key, true));
	}

	@Override
	public Object remove(Object key) {
		// Only this key's comment is dropped; the header comment stays.
		canonicalComments.remove(key);
		return properties.remove(key);		
	}

	@Override
	public void clear() {
		properties.clear();
		canonicalComments.clear();
		// Unlike remove, clear also drops the header comment.
		headerComment = null;
	}

	@Override
	public Enumeration<Object> elements() {
		return properties.elements();
	}

	@Override
	public Set<java.util.Map.Entry<Object, Object>> entrySet() {
		return properties.entrySet();
	}

	@Override
	public boolean isEmpty() {
		return properties.isEmpty();
	}
	
	@Override
	public boolean equals(Object o) {
		// The instanceof test must stay before the casts below. Each later check runs only while
		// equal is still true, so the casts never see another type.
		boolean equal = super.equals(o) && o instanceof PropertiesFile;
		// Compare header comment
		if (equal) {
			equal = this.headerComment == null ? ((PropertiesFile)o).headerComment == null :
												 this.headerComment.equals(((PropertiesFile)o).headerComment);
		}
		// Compare properties objects
		if (equal) {
			equal = this.properties.equals(((PropertiesFile)o).properties);
		}
		// Compare canonical comments data
		if (equal) {
			equal = this.canonicalComments.equals(((PropertiesFile)o).canonicalComments);
		}
		return equal;
	}

	@Override
	public boolean containsKey(Object key) {
		return properties.containsKey(key);
	}

	@Override
	public boolean contains(Object value) {
		return properties.contains(value);
	}

	@Override
	public boolean containsValue(Object value) {
		return properties.containsValue(value);
	}

	/**
	 * Read the properties from the specified file.
	 * 
	 * @param fileName
	 * @throws IOException
	 * @throws ConfigurationException
	 */
	public synchronized void load(String fileName) throws IOException, ConfigurationException {
		InputStream is = null;
		Reader r = null;
		PropertiesConfiguration pc = null;
		PropertiesConfigurationLayout layout = null;
		try {
			// Create new object
			properties = new Properties();
			r = new FileReader(fileName);
			// Create PropertiesConfiguration objects
			pc = new PropertiesConfiguration();
			// This first pass through the layout only collects the header and per-key comments.
			// The values are read again below by Properties.load from a second stream.
			layout = new PropertiesConfigurationLayout(pc);
			// Load file
			layout.load(r);
		} finally {
			if (r != null) {
				r.close();
			}
		}
		// Load properties
		try {
			is = new FileInputStream(fileName);
			// Read in the platform default encoding, as the FileReader above and store do.
			properties.load(new InputStreamReader(is));
		} finally {
			if (is != null) {
				is.close();
			}
		}
		// Fill properties comment structures
		this.headerComment = layout.getCanonicalHeaderComment(true);
		// Keys come from the layout, so only keys present in the file get a comment recorded. The
		// raw double cast is needed because getKeys returns an untyped Set. Comments of keys that
		// were set earlier and are absent from the file are kept, because canonicalComments is not
		// reset here.
		for (String key : (Set<String>) (Set) layout.getKeys()) {
			setProperty(key, properties.getProperty(key));
			setComment(key, layout.getCanonicalComment(key, true));
		}
	}

	/**
	 * Read the properties from the specified inputStream.
	 * 
	 * @param is
	 * @throws IOException
	 */
	@Override
	public synchronized void load(InputStream is) throws IOException {
		// Loading from a stream discards the header and all per-key comments, because this path
		// reads no layout.
		properties = new Properties();
		properties.load(is);
		headerComment = null;
		canonicalComments = new HashMap<String, String>();
	}

	@Override
	public synchronized void loadFromXML(InputStream is)
			throws IOException, InvalidPropertiesFormatException {
		properties = new Properties();
		properties.loadFromXML(is);
		// Loading from XML likewise drops the header and per-key comments.
		headerComment = null;
		canonicalComments = new HashMap<String, String>();
	}

	@Override
	public void list(PrintStream out) {
		properties.list(out);		
	}

	@Override
	public void list(PrintWriter out) {
		properties.list(out);		
	}

	@Override
	public Enumeration<?> propertyNames() {
		return properties.propertyNames();
	}

	@Override
	public Set<String> stringPropertyNames() {
		return properties.stringPropertyNames();
	}

	@Override
	public PropertiesFile clone() {
		PropertiesFile clone = new PropertiesFile();
		clone.setHeaderComment(headerComment);
		// The comment map and delegate are copied as new maps, so later puts on the clone do not
		// affect this object.
		clone.canonicalComments = (HashMap<String, String>) canonicalComments.clone();
		clone.properties = (Properties) properties.clone();
		return clone;
	}

	/**
	 * Get the String representation of the properties file, with comments if any
	 * 
	 * @return The String representation of the properties file, with comments if any
	 */
	@Override
    public String toString() {
    	// Keys are written in the delegate's hash order, not in file or insertion order.
    	Iterator it = properties.keySet().iterator();
    	StringBuffer sb = new StringBuffer();
    	if (headerComment != null) {
    		sb.append(headerComment).append(CR);
    	}
    	String key;
    	while (it.hasNext()) {
    		// Assumes every key in the delegate is a String.
    		key = (String) it.next();
    		if (canonicalComments.get(key) != null) {
    			sb.append(CR).append(canonicalComments.get(key)).append(CR);
    		}
    		// Keys are appended as stored; a value's backslashes are escaped, so that load reads
    		// them back.
    		sb.append(key).append("=").append(properties.getProperty(key).replace("\\", "\\\\")).append(CR);
    	}
    	return sb.toString();
    }
    
	public static void main(String[] args) {
		try {
			PropertiesFile pf = new PropertiesFile();
			pf.load("C:/HP/jboss/standalone/configuration/mgmt-users.properties");
			pf.setProperty("asd", "<password>");
			pf.setComment("asd", "En un pais multicolor");
			System.out.println(pf.toString());
			pf.store("C:/HP/jboss/standalone/configuration/mgmt-users2.properties");
		} catch (ConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
