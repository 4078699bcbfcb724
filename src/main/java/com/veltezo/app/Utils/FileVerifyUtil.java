/*
 * Encrypts text with AES in CBC mode with PKCS5 padding and returns it as lowercase hex, and
 * computes a file's MD5 digest as hex. Both results pass through byte2Hex. getHexofFileCheckSum
 * opens the file and hands the stream to getFileCheckSum, which reads it to the end and closes it;
 * any failure along the way becomes an empty string.
 */
package com.veltezo.app.Utils;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 文件校验工具类
 */
public class FileVerifyUtil {
    private static final String LOG = "FileVerifyUtil";

    /**
     * Its default-charset bytes serve as the CBC initialisation vector for every encryption, and
     * AES requires that vector to be 16 bytes.
     */
    private final static String VIPARA = "0102030405060708";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * AES加密
     * @param key : 加密key
     * @param text : 待加密文本
     * @return AES 加密密文
     */
    public static synchronized String aesEncrypt(final String key, final String text) {
        if (PatchProxy.isSupport(new Object[]{key, text}, null, changeQuickRedirect, true, 287, new Class[]{String.class, String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{key, text}, null, changeQuickRedirect, true, 287, new Class[]{String.class, String.class}, String.class);
        }
        // A null or empty key or text returns "" without encrypting. Any cipher failure also
        // returns "", so callers cannot tell the two cases apart.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
            return "";
        }
        byte[] encryptedData;
        try {
            IvParameterSpec zeroIv = new IvParameterSpec(VIPARA.getBytes(Charset.defaultCharset()));

            // The key's bytes are used directly as the AES key, so they must be 16, 24 or 32 bytes
            // long; any other length makes init throw and the method return "".
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(Charset.defaultCharset()), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, zeroIv);
            // PKCS5 padding fills to whole 16-byte blocks and always adds at least one byte. 5
            // bytes of text give 16 bytes of ciphertext (32 hex chars), and 16 bytes give 32 bytes
            // (64 hex chars).
            encryptedData = cipher.doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return byte2Hex(encryptedData);
    }

    /**
     * 二进制转16进制
     *
     * @param in Byte数组
     * @return 转换的String
     */
    public static String byte2Hex(final byte[] in) {
        if (PatchProxy.isSupport(new Object[]{in}, null, changeQuickRedirect, true, 288, new Class[]{byte[].class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{in}, null, changeQuickRedirect, true, 288, new Class[]{byte[].class}, String.class);
        }

        if (in == null || in.length == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (byte byteIn : in) {
            // %02x prints a byte's unsigned value as two lowercase digits, so -1 becomes "ff" and
            // 10 becomes "0a". The result is twice the input length, 32 characters for an MD5
            // digest.
            sb.append(String.format("%02x", byteIn));
        }

        return sb.toString();
    }

    /**
     * 获取文件的md5校验码
     *
     * @param file 文件
     * @return 文件的md5校验码
     */
    public static String getHexofFileCheckSum(File file) {
        if (PatchProxy.isSupport(new Object[]{file}, null, changeQuickRedirect, true, 289, new Class[]{File.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{file}, null, changeQuickRedirect, true, 289, new Class[]{File.class}, String.class);
        }

        String md5 = "";

        try {
            // A missing or unreadable file is logged and leaves md5 as "".
            md5 = byte2Hex(getFileCheckSum(new FileInputStream(file)));
        } catch (Exception e) {
            LogUtil.e(LOG, "check file md5 exception: " + e.toString());
        }

        return md5;
    }

    /**
     * 通过文件输入流获取文件的MD5校验码
     *
     * @param fis 文件输入流
     * @return 文件的md5校验码
     * @throws NoSuchAlgorithmException no such algorithm exception
     * @throws IOException              io exception
     */
    public static byte[] getFileCheckSum(final InputStream fis) throws NoSuchAlgorithmException, IOException {
        if (PatchProxy.isSupport(new Object[]{fis}, null, changeQuickRedirect, true, 290, new Class[]{InputStream.class}, byte[].class)) {
            return (byte[]) PatchProxy.accessDispatch(new Object[]{fis}, null, changeQuickRedirect, true, 290, new Class[]{InputStream.class}, byte[].class);
        }

        MessageDigest complete = MessageDigest.getInstance("MD5");
        DigestInputStream dis = null;
        byte[] stream = null;
        try {

            // Each read through the DigestInputStream feeds its bytes into complete, so reading to
            // end of stream is all that is needed before digest(). Closing dis also closes the
            // stream the caller passed in.
            dis = new DigestInputStream(fis, complete);

            byte[] buffer = new byte[2048];

            // 读完整个流，摘要在读取时累积
            while (dis.read(buffer) != -1) {
            }

            stream = complete.digest();
        } finally {
            if (dis != null) {
                dis.close();
            }
        }
        return stream;
    }
}
