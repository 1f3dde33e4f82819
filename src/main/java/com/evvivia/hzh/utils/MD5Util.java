/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, two per
 * byte.
 */
package com.evvivia.hzh.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
    
    public static String MD5(String src) {
        StringBuffer buf = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(src.getBytes());
            byte b[] = md5.digest();
            int i;
            buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Bytes are signed, so -1 becomes 255 ("ff"), and values below 16 get a leading
                // zero, so 10 gives "0a".
                if(i<0)
                    i+= 256;
                if(i<16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        //32位加密
        return buf.toString();
    }
}
