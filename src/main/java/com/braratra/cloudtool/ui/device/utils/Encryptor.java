/*
 * Static helpers for AES encryption and decryption of strings as Base64 text, and for an MD5 hex
 * digest. encrypt and decrypt are inverses when given the same key and IV strings; each returns
 * null instead of throwing when anything fails.
 */
package com.braratra.cloudtool.ui.device.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryptor {

    /*
     ******************
     AES加密方法
     ******************
    */
    public static String encrypt(String key, String initVector, String value) {
        try {
            // The IV string's UTF-8 bytes must be exactly 16 long and the key's 16, 24 or 32;
            // other lengths make init throw, and the method returns null.
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            // The plaintext uses the platform default charset, unlike key and IV. PKCS5 padding
            // always adds at least one byte, so 3 input bytes give 16 cipher bytes (24 Base64
            // chars) and 16 bytes give 32 (44 chars).
            byte[] encrypted = cipher.doFinal(value.getBytes()); // encrypted就是加密後的byte[] type的資料
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                System.out.println("encrypted string: " + Base64.getEncoder().encodeToString(encrypted));
            }

            return Base64.getEncoder().encodeToString(encrypted);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /*
         ******************
         AES解密方法
         ******************
        */
    public static String decrypt(String key, String initVector, String encrypted) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // A wrong key, altered cipher text or bad Base64 usually fails here and leads to a
            // null result.
            byte[] original = cipher.doFinal(Base64.getDecoder().decode(encrypted)); // original就是解密後的byte[] type的資料

            // Decoded with the platform default charset, matching how encrypt read the plaintext.
            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * 使用MD5算法生成128bit的消息摘要
     * @param value 要生成消息摘要的字符串
     * @return 字符串的消息摘要
     */
    public static String getMD5(String value) {
        // Null, empty or whitespace-only input skips hashing and returns an empty string; so does
        // a missing MD5 provider, since nothing has been appended by then.
        StringBuffer valueMD5=new StringBuffer();
        //要生成摘要的字符串不为空时进行处理
        if(value!=null&&value.trim().length()!=0) {
            try {
                // 实例化一个hash对象
                MessageDigest mdInst = MessageDigest.getInstance("MD5");
                mdInst.update(value.getBytes());    //设置md对象的源数据
                byte[] md = mdInst.digest();    //生成hash值
                // Each of the 16 digest bytes becomes two lowercase hex digits, for a 32-char
                // result; masking with 0xff maps negative bytes into 0 to 255, so byte -1 gives
                // ff.
                for(int i=0; i < md.length; i++){
                    if ((md[i]&0xff)<0X10) { //计算得出的值小于0x10的要在前面补0
                        valueMD5.append("0"+Integer.toHexString(0xFF&md[i]));
                    } else {
                        valueMD5.append(Integer.toHexString(0xFF&md[i]));
                    }
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return valueMD5.toString();
    }
}
