/*
 * Collects data files from one directory, chosen by name prefix and suffix and by modification
 * time, and optionally from every subdirectory beneath it. execute reads the root data directory,
 * relative subdirectory and tree-view flag from the context, recurses into each subdirectory
 * through a fresh instance with a cloned context, then keeps the newest matching files and runs
 * one DCDataFileAction per kept file. Warnings and empty-directory notices are recorded as
 * messages on this action. executeXML must follow execute, because it replays the file actions and
 * then the nested subdirectory actions that execute created.
 */
package com.hp.ov.activator.dc.taskActions;

import com.hp.ov.activator.dc.DCConstants;
import com.hp.ov.activator.dc.DCException;
import com.hp.ov.activator.dc.DCTaskAction;
import com.hp.ov.activator.dc.DCTaskActionContext;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.io.FileFilter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DCFileFilterAction extends DCTaskAction {

  /**
   * Name filters applied by _getFileFilter; either may be null and is then not tested.
   */
  private String sufix = null;
  private String prefix = null;
  /**
   * How many of the newest files to keep; execute treats 0, 1 and larger values differently. The
   * default of 1 holds only until setNewest runs.
   */
  private int newest = 1;
  /**
   * Passed unchanged, together with type and ascii, to every DCDataFileAction created for a kept
   * file.
   */
  private String description = null;
  private String type = null;
  private String ascii = null;
  /**
   * Unboxed in _getSubDirList, so it must be set through the constructor or setInclude_sub_folders
   * before execute.
   */
  private Boolean include_sub_folders = null;
  /**
   * Path relative to the root data directory, read from the context on each execute; nested
   * instances get it extended by one folder name.
   */
  private String subDir = null;
  private Boolean treeView = null;

  public DCFileFilterAction() {}
  
  public DCFileFilterAction(String sufix,String prefix,String newest,String description,
                            String type,String ascii,Boolean include_sub_folders) {
    this.sufix = sufix;
    this.prefix = prefix;
    // Goes through setNewest so the count gets the same validation; the recursive call in execute
    // passes an already validated number, so no second warning arises.
    setNewest(newest);
    this.description = description;
    this.type = type;
    this.ascii = ascii;
    this.include_sub_folders = include_sub_folders;
  }
  
  /**
   * Per-run state rebuilt at the start of execute: the directory being scanned, the kept files,
   * the data file actions made for them and the nested instances for subdirectories.
   */
  private File currDataDir = null;
  private HashSet fileSet = null;
  private Vector fileActions = null;
  private Vector fileFilterActions = null;

  public void setSufix(String sufix) {
    this.sufix = sufix;
  }
  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }
  public void setNewest(String newest) {
    // A null string leaves the count at 0, which execute treats as keep every file; "abc" or "-3"
    // fall back to 1 with a warning, and "3" gives 3.
    int newestInt = 0;
    if (newest != null) {
      try {
        newestInt = Integer.parseInt(newest);
        if (newestInt < 0) {
          addMessage(DCConstants.WARNING,
                     MessageFormat.format(MsgHandler.getString("101","in file filter newest count is set to negative: ''{0}''. Newest count by default was set to 1"),
                     newest));
          newestInt = 1;
        }
      }
      catch (NumberFormatException nfe) {
        addMessage(DCConstants.WARNING,
                   MessageFormat.format(MsgHandler.getString("102","in file filter newest count is incorect: ''{0}''. Newest count by default was set to 1"),
                   newest));
        newestInt = 1;
      }
    }
    this.newest = newestInt;
  }
  public void setAscii(String ascii) {
    this.ascii = ascii;
  }
  public void setDescription(String description) {
    this.description = description;
  }
  public void setType(String type) {
    this.type = type;
  }
  /**
   * Boolean.valueOf yields true only for "true" in any letter case; anything else, including null,
   * gives false.
   */
  public void setInclude_sub_folders(String isf) {
    try {
      include_sub_folders = Boolean.valueOf(isf);
    }
    catch (RuntimeException re) {
      include_sub_folders = new Boolean (false); //if exception take default value
    }
  }

  public void execute(HashMap dc,DCTaskActionContext dctac) throws DCException {
   // Fresh collections on each run, so a reused instance reports only this run's files and
   // subfolders.
   fileSet = new HashSet();
   fileActions = new Vector();
   fileFilterActions = new Vector();
   File dataDir = (File)dctac.get(DCConstants.DIR_ACTION__DATA_DIR_PASS);
   subDir = (String)dctac.get(DCConstants.DIR_ACTION__SUBDIR_PASS);
   treeView = (Boolean)dctac.get(DCConstants.DIR_ACTION__TREE_VIEW_PASS);
   
   // The root stays fixed in the context while the relative subDir grows with depth.
   currDataDir = new File(dataDir,subDir); //open directory of data files
  
   File[] fileList = _getFileList();
   File[] dirList = _getSubDirList();
   
    DCFileFilterAction new_dffa = null;
   // Subdirectories are processed before this directory's own files and before the empty check, so
   // nested folders are scanned even when this one holds no matching file.
   for (int i=0;i<dirList.length;++i) { //loop through dir list to make subtree walk
      new_dffa = new DCFileFilterAction(sufix,prefix,String.valueOf(newest),description,type,ascii,include_sub_folders); //make new instance for 
                                                                                                                       //method re-entrance
      fileFilterActions.add(new_dffa);
      // Each child runs on its own clone carrying the extended subdir.
      DCTaskActionContext cloned_dctac = (DCTaskActionContext)dctac.clone();
      cloned_dctac.put(DCConstants.DIR_ACTION__DATA_DIR_PASS,dataDir); //parent data directory
      // E.g. subDir "logs" and child folder "a" give "logs" + separator + "a"; the next level
      // appends again.
      cloned_dctac.put(DCConstants.DIR_ACTION__SUBDIR_PASS,subDir+File.separator+dirList[i].getName());
      cloned_dctac.put(DCConstants.DIR_ACTION__TREE_VIEW_PASS,treeView);
      cloned_dctac.put(DCConstants.DIR_ACTION__SUBDIR_PREFIX_PASS,dctac.get(DCConstants.DIR_ACTION__SUBDIR_PREFIX_PASS));
      new_dffa.execute(dc,cloned_dctac);
    }
    
    
   // The notice fires only when both lists are empty, so a folder holding only subfolders adds no
   // message; the text chosen depends on which filters are non-null.
   if (fileList.length == 0 && dirList.length == 0 ) {
     if ( prefix != null && sufix != null ) {
       addMessage(DCConstants.INFORMATION,
                  MessageFormat.format(MsgHandler.getString("103","no files in directory ''{0}'' with prefix ''{1}'' and sufix ''{2}''"),
                  currDataDir.getAbsolutePath(),prefix,sufix));
     }
     else if (prefix != null) {
       addMessage(DCConstants.INFORMATION,
                  MessageFormat.format(MsgHandler.getString("104","no files in directory ''{0}'' with prefix ''{1}''"),
                  currDataDir.getAbsolutePath(),prefix));
     }
     else if (sufix != null) {
       addMessage(DCConstants.INFORMATION,
                  MessageFormat.format(MsgHandler.getString("105","no files in directory ''{0}'' with sufix ''{1}''"),
                  currDataDir.getAbsolutePath(),sufix));
     }
     else {
       addMessage(DCConstants.INFORMATION,MessageFormat.format(MsgHandler.getString("106","no files in directory ''{0}''"),currDataDir.getAbsolutePath()));
     }
     return; //nothing to do (messages were added)
   }
      
   // A count of 1 takes a linear scan of a non-empty list. A count between 2 and
   // fileList.length - 1 sorts and takes that many, and any other count (0, or at least the number
   // of files) keeps every file.
   if (newest == 1 && fileList.length > 0) {
     // Linear scan instead of a sort; on equal times the earlier entry in the listing wins, since
     // only a strictly later time replaces it.
     File file = getNewestFile(fileList);
     fileSet.add(file);
   }
   else if (newest>1 && newest<fileList.length ) {
      // E.g. times 5, 9, 7 with newest 2 sort to 9, 7, 5 and keep the files at 9 and 7.
      Arrays.sort(fileList,new FileComparator()); //newest first
      for (int i=0;i<newest;++i) {
        fileSet.add(fileList[i]);
      }
   }
   else {
     fileSet.addAll(Arrays.asList(fileList));
   }
   // fileSet is a HashSet, so the kept files are executed in hash order, not newest-first.
   executeFileList(dc,dctac);
  }

  private File[] _getFileList() {
    FileFilter ff = _getFileFilter();
    File[] fileList = currDataDir.listFiles( ff );
    return fileList;
  }

  private File[] _getSubDirList() {
    FileFilter ff = null;
    File[] dirList;
    // When false, the empty array leaves the recursion loop in execute idle.
    if ( include_sub_folders ){ //create a file dir list only if include_subfoldes is set
      ff = _getDirFilter();
      dirList = currDataDir.listFiles( ff );
    }
    else{
      dirList = new File[0];
    }
    return dirList;
  }

  private FileFilter _getFileFilter() {
    FileFilter ff = null;

    // A name filter is built only when at least one part is non-blank; otherwise every regular
    // file in the directory passes.
    if ( (sufix != null && !sufix.trim().equals("")) || (prefix != null && !prefix.trim().equals("")) ) {
      ff = new FileFilter() {
        public boolean accept(File file) {
          if (file.isDirectory()) {
            return false; //files only
          }
          else {
            String fileName = file.getName();
            // The filter reads the prefix and sufix fields at accept time; with prefix "app" and
            // sufix ".log", "app1.log" passes and "app1.txt" does not.
            if ( prefix != null && sufix != null ) {
              return fileName.startsWith(prefix) && fileName.endsWith(sufix);
            }
            else if (prefix != null) {
              return fileName.startsWith(prefix);
            }
            else {
              // Reached only when prefix is null, so by the outer check sufix is non-null and
              // non-blank here.
              return fileName.endsWith(sufix);
            }
          }
        }
      };
    }
    else {
      ff = new FileFilter() {
        public boolean accept(File file) {
          if (file.isDirectory()) {
            return false; //files only
          }
          else {
            return true;
          }
        }
      };
    }
    return ff;
  }

  private FileFilter _getDirFilter() { //new Filter subclass
    FileFilter ff = null;

      ff = new FileFilter() {
        public boolean accept(File file) {
          return file.isDirectory(); //directory filter
            }
          } ;
    return ff;
  }

  /**
   * Orders files by modification time, latest first, by comparing o2 against o1.
   */
  class FileComparator implements Comparator {
    public int compare(Object o1,Object o2) {
      return Long.compare(((File)o2).lastModified(), ((File)o1).lastModified());
    }
    public boolean equals(Object obj) {
      return true;
    }

  }
  private File getNewestFile(File[] fileList) {
    File newest = fileList[0];
    File tmp = null;
    for (int i=1;i<fileList.length;++i) {
      tmp = fileList[i];
      if ( tmp.lastModified() > newest.lastModified() ) {
        newest = tmp;
      }
    }
    return newest;
  }

  /**
   * Each data file action gets only the bare file name, plus the same context this level ran with,
   * which carries the current subdir.
   */
  private void executeFileList(HashMap dc,DCTaskActionContext dctac) throws DCException {
    Iterator fileIterator = fileSet.iterator();
    DCDataFileAction action = null;
    File file = null;
    while (fileIterator.hasNext()) {
      file = (File)fileIterator.next();
      action = new DCDataFileAction(file.getName(),description,type,ascii);
      // Kept so executeXML can emit each file's output after execute.
      fileActions.add(action);
      action.execute(dc,dctac);
    }
  }

  public void executeXML(Document doc,Element parent,DCTaskActionContext dctac) throws DCException {
    super.executeXML(doc,parent,dctac);
    // Output order: this action's base output, then its files, then each subfolder's whole
    // subtree.
    for (int i=0;i<fileActions.size();++i) {
      ((DCTaskAction)fileActions.get(i)).executeXML(doc,parent,dctac);
    }
    for (int i=0;i<fileFilterActions.size();++i) {
      ((DCTaskAction)fileFilterActions.get(i)).executeXML(doc,parent,dctac);
    }

  }
}
