/*
 * Static helpers that turn fingerprint data into hex, digest and custom Base64 text and wrap
 * payloads in AES. decryptPayload parses hex, decrypts with AES/CBC using a key that getAesKey
 * builds from hexKeyBytes, then Base64-decodes the plaintext; encryptBase64 runs those steps in
 * reverse through encryptToHex. encodeHashedString chains MD5, SHA-256 and encodeCustomBase, whose
 * 6-bit group width is set by the static block when the class loads. decryptPayload, encryptToHex
 * and md5Hex16 catch their errors and return null or "", while hmacSha1Base64 throws to its
 * caller.
 */
package cn.com.dorrario.dfp.android.common;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密相关类
 */
public class Encoder {

    // 加密密钥
    private static String secretKey = "SECRET_KEY_PLACEHOLDER";

    /** AES密钥(32个十六进制字符的ASCII码)，占位值 */
    public static byte[] hexKeyBytes = new byte[] {48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48,48};

    /** 十六进制表 */
    private static final char[] HEX_DIGITS = new char[]
            {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

    /**
     * 64 characters: standard Base64 order with '-' and '_' in the places of '+' and '/'.
     */
    private static final char[] BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".toCharArray();

    static private Map<Character, Integer> alphabetIndex = null;

    static {
        alphabetIndex = new HashMap<Character, Integer>(BASE64_ALPHABET.length);
        // 64 is 2^6 and has 25 leading zeros in an int, so bitsPerChar = 31 - 25 = 6; for any
        // length this gives the floor of log2.
        bitsPerChar = 31 - Integer.numberOfLeadingZeros(BASE64_ALPHABET.length);

        int i = 0;
        for (Character ch : BASE64_ALPHABET) {
            alphabetIndex.put(ch, i++);
        }
    }

    final static int bitsPerChar;

    /**
     * payload AES解密
     *
     * @param data content
     * @return String
     */
    public static String decryptPayload(String data){
        String temp = null;
        String encoding = null;
        try {
            // The secretKey bytes are passed in, but the key really comes from hexKeyBytes, so
            // changing secretKey does not change decryption.
            byte[] key = getAesKey(secretKey.getBytes());
            byte[] pBytes = hexToBytes(data);
            byte[] bytes = aesDecrypt(key, pBytes);
            temp = new String(bytes);
            if(!temp.equals("")){
                // The decrypted text is itself Base64, e.g. a plaintext of "aGk=" decodes to "hi";
                // an empty plaintext yields null, the same as a failure.
                byte[] testEncoding = Base64.decode(temp.getBytes(),Base64.DEFAULT);
                encoding = new String(testEncoding);
            }else{
                encoding = null;
            }
        }catch (Exception e){
            // Bad hex, a wrong key, bad padding and invalid Base64 all end here as null.
            encoding = null;
        }
        return encoding;
    }

    /**
     * payload AES加密
     *
     * @param key key
     * @param content content
     * @return String
     */
    public static String encryptToHex(String key, String content){
        String hex = null;
        byte[] bytes = null;
        try {
            byte[] bKey = Encoder.getAesKey(key.getBytes());
            byte[] bContent = content.getBytes();
            bytes = Encoder.aesEncrypt(bKey, bContent);
        }catch (Exception e){
            bytes = null;
        }
        if(bytes != null){
            // AES/CBC with PKCS5 padding yields a multiple of 16 bytes, so the hex is a multiple
            // of 32 characters: 10 bytes of content give 32 characters, exactly 16 bytes give 64.
            hex = Encoder.bytesToHex(bytes);
        }
        return hex;
    }

    /**
     * Post请求签名
     *
     * @param postBuf postBuf
     * @return String
     * @throws Exception Exception
     */
    public static String hmacSha1Base64(byte[] postBuf) throws Exception{
        String hmacSha1 = "";
        String k = "HMAC_KEY_PLACEHOLDER";
        byte[] bKey = k.getBytes();
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec keySpec = new SecretKeySpec(bKey, mac.getAlgorithm());
        mac.init(keySpec);
        byte[] doFinal = mac.doFinal(postBuf);
        // HmacSHA1 yields 20 bytes, which NO_WRAP Base64 turns into 28 characters with no line
        // break; the key is a local constant, separate from secretKey and hexKeyBytes.
        hmacSha1 = Base64.encodeToString(doFinal, Base64.NO_WRAP);
        return hmacSha1;
    }

    /**
     * 向缓冲区追加一个字节的十六进制表示(一个字节转两个十六进制字符)
     *
     * @param sb sb
     * @param b b
     */
    private static void appendHexByte(StringBuffer sb, byte b) {
        // The mask removes sign extension: for b = -1, b >> 4 is -1 and & 0x0f makes it 15, so the
        // output is "FF".
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f))
                .append("0123456789ABCDEF".charAt(b & 0x0f));
    }

    /**
     * AES解密
     *
     * @param secretKeys secretKeys
     * @param encrypted encrypted
     * @return byte[]
     * @throws Exception Exception
     */
    private static byte[] aesDecrypt(byte[] secretKeys, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(secretKeys, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // AES has a 16-byte block, so the IV is 16 zero bytes; aesEncrypt builds the same IV,
        // which is what lets its output be decrypted here.
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);
        return cipher.doFinal(encrypted);
    }

    /**
     * 生成md5消息摘要
     *
     * @param content content
     * @return String
     */
    public static String md5Hex16(String content) {
        String hex = "";
        if (content != null && !content.equalsIgnoreCase("")) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                md5.update(content.getBytes("utf-8"));
                // The 16-byte MD5 becomes 32 lowercase hex characters, of which toHex16 keeps the
                // first 16, i.e. the first 8 digest bytes; null or empty content returns "".
                hex = toHex16(md5.digest());
            } catch (Exception e) {
            }
        }
        return hex;
    }

    /**
     * Base64编码后AES加密为十六进制字符串
     *
     * @param data data
     * @return String
     */
    public static String encryptBase64(byte[] data) {
        // NO_WRAP keeps the Base64 on one line, so the encrypted text has no newlines;
        // decryptPayload undoes these steps.
        String strB64 = Base64.encodeToString(data, Base64.NO_WRAP);
        return encryptToHex(secretKey, strB64);
    }

    /**
     * AES加密
     *
     * @param secretKeys secretKeys
     * @param encrypted encrypted
     * @return byte[]
     * @throws Exception Exception
     */
    private static byte[] aesEncrypt(byte[] secretKeys, byte[] encrypted) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(secretKeys, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv = new byte[cipher.getBlockSize()];
        IvParameterSpec ivParams = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);
        return cipher.doFinal(encrypted);
    }

    /**
     * 编码数据
     * MD5摘要后再做SHA256摘要，并用自定义base64编码
     *
     * @param hashedString hashedString
     * @return String
     */
    public static String encodeHashedString(String hashedString) {
        // Null or empty input makes md5Digest return null, sha256Digest then fails and returns
        // null, and encodeCustomBase returns null; otherwise the 32-byte SHA-256 becomes 43
        // characters.
        return encodeCustomBase(sha256Digest(md5Digest(hashedString)));
    }

    /**
     * 自定义的base64
     *
     * @param bArr bArr
     * @return String
     */
    public static String encodeCustomBase(byte[] bArr) {
        if (bArr==null ||bArr.length == 0) return null;

        // With 6 bits per character, each byte's 8 new bits cover at least one full output group,
        // which the do-while loop below relies on.
        if (bitsPerChar > 8) {
            throw new RuntimeException("power over 8");
        }
        StringBuilder rt = new StringBuilder();

        int readCache = 0;
        int readPos = 0;
        for (int n = bArr.length; n > 0; n--) {
            int b = bArr[bArr.length - n];
            // Clears the sign-extended high bits so each byte is 0..255, e.g. -1 becomes 255.
            b = (b << 24) >>> 24;
            readPos += 8;
            readCache = readCache << 8;
            readCache = readCache + b;
            // Keeps only the low readPos bits, dropping bits already emitted; at most 4 leftover
            // plus 8 new gives 12 live bits, well within an int.
            readCache = readCache << 32-readPos>>>32-readPos ;

            do {
                int i = readCache >>> (readPos - bitsPerChar);
                rt.append(BASE64_ALPHABET[i]);
                readPos -= bitsPerChar;
                // Zero is handled apart because a Java int shift by 32 - 0 = 32 shifts by 0, so
                // the mask expression would leave the emitted bits in place.
                if(readPos==0){
                    readCache = 0;
                }else{
                    readCache = readCache << 32-readPos>>>32-readPos ;
                }
            } while (readPos >= bitsPerChar);
        }

        // Leftover 2 or 4 bits are zero-filled on the right into one last character, with no '='
        // padding. Example: byte 0xFF emits 63 ('_'), then leftover 3 becomes 3 << 4 = 48 ('w'),
        // giving "_w".
        if (readPos > 0) {
            readCache = readCache << (bitsPerChar - readPos);
            rt.append(BASE64_ALPHABET[(readCache)]);
        }

        return rt.toString();
    }

    /**
     * SHA256摘要后用自定义base64编码
     *
     * @param input input
     * @return String
     */
    public static String encodeSha256(byte[] input) {
        return encodeCustomBase(sha256Digest(input));
    }

    /**
     * 十六进制字符串转二进制数据
     * @param hexString 1A2F
     * @return 字节数组
     */
    private static byte[] hexToBytes(String hexString) {
        // Odd-length input drops the last character, e.g. "1A2" gives the single byte 0x1A; "FF"
        // becomes -1 through byteValue, and a non-hex pair throws NumberFormatException.
        int byteLen = hexString.length() / 2;
        byte[] ret = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            ret[i] = Integer.valueOf(hexString.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return ret;
    }

    /**
     * 二进制数据转十六进制字符串(一个字节转两个十六进制字符)
     *
     * @param hexBytes hexBytes
     * @return String
     */
    private static String bytesToHex(byte[] hexBytes) {
        if (hexBytes == null) {
            return "";
        }

        // Output uses uppercase digits from appendHexByte, unlike the lowercase toHex16; null
        // input gives "".
        StringBuffer hexString = new StringBuffer(hexBytes.length * 2);
        for (int i = 0; i < hexBytes.length; i++) {
            appendHexByte(hexString, hexBytes[i]);
        }

        return hexString.toString();
    }

    /**
     * 生成MD5消息摘要
     *
     * @param content content
     * @return byte[]
     */
    private static byte[] md5Digest(String content) {
        byte[] md5Bytes = null;
        if (content != null && !content.equalsIgnoreCase("")) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.reset();
                md5.update(content.getBytes("utf-8"));
                md5Bytes = md5.digest();
            } catch (Exception e) {

            }
        }
        return md5Bytes;
    }

    /**
     * 获取AES Key(不使用入参，固定取hexKeyBytes)
     *
     * @param key key
     * @return byte[]
     * @throws Exception Exception
     */
    private static byte[] getAesKey(byte[] key) throws Exception {
        // Reads the first 32 bytes of hexKeyBytes as ASCII hex text and parses them into 16 bytes,
        // an AES-128 key.
        return hexToBytes((new String(hexKeyBytes, 0,32)));
    }

    /**
     * 字节数组转十六进制字符串
     * 只取前16个十六进制字符
     *
     * @param md5Byte md5Byte
     * @return String
     */
    private static String toHex16(byte[] md5Byte) {
        int j = md5Byte.length;
        StringBuilder buf = new StringBuilder(j * 2);
        for (int i = 0; i < j; i++) {
            buf.append(HEX_DIGITS[(md5Byte[i] >> 4 & 0xf)]);
            buf.append(HEX_DIGITS[md5Byte[i] & 0xf]);
        }
        // Input shorter than 8 bytes would make substring throw; MD5's 16 bytes always suffice.
        return buf.toString().substring(0, 16);
    }

    /**
     * 生成SHA256消息摘要
     *
     * @param shaString shaString
     * @return byte[]
     */
    private static byte[] sha256Digest(byte[] shaString) {
        byte[] sha256Bytes = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(shaString);
            sha256Bytes = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            DeviceInfoLogger.warn("SHA256Hex Generate Error : NoSuchAlgorithm");
        } catch (Exception e) {
            DeviceInfoLogger.warn("SHA256Hex Generate Error : " + e.getMessage());
        }

        // Null after a logged failure, which encodeCustomBase then also turns into null.
        return sha256Bytes;
    }

}
