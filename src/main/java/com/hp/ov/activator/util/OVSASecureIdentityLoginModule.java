/*
 * Encrypts a password by running the command-line entry point of the picketbox module while
 * System.out points to a buffer. It returns the trimmed text after the first colon of what was
 * printed. The finally block puts the previous stream back, even when the call throws.
 */
package com.hp.ov.activator.util;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.picketbox.datasource.security.SecureIdentityLoginModule;

public class OVSASecureIdentityLoginModule {
    public static String encryptPassword(String password) throws Exception {
        PrintStream oldStream = null;
        try
        {
            oldStream = System.out;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PrintStream newStream = new PrintStream(baos);
            System.setOut(newStream);

            SecureIdentityLoginModule.main(new String[] { password });

            byte[] output = baos.toByteArray();
            String textOutput = new String(output);
            System.setOut(oldStream);
            // If the output holds no colon, indexOf gives -1 and the whole trimmed output is
            // returned.
            return textOutput.substring(textOutput.indexOf(":") + 1).trim();
        } finally {
            System.setOut(oldStream);
        }
    }
}
