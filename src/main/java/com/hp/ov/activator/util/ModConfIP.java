/*
 * Rewrites a server standalone XML configuration file in place by copying it line by line into a
 * temporary file in the given directory, then swapping that copy in for the original. While
 * copying, it replaces the inet-address line of the interface named "host" with this machine's
 * address. Right after the </extensions> line, it writes a system-properties block that holds both
 * Catalina encoding properties, keeping any property lines already there. The constructor does all
 * of the work: it checks that the file exists, then rewrites it.
 */
package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModConfIP
{

   /**
    * JBOSS_HOME is read as a Java system property, not an environment variable. If it is unset,
    * this path begins with the text "null".
    */
   private static final String   STANDALONE_DEFAULT_PATH = System.getProperty("JBOSS_HOME") + "/standalone/configuration/standalone.xml";
   private static final String   STANDALONE_DEFAULT_DIR  = System.getProperty("JBOSS_HOME") + "/standalone/configuration";
   private static final String   PROPERTY_NAME_URI_ENC      = "org.apache.catalina.connector.URI_ENCODING";
   private static final String   PROPERTY_NAME_USE_BODY_ENC = "org.apache.catalina.connector.USE_BODY_ENCODING_FOR_QUERY_STRING";
   private static final String   PROPERTY_STRING_URI_ENC      = "        <property name=\"org.apache.catalina.connector.URI_ENCODING\" value=\"UTF-8\"/>";
   private static final String   PROPERTY_STRING_USE_BODY_ENC = "        <property name=\"org.apache.catalina.connector.USE_BODY_ENCODING_FOR_QUERY_STRING\" value=\"true\"/>";
   /**
    * Captures the name attribute of a property line. For a line such as <property name="a.b"
    * value="c"/>, group 1 is a.b.
    */
   private static final Pattern  systemPropertyPattern       = Pattern.compile("\\s*<property\\s+name=\\\"(.+)\\\"\\s+.+\\\".+\\\".+");

   /**
    * These flags are set by scanSystemProperty while an existing block is copied. They decide
    * which default property lines still have to be added.
    */
   private boolean               propertiesContainUriEncoding = false;
   private boolean               propertiesContainUseBodyEncoding = false;


   public ModConfIP() throws Exception
   {
      this(STANDALONE_DEFAULT_PATH, STANDALONE_DEFAULT_DIR);
   }


   /**
    * Throws only when the file is missing. Errors during the rewrite are caught and printed inside
    * replaceIP, so the constructor still returns normally.
    */
   public ModConfIP(String standalonePath, String standaloneDir) throws Exception
   {

      File standaloneFile = new File(standalonePath);
      File standaloneDirFile = new File(standaloneDir);
      validate(standaloneFile);
      replaceIP(standaloneFile, standaloneDirFile);
   }


   public static void main(String[] args) throws Exception
   {

      // When any argument is given, the first is read as the config file path and the second as
      // the directory for the temporary file.
      if (args.length > 0)
      {
         new ModConfIP(args[0], args[1]);
      }
      else
      {
         new ModConfIP();
      }
   }


   private void validate(File fileName) throws Exception
   {

      if (!fileName.exists())
      {
         throw new Exception(MessageFormat.format(MsgHandler.getString("308", "File {0} not found"), fileName.getPath()));
      }
   }


   /**
    * Uses a one-line state flag: it is set when </extensions> is copied and cleared after the next
    * line has been handled, so one property block is written after each </extensions> line.
    */
   private void replaceIP(File standaloneFile, File standaloneFileDir)
   {

      int systemPropertiesIndicator = 0;
      try
      {
         FileInputStream fstream = new FileInputStream(standaloneFile);

         DataInputStream in = new DataInputStream(fstream);
         BufferedReader br = new BufferedReader(new InputStreamReader(in));
         String strLine;

         // The temporary file is created in the target's directory, so the final rename keeps it
         // beside the file it replaces.
         File temp = File.createTempFile("hpsa", "conf", standaloneFileDir);

         FileOutputStream out = new FileOutputStream(temp);
         DataOutputStream outStream = new DataOutputStream(out);
         BufferedWriter outBr = new BufferedWriter(new OutputStreamWriter(outStream));

         //Read File Line By Line
         while ((strLine = br.readLine()) != null)
         {

            // systemPropertiesIndicator is set once the </extensions> line has been copied, so the
            // system properties are written right after the extensions.
            if (systemPropertiesIndicator != 0)
            {
               // The opening tag is written in both branches. An existing opening tag is therefore
               // consumed and not copied again.
               outBr.write("    <system-properties>\n");
               // The existing property lines are copied through scanSystemProperty. The first line
               // after them, which is normally the closing tag, is dropped and a closing tag is
               // written in its place. For example, if only URI_ENCODING was present, only the
               // USE_BODY_ENCODING line is added.
               if (strLine.trim().equals("<system-properties>"))
               {
                  // Property scan is required
                  strLine = br.readLine();
                  while (strLine.trim().startsWith("<property"))
                  {
                     outBr.write(scanSystemProperty(strLine) + "\n");
                     strLine = br.readLine();
                  }

                  // If a property is missing then add it
                  if (!propertiesContainUriEncoding)
                  {
                     outBr.write(PROPERTY_STRING_URI_ENC + "\n");
                  }
                  if (!propertiesContainUseBodyEncoding)
                  {
                     outBr.write(PROPERTY_STRING_USE_BODY_ENC + "\n");
                  }
                  // Add the closing tag
                  outBr.write("    </system-properties>\n");
               }
               else
               {
                  // Add the whole property entry to the file
                  outBr.write(PROPERTY_STRING_URI_ENC + "\n");
                  outBr.write(PROPERTY_STRING_USE_BODY_ENC + "\n");
                  outBr.write("    </system-properties>\n");
                  outBr.write(strLine + "\n");
               }
               systemPropertiesIndicator = 0;
            }

            else
            {
               outBr.write(strLine + "\n");

               if (strLine.trim().equals("</extensions>"))
               {
                  systemPropertiesIndicator = 1;
               }

               // Lines after the host interface's opening tag are copied until the first one
               // starting with <inet-address. That line is dropped and replaced with the local
               // address.
               if (!strLine.trim().equals("</extensions>") && strLine.trim().equals("<interface name=\"host\">"))
               {
                  strLine = br.readLine();

                  while (!strLine.trim().startsWith("<inet-address"))
                  {
                     outBr.write(strLine + "\n");
                     strLine = br.readLine();
                  }
                  outBr.write("            <inet-address value=\"" + getIP() + "\"/>" + "\n");
               }
            }
            outBr.flush();

         }
         //Close the input stream
         in.close();
         outStream.close();
         standaloneFile.delete();
         temp.renameTo(standaloneFile);
         temp = null;
      }
      catch (Exception e)
      { //Catch exception if any
         // Any failure while reading, writing or swapping the file is only printed, so the caller
         // never sees an exception from this step.
         System.out.println(MessageFormat.format(MsgHandler.getString("343", "Could not replace the IP in the standalone config file. Exception: "), e.getMessage()));
      }
   }


   /**
    * Returns the line unchanged. Its only effect is to record which of the two encoding properties
    * the existing block already has.
    */
   private String scanSystemProperty(String strLine)
   {
      Matcher matcher = systemPropertyPattern.matcher(strLine);
      if (matcher.matches())
      {
         String s = matcher.group(1).trim();
         if (s.equals(PROPERTY_NAME_URI_ENC))
         {
            this.propertiesContainUriEncoding = true;
         }
         else if (s.equals(PROPERTY_NAME_USE_BODY_ENC))
         {
            this.propertiesContainUseBodyEncoding = true;
         }
      }
      return strLine;
   }


   private String getIP()
   {
      try
      {
         // If the local host lookup throws, the exception is swallowed and the loopback address
         // below is used instead.
         return InetAddress.getLocalHost().getHostAddress();
      }
      catch (Exception ex)
      {
      }
      return "127.0.0.1";
   }
}
