/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters; the
 * bytes come from the platform default charset.
 */
package com.weldania.x7xj.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("md5");
            byte[] bytes = md5.digest(string.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (byte b : bytes) {
                // Masking turns the signed byte into 0–255: byte -1 becomes 255 and gives "ff",
                // while byte 10 gives "a", which is padded to "0a".
                String hex = Integer.toHexString(b & 255);
                if (hex.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            System.out.println("md5加密异常");
            e.printStackTrace();
            // The caller gets an empty string instead of an exception.
            return "";
        }
    }
}
