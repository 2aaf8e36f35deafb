/*
 * Sends form fields and files in one multipart/form-data POST and gives back the reply text.
 * Callers tell three outcomes apart: the body, "not200", or null after any exception.
 */
package com.ixraro.isdk.mbi.util;

import com.ixraro.isdk.mbi.log.MBILog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class HttpPostUtils {

	private static MBILog log = MBILog.getInstance();
	private static final String LINE_END = "\r\n";

	/**
	 * multipart/form-data上传：每个参数一个字段，每个文件一个"file"字段（文件名为map的key）
	 * @return 响应内容；响应码非200时返回"not200"；连接或读写异常时返回null
	 */
	public static String httpPostFile(String url, Map<String, String> params, Map<String, File> files) {
		// A random UUID boundary is unlikely to occur inside file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// A connect past 10 s or a read past 30 s throws and ends in null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> param : params.entrySet()) {
				out.writeBytes("--" + boundary + LINE_END);
				// writeBytes keeps only each char's low byte, so keys and file names need to be
				// ASCII; values are written as UTF-8.
				out.writeBytes("Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END + LINE_END);
				out.write(param.getValue().getBytes("UTF-8"));
				out.writeBytes(LINE_END);
			}
			byte[] buffer = new byte[8192];
			for (Map.Entry<String, File> file : files.entrySet()) {
				out.writeBytes("--" + boundary + LINE_END);
				// Every file part shares the field name "file"; the map key, not the file's own
				// name, is the file name the server sees.
				out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getKey() + "\"" + LINE_END);
				out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
				InputStream in = new FileInputStream(file.getValue());
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				out.writeBytes(LINE_END);
			}
			// The boundary followed by "--" ends the body.
			out.writeBytes("--" + boundary + "--" + LINE_END);
			out.flush();
			out.close();

			// getResponseCode sends the request; any code but 200, even another 2xx, returns
			// "not200" without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "not200";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			int len;
			while ((len = is.read(buffer)) > 0) {
				body.write(buffer, 0, len);
			}
			is.close();
			// The reply is decoded as UTF-8 whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (Exception e) {
			log.e(e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every outcome, so the connection is released even after an exception.
				conn.disconnect();
			}
		}
	}
}
