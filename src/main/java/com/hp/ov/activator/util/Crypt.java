/*
 * Command-line tool that encrypts or decrypts one text argument through EncryptDecryptCore and
 * prints the input beside the result using localized message templates. Any argument count other
 * than two, or an unknown flag, prints the usage line instead.
 */
package com.hp.ov.activator.util;

import com.hp.ov.activator.utilsNLS.MsgHandler;

import java.text.MessageFormat;

public class Crypt {

    public static void main(String[] args) {
        boolean encrypt = true;
        String passwd = "";
        if (args.length == 0 || args.length > 2) {
            usage();
        } else if (args.length == 2) {
            if (args[0].equals("-encrypt")) encrypt = true;
            else if (args[0].equals("-decrypt")) encrypt = false;
            else {
                usage();
                return;
            }

            passwd = args[1];
            String encrypted_value = "";
            try{
                if (encrypt) {
                    encrypted_value = EncryptDecryptCore.encrypt(passwd);
                    System.out.println(MessageFormat.format(MsgHandler.getString ("198", "Text is {0} and encrypted text is {1}"), passwd, encrypted_value));
                }
                else {
                    encrypted_value = EncryptDecryptCore.decrypt(passwd);
                    System.out.println(MessageFormat.format(MsgHandler.getString ("199", "Text is {0} and decrypted text is {1}"),passwd, encrypted_value));
                }
            }catch (Exception e){
                // Failures are printed instead of rethrown, showing the input text, the exception
                // message and its cause.
                System.out.println(MessageFormat.format(MsgHandler.getString ("301", "Got exception while attempting to encrypt / decrypt the text {0} : {1}:{2}"), passwd, e.getMessage(),e.getCause()));
            }
        } else {
            usage();
        }
    }

    public static void usage() {
        System.out.println(MsgHandler.getString ("201", "Usage: crypt [-encrypt / -decrypt] <text>"));
    }
}
