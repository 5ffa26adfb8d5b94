/*
 * Fetches a URL with a plain GET and returns the whole body as UTF-8 text. Failures come back as
 * "", which a caller cannot tell apart from an empty body. The body is copied in 4096-byte chunks
 * until read returns -1.
 */
package org.quamelor.location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpUtil {

	/**
	 * GET 请求，返回应答文本；失败时返回空串
	 */
	public static String httpGet(String url) {
		try {
			InputStream is = new URL(url).openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			is.close();
			// Decoding happens only after all bytes are collected, so a multi-byte character split
			// across two chunks is still read correctly.
			return out.toString("utf-8");
		} catch (IOException e) {
			return "";
		}
	}
}
