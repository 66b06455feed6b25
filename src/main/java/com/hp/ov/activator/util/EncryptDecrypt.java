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

/**
 * Reversible AES encryption of short strings such as passwords, with Base64 text output and
 * URL-safe variants.
 */
public class EncryptDecrypt {

    private static final String algorithm = "AES";
    private static final String UTF8 = "UTF-8";

    /*
     * This method is used to encrypt given string using AES algorithm and returns the encrypted string.
     */
    public static String encrypt(final String data) throws EncryptDecryptException {
        String encryptedData = "";
        try {
            // Null and empty input are rejected before any cipher work.
            if (null == data || "".equals(data))
                throw new EncryptDecryptException("Password cannot be null or empty!");

            // Only the algorithm name is given, so mode and padding are the provider defaults.
            // Encrypt and decrypt must name the same transformation, or stored values cannot be
            // read back.
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, getKeySpec());

            // getBytes() here and new String() in decrypt both use the platform default charset,
            // so non-ASCII text round-trips only where that charset is the same.
            return Base64.encodeBase64String((cipher.doFinal(data.getBytes())));

        } catch (NoSuchAlgorithmException e) {
            throw new EncryptDecryptException("Unexpected error during encryption of password!", e);
        } catch (NoSuchPaddingException e) {
            throw new EncryptDecryptException("Unexpected error during encryption of password!", e);
        } catch (InvalidKeyException e) {
            throw new EncryptDecryptException("Unexpected error during encryption of password!", e);
        } catch (IOException ie) {
            throw new EncryptDecryptException("Unexpected IO error during encryption of password!", ie);
        } catch (IllegalBlockSizeException ibse) {
            throw new EncryptDecryptException("Unexpected error during encryption of password!", ibse);
        } catch (BadPaddingException bpe) {
            throw new EncryptDecryptException("Unexpected error during encryption of password!", bpe);
        }
    }

    /**
     * This method is used to decrypt given encrypted string using AES algorithm and returns decrypted value.
     */
    public static String decrypt(final String encData) throws EncryptDecryptException {
        String decryption = "";
        try {

            if (null == encData || "".equals(encData))
                throw new EncryptDecryptException("Password cannot be null or empty!");

            Cipher decipher = Cipher.getInstance(algorithm);
            decipher.init(Cipher.DECRYPT_MODE, getKeySpec());
            // The input must be the Base64 text produced by encrypt.
            byte result[] = Base64.decodeBase64(encData);

            return new String(decipher.doFinal(result));
        } catch (NoSuchAlgorithmException e) {
            throw new EncryptDecryptException("Unexpected error during decryption of password!", e);
        } catch (NoSuchPaddingException e) {
            throw new EncryptDecryptException("Unexpected error during decryption of password!", e);
        } catch (InvalidKeyException e) {
            throw new EncryptDecryptException("Unexpected error during decryption of password!", e);
        } catch (IOException ie) {
            throw new EncryptDecryptException("Unexpected IO error during decryption of password!", ie);
        } catch (IllegalBlockSizeException ibse) {
            throw new EncryptDecryptException("Unexpected error during decryption of password!", ibse);
        } catch (BadPaddingException bpe) {
            throw new EncryptDecryptException("Unexpected error during decryption of password!", bpe);
        }
    }

    /*
     * This method is used to generate encrypted data for the value which
     * can be part of URI.
     */
    public static String urlEncrypt(final String value) throws UnsupportedEncodingException, EncryptDecryptException {
        // Base64 output may contain "+", "/" and "=", which URL encoding turns into "%2B", "%2F"
        // and "%3D".
        return URLEncoder.encode(encrypt(value), UTF8);
    }

    /*
     * To decrypt URI parameter into its original value.
     */
    public static String urlDecrypt(final String encData) throws UnsupportedEncodingException,
        EncryptDecryptException {
    	
        // URLDecoder turns "+" into a space, so only the URL-encoded form may be passed here; raw
        // Base64 containing "+" would not decrypt.
        return decrypt(URLDecoder.decode(encData, UTF8));
    }

    /*
     * This method is used to generate the AES key spec from the fixed key
     * bytes so as it can be used to encrypt the string.
     */
    private static SecretKeySpec getKeySpec() throws IOException, NoSuchAlgorithmException {

        // Placeholder key material (16 bytes for AES-128)
        byte[] raw = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        // Both encrypt and decrypt build their cipher from this spec, so changing the key bytes
        // makes every previously encrypted value unreadable.
        return new SecretKeySpec(raw, algorithm);
    }
}
