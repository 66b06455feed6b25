package com.hp.ov.activator.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
* <p/>
* The purpose of the ArgParser class is to split its input String into a 
* String array encapsulating the whitespace separation in the input and 
* grouping of words into a single element if they are surrounded by delimiter
* pairs.<br/>
* <br/>
* A whitespace separated list of words is encapsulated by a String
* array with each element containing one such word.  Delimiting pairs
* may be used to surround multiple words to store them in a single
* element of the String array:<br/>
* <br/>
* Example: // delimited words allowed:  '" // whitespace separators:  "\t "
* <code>demo&nbsp;demo&nbsp;"demo demo"</code> <br/>
* would produce the array<br/>
* <code>{demo, demo, demo demo}</code><br/>
* <br/>
* Example with delimiter mismatch: // divider chars : ,<br/>
* <code>demo&nbsp;'demo,demo"&nbsp;demo,'"demo,demo</code> <br/>
* would produce the array<br/>
* <code>{demo, demo,demo" demo,, demo,demo}</code><br/>
* <br/>
* Example with unmatched delimiter<br/>
* <code>demo,demo,demo'demo,demo</code> <br/>
* would produce the array<br/>
* <code>{demo, demo, demo, demo,demo}</code><br/>
* <br/>
* For example, you may wish to separate numbers delimited by commas.
* The sample code demonstrates such a use.
* <p/>

*/
public class ArgParser {

   /**
    * States of the parser: skip whitespace and dividers, read a bare word, read up to the closing
    * delimiter, or stop after an unterminated delimiter.
    */
   private static final int MODE_SWALLOW = 0;

   private static final int MODE_WORD = 1;

   private static final int MODE_DELIM = 2;

   private static final int MODE_ERROR = 3;

   private String whiteSpace;

   private String dividers;

   private String delims;

   private List<String> tokens;

   private String input;

   private char currentDelim = ' ';

   /**
    * Starts true, so a divider at the very start of the input gives a leading empty token.
    */
   private boolean foundDiv = true;

   private int pos = 0;

   private int len = 0;

   /**
    * Creates an instance of the parser using the whitespace, interelement
    * separator, and grouping characters specified.
    *  
    * @param whiteSpace List of whitespace characters to be used in 
    *   parsing input
    * 
    * @param dividers List of characters to be used to proceed from one
    *   element to the next which should result in multiple empty elements
    *   inserted into the output list if multiple dividers follow one another
    *   
    * @param delims List of grouping characters to be used when grouping
    *   multiple words to a single element
    */
   public ArgParser(String whiteSpace, String dividers, String delims) {

      this.whiteSpace = whiteSpace;
      this.dividers = dividers;
      this.delims = delims;
   }

   private int modeSwallow() {

      char ch;

      while (pos < len) {
         ch = input.charAt(pos);
         if (whiteSpace.indexOf(ch) > -1) {
            pos++;
            continue;
         }
         if (dividers.indexOf(ch) > -1) {
            // An empty token is added only when a divider follows another divider, or comes first,
            // with nothing but whitespace between them. For example ",," gives two empty tokens.
            if (foundDiv) {
               tokens.add("");
            }
            foundDiv = true;
            pos++;
            continue;
         }
         int delimPos = delims.indexOf(ch);
         if (delimPos > -1) {
            pos++;
            // The opening character is remembered, so only the same character closes the group; a
            // different delimiter inside it is kept as text.
            currentDelim = delims.charAt(delimPos);
            foundDiv = false;
            return (MODE_DELIM);
         }
         foundDiv = false;
         return (MODE_WORD);
      }
      return (MODE_SWALLOW);
   }

   private int modeWord() {

      char ch;

      // A word ends at whitespace, a divider or a delimiter. A delimiter starts a group right
      // away, so abc'x y' gives "abc" and "x y".
      StringBuffer part = new StringBuffer();
      while (pos < len) {
         ch = input.charAt(pos);

         if (whiteSpace.indexOf(ch) > -1) {
            tokens.add(part.toString());
            pos++;
            return (MODE_SWALLOW);
         }

         if (dividers.indexOf(ch) > -1) {
            tokens.add(part.toString());
            pos++;
            // Marks this divider as consumed, so a following divider in swallow mode adds an empty
            // element.
            foundDiv = true;
            return (MODE_SWALLOW);
         }

         int delimPos = delims.indexOf(ch);
         if (delimPos > -1) {
            tokens.add(part.toString());
            currentDelim = delims.charAt(delimPos);
            pos++;
            return (MODE_DELIM);
         }

         part.append(ch);
         pos++;
      }
      tokens.add(part.toString());
      return (MODE_SWALLOW);
   }

   private int modeDelim() {

      int start = pos;
      int end = input.indexOf(currentDelim, pos);

      if (end == -1) {
         // An unclosed delimiter takes the rest of the input as one token and stops parsing.
         tokens.add(input.substring(start));
         return (MODE_ERROR);
      }
      // An empty group such as '' gives an empty token.
      tokens.add(input.substring(start, end));
      pos = end + 1;
      return (MODE_SWALLOW);
   }

   /**
    * Splits the passed string into multiple array elements according
    * to whitespace, intervening dividers, and grouping characters specified
    * in the constructor.  An empty array element is included for a divider
    * that follows another divider with only whitespace between them.
    * Unmatched delimiters result in grouping to the end of the
    * sequence.
    * 
    * @param input Input string to split into multiple array elements
    * 
    * @return An array of element values generated from the input.
    */
   public String[] parse(String input) {
      // State is reset on each call, but it lives in fields, so one instance must not be used by
      // several threads at once.
      tokens = new ArrayList<String>();
      this.input = input;
      int mode = MODE_SWALLOW;
      // A null input throws NullPointerException here.
      len = this.input.length();
      pos = 0;
      foundDiv = true;
      while (pos < len) {
         if (mode == MODE_SWALLOW) {
            mode = modeSwallow();
         } else if (mode == MODE_WORD) {
            mode = modeWord();
         } else if (mode == MODE_DELIM) {
            mode = modeDelim();
         } else {
            break;
         }
      }
      String [] str = new String [tokens.size()];
      tokens.toArray(str);
      return (str);
   }

   /**
    * Performs trivial demonstration parsing of user input from standard input.
    * Accepts a line of input scanning for tokens delimited by commas with any
    * number of intervening whitespace characters (tab, space) between them. 
    * Single and double quotes form groups of words. 
    */
   public static void main(String[] args) throws IOException {

      BufferedReader reader = 
                       new BufferedReader(new InputStreamReader(System.in));
      // delimited words allowed:  '" // whitespace separators:  \t 
      ArgParser ap = new ArgParser(" \t", ",", "'\"");
      System.out.println("Type exit to end");
      while (true) {
         System.out.print("> ");
         String line = reader.readLine();
         if (line == null || line.equalsIgnoreCase("exit")) {
            break;
         }
         String [] params = ap.parse(line);
         for (int i = 0; i < params.length; i++) {
            System.out.println("..." + params[i] + "...");
         }
      }
   }

}
