/*
 * Static helpers that expand or collapse JTree paths recursively and load icons from the classpath
 * or from disk. They also collect files by name suffix, build a time stamp and read system
 * properties, falling back to the shell's environment listing. The rest are null-safe string
 * checks. The file search keeps its results in one shared static list, which each call clears and
 * fills again.
 */
package com.hp.ov.activator.jworkshop.utility;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class Utility {
	
	public static void expandAll(JTree tree, TreeNode parent, boolean expand, boolean bRecursive){
		
		// A null parent starts from the model's root.
		if (parent == null){
			parent = (TreeNode)tree.getModel().getRoot();
			expandAll_(tree, new TreePath(parent), expand, bRecursive);
		}
		else{
			expandAll_(tree, new TreePath(parent), expand, bRecursive);
		}
	}
	
	public static void expandAll_(JTree tree, TreePath parent, boolean expand, boolean bRecursive) {
		
		TreeNode node = (TreeNode)parent.getLastPathComponent();
		
		// Children are handled before their parent, so on collapse the deepest paths close first.
		// With bRecursive false only the given path changes.
		if (node.getChildCount() >= 0 && bRecursive) {
			for (Enumeration en = node.children(); en.hasMoreElements();) {
				
				TreeNode n = (TreeNode) en.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll_(tree, path, expand, bRecursive);
			}
		}
		
		if (expand)
			tree.expandPath(parent);
		else
			tree.collapsePath(parent);
	}
	
	/**
	 * Rebuilds each node's full path from the root through DefaultTreeModel. The casts throw
	 * ClassCastException unless the model is a DefaultTreeModel and every node is a
	 * DefaultMutableTreeNode.
	 */
	public static void _expandAll(JTree tree, DefaultMutableTreeNode parent, boolean expand, boolean bRecursive){
		

		if (parent.getChildCount() >= 0 && bRecursive) {
			for (Enumeration en = parent.children(); en.hasMoreElements();) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) en.nextElement();
				_expandAll(tree, n, expand, bRecursive);
			}
		}
		
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		if (expand)
			tree.expandPath(new TreePath(model.getPathToRoot(parent)));
		else
			tree.collapsePath(new TreePath(model.getPathToRoot(parent)));
	}
	
	/** Returns an ImageIcon, or null if the path was invalid. */
    public static ImageIcon createImageIcon(String path,
                                           String description) {
    	
    	// The path is looked up as a resource of the system class loader, not as a file. Any
    	// exception while building the icon is printed and turned into null.
    	try{
	    	return new ImageIcon(ClassLoader.getSystemResource(path), description);
    	} catch (Exception er){
    		System.err.println("createImageIcon failed: "+path);
        	er.printStackTrace();
    		return null; 
    	}
    }
    
	/** Returns an ImageIcon, or null if the path was invalid. */
    public static ImageIcon newImageIcon(String path,
                                           String description) {
    	
    	try{
	    	// Here the path names a file on disk.
	    	return new ImageIcon( path, description);
	    	
    	} catch (Exception er){
    		System.err.println("newImageIcon failed: "+path);
        	er.printStackTrace();
    		return null; 
    	}
    }
    
	/**
	 * Every searchFiles call clears and returns this same Vector, so a result kept from an earlier
	 * search is replaced by the next one.
	 */
	static Vector<String> searchFileResultList = new Vector<String>();
    
	public static Vector<String> searchFiles(String pathFolder, String suffixTargetFile, boolean bIncludeSubDir, boolean bVerbose){
		searchFileResultList.removeAllElements();
		
    	if (new File(pathFolder).exists())
    		searchFiles_(pathFolder, suffixTargetFile, bIncludeSubDir, bVerbose?"":null);
    	
    	return searchFileResultList;
    	
    }
	private static void searchFiles_(final String pathFolder, final String suffixTargetFile, boolean bIncludeSubDir, final String indent){
    	
    	if (indent!=null)
    		System.out.println(indent+"["+pathFolder+"]");
    	
    	File f = new File (pathFolder);
    	
    	File [] files = f.listFiles(); 
    	if (files == null)	//not a directory or not readable
    		return;
    	{
    		// Subfolders are searched first, so matches from deeper folders come before this
    		// folder's own files. Each level adds "**" to the printed indent.
    		for (int i=0; i<files.length; i++){		//handle sub folder at first
    			
    			if (bIncludeSubDir && files[i].isDirectory()){
    				searchFiles_(files[i].getAbsolutePath(), suffixTargetFile, bIncludeSubDir, indent==null?indent:indent+"**");
    			}
    			
    		}
    		
    		for (int i=0; i<files.length; i++){
    			if (files[i].isFile()){
    				boolean bMatchSuffix = true;
    				// The file name is upper-cased before the check, so the suffix must be upper
    				// case. ".LOG" matches "app.log", but ".log" matches no name; a null suffix
    				// accepts every file.
    				if (suffixTargetFile != null){
    					if (!files[i].getName().toUpperCase().endsWith(suffixTargetFile))
    						bMatchSuffix = false;
    				}
    				
    				if (bMatchSuffix){
    					if (indent!=null)
    						System.out.println( indent+" " + files[i].getName() );
    					
    					//add file to list
    					searchFileResultList.add(files[i].getPath());
    				}
    			}
    		}
    	}
    }
    /**
     * return current time string, stamp like - "[2001-01-01 13:20:01] "
     */
    public static String getTime(){
    	// Uses the JVM's default time zone.
    	Calendar d = Calendar.getInstance();
    	String s;
    	
    	s = String.valueOf(d.get(Calendar.YEAR));
    	s+= "-";
    	// Calendar.MONTH counts from 0, hence the +1. Each field below 10 gets a leading zero, so
    	// month index 2 becomes "03" and minute 7 becomes "07".
    	s+= (d.get(Calendar.MONTH)+1) < 10? "0"+String.valueOf(d.get(Calendar.MONTH)+1) : String.valueOf(d.get(Calendar.MONTH)+1);
    	s+= "-";
    	s+= d.get(Calendar.DATE) < 10? "0" + String.valueOf(d.get(Calendar.DATE)) : String.valueOf(d.get(Calendar.DATE));
    	s+= " ";
    	s+= d.get(Calendar.HOUR_OF_DAY) < 10?"0" + String.valueOf(d.get(Calendar.HOUR_OF_DAY)): String.valueOf(d.get(Calendar.HOUR_OF_DAY));
    	s+= ":";
    	s+= d.get(Calendar.MINUTE)< 10? "0" + String.valueOf(d.get(Calendar.MINUTE)) : String.valueOf(d.get(Calendar.MINUTE));
    	s+= ":";
    	s+= d.get(Calendar.SECOND)< 10? "0" + String.valueOf(d.get(Calendar.SECOND)) : String.valueOf(d.get(Calendar.SECOND));
    	
    	return "["+s+"] ";
    	
    }
    
    public static void checkSystemProperty(String systemProperty) throws Exception {
    	 
    	// A null or blank name passes without a check.
    	if(systemProperty == null || systemProperty.trim().equals("")) {

    		

    	}
    	else {
    		String value = System.getProperty(systemProperty);
    		if(value == null || value.equals("")) {
    		// The message text comes from MsgHandler, with the English fallback shown.
    		String message = MessageFormat.format(MsgHandler.getString("261", "Unable to get system property: \"{0}\"."), systemProperty);
    		throw new Exception(message);
    		}
    	}
    }
    
    public static String getSystemProperty(String systemProperty) {
    	
    	try {
    		 String value= System.getProperty(systemProperty);
    		 // Tried only when the JVM property is null or empty.
    		 if(Utility.isStringEmpty(value,false)){
    			 Process process = null;
    			 String osName = System.getProperty("os.name");
    	         String pstr = osName.toLowerCase();
    	         //Judging the running environment　操作系统  
    	         if(pstr.indexOf("windows") > -1){
    	             process = Runtime.getRuntime().exec("cmd /c set");  
    	         } else {
    	             // Linux, Unix and the other systems, such as macOS, have a POSIX shell
    	             process = Runtime.getRuntime().exec("/bin/sh -c " + "set"); 
    	         } 
    	         BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
    	         String line;
    	         // The first "name=value" line whose name equals the requested one, ignoring case,
    	         // supplies the value. Without a match the original null or empty value is
    	         // returned, and an IOException gives null.
    	         while((line = br.readLine()) != null)
    	         {
    	        	 int pos = line.indexOf("=");
    	             
    	            if ((pos > -1) && systemProperty.equalsIgnoreCase(line.substring(0, pos))){
    	            	value = line.substring(pos + 1);
    	            	break;
    	            }
    	         }
    		 }
    		 return value;
    	}
    	catch(IOException ex) {
    		ex.printStackTrace();
    	}
    	
    	return null;
    }

	
	public static boolean isStringEmpty(String str, boolean bIncludingSpace){
		// In this mode whitespace-only text also counts as empty, so "  " is empty here but not in
		// the other mode.
		if (bIncludingSpace){
			if (str==null || str.trim().equals(""))
				return true;
		}
		else{
			if (str == null || str.equals(""))
				return true;
		}
		return false;
	}
	
	public static boolean isStringEqual(String str1, String str2){
		// Two nulls are equal; a null and a non-null are not.
		if (str1 == null){
			if (str2 == null)
				return true;
		}
		else if ((str2 != null) && str1.equals(str2)){
			return true;
		}
		return false;
	}
	
	public static String TextToHtml(String s){
		// Escapes only < and >, and a null argument throws NullPointerException.
		return s.replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Convert the default ISO-* charset text style to UTF8 charset
	 * @param str 
	 * @return still the same if it is already the UTF8 charset or convert fail
	 */
	public static String toUTF8(String str){
		String result = str;
		// Null or "" is returned unchanged.
		if (isStringEmpty(str, false))
			return result;
		try{
			// Encodes the text as ISO-8859-1 bytes and decodes those as UTF-8, so "Ã©" becomes
			// "é". If this throws, str keeps its input value.
			str = new String (str.getBytes("ISO8859_1"), "UTF-8");
		}catch (Exception e){
			
		}
		return str;
	}
	public static void main(String[] args) {
		// Prints the .LOG files under one folder with progress output, then every file under
		// another folder without it.
		Vector<String> files = searchFiles("C://temp", ".LOG", true, true);
		Iterator<String> it = files.iterator();
		while (it.hasNext()){
			System.out.println(it.next());
		}
		System.out.println("-------------");
		 files = searchFiles("C://temp//sygate", null, true, false);
		it = files.iterator();
		while (it.hasNext()){
			System.out.println(it.next());
		}
	}
}
