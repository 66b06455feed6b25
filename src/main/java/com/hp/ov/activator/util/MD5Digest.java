package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.FileInputStream;
import java.security.MessageDigest;
import java.text.MessageFormat;
import java.util.zip.ZipInputStream;

/**
 * Utility for hashing byte arrays, files and zip entries with MessageDigest and rendering the
 * digest as lowercase hexadecimal.
 */
public class MD5Digest {

    /** 
       * Hexadecimal digits used to render the digest value.
       */
    static char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /** 
       * Size of the buffer used to read data from the
       * specified file.
       */
    private static final int byteBufferSize = 1024;

    /** 
       * Get the MD5 hash value for the given byte array.
       *
       * @param data the byte array for which the MD5 Hash value is
       *             required. 
       *
       * @return String containing the MD5 Hash Value corresponding to
       * the given byte array. 
       * @exception Exception is thrown whenever an error is
       * encountered while processing the request.  
       */
    public static String getMD5HashValue(byte[] data) throws Exception {
        return getHashValue(data, "MD5");
    }

    /**
     * Hashes the whole array with the named algorithm; an unknown algorithm name makes
     * MessageDigest.getInstance throw. A null array throws on data.length before any digest is
     * produced.
     */
    public static String getHashValue(byte[] data, String algorithm) 
	throws Exception {

        MessageDigest messageDigest;

	//Get the MessageDigest Instance and input the MessageDigest
	//with the byte array "data"
	messageDigest = MessageDigest.getInstance(algorithm);

	// Feeds one byte at a time; the result is identical to a single update(data) call, only slower
	// for large arrays.
	for (int i=0; i < data.length; i++) {
            messageDigest.update(data[i]);
        }

	// Get the hash value for the byte array "data"
	byte[] digestValue = messageDigest.digest();

	// Get the String corresponding to the digest value and return
        // the same.
        return toHexString(digestValue);
    }

    /**  
       * Get the MD5 hash value corresponding to the given file.
       * 
       * @param filename filename- Name of the file for which the
         *                 MD5 Hash value is required. Absolute path
         *                 has to be specified.
       *
       * @return String - String containing the MD5 Hash value
       *                  corresponding to the given file. 
       *
       * @exception Exception is thrown whenever an error is
      *             encountered while processing the request.  */
    public static String getMD5HashValue(String filename) throws Exception {
        return getHashValue(filename, "MD5");
    }

    /**
     * Reads the file in 1024-byte chunks. If read or getInstance throws, the stream is not closed
     * because close() is only reached on the normal path.
     */
    public static String getHashValue(String filename, String algorithm) 
	throws Exception {

        // Get the FileInputStream for the given filename.
	FileInputStream fileInputStream = new FileInputStream(filename);

        // Declare a byte array that will be used as a buffer while
        // reading the data from the file.
        byte[] data = new byte[byteBufferSize];

        MessageDigest messageDigest;
	messageDigest = MessageDigest.getInstance(algorithm);
        int numBytes = 0;

        //Read bytes from the InputStream are input them to
        //MessageDigest until the end of file is encountered.  
        while((numBytes = fileInputStream.read(data)) > 0) {
            messageDigest.update(data, 0, numBytes);
        }

	// Close the InputStream.
        fileInputStream.close();

	// Get the hash value for the given message.
	byte[] digestValue = messageDigest.digest();

	// Get the String corresponding to the digest value and return
        // the same.
	return toHexString(digestValue);
    }

    /**
     * The caller owns the stream: it is read to the end but never closed here.
     */
    public static String getHashValue(FileInputStream fileInputStream, 
				      String algorithm) 
	throws Exception {
	// Declare a byte array that will be used as a buffer while
        // reading the data from the file.
        byte[] data = new byte[byteBufferSize];

        MessageDigest messageDigest;
	messageDigest = MessageDigest.getInstance(algorithm);
        int numBytes = 0;

        //Read bytes from the InputStream are input them to
        //MessageDigest until the end of file is encountered.  
        while((numBytes = fileInputStream.read(data)) > 0) {
            messageDigest.update(data, 0, numBytes);
        }

	// Get the hash value for the given message.
	byte[] digestValue = messageDigest.digest();

	// Get the String corresponding to the digest value and return
        // the same.
	return toHexString(digestValue);
    }

    /**
     * Reads only up to the end of the current zip entry, so the caller must position the stream
     * with getNextEntry first and keeps ownership of it.
     */
    public static String getHashValue(ZipInputStream zipInputStream, 
				      String algorithm) 
	throws Exception {
	// Declare a byte array that will be used as a buffer while
        // reading the data from the file.
        byte[] data = new byte[byteBufferSize];

        MessageDigest messageDigest;
	messageDigest = MessageDigest.getInstance(algorithm);
        int numBytes = 0;

        //Read bytes from the ZipInputStream and input them to
        //MessageDigest until the end of the Zip entry is encountered.  
        while((numBytes = zipInputStream.read(data)) > 0) {
            messageDigest.update(data, 0, numBytes);
        }

	// Get the hash value for the given message.
	byte[] digestValue = messageDigest.digest();

	// Get the String corresponding to the digest value and return
        // the same.
	return toHexString(digestValue);
    }

    /**  
       * Convert the byte Array representing the digest value into a
       * String that can be easily displayed. 
       *
       * @param byteArray byteArray- byte array to be converted to
       * String. 
       *
       * @return String possible hexadecimal representation i.e.
       *         values such as a-f of the digestValue. 
       */
    public static String toHexString(byte[] byteArray) {

        // Two hex characters per byte, so a 16-byte MD5 digest gives a 32-character string.
        StringBuilder hexValue = new StringBuilder(byteArray.length * 2);

        //Convert each byte to its 2 digit hexadecimal value.  
        for(int index = 0; index < byteArray.length; index++) {
            // Masking before the shift keeps a negative byte from sign-extending; for byte 0xAB,
            // 0xAB & 0xF0 = 0xA0, shifted right 4 gives 10, which maps to 'a'.
            int value = byteArray[index] & 0xF0;
            value = value >>> 4;
            hexValue.append(hexChar[value]);
            // The low nibble of 0xAB is 0x0B, which maps to 'b', so the byte renders as "ab".
            hexValue.append(hexChar[byteArray[index] & 0x0F]);
        }

	//Return the String corresponding to the byte array digestValue.  
	return hexValue.toString();
    }

    /**
       * Prints the MD5 hash of the given file.
     *
     * @param arg arg[0] - Name of the file for which the MD5
     * Hash value is required. Absolute path has to be specified. 
       */
    public static void main(String arg[]) {
      // Only arg[0] is used; any extra arguments are ignored.
      if ((arg == null) || (arg.length == 0)) {
	System.out.println(MessageFormat.format(MsgHandler.getString("267", "Invalid number of arguments specified. Please specify the name of the file for which the MD5 Hash is required."), new Object[0]));
      }
      else {
	// Every failure, including a missing file, is reported on standard output rather than
	// rethrown, so the exit status does not reflect it.
	try {
	  // Invoke the method to generate the MD5 Hash for the
	  // specified file.
	  String md5HexString =
	      MD5Digest.getMD5HashValue(arg[0]);

	  // Print the generated MD5 Hash value on the System Out.
	  System.out.println(MessageFormat.format(MsgHandler.getString("268", "The generated MD5 Has value is {0}"), md5HexString));
	}
	catch(Exception exception) {
	  // Print the error message.
	  System.out.println(MessageFormat.format(MsgHandler.getString("269", "Exception occured while trying to generate the MD5 Hash. The exception message is - {0}."), exception.getMessage()));
	}
      }
    }

}
