/*
 * Calls one web-service method with an HTTP GET and returns the response body split into lines.
 * The public constructors differ only in how many string arguments they pack into the values
 * array, and all of them delegate to the private constructor. getData sends the values as p0, p1
 * and so on in array order, so the server receives them by position and not by name. Every getData
 * call opens a new blocking connection, and Android does not allow that on the main thread.
 */
package org.quamelor.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 调用WebService：一次 HTTP 请求 service/method，参数按顺序传递，返回每行一条记录
 */
public class ConnWebService {

	private static final String SERVICE = "http://webservice.example/GoodIGoService.asmx";

	private String service = SERVICE;
	private String methodName = null;
	private String[] values = null;

	public ConnWebService(String methodName) {
		this(SERVICE, methodName, new String[0]);
	}

	public ConnWebService(String methodName, String a) {
		this(SERVICE, methodName, new String[] { a });
	}

	public ConnWebService(String methodName, String a, String b) {
		this(SERVICE, methodName, new String[] { a, b });
	}

	public ConnWebService(String methodName, String a, String b, String c) {
		this(SERVICE, methodName, new String[] { a, b, c });
	}

	/**
	 * 指定服务地址（WSDL）
	 */
	public ConnWebService(String wsdl, String methodName, String a, String b, String c) {
		// Only the "?wsdl" suffix is removed, so "Service.asmx?wsdl" becomes "Service.asmx", and
		// getData then appends "/" and the method name.
		this(wsdl.replace("?wsdl", ""), methodName, new String[] { a, b, c });
	}

	/**
	 * 下订单：商品id在前，然后是方法名
	 */
	public ConnWebService(String id, String methodName, String a, String b, String c, String d) {
		// id is sent first, as p0, and a to d become p1 to p4. Five values are therefore sent,
		// even though the method name is the second argument.
		this(SERVICE, methodName, new String[] { id, a, b, c, d });
	}

	private ConnWebService(String service, String methodName, String[] values) {
		this.service = service;
		this.methodName = methodName;
		this.values = values;
	}

	/**
	 * 返回每行一条记录；连接失败或服务出错时返回 null
	 */
	public String[] getData() {
		try {
			StringBuilder url = new StringBuilder(service + "/" + methodName);
			for (int i = 0; i < values.length; i++) {
				// Example: values {"a b", null} produce "?p0=a+b&p1=". A null value still sends
				// its key with an empty value, and URLEncoder turns a space into +.
				url.append(i == 0 ? "?" : "&").append("p").append(i).append("=");
				if (values[i] != null) {
					url.append(URLEncoder.encode(values[i], "utf-8"));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			// A timeout throws SocketTimeoutException, an IOException, so getData returns null
			// after at most 10 seconds per phase.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// The body is always decoded as UTF-8, whatever charset the response declares.
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			List<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
			// An empty body also returns null, so callers cannot tell "no records" from a failure.
			return lines.isEmpty() ? null : lines.toArray(new String[lines.size()]);
		} catch (IOException e) {
			return null;
		}
	}
}
