/*
 * Computes MD5 digests as lowercase hex strings, either of a string's bytes or of a file's
 * contents. md5 creates its own MessageDigest on each call. The file and byte paths share one
 * static digest created when the class loads, and bufferToHex and appendHexPair turn its bytes
 * into text.
 */
package com.apps.appupgrede.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    private static final String TAG = "MD5Util";

    private static char[] hexDigits = new char[] { '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Set once by the static block; if MD5 is unavailable, the error is only printed and the field
     * stays null. Each digest() call resets it to an empty state.
     */
    private static MessageDigest messagedigest = null;

    static {
        try {
            messagedigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsaex) {
            nsaex.printStackTrace();
        }
    }

    public static String md5(String key){
        // Stays the empty string if any exception is thrown below.
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(key.getBytes());
            // Signum 1 reads the digest as a positive number, so a first byte of 0x80 or higher
            // gives no minus sign.
            BigInteger bi = new BigInteger(1, digest);
            String md5 = bi.toString(16);
            // toString(16) drops leading zeros; a digest whose first byte is 0x0a prints as 31
            // characters, so one 0 is prepended to reach 32.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            result = md5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "-=-=-> md5: result = " + result);
        return result;
    }

    private static String getMD5String(String s) {
        return getMD5String(s.getBytes());
    }

    public static String getFileMD5String(File file) throws IOException {
        InputStream fis = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int numRead;
        // Reads up to 1024 bytes at a time until read returns -1; an empty file yields the digest
        // of no input.
        while ((numRead = fis.read(buffer)) > 0) {
            messagedigest.update(buffer, 0, numRead);
        }
        fis.close();
        return bufferToHex(messagedigest.digest());
    }

    private static String getMD5String(byte[] bytes) {
        messagedigest.update(bytes);
        return bufferToHex(messagedigest.digest());
    }

    private static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, bytes.length);
    }

    private static String bufferToHex(byte bytes[], int m) {
        StringBuffer stringbuffer = new StringBuffer(2 * m);
        for (int l = 0; l < m; l++) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Splits the byte into its high and low nibbles. For 0xAB (-85), masking gives 0xa0, which
        // shifts to 10 and picks 'a', and 0x0b picks 'b'.
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }

}
