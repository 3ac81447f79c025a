/*
 * Sends one form POST on its own thread and reports the outcome to the caller's handler as a
 * single message. The request URL can be redirected to another server by a system property, the
 * body is built from the name-value pairs, and the full response is collected before being
 * delivered.
 */
package com.norrono.investmentmanager.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 类：		POST 请求线程
 * 备注：	参数以表单（UTF-8）提交；状态 200 时 handler 收到 what = threadID、obj = 返回内容，
 * 			请求失败（无连接或其他状态）时收到 what = -1。
 * 			系统属性 api.server（如 http://127.0.0.1:8765）设置后，取代 url 的协议、主机和端口，路径不变。
 */
public class HttpPostThread extends Thread {

	private List<NameValuePair> params;
	private Handler handler;
	/**
	 * Becomes msg.what on success; a caller passing -1 could not tell success from failure.
	 */
	private int threadID;
	private String url;

	public HttpPostThread(List<NameValuePair> params, Handler handler, int threadID, String url) {
		this.params = params;
		this.handler = handler;
		this.threadID = threadID;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			URL target = new URL(url);
			String server = System.getProperty("api.server");
			if (server != null && !"".equals(server)) {
				target = new URL(server + target.getFile());
			}
			StringBuilder body = new StringBuilder();
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as empty, giving "name="; a null list or name throws and
				// ends in the catch with what = -1.
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", UrlUtil.Content_Type + "; charset=UTF-8");
			conn.setRequestProperty("User-Agent", UrlUtil.User_Agent);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// On a non-200 status the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				handler.sendEmptyMessage(-1);
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Bytes are collected first and decoded once below, so a multibyte UTF-8 character
			// split across two reads still decodes correctly.
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			conn.disconnect();
			handler.obtainMessage(threadID, result.toString("UTF-8")).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			handler.sendEmptyMessage(-1);
		}
	}
}
