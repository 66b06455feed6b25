/*
 * Runs the data collector as one fixed sequence of static steps that all share the env map. The
 * steps read the required system properties and parse the options into task file, result dir and
 * result file paths. They then start the result XML, prepare and load the task file, load its
 * context files and open the JAR. Finally they run the contexts, write their output to the XML,
 * close it and add it to the JAR. Each step returns a boolean. Most failures log a failure banner
 * and end the process through System.exit with a stage-specific code, while a few only lower the
 * outcome to a warning.
 */
package com.hp.ov.activator.dc;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.File;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Implements DCConstants so option keys, property names, tags and exit codes are used unqualified.
 */
public class DCManager implements DCConstants
{
      /**
       * SUCCESS is true and WARNING is its negation, so the outcome in main is a plain boolean
       * that starts true and is set false by any non-fatal failure.
       */
      private static boolean SUCCESS = true, WARNING = !SUCCESS;

      /**
       * Default paths derived in _getEnvironment from the etc and var directories;
       * __prepareDefaultValues reads them, so options can only be parsed after the environment is
       * read.
       */
      private static String defaultTaskFileName;
      private static String defaultResultDirName;
      private static String defaultResultFileName;

      /**
       * Shared by every step: it holds the required property values, the derived log directory and
       * the three option values keyed by option name. It is also handed to the task manager, the
       * JAR builder and the XML factory.
       */
      private static HashMap env;
      /**
       * Created in main just before the task file is prepared and used by every later task step;
       * it is null before then.
       */
      private static DCTaskManager taskManager;

      /**
       * The environment is read before the arguments because the default paths come from it. The
       * result XML factory is initialised before any task step, since DCTask builds its root
       * element on that factory's document. A normal return means success or warnings, as logged.
       */
      public static void main(String[] args)
      {
        boolean result =  SUCCESS;
        _logSeparator();
        DCUtils.log("hp OpenView Data Collector 1.0");

        env = new HashMap();

        // read all necessary environment properties
        if(!_getEnvironment())                             { _logFail(); System.exit(ERR_ENVIRONMENT); }

        // parse arguments - take or generate Result XML fileName
        if(!_validateArgs(args))                           { _logFail(); System.exit(ERR_IN_PARAMS); }
        if(!_prepareResultFile())                          { _logFail(); System.exit(ERR_IN_XML_CREATION); }

        _logSeparator();
        DCUtils.log(MsgHandler.getString("43","PREPARE TASK FILE"));
        _logSeparator();
        taskManager = new DCTaskManager();
        if(!_prepareTaskFile())                            { _logFail(); System.exit(ERR_IN_TASK_FILE); }
        _logSeparator();
        DCUtils.log(MsgHandler.getString("44","LOAD TASK FILE"));
        _logSeparator();
        if(!_loadTaskFile())                               { _logFail(); System.exit(ERR_IN_TASK_FILE); }
        _logSeparator();
        DCUtils.log(MsgHandler.getString("45","LOAD CONTEXT FILES"));
        _logSeparator();
        // A context loading failure is not fatal here: the outcome drops to WARNING and the later
        // stages still run.
        if(!_loadTaskContexts())                           { DCUtils.log(MsgHandler.getString("46","Task context loading has errors")); result = WARNING; }

        _logSeparator();
        DCUtils.log(MsgHandler.getString("47","PREPARE JAR FILE"));
        _logSeparator();
        if(!_initJar())                                    { _logFail(); System.exit(ERR_IN_JAR_CREATION); }
        _logSeparator();
        DCUtils.log(MsgHandler.getString("48","GATHER CONTEXT FILES DATA"));
        _logSeparator();
        // When running the contexts fails, _logFailToXML still tries to fill and generate the
        // result XML before the exit.
        if(!_processTaskExecution())                       { _logFailToXML(); System.exit(ERR_IN_ACTION_EXECUTION); }

        // process XML
        _logSeparator();
        DCUtils.log(MsgHandler.getString("49","CREATE GATHERED DATA XML"));
        _logSeparator();
        if(!_processXMLExecution())                        { _logFail(); System.exit(ERR_IN_XML_CREATION); }
        _logSeparator();
        DCUtils.log(MsgHandler.getString("50","FINISH XML CREATION"));
        _logSeparator();
        // The result XML is generated before it is added to the JAR, so the JAR receives the
        // finished file; the two JAR steps below only downgrade the outcome.
        if(!_closeResultFile())                            { _logFail(); System.exit(ERR_IN_XML_CLOSING); }

        // add XML to JAR and close JAR
        if(!_addResultXMLFileToJar())                    { DCUtils.log(MsgHandler.getString("51","Failed to add result XML file to JAR")); result = WARNING; }
        if(!_closeJar())                                   { DCUtils.log(MsgHandler.getString("52","Result JAR file closing failed")); result = WARNING; }

        _logSeparator();
        if(result == SUCCESS)                                _logSuccess();
        else                                                 _logWarning();
      }

      /**
       * Copies four required system properties into env and returns false at the first one that is
       * missing. Only after all four are present does it derive the log directory and the default
       * task and result paths, and publish the etc directory as MWFM_ETC.
       */
      private static boolean _getEnvironment()
      {
         // OTHER_DIR maps to its own name, so a lookup by that key returns the key itself.
         env.put(OTHER_DIR, OTHER_DIR);

         // activator.dir property must be set to valid value always (for example, for main {ActivatorPath}/bin/ dir)
         String activatorDirValue = System.getProperty(ACTIVATOR_OPT);
         if(activatorDirValue != null){ env.put(ACTIVATOR_OPT, activatorDirValue); }
         else if(activatorDirValue == null){
            DCUtils.log(ACTIVATOR_OPT + MsgHandler.getString("53"," property is not defined."));
            DCUtils.log(MessageFormat.format(MsgHandler.getString("54","{0} property is not defined"), new Object[]{ACTIVATOR_OPT}));
            return false;
         }
         // activator.dir.etc property
         String activatorDirEtcValue = System.getProperty(ACTIVATOR_ETC);
         if(activatorDirEtcValue != null){ env.put(ACTIVATOR_ETC, activatorDirEtcValue);  }
         else if (activatorDirEtcValue == null){
            DCUtils.log(ACTIVATOR_ETC + MsgHandler.getString("53"," property is not defined."));
            DCUtils.log(MessageFormat.format(MsgHandler.getString("54","{0} property is not defined"), new Object[]{ACTIVATOR_ETC}));
            return false;
         }

         String activatorDirVarValue = System.getProperty(ACTIVATOR_VAR);
         if(activatorDirVarValue != null){ env.put(ACTIVATOR_VAR, activatorDirVarValue); }
         else if (activatorDirVarValue == null){
            DCUtils.log(ACTIVATOR_VAR + MsgHandler.getString("53"," property is not defined."));
            return false;
         }

         String jbossDirValue = System.getProperty(JBOSS_HOME);
         if(jbossDirValue!= null){ env.put(JBOSS_HOME, jbossDirValue); }
         else if (jbossDirValue == null){
            DCUtils.log(JBOSS_HOME + MsgHandler.getString("53"," property is not defined."));
            return false;
         }

         // Example: with the var property set to /opt/act/var on a Unix-like system, the log
         // directory becomes /opt/act/var/log.
         String activatorDirVarLogValue = activatorDirVarValue + File.separator + "log";
         env.put(ACTIVATOR_VAR_LOG, activatorDirVarLogValue);

         defaultTaskFileName = DCUtils.getDefaultTaskFileName(activatorDirEtcValue);
         defaultResultDirName = DCUtils.getDefaultResultDirPath(activatorDirVarValue);
         defaultResultFileName = DCUtils.getDefaultResultFilePath(activatorDirVarValue);


         // to log environment properties
         DCUtils.log(ACTIVATOR_OPT     + "        = " + activatorDirValue);
         DCUtils.log(ACTIVATOR_ETC + "    = " + activatorDirEtcValue);
         DCUtils.log(ACTIVATOR_VAR + "    = " + activatorDirVarValue);
         DCUtils.log(JBOSS_HOME         + "            = " + jbossDirValue);
         DCUtils.log("activator.dir.var.log            = " + activatorDirVarLogValue);

         _logSeparator();

         // Set only at the end, after every property check has passed.
         System.setProperty("MWFM_ETC", activatorDirEtcValue);
         return true;
      }

      /**
       * With no arguments, every option takes its default. Otherwise the arguments must be
       * option/value pairs, with each option one of the three known ones and given at most once.
       * Values are stored untrimmed under the trimmed option name, missing options are filled from
       * defaults, and every path is then made absolute.
       */
      private static boolean _validateArgs(String[] args)
      {
         HashSet applicationOptions = new HashSet();
         if( (args.length == 0) ){    // run with default options
            env.putAll(__prepareDefaultValues(applicationOptions));
         }
         else{                // run with options

            // An odd count is rejected up front, which also guarantees that args[i+1] exists for
            // every option index. Example: three arguments fail here, before any option is
            // checked.
            if( (args.length % 2) != 0 ) {
               DCUtils.log((MessageFormat.format(MsgHandler.getString("55","Invalid quantity of application parameters. {0}"), new Object[] { __validParams() })) );
               return false;
            }

            String[] options = {TASK_FILE_ATTR, RESULT_DIR_ATTR, RESULT_FILE_ATTR};
            HashSet applicationOptionsSet = new HashSet(Arrays.asList(options));

            for(int i = 0; i < args.length; i++){
               // options are at even positions, each followed by its value
               if( ((i+1) % 2) == 1 ){
                  if( !applicationOptionsSet.contains(args[i].trim()) ){
                     DCUtils.log((MessageFormat.format(MsgHandler.getString("56","Invalid application parameter ''{0}''. {1}"), new Object[] {args[i].trim(), __validParams()})) );
                     return false;
                  }
                  // HashSet.add returns false for an option already seen, so the same option given
                  // twice fails with the same message as an unknown one.
                  if( !applicationOptions.add(args[i].trim()) ){
                     DCUtils.log((MessageFormat.format(MsgHandler.getString("56","Invalid application parameter ''{0}''. {1}"), new Object[] {args[i].trim(), __validParams()})) );
                     return false;
                  }
                  env.put(args[i].trim(), args[i+1]);
               }
            }
            // Only options absent from applicationOptions get defaults, so putAll never overwrites
            // a value given on the command line.
            env.putAll(__prepareDefaultValues(applicationOptions));
         }

         // Runs for both branches, so default and given values are resolved the same way.
         __prepareAbsolutePaths();
         DCUtils.log("DATACOLLECTOR OPTIONS");
         _logSeparator();
         DCUtils.log(MsgHandler.getString("57","Task file   - ''{0}''"), new Object[]{env.get(TASK_FILE_ATTR)});
         DCUtils.log(MsgHandler.getString("58","Result dir  - ''{0}''"), new Object[]{env.get(RESULT_DIR_ATTR)});
         DCUtils.log(MsgHandler.getString("59","Result file - ''{0}''"), new Object[]{env.get(RESULT_FILE_ATTR)});
         _logSeparator();
         return true;
      }

      /**
       * Returns defaults only for the options missing from the set: an empty set yields all three
       * entries, and a set holding all three yields an empty map.
       */
      private static HashMap __prepareDefaultValues(HashSet applicationOptions)
      {
        HashMap result = new HashMap();

        if( !applicationOptions.contains(TASK_FILE_ATTR) )   { result.put(TASK_FILE_ATTR, defaultTaskFileName);    }
        if( !applicationOptions.contains(RESULT_DIR_ATTR) )   { result.put(RESULT_DIR_ATTR, defaultResultDirName);   }
        if( !applicationOptions.contains(RESULT_FILE_ATTR) )   { result.put(RESULT_FILE_ATTR, defaultResultFileName);  }

        return result;
      }

      /**
       * A relative task file path is resolved against the etc directory, and relative result dir
       * and file paths against the var directory, through DCUtils helpers. The absolute check runs
       * on the separator-converted form, but an already absolute value is left in env as
       * originally given.
       */
      private static void __prepareAbsolutePaths()
      {
        String activatorEtcDir  = null;
        String activatorVarDir  = null;

        String taskFileName = null, resultDirName = null, resultFileName = null;

         taskFileName = (String)env.get(TASK_FILE_ATTR);
         File taskFile = new File(DCUtils.changeSeparators(taskFileName));
         if(!taskFile.isAbsolute()){ String newValue = DCUtils.getFullTaskFilePath((String)env.get(ACTIVATOR_ETC), taskFileName);
                                     env.put(TASK_FILE_ATTR, newValue);
                                   }

         resultDirName = (String) env.get(RESULT_DIR_ATTR);
         File resultDir = new File(DCUtils.changeSeparators(resultDirName));
         if(!resultDir.isAbsolute()){ String newValue = DCUtils.getResultDirPath((String)env.get(ACTIVATOR_VAR), resultDirName);
                                      env.put(RESULT_DIR_ATTR, newValue);
                                    }

         resultFileName = (String) env.get(RESULT_FILE_ATTR);
         File resultFile = new File(DCUtils.changeSeparators(resultFileName));
         if(!resultFile.isAbsolute()){ String newValue = DCUtils.getFullResultFileName((String)env.get(ACTIVATOR_VAR), resultFileName);
                                       env.put(RESULT_FILE_ATTR, newValue);
                                     }
      }

      /**
       * Builds the usage text appended to every argument error; each line comes from the message
       * catalogue with the English text as fallback.
       */
      private static String __validParams()
      {
         String validParams = "\n" + MsgHandler.getString("60", "Usage: May have no options at all (using default) or have next options:\n");

         validParams += MsgHandler.getString("61", "-t <TASK-FILE-NAME>\n");
         validParams += MsgHandler.getString("62", "-d <OUTPUT-DIRECTORY>\n");
         validParams += MsgHandler.getString("63", "-x <OUTPUT-FILE>");

         return validParams;
      }

      /**
       * Passes the resolved task file path to the task manager; a DCException is logged and turned
       * into false, which main treats as fatal.
       */
      private static boolean _prepareTaskFile()
      {
         boolean result = true;
         String taskFileName = (String) env.get(TASK_FILE_ATTR);
         try{ taskManager.prepareTaskFile(taskFileName); }
         catch(DCException exception){ DCUtils.log(exception); result = false;}
         return result;
      }

      /**
       * Starts at false, so an exception, after being logged, also reports failure.
       */
      private static boolean _loadTaskFile(){
         boolean result = false;
         try{ result = taskManager.loadTaskFile(); }
         catch (DCException exception){ DCUtils.log(exception); }
         return result;
      }

      private static boolean _loadTaskContexts(){
         // TOOL_VERSION is passed as the tool version, the same value written as tool-version on the
         // XML root.
         return taskManager.loadTaskContexts((String)env.get(ACTIVATOR_ETC), TOOL_VERSION);
      }

      /**
       * Hands the shared env map to the task manager, so contexts run with the resolved
       * directories and options.
       */
      private static boolean _processTaskExecution(){
        return taskManager.process(env);
      }

      private static boolean _processXMLExecution(){
        return taskManager.processXML(env);
      }

      /**
       * Works on the DCXMLFactory singleton, the same instance initialised in _prepareResultFile
       * and generated in _closeResultFile.
       */
      private static boolean _addResultXMLFileToJar()
      {
        return DCXMLFactory.getInstance().addResultXMLFileToJar();
      }

      private static void _logSeparator()
      {
        DCUtils.log("==============================================");
      }
      private static void _logSuccess()
      {
        _logSeparator();
        DCUtils.log(MsgHandler.getString("64","DATA COLLECTION FINISHED SUCCESSFULLY!"));
        _logSeparator();
      }
      /**
       * Unlike _logFail, it still calls the task manager's no-argument processXML and then
       * generates the result XML. Any exception there is only logged, so the caller's exit code
       * stays the same.
       */
      private static void _logFailToXML()
      {
        _logSeparator();
        DCUtils.log(MsgHandler.getString("65","DATA COLLECTION FAILED!"));
        _logSeparator();
        try {
           taskManager.processXML();
           _closeResultFile();
        }
        catch (Exception ex){ DCUtils.log(ex); }
      }
      private static void _logFail()
      {
        _logSeparator();
        DCUtils.log(MsgHandler.getString("65","DATA COLLECTION FAILED!"));
        _logSeparator();
      }
      private static void _logWarning()
      {
        _logSeparator();
        DCUtils.log(MsgHandler.getString("66","DATA COLLECTION FINISHED WITH WARNINGS!"));
        _logSeparator();
      }

      /**
       * The JAR builder singleton is given env before init; a DCException from init is logged and
       * reported as false, which main treats as fatal.
       */
      private static boolean _initJar(){
         boolean result = true;
         DCJarBuilder jar = DCJarBuilder.getInstance();
         jar.setProps(env);
         try { jar.init(); }
         catch (DCException exception){ DCUtils.log(exception); result = false; }
         return result;
      }

      /**
       * Passes the builder's finish result through; main only downgrades the outcome when it is
       * false.
       */
      private static boolean _closeJar(){
         DCJarBuilder jar = DCJarBuilder.getInstance();
         return jar.finish();
      }

      /**
       * Must run before the task steps, because DCTask builds its root element on this factory's
       * document; a failure here is fatal in main.
       */
      private static boolean _prepareResultFile(){
         boolean result = true;
         DCXMLFactory xmlFactory = DCXMLFactory.getInstance();
         try{ xmlFactory.init(env); }    // init XML file, including XML root creation
         catch (DCException exception){ DCUtils.log(exception); result = false; }
         return result;
      }

      /**
       * Also used by _logFailToXML on the failure path; a DCException from generateXML is logged
       * and reported as false.
       */
      private static boolean _closeResultFile(){
        boolean result = true;
        try{ DCXMLFactory.getInstance().generateXML(); }
        catch (DCException exception){ DCUtils.log(exception); result = false; }
        return result;
      }

}
