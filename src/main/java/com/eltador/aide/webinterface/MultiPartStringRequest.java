/*
 * Builds a Volley string request whose body is a multipart/form-data message. The message is made
 * from named text fields and named files added before the request is sent. getBodyContentType
 * advertises the boundary. getBody writes every text part, then every file part with its bytes,
 * then the closing boundary. Caching is switched off in the constructor.
 */
package com.eltador.aide.webinterface;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 以 multipart/form-data 提交文字参数和文件，应答为字符串
 */
public class MultiPartStringRequest extends StringRequest implements MultiPartRequest {
	/**
	 * Fixed when the class loads, so all requests made in one process share this boundary string.
	 */
	private static final String BOUNDARY = "----AideFormBoundary" + System.currentTimeMillis();
	/**
	 * These are hash maps, so parts come out in hash order, not in the order of the add calls.
	 * Adding a name again replaces its earlier value.
	 */
	private final Map<String, String> stringUploads = new HashMap<String, String>();
	private final Map<String, File> fileUploads = new HashMap<String, File>();

	public MultiPartStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		setShouldCache(false);
	}

	@Override
	public void addStringUpload(String parameterName, String parameter) {
		stringUploads.put(parameterName, parameter);
	}

	@Override
	public void addFileUpload(String parameterName, File file) {
		fileUploads.put(parameterName, file);
	}

	@Override
	public Map<String, String> getStringUploads() {
		return stringUploads;
	}

	@Override
	public Map<String, File> getFileUploads() {
		return fileUploads;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		// Files are read whole into memory here, so the body size grows with the files added.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> entry : getStringUploads().entrySet()) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> entry : getFileUploads().entrySet()) {
				File file = entry.getValue();
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
						+ entry.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					body.write(buffer, 0, len);
				}
				in.close();
				// Each file's bytes are followed by CRLF so that the next boundary line starts on
				// its own line.
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return body.toByteArray();
	}
}
