/*
 * General file helpers: copy one file into a directory, read or write a whole text file, delete a
 * file or directory tree, and compute an int checksum of a file's bytes. getChecksum reads the
 * file into a byte array and hands it to calculateHashValue. Both report failure as
 * ERROR_CHECKSUM_VALUE instead of throwing. Text is read and written in the platform default
 * charset.
 */
package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Writer;

public class FileUtilities {

    /**
     * Returned by getChecksum and calculateHashValue on any failure.
     */
    private static final int ERROR_CHECKSUM_VALUE = -1;

    public static void copyFile(
            File inputFile,
            String fullOutputPath) throws IOException {

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        if (inputFile == null) {
            throw new IOException(MsgHandler.getString("321", "File is null"));
        }

        if (!inputFile.exists()) {
            throw new IOException(MsgHandler.getString("322", "File does not exist"));
        }

        // A directory is skipped silently rather than copied.
        if (inputFile.isDirectory()) {
            return;
        }
        try {
            fileInputStream = new FileInputStream(inputFile);

            // fullOutputPath names the target directory; the copy keeps the input's file name and
            // overwrites any existing file there.
            File fullOutputFile = new File(fullOutputPath, inputFile.getName());
            fileOutputStream = new FileOutputStream(fullOutputFile);

            // A buffer of 65535 bytes; the loop ends when read returns -1 at end of file.
            byte[] buffer = new byte[64 * 1024 - 1];
            int bytesRead = 0;
            while ((bytesRead = fileInputStream.read(buffer, 0, buffer.length)) > 0) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
        } finally {
            // Closing in finally releases both streams even when the copy throws partway.
            if (fileInputStream != null) {
                fileInputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }

    }

    public static String readFile(String fileName) throws IOException {
        StringBuffer strBuffer = null;

        char[] buffer = null;

        BufferedReader br = null;

        buffer = new char[1024];
        int bytesRead = 0;

        try {
            strBuffer = new StringBuffer();
            br = new BufferedReader(new FileReader(fileName));
            // The file is read in 1024-char chunks, and only the bytesRead chars of each chunk are
            // appended, so a short last read adds no stale data.
            while ((bytesRead = br.read(buffer)) != -1) {
                strBuffer.append(String.valueOf(buffer, 0, bytesRead));
                buffer = new char[1024];
            }

        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignore2) {
                    ;
                }
            }
        }
        return (strBuffer == null) ? null : strBuffer.toString();
    }

    public static void writeFile(String fileName, String contents) throws IOException {
        Writer output = null;

        try {
            // FileWriter truncates an existing file, and contents are written in the default
            // charset.
            output = new BufferedWriter(new FileWriter(fileName));
            output.write(contents);
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Deletes depth-first: children go first, and a directory is removed only if it is empty
     * afterwards, so one child that cannot be deleted leaves its parents in place without error. A
     * path that does not exist does nothing.
     */
    public static void delete(File f) throws IOException {

        if (f.exists()) {
            if (f.isDirectory()) {
                if (f.list().length == 0) {
                    f.delete();
                } else {
                    String files[] = f.list();
                    for (String temp : files) {
                        File fileDelete = new File(f, temp);
                        delete(fileDelete);
                    }

                    if (f.list().length == 0) {
                        f.delete();
                    }
                }
            } else {
                f.delete();
            }
        }
    }

    /**
     * Calculate the checksum of a file based on the hashcode of the object after
     * serialization
     * 
     * @param fileName File to read
     * 
     * @return int -1 when file checksum calculation failed, an integer value when success.
     * 
     */
    public static int getChecksum(String fileName) {
        int returnValue = ERROR_CHECKSUM_VALUE;

        File file = new File(fileName);
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(file);

            // The buffer is sized to the whole file; a length past Integer.MAX_VALUE wraps in
            // intValue(), and a negative size throws and yields -1.
            byte[] buf = new byte[new Long(file.length()).intValue()];
            fileInputStream.read(buf);
            returnValue = calculateHashValue(buf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e2) {
                // ignore
            }
        }

        return returnValue;
    }

    /**
     * Calculate the hash by serializing an object into a byte array, then to a string,
     * then return the string.hashcode, or -1 on failure
     */
    private static int calculateHashValue(Object obj) {
        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        String str = null;
        if (obj != null) {

            try {

                bos = new ByteArrayOutputStream();
                oos = new ObjectOutputStream(bos);
                oos.writeObject(obj);
                // The serialized stream holds a header, the byte-array class descriptor, the
                // length and then the bytes, decoded here with the default charset, so equal file
                // contents give equal hashes under the same charset.
                str = bos.toString();

            } catch (Exception ignore) {
                str = null;
            } finally {
                try {
                    if (oos != null) {
                        oos.close();
                    }
                } catch (Exception ignore2) {

                }
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException ignore) {

                }
            }
        }

        // A null obj, or a failure while serializing, gives -1.
        return (str == null) ? ERROR_CHECKSUM_VALUE : str.hashCode();
    }

}
