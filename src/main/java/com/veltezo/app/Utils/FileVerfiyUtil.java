package com.veltezo.app.Utils;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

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

public class FileVerfiyUtil {
	private static final String VIPARA = "0102030405060708";
	public static ChangeQuickRedirect changeQuickRedirect;

	public synchronized static String aesEncrypt(String key, String cleartext) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { key,
				cleartext }, null, changeQuickRedirect, true, 205,
				new Class[] { String.class, String.class }, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		String result = "";
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(cleartext)) {
			return result;
		}
		try {
			IvParameterSpec iv = new IvParameterSpec(VIPARA.getBytes(Charset
					.defaultCharset()));
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(Charset
					.defaultCharset()), "AES");

			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

			byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
			String sss = byte2Hex(encrypted);
			return sss;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static String byte2Hex(byte[] b) // 二进制转字符串
	{
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { b },
				null, changeQuickRedirect, true, 206,
				new Class[] { byte[].class }, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		if (b == null || b.length == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte aB : b) {
			sb.append(String.format("%02x", aB));
		}
		return sb.toString();
	}

	// 计算文件的校验和
	public static String getHexofFileCheckSum(File file) {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] { file },
				null, changeQuickRedirect, true, 207,
				new Class[] { File.class }, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		String retStr = "";
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			retStr = byte2Hex(getFileCheckSum(fileInputStream));
		} catch (Exception e) {

			return retStr;

		}
		return retStr;

	}

	// 计算文件的校验和
	public static byte[] getFileCheckSum(InputStream inStream)
			throws NoSuchAlgorithmException, IOException {
		PatchProxyResult proxyResult = PatchProxy.proxy(
				new Object[] { inStream }, null, changeQuickRedirect, true,
				208, new Class[] { InputStream.class }, byte[].class);
		if (proxyResult.isSupported) {
			return (byte[]) proxyResult.result;
		}
		MessageDigest md = MessageDigest.getInstance("MD5");
		DigestInputStream digestInputStream = null;
		try {
			digestInputStream = new DigestInputStream(inStream, md);
			byte[] buffer = new byte[1024 * 2];
			while (digestInputStream.read(buffer) != -1) {
			}
			md = digestInputStream.getMessageDigest();
			return md.digest();
		} finally {
			if (digestInputStream != null) {
				digestInputStream.close();
			}
		}

	}
}
