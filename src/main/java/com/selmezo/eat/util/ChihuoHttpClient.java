/*
 * Wraps one Apache HttpClient to run GET requests and UTF-8 form POSTs and return the response
 * body as a string. Both paths go through execute, which reads the whole entity and then closes
 * the response. Only the http scheme is registered, so an https URL fails with an exception. The
 * single BasicHttpClientConnectionManager serves one connection at a time.
 */
package com.selmezo.eat.util;

import org.apache.http.NameValuePair;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * HTTP 请求，代理等取自 JVM 的系统属性（http.proxyHost / http.proxyPort）
 */
public class ChihuoHttpClient {

	// Plain http only: the default https socket factory clashes with the older
	// org.apache.http.conn.ssl classes that the platform jar carries.
	private CloseableHttpClient mClient = HttpClientBuilder.create().useSystemProperties()
			.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory> create()
					.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
			.build();

	/**
	 * GET 请求，返回响应内容
	 */
	public String get(String url) throws IOException {
		// Connection failures throw IOException. A response with an error status still returns its
		// body.
		return execute(new HttpGet(url));
	}

	/**
	 * POST 表单（UTF-8），返回响应内容
	 */
	public String post(String url, NameValuePair... params) throws IOException {
		HttpPost post = new HttpPost(url);
		// Parameters are form-encoded in UTF-8; with no parameters the body is empty.
		post.setEntity(new UrlEncodedFormEntity(Arrays.asList(params), "UTF-8"));
		return execute(post);
	}

	private String execute(HttpUriRequest request) throws IOException {
		CloseableHttpResponse response = mClient.execute(request);
		try {
			// UTF-8 is used only when the response declares no charset of its own.
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Closing after the body has been read in full frees the single connection for the
			// next request.
			response.close();
		}
	}
}
