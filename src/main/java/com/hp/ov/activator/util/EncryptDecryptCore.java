/*
 * Encrypts strings with AES under a key built inside the class and carries the ciphertext as
 * Base64 text, with URL-encoded variants for use in query strings. decrypt undoes encrypt step by
 * step in reverse: Base64 decoding first, then the cipher. urlDecrypt in the same way expects
 * exactly what urlEncrypt produced. Every checked crypto or key failure is rethrown as
 * EncryptDecryptException with the cause attached.
 */
package com.hp.ov.activator.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class EncryptDecryptCore {

    private static final String algorithm = "AES";
    private static final String UTF8 = "UTF-8";

    public static String encrypt(String text) throws EncryptDecryptException {
        String returnString = "";
        try {
            // "AES" alone leaves mode and padding to the provider default, and both directions use
            // the same string, which is what lets decrypt undo encrypt.
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, getKeySpec());
            // getBytes() here and new String() in decrypt both use the platform default charset,
            // so non-ASCII text round-trips only when both sides run with the same default.
            byte[] encrypted = cipher.doFinal(text.getBytes());
            returnString = Base64.encodeBase64String(encrypted);

        } catch (NoSuchAlgorithmException e) {
            throw new EncryptDecryptException("Unexpected error during encryption of password!", e);
        } catch (NoSuchPaddingException e) {
            throw new EncryptDecryptException("Unexpected error during encryption of password!", e);
        } catch (InvalidKeyException e) {
            throw new EncryptDecryptException("Unexpected error during encryption of password!", e);
        } catch (IOException e) {
            throw new EncryptDecryptException("Unexpected IO error during encryption of password!", e);
        } catch (IllegalBlockSizeException e) {
            throw new EncryptDecryptException("Unexpected error during encryption of password!", e);
        } catch (BadPaddingException e) {
            throw new EncryptDecryptException("Unexpected error during encryption of password!", e);
        }
        return returnString;
    }

    public static String decrypt(String encodedText) throws EncryptDecryptException {
        String returnString = "";
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, getKeySpec());
            byte[] output = Base64.decodeBase64(encodedText);
            // Ciphertext that was altered or made under another key generally fails here with
            // BadPaddingException or IllegalBlockSizeException and is reported as a decryption
            // error.
            byte[] decrypted = cipher.doFinal(output);
            returnString = new String(decrypted);
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptDecryptException("Unexpected error during decryption of password!", e);
        } catch (NoSuchPaddingException e) {
            throw new EncryptDecryptException("Unexpected error during decryption of password!", e);
        } catch (InvalidKeyException e) {
            throw new EncryptDecryptException("Unexpected error during decryption of password!", e);
        } catch (IOException e) {
            throw new EncryptDecryptException("Unexpected IO error during decryption of password!", e);
        } catch (IllegalBlockSizeException e) {
            throw new EncryptDecryptException("Unexpected error during decryption of password!", e);
        } catch (BadPaddingException e) {
            throw new EncryptDecryptException("Unexpected error during decryption of password!", e);
        }
        return returnString;
    }

    public static String urlEncrypt(String text) throws UnsupportedEncodingException, EncryptDecryptException {
        // Base64 output can contain '+', '/' and '=', which URLEncoder escapes so the value
        // survives inside a URL.
        return URLEncoder.encode(encrypt(text), UTF8);
    }

    public static String urlDecrypt(String text) throws UnsupportedEncodingException, EncryptDecryptException {
        // Decoding runs before decryption, so a value that was already URL-decoded once would be
        // decoded again, turning any '+' into a space.
        return decrypt(URLDecoder.decode(text, UTF8));
    }

    /**
     * The key is built anew on each call, and its 16 bytes select AES-128, so encrypt and decrypt
     * always get identical key material.
     */
    private static SecretKeySpec getKeySpec() throws IOException, NoSuchAlgorithmException {
        byte[] key = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        return new SecretKeySpec(key, algorithm);
    }
}
