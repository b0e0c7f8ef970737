/*
 * Builds signed requests and runs them over HttpURLConnection, returning the response body as a
 * string. request, requestEncoded, requestWithTimeout and upload first append the shared device,
 * version and, when logged in, session token parameters. The whole list is then signed: values are
 * sorted by parameter name, concatenated, salted and hashed, and the hash is added as parameter k.
 * request and buildUrl put the signed list into a GET query string, requestWithTimeout sends it as
 * a form-encoded POST body, and upload writes it as multipart fields ahead of a file part. The
 * caller's list is changed in place, and the latest signature is kept in lastSign.
 */
package com.zalremex.chejia.net;

import android.text.TextUtils;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.net.dialog.NetExceptionDialog;
import com.zalremex.chejia.util.AppConstants;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetClient {

	/**
	 * Signature from the latest signed call; each signing call overwrites it.
	 */
	private String lastSign = "";
	/**
	 * Milliseconds, used for both connect and read in GET and POST; upload uses it only for
	 * connect and has its own 35-second read timeout.
	 */
	private int connectTimeout = 10 * 1000;

	/**
	 * HTTP GET请求
	 */
	public String request(List<NameValuePair> list, String url) throws HttpException, IOException {
		// The list is mutated here: common parameters and k are appended to it, so passing the
		// same list again would add them a second time.
		String httpUrl = requestEncoded(list, url);
		return httpGet(httpUrl);
	}

	/**
	 * 对参数进行签名，并拼接url
	 */
	public String requestEncoded(List<NameValuePair> list, String url) throws UnsupportedEncodingException {
		// Common parameters are added before buildUrl signs, so they are covered by the hash.
		addCommonParams(list);
		return buildUrl(list, url);
	}

	/**
	 * Existing entries with the same names are not replaced; these are simply appended after them.
	 */
	private void addCommonParams(List<NameValuePair> list) {
		list.add(new BasicNameValuePair("user", IApplication.deviceId));
		list.add(new BasicNameValuePair("ver", IApplication.appVersion));
		list.add(new BasicNameValuePair("type", IApplication.deviceModel));
		list.add(new BasicNameValuePair("system", IApplication.osVersion));
		list.add(new BasicNameValuePair("ftype", "android"));
		list.add(new BasicNameValuePair("client", AppConstants.client));
		if (SessionManager.isUserValid()) {
			// Concatenating with an empty string turns the token into a String whatever its type.
			list.add(new BasicNameValuePair("token", "" + SessionManager.getToken()));
		}
	}

	/**
	 * Sorts the list in place by name, then joins only the values with no separator; names never
	 * enter the source, so b=2, a=1 gives "12". Collections.sort is stable, so duplicate names
	 * keep their order. Because the sort is in place, the query string or body built later lists
	 * parameters alphabetically, with k last. A null or empty list gives an empty string.
	 */
	private String buildSignSource(List<NameValuePair> list) throws UnsupportedEncodingException {
		String sourceString = "";
		if (null != list && list.size() > 0) {
			Collections.sort(list, new NameValuePairComparator());
			StringBuilder builder = new StringBuilder();
			for (NameValuePair nameValuePair : list) {
				builder.append(nameValuePair.getValue());
			}
			sourceString = builder.toString();
		}
		return sourceString;
	}

	/**
	 * HTTP POST请求
	 */
	public String requestWithTimeout(List<NameValuePair> list, String url) throws IOException, TimeoutException {
		addCommonParams(list);
		addSignature(list);
		String postData = toQueryString(list);
		return httpPost(postData, url);
	}

	/*
	 * 添加签名参数并拼接url，如果参数为空直接返回url
	 */
	public String buildUrl(List<NameValuePair> list, String url) throws UnsupportedEncodingException {
		addSignature(list);
		return appendQuery(list, url);
	}

	/**
	 * A hashing exception is printed and swallowed; the request then goes out without k, and
	 * lastSign keeps its previous value.
	 */
	private void addSignature(List<NameValuePair> list) {
		try {
			lastSign = hashWithSecret(buildSignSource(list), IApplication.signSalt);
			list.add(new BasicNameValuePair("k", lastSign));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The secret is appended to the source before hashing; the digest itself comes from
	 * HashUtil.hash.
	 */
	public static String hashWithSecret(String src, String secret) throws Exception {
		return HashUtil.hash(src + secret);
	}

	/**
	 * 将参数拼接到url中
	 */
	private String appendQuery(List<NameValuePair> list, String url) throws UnsupportedEncodingException {
		// When the list yields no parameters, the url is returned unchanged with no '?'.
		String params = toQueryString(list);
		if (null != params && !params.equals("")) {
			url += "?" + params;
		}
		return url;
	}

	/*
	 * 参数list KV转string
	 */
	private String toQueryString(List<NameValuePair> list) throws UnsupportedEncodingException {
		StringBuffer params = new StringBuffer();
		if (null != list && list.size() > 0) {
			for (NameValuePair nameValuePair : list) {
				// Values are percent-encoded as UTF-8; names are written as given.
				String encode = URLEncoder.encode(nameValuePair.getValue(), "utf-8");
				// URLEncoder turns spaces into '+'; replacing them gives %20. A literal plus was
				// already encoded as %2B, so it is left alone.
				String escaped = encode.replaceAll("\\+", "%20");
				params.append(nameValuePair.getName()).append('=').append(escaped).append('&');
			}
			// Drops the trailing '&' from the loop; a=1 and b="x y" give a=1&b=x%20y.
			params.deleteCharAt(params.length() - 1);
		}
		return params.toString();
	}

	/**
	 * 进行http get
	 */
	private String httpGet(String urlString) throws IOException {
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		String received = null;
		// Gives the shared network-error dialog, when one exists, a chance to show before the
		// request goes out.
		NetExceptionDialog dialog = NetExceptionDialog.getInstance();
		if (dialog != null) {
			dialog.checkAndShow();
		}
		// 查询参数中含有token，不写入日志
		Logger.debug(urlString != null && urlString.indexOf('?') >= 0
				? urlString.substring(0, urlString.indexOf('?')) : urlString);
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(connectTimeout);
			conn.connect();
			int responseCode = conn.getResponseCode();
			// Any status other than 200 becomes an IOException, so the body of an error response
			// is not read.
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("Error Response:" + responseCode);
			}
			inputStream = conn.getInputStream();
			received = readStream(inputStream, "utf-8");
			conn.disconnect();
		} catch (IOException e) {
			// Timeouts and DNS failures are both rethrown as SocketTimeoutException with one fixed
			// message, so callers see them as the same case; other IOExceptions pass through
			// unchanged.
			if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
				throw new SocketTimeoutException("网络连接超时或找不到DNS服务器");
			} else {
				throw e;
			}
		} finally {
			// Runs on success and on failure; disconnect may already have run in the try, and the
			// repeat call is wrapped so it cannot throw.
			CommonUtils.closeQuietly(inputStream);
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return received;
	}

	/**
	 * 进行http post
	 */
	private String httpPost(String postData, String urlString) throws IOException {
		URL url = null;
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		String received = null;
		// This sets a process-wide system property, not a setting of this connection.
		System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
		// An empty body is refused before any connection is opened.
		if (TextUtils.isEmpty(postData)) {
			throw new IOException("Error : 传入参数不能为空");
		}
		try {
			url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(connectTimeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			byte[] myData = postData.getBytes();
			conn.connect();
			// The body is written and closed before getResponseCode, which completes the request
			// and waits for the reply.
			OutputStream output = conn.getOutputStream();
			output.write(myData);
			output.flush();
			output.close();
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				throw new IOException("服务器返回错误：" + responseCode);
			}
			inputStream = conn.getInputStream();
			received = readStream(inputStream, "utf-8");
			conn.disconnect();
		} catch (IOException e) {
			// Unlike httpGet, an UnknownHostException passes through unchanged here; only timeouts
			// are rewrapped.
			if (e instanceof SocketTimeoutException) {
				throw new SocketTimeoutException("网络连接超时");
			} else {
				throw e;
			}
		} finally {
			CommonUtils.closeQuietly(inputStream);
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return received;
	}

	/*
	 * 请求成功后读取response
	 */
	public static String readStream(InputStream inputStream, String charset) throws IOException {
		// Reads to end of stream in 1024-byte chunks, then decodes all bytes at once, so a
		// multi-byte character split across chunks still decodes correctly. An empty charset falls
		// back to UTF-8, and the stream is left open for the caller.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		for (;;) {
			int c = inputStream.read(chunk);
			if (c == -1) {
				break;
			}
			bout.write(chunk, 0, c);
		}
		bout.close();
		if (TextUtils.isEmpty(charset)) {
			charset = "UTF-8";
		}
		return new String(bout.toByteArray(), charset);
	}

	/**
	 * Writes every non-null parameter as a text part, then the file as one binary part, in a
	 * single multipart POST. Common parameters and the signature are added to params before the
	 * body is built. Any failure, including a non-200 status, reaches the caller as an
	 * IOException.
	 */
	public String upload(String urlStr, String filePath, ArrayList<NameValuePair> params,
			final ProgressListener progressListener, String fileName, String fieldName) throws IOException {
		String result = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileInputStream fis = null;
		addCommonParams(params);
		DataOutputStream ds = null;
		// A random UUID boundary makes a clash with the file's bytes very unlikely.
		String BOUNDARY = UUID.randomUUID().toString();
		String MULTIPART_FORM_DATA = "multipart/form-data";
		String PREFIX = "--";
		String LINEND = "\r\n";
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(35 * 1000);
			conn.setConnectTimeout(connectTimeout);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
			conn.setRequestMethod("POST");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY);

			// Signs the same way as addSignature, but a hashing failure here aborts the upload
			// through the catch below.
			lastSign = hashWithSecret(buildSignSource(params), IApplication.signSalt);
			params.add(new BasicNameValuePair("k", lastSign));
			StringBuilder sb = new StringBuilder();
			for (int i = 0, size = params.size(); i < size; i += 1) {
				NameValuePair entity = params.get(i);
				// Parameters with a null value are left out of the body.
				if (entity.getValue() != null) {
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINEND);
					sb.append("Content-Disposition: form-data; name=\"" + entity.getName() + "\"" + LINEND);
					sb.append("Content-Type: text/plain; charset=" + "UTF-8" + LINEND);
					sb.append("Content-Transfer-Encoding: " + "utf-8" + LINEND);
					sb.append(LINEND);
					sb.append(entity.getValue());
					sb.append(LINEND);
				}
			}
			ds = new DataOutputStream(conn.getOutputStream());
			ds.write(sb.toString().getBytes());
			File file = new File(filePath);
			StringBuilder fileHeader = new StringBuilder();
			fileHeader.append(PREFIX);
			fileHeader.append(BOUNDARY);
			fileHeader.append(LINEND);
			String name = "\"upload\"";
			// fieldName is written exactly as given, so the caller must include the quotes. The
			// default already has them.
			if (fieldName != null) {
				name = fieldName;
			}
			fileHeader.append("Content-Disposition: form-data; name=" + name + "; filename=\"" + fileName + "\"" + LINEND);
			fileHeader.append("Content-Type: application/octet-stream; charset=" + "UTF-8" + LINEND);
			fileHeader.append(LINEND);
			ds.write(fileHeader.toString().getBytes());
			fis = new FileInputStream(file);
			int len = 0;
			byte[] bytes = new byte[1024];
			long count = 0;
			// Logs the size in whole kilobytes, rounded down by integer division.
			Logger.debug("file size:" + file.length() / 1024);
			while ((len = fis.read(bytes)) != -1) {
				count += len;
				if (progressListener != null) {
					// The first argument is this chunk's size, not the running total. Progress is
					// count over file length: 3072 of 10240 bytes gives 0.3. An empty file never
					// enters the loop, so this division never sees a zero length.
					progressListener.onProgress(len, (float) count / (float) file.length());
				}
				ds.write(bytes, 0, len);
			}
			ds.write(LINEND.getBytes());
			// --BOUNDARY-- marks the end of the multipart body.
			ds.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes());
			ds.flush();
			// Waits here for the server's reply to the fully written body.
			int responseCode = conn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new IOException("服务器返回错误：" + responseCode);
			}
			is = conn.getInputStream();
			result = readStream(is, "utf-8");
			Logger.debug(result);
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including the IOException for a non-200 status above, is wrapped once
			// more in a new IOException.
			throw new IOException(e);
		} finally {
			closeQuietly(fis);
			closeQuietly(is);
			closeQuietly(ds);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Null is ignored, and close failures are printed rather than thrown, so cleanup in finally
	 * goes on to the next resource.
	 */
	public void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * 上传文件的进度回调
	 */
	public interface ProgressListener {
		/**
		 * Called once per chunk read from the file, before that chunk is written, with progress
		 * rising toward 1.
		 */
		void onProgress(long transferedBytes, float progress);
	}
}
