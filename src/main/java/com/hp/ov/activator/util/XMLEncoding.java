package com.hp.ov.activator.util;

import com.hp.ov.activator.log.Logger;
import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;

/**
 * Encoding detection for XML documents
 *
 * A number of routines to interpret and convert XML documents in byte-form to
 * their native String equivalent using the correct charset name.
 *
 * It assumes the byte-array contains either a Byte-Order-Marker (BOM)
 * character, or an encoding hint inside the first line, or both.
 *
 * A UTF-8 BOM, if present, is stripped off before the document is converted
 * to a String.
 */
public class XMLEncoding {

  // //////////////////////////////////////////////////////////////////////////

  /**
   * Logging facilities
   *
   * @param logger
   *            The logger object to output to
   * @param message
   *            The message to log
   */
  static void logError( Logger logger, String message )
  {
    if ( logger != null )
    {
      logger.enqueue( Logger.ERROR, Logger.COMPONENT, "", Logger.NO_TOPIC, "", message );
    }
  }

  static void logWarning( Logger logger, String message )
  {
    if ( logger != null )
    {
      logger.enqueue( Logger.WARNING, Logger.COMPONENT, "", Logger.NO_TOPIC, "", message );
    }
  }

  static void logDebug( Logger logger, String message )
  {
    if ( logger != null )
    {
      logger.enqueue( Logger.DEBUG, Logger.COMPONENT, "", Logger.NO_TOPIC, "", message );
    }
  }

  // //////////////////////////////////////////////////////////////////////////

  /**
   * Get the basic encoding of a raw XML document
   *
   * First try to see if a byte-order-mark (BOM) was at the start of the
   * document. I.e. 0xEF 0xBB 0xBF for UTF-8, etc, and if so, use the correct
   * UCS-Format encoding from UTC specification 10646.
   *
   * Failing that, try and do the same thing for UTF-8 and UTF-16 because they
   * have this optional extension.
   *
   * Finally, look for the symbols '<' '?' 'x' 'm' 'l' in the first few bytes
   * and make a best guess at one of UCS-Format encodings which might be in use.
   *
   * If the first few bytes are nothing like *any* of these encodings then give
   * up and return either UTF-8 as the default, or just NULL as an error,
   * depending on how you call this method.
   *
   * @param rawXML
   *            The XML document as a "byte []" array
   * @param giveDefault
   *            Whether to or not give UTF-8 as a default if we can't get one
   *            from a BOM
   * @param logger
   *            The logger to use for error logging (or NULL if non given)
   * @return The name of the encoding which was found, or as indicated above
   */
  public static String getBasicEncoding( byte [] rawXML, boolean giveDefault,
      Logger logger )
  {
    // Four bytes are needed for the UCS-4 check, and exactly 4 bytes is also treated as too short.
    if ( (rawXML == null) || (rawXML.length <= 4) )
    {

      // not what we were hoping for
      logWarning( logger, MsgHandler.getString( "157",
          "getBasicEncoding: short or no XML file supplied" ) );
      if ( giveDefault )
      {
        logDebug( logger, MsgHandler.getString( "315",
            "getBasicEncoding: using default UTF-8 encoding" ) );
        return getDefaultEncoding();
      }
      else
      {
        return null;
      }
    }

    // //////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////
    // Stage 1 - See if we have been supplied with at least one BOM character,
    // which is *definitely* the binary representation of a character
    // //////////////////////////////////////////////////////////////////////

    // Stage 1 UCS-4 - e.g. 00 00 FE FF is 0x0000FEFF
    long firstChar = ( ((rawXML[0] & 0xFF) << 24) | ((rawXML[1] & 0xFF) << 16)
    | ((rawXML[2] & 0xFF) << 8) | (rawXML[3] & 0xFF) );
    if ( (firstChar == 0x0000FEFFL) || (firstChar == 0xFFFE0000) ||
        (firstChar == 0x0000FFFEL) || (firstChar == 0xFEFF0000) )
    {
      return "UCS-4";
    }

    // Stage 1 UTF-16 - e.g. FE FF is 0xFEFF
    if ( ((rawXML[0] == (byte)0xFE) && (rawXML[1] == (byte)0xFF)) ||
        ((rawXML[0] == (byte)0xFF) && (rawXML[1] == (byte)0xFE)) )
    {
      return "UTF-16";
    }

    // Stage 1 UTF-8 - e.g. EF BB BF is 0xEFBBBF
    if ( (rawXML[0] == (byte)0xEF) && (rawXML[1] == (byte)0xBB) &&
        (rawXML[2] == (byte)0xBF) )
    {
      return "UTF-8";
    }

    // //////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////
    // Stage 2 - See if we've managed to get binary representations of the
    // bytes which make up the first part of the XML ('<', '?', 'x', 'm', 'l',
    // etc), in which case we can (in most cases) make a good guess at what
    // encoding is in use:
    //
    // UCS-4, no BOM (any byte order)   "<" in one of the four bytes
    // UTF-16, no BOM, big-endian       00 3C 00 3F  "<?"
    // UTF-16, no BOM, little-endian    3C 00 3F 00  "<?"
    // EBCDIC                           4C 6F A7 94  "<?xm"
    // UTF-8 or other ASCII superset    3C 3F 78 6D  "<?xm"
    // //////////////////////////////////////////////////////////////////////

    // Stage 2 UCS-4
    if ( ( (firstChar == 0x0000003CL) || (firstChar == 0x3C000000L) ||
        (firstChar == 0x00003C00L) || (firstChar == 0x003C0000L) ) )
    {
      return "UCS-4";
    }

    // Stage 2 UTF-16
    if ( (firstChar == 0x003C003FL) )
    {
      return "UTF-16BE";
    }

    if ( (firstChar == 0x3C003F00L) )
    {
      return "UTF-16LE";
    }

    // Stage 2 EBCDIC
    if ( (firstChar == 0x4C6FA794) ) // "<?xm"
    {
      // the declaration reads alike in every EBCDIC code page, so US EBCDIC serves to read it
      return "Cp037";
    }

    // final attempt for a sensible string if it starts "<?xm"
    if ( (firstChar == 0x3C3F786D) )
    {
      return "UTF-8";
    }

    // not what we were hoping for
    if ( giveDefault )
    {
      logDebug( logger, MsgHandler.getString( "316",
          "getBasicEncoding: unknown encoding - using default UTF-8 encoding" ) );
      return getDefaultEncoding();
    }
    else
    {
      return null;
    }
  }

  // //////////////////////////////////////////////////////////////////////////

  /**
   * Return the default encoding to use.
   *
   * The default for XML documents is UTF-8, and very often the XML document
   * doesn't provide a contradicting encoding in the first line.
   *
   * @return The default encoding
   */
  public static String getDefaultEncoding()
  {
    return ("UTF-8");
  }

  // //////////////////////////////////////////////////////////////////////////

  /**
   * Get a hinted encoding of a raw XML document
   *
   * Upon input, the first few bytes of the XML document are converted to String
   * equivalent normal characters using the character set specified as a hint,
   * after which a regular string search for the 'encoding=' element is
   * conducted and then the quotes parsed to get the encoding string.
   *
   * The contents are then returned.
   *
   * @param rawXML
   *            The XML document as a "byte []" array
   * @param hintCharset
   *            The name of the character encoding hint to use for the char ->
   *            byte conversion
   * @param logger
   *            The logger to use for error logging (or NULL if non given)
   * @param isErrorWarning
   *            True if a header without any '?>' should be logged as a
   *            warning
   * @return The name of the encoding which was found, or the default encoding
   */
  public static String getHintedEncoding( byte [] rawXML, String hintCharset,
      Logger logger, boolean isErrorWarning )
  {
    if ( (rawXML == null) || (rawXML.length <= 4) )
    {

      // not what we were hoping for
      logWarning( logger, MsgHandler.getString( "160",
          "getHintedEncoding: short or no XML file supplied" ) );

      return getDefaultEncoding();
    }
    String line = null;
    // Example: 80 bytes are decoded first, then 160, 320 and so on, capped at the document length,
    // until "?>" is found.
    int lineLength = 80;

    // //////////////////////////////////////////////////////////////////////
    // Isolate the XML declaration, decoding a growing prefix of the document
    // until the closing '?>' is found
    // //////////////////////////////////////////////////////////////////////
    while ( line == null )
    {
      // The "+ 0" has no effect; the check only limits the prefix to the array's length.
      if ( (lineLength + 0) > rawXML.length )
      {
        lineLength = rawXML.length;
      }

      try
      {
        line = new String( rawXML, 0, lineLength, hintCharset );
      }
      catch ( UnsupportedEncodingException x )
      {

        // not what we were hoping for
        logWarning( logger, MessageFormat.format( MsgHandler.getString(
            "161",
            "Unable to get encoding from XML document - \"{0}\" is " +
                "not a valid Java string encoding" ), hintCharset ) );

        // switch to the default encoding AND BAIL OUT
        return getDefaultEncoding();
      }

      // see if the end of the line was found
      int posEnd = line.indexOf( "?>" );
      if ( posEnd == -1 )
      {
        // Doubling is tried until the whole document has been decoded; only after that does a
        // missing "?>" fall back to the default.
        if ( lineLength != rawXML.length )
        {
          // not what we were hoping for
          lineLength += lineLength;

          // Continue here to get next bit of the line
          line = null;
          continue;
        }
        if ( isErrorWarning )
        {
          logWarning( logger, MsgHandler.getString( "162",
              "Didn't see any '?>' in XML document header" ) );
        }

        // switch to the default encoding AND BAIL OUT
        return getDefaultEncoding();
      }

      // //////////////////////////////////////////////////////////////////////
      // Find the encoding= string in the first line, and the quotes following
      // the encoding= string
      // //////////////////////////////////////////////////////////////////////

      // work way through the string, ensuring the 'encoding' string is
      // followed by an '=' and then quote or apostrophe.
      int encPtr = line.indexOf( "encoding" );
      if ( encPtr == -1 )
      {

        // not what we were hoping for
        logWarning( logger, MsgHandler.getString( "163",
            "Didn't see any 'encoding' in XML document header" ) );
        return getDefaultEncoding();
      }

      int eqPtr;
      // An "encoding" found after "?>" lies outside the declaration and is rejected.
      if ( ((encPtr >= posEnd) ||
          ((eqPtr = line.indexOf( "=", encPtr + 8 )) == -1)) )
      {

        // not what we were hoping for
        logWarning( logger, MsgHandler.getString( "164",
            "Found 'encoding' but no '='" ) );
        return getDefaultEncoding();
      }

      if ( eqPtr >= posEnd )
      {

        // not what we were hoping for
        logWarning( logger, MsgHandler.getString( "165",
            "Invalid XML document header" ) );
        return getDefaultEncoding();
      }
      String quoteChar;
      int firstQuotePtr;
      eqPtr++;
      // Whichever of a double quote and an apostrophe comes first after '=' opens the value.
      if ( ((firstQuotePtr = line.indexOf( "\"", eqPtr )) == -1) ||
          ((line.indexOf( "'", eqPtr ) != -1) && (line.indexOf( "'", eqPtr ) < firstQuotePtr)) )
      {
        if ( (((firstQuotePtr = line.indexOf( "'", eqPtr )) == -1)) )
        {

          // not what we were hoping for
          logWarning( logger,
              "Needs surrounding quotes to encoding - open" );
          return getDefaultEncoding();
        }
        else
        {
          quoteChar = "'";
        }
      }
      else
      {
        quoteChar = "\"";
      }
      firstQuotePtr++;
      int secondQuotePtr;
      // Only the opening quote is checked against "?>"; the closing quote may lie past it.
      if ( (((firstQuotePtr >= posEnd) ||
          ((secondQuotePtr = line.indexOf( quoteChar, firstQuotePtr )) == -1))) )
      {

        // not what we were hoping for
        logWarning( logger, MsgHandler.getString( "166",
            "Needs surrounding quotes to encoding - close" ) );
        return getDefaultEncoding();
      }
      else
      {
        // don't fail - we've now found it at last!
        line = line.substring( firstQuotePtr, secondQuotePtr );
      }
    }

    return line;
  }

  // //////////////////////////////////////////////////////////////////////////

  /**
   * Converts a raw XML document to a String.
   *
   * The basic encoding is detected from a BOM character or the first bytes of
   * the document, and is then used to read the 'encoding=' element in the
   * first line of the XML document.
   *
   * A UTF-8 BOM is stripped off the front of the bytes, and the rest is
   * converted to a String using the hinted encoding (or the platform default
   * if that encoding is not supported).
   *
   * @param rawXML
   *            The XML document as a byte-array
   * @param logger
   *            The logger to use for error logging
   * @param isErrorWarning
   *            True if a header without any '?>' should be logged as a
   *            warning
   * @return The XML document as a native String
   */
  public static String xmlToString( byte [] rawXML, Logger logger,
      boolean isErrorWarning )
  {
    if ( (rawXML == null) || (rawXML.length <= 4) )
    {

      // not what we were hoping for
      logWarning( logger, MsgHandler.getString( "167",
          "Empty or no document supplied to xmlToString" ) );
      return null;
    }

    // The detected basic encoding is used only to decode the declaration; the document itself is
    // converted with the hinted name.
    String basicEncoding = XMLEncoding.getBasicEncoding( rawXML, true, logger );
    logDebug( logger, MessageFormat.format( MsgHandler.getString(
        "168", "Basic encoding of this document is \"{0}\"" ),
        basicEncoding ) );

    String hintedEncoding = XMLEncoding.getHintedEncoding( rawXML,
        basicEncoding, logger, isErrorWarning );
    logDebug( logger, MessageFormat.format( MsgHandler.getString(
        "169", "Hinted encoding of this document is \"{0}\"" ),
        hintedEncoding ) );

    // check for BOM bytes
    if ( rawXML[0] == (byte)0xEF) {
      if ( (rawXML[1] == (byte)0xBB) && (rawXML[2] == (byte)0xBF) ) {
          // rip off the 3 BOM bytes

          logDebug(logger, MsgHandler.getString("170", "Found BOM - removing"));
          byte [] b = new byte[rawXML.length - 3];
          System.arraycopy(rawXML, 3, b, 0, rawXML.length - 3);
          rawXML = b;
      }
    }

    try {
        // A document shorter than 5 bytes has already returned null, so the 3-byte strip above
        // always leaves at least 2 bytes.
        return new String(rawXML, hintedEncoding);
    } catch (UnsupportedEncodingException e) {
        // The document claimed it was a particular codeset, but we could not use it

        // not what we were hoping for
        logError(logger, MessageFormat.format(
            MsgHandler
                .getString(
                "171",
                "Cannot convert XML document using encoding \"{0}\" - not a Java string encoding"),
                hintedEncoding));
    }

    // no usable encoding, fall back to the platform default
    return new String(rawXML);
  }

  // //////////////////////////////////////////////////////////////////////////

} // XMLEncoding
