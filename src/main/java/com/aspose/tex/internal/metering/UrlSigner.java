/*
 * Produces URL-safe Base64 HMAC-SHA1 signatures. computeSignature hashes a lowercased path with a
 * secret, and signBytes hashes raw bytes. buildSignedUrl appends the client key and then a
 * signature computed over the address that already includes the key. In each case Base64 '+' and
 * '/' are replaced by '-' and '_'.
 */
package com.aspose.tex.internal.metering;

import com.aspose.tex.internal.core.StringUtils;
import com.aspose.tex.internal.core.NumberConverter;
import com.aspose.tex.internal.digest.HmacSha1;

class UrlSigner {
	public static final String SIGNATURE_PARAM = "signature";
	public static final String CLIENT_KEY_PARAM = "clientkey";

	public static String computeSignature(String path, String clientSecret) {

		com.aspose.tex.internal.text.TextEncoding cp = com.aspose.tex.internal.text.TextEncoding.getDefault();

		byte[] byteKey = cp.getBytes(clientSecret);

		// The path is lowercased before hashing, so "/A" and "/a" get the same signature.
		byte[] byteData = cp.getBytes(path.toLowerCase());

		HmacSha1 keyedMAC = new HmacSha1(byteKey);

		byte[] hash = keyedMAC.computeHash(byteData);

		String signature = NumberConverter.toBase64String(hash);

		return StringUtils.trim(signature.replace("+", "-").replace("/", "_"), new char[] {});
	}

	public static String signBytes(byte[] bBuffer, String key) {
		byte[] bClientSecret = com.aspose.tex.internal.text.TextEncoding.getDefault().getBytes(key);
		HmacSha1 hmSHA1 = new HmacSha1(bClientSecret);
		byte[] bHashValue = hmSHA1.computeHash(bBuffer);
		String sBase64 = NumberConverter.toBase64String(bHashValue);
		sBase64 = sBase64.replace("+", "-").replace("/", "_");
		sBase64 = StringUtils.trim(sBase64 , new char[] {});
		return sBase64;
	}

	public static String buildSignedUrl(String URL, String clientKey, String clientSecret) {
		// '?' starts a query when none exists, otherwise '&' is used: "x" becomes "x?clientkey=K"
		// and "x?a=1" becomes "x?a=1&clientkey=K".
		char paramFlag = (URL.indexOf('?') == -1) ? '?' : '&';
		URL += StringUtils.format("{0}{1}={2}", new Object[] {paramFlag, CLIENT_KEY_PARAM, clientKey});

		// The signature covers everything appended so far, including the client key, but not the
		// signature parameter itself.
		URL += StringUtils.format("&{0}={1}", new Object[] {SIGNATURE_PARAM, computeSignature(URL, clientSecret)});
		return URL;
	}

	private static String stripBom(String str) {

		// Drops one leading U+FEFF mark; an empty string throws StringIndexOutOfBoundsException at
		// charAt.
		int bom = 0xFEFF;
		return str.charAt(0) == bom ? StringUtils.remove(str, 0, 1) : str;
	}
}
