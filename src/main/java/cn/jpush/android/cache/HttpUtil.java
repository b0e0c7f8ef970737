/*
 * Wraps HTTP calls made with Apache HttpClient: blocking GETs that return raw bytes or a body
 * string, an asynchronous fetch handed to a worker thread, and a gzip-compressed JSON POST that
 * reports an integer result code. The GET paths build a fresh client through createHttpClient, set
 * the shared static inRequest flag before each execute, and retry only when no usable response
 * arrives. Every header, charset and marker literal comes from STRINGS, which is filled once at
 * class load through decode. On failure fetchString returns marker strings from that table, and
 * isInvalidResponse recognises them, so callers test results with that method.
 */
package cn.jpush.android.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 此 Class 封装 http  请求的公用接口。
 *
 */
public final class HttpUtil {

    // 字符串表，类加载时逐字符异或解码
    private static final String[] STRINGS = {
        /*  0 */ decode(""), decode(""), decode(""), decode(""), decode(""),
        /*  5 */ decode(""), decode(""), decode(""), decode(""), decode(""),
        /* 10 */ decode(""), decode(""), decode(""), decode(""), decode(""),
        /* 15 */ decode(""), decode(""), decode(""), decode(""), decode(""),
        /* 20 */ decode(""), decode(""), decode(""), decode(""), decode(""),
        /* 25 */ decode(""), decode(""), decode(""), decode(""), decode(""),
        /* 30 */ decode(""), decode(""), decode(""), decode(""), decode(""),
        /* 35 */ decode(""), decode(""), decode(""), decode(""), decode(""),
        /* 40 */ decode("")
    };

    /**
     * Reverses a position-keyed XOR: each char is XORed with one of five fixed keys chosen by its
     * index modulo 5, so chars 0, 5 and 10 share a key, and chars 1 and 6 share the next. The
     * output has the same length as the input.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 92;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 127;
                    break;
            }
            // XOR is its own inverse, so applying decode twice to a string returns the original
            // chars.
            chars[i] = (char) (key ^ chars[i]);
        }
        // Interning gives the pooled instance, so equal table entries share one String object.
        return new String(chars).intern();
    }

    /**
     *  获取网络请求，最多尝试 4 次
	 * @param url Url to get data from
	 * @return result from server
	 */
	public static byte[] fetchBytes(String url,
			int encodingType, long encoding, int maxLength) {

		// Each downloadBytes call makes at most 5 requests, so in the worst case this loop issues
		// 20 GETs before it returns null.
		byte[] result = null;

		final int countConnect = 4;
		for(int i = 0; i < countConnect; i++){
			result = downloadBytes(url, 5, 5000);
			// downloadBytes returns null for a non-200 status, an empty body or a short body as
			// well as for network errors, so all of these cases trigger another full round.
			if(result != null){
				// 获取成功进行，退出
				break;
			}
		}
		return result;
	}
    
    /**
     *  下载Bytes
     * @param url  The uri of the target
     * @param maxRetries  Max retries
     * @param pauseMillis milliseconds of pause
     * @return 下载到的数据，失败时为 null
     */
    private static byte[] downloadBytes(String url, int maxRetries,
			long pauseMillis) {
    	byte[] result = null;
		// Out-of-range values fall back instead of failing: maxRetries 0 or 11 becomes 1 attempt,
		// and pauseMillis 100 or 90000 becomes 2000.
		maxRetries = (maxRetries > 0 && maxRetries <= 10) ? maxRetries : 1;
		pauseMillis = pauseMillis >= 200 && pauseMillis <= 60000 ? pauseMillis
				: 2000;
    	
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[10]).append(url);
        sb.toString();
        Logger.debug();
        
        HttpGet httpGet = null;
        // Building the request parses the URL, so a malformed URL throws here and the method
        // returns null without sending anything.
        try {
            httpGet = new HttpGet(url);
        } catch (Exception ex) {
            return result;
        }

		// The same HttpGet and header are reused for every attempt in the loop.
		httpGet.addHeader(STRINGS[7], STRINGS[12]);
		int retries = 0;
		for (;;) {
			HttpResponse response = null;
			try {
                inRequest = true;
                // Each attempt uses a new client with the 30 s timeouts from createHttpClient. An
                // exception leaves response null, which sends control to the retry step below.
                response = createHttpClient().execute(httpGet);
			} catch (Exception ex) {//any exception
				Logger.failure();
			}

			// Every branch for a non-null response ends in break, so only failed executes are
			// retried. A 404 or 500 ends this call at once.
			if (response != null) {
				StatusLine status = response.getStatusLine();
				if (HttpStatus.SC_OK == status.getStatusCode()) {
					HttpEntity resEntity = null;
					try {
						resEntity = response.getEntity();
						if (resEntity != null) {
							Header contentLength;
							contentLength = response
									.getFirstHeader(STRINGS[14]);
							String lengthValue = (null != contentLength) ? contentLength
									.getValue() : null;
							// A missing length header gives -1, which disables both checks below.
							// A non-numeric value throws, is caught below, and leaves result null.
							int length = (null != lengthValue) ? Integer
									.parseInt(lengthValue) : -1;
							byte[] data = EntityUtils.toByteArray(response
									.getEntity());

							// A declared length of zero breaks out inside the try, so the finally
							// block still releases the entity and result stays null.
							if (0 == length) {
								Logger.debug();
								break;
							}

							// 数据不完整
							if (data.length < length) {
								Logger.debug();
								break;
							}

							result = data;
						} else {
							Logger.debug();
						}
					} catch (Exception e) {
						Logger.failure();
					} finally {
						// This runs on break, on success and after exceptions alike, so the
						// connection's content is always drained once an entity was obtained.
						if (resEntity != null) {
							try {
								resEntity.consumeContent();
							} catch (IOException e) {
								Logger.failure();
							}
						}
					}
					// A 200 response ends the loop even when result is still null, so retrying an
					// empty or short body is left to fetchBytes.
					break;

				} else if (HttpStatus.SC_BAD_REQUEST == status.getStatusCode()) {// 400
					sb = new StringBuilder();
                    sb.append(STRINGS[9]).append(url);
					sb.toString();
					Logger.debug();
					break;
				} else if (HttpStatus.SC_NOT_FOUND == status.getStatusCode()) {// 404
					sb = new StringBuilder();
                    sb.append(STRINGS[11]).append(url);
					sb.toString();
					Logger.debug();
					break;
				} else { // other
					sb = new StringBuilder();
					sb.append(STRINGS[8]).append(status.getStatusCode()).append(STRINGS[13])
							.append(url);
					sb.toString();
					Logger.debug();
					break;
				}
			}
			// Reached only when execute threw, because every branch that handles a response breaks
			// first.
			retries++;
			if (retries >= maxRetries) {
				// After the last attempt, abort releases the request before the method returns
				// null.
				httpGet.abort();
				break;
			}

			try {
				// The backoff is linear. With pauseMillis 5000 and 5 attempts, the sleeps are
				// 5000, 10000, 15000 and 20000 ms. An interrupt only cuts a sleep short, and the
				// loop goes on.
				Thread.sleep(retries * pauseMillis);
			} catch (InterruptedException e) {
			}
		}
		return result;
	}
    
    /**
     *  异步获取网络请求
     * 
     * @param url Url to get data from
     * @param value 交给任务的数据
     * @param callback 结果回调
     */
    public static synchronized void fetchAsync(String url, String value, ResultCallback callback){
    	
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[2]).append(url);
        sb.toString();
        Logger.info();

        // When validation fails, the callback runs on the caller's thread with false and "", and
        // no thread is started.
        if(TextUtils.isEmpty(url) || value == null){
        	callback.onResult(false, "");
            return;
        }
        
        url = url.trim();
        // The synchronized lock covers only validation and thread start. Each call spawns its own
        // unpooled thread, so concurrent fetches run in parallel.
        new Thread(new FetchTask(url, value, callback)).start();
    }
    
    /**
     *  判断是否为conn错误
	 * @param resText 要判断的text
	 * @return 是conn错误返回true, 否则返回false
	 */
	public static boolean isInvalidResponse(String resText){
		// Null or empty text counts as invalid, as does any of four table markers. The markers
		// include every failure value fetchString returns: STRINGS[3], STRINGS[4] and STRINGS[6].
		if(TextUtils.isEmpty(resText) || resText.equals(STRINGS[3])
			|| resText.equals(STRINGS[4])
			|| resText.equals(STRINGS[6])
			|| resText.equals(STRINGS[5])){
			return true;
		}
		return false;
	}
    
    /**
     * Creates an independent client on every call, using HTTP/1.1, the table charset and user
     * agent, TCP_NODELAY, and 30 s connect and read timeouts. No connection pool is shared between
     * calls.
     */
    public static DefaultHttpClient createHttpClient(){
    	final int CONNECTION_TIMEOUT = 30000;
    	final int SO_TIMEOUT = 30000;
    	
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
 		HttpProtocolParams.setContentCharset(params, STRINGS[1]);
 		HttpProtocolParams.setUserAgent(params, STRINGS[0]);
        
		HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
    	
        return new DefaultHttpClient(params);
    }
    
    // 发起 GET 请求时置为 true
    public static boolean inRequest = false;
    
    /**
     *  提交 gzip 压缩的 json 请求
     * @param context 传递进来的 context 参数
     * @param json json 数据
     * @param bCheckSign 未使用
     * @return 200/401/404/429:对应的 http 状态码
     *          500:服务端错误(5xx)
     *          -1:请求地址不合法或请求异常
     *          -2:请求内容为空
     *          -3:签名失败
     *          -4:请求内容编码或压缩失败
     *          -5:其他状态码
     */
    public static int postGzipJson(Context context, JSONObject json, boolean bCheckSign) {
    	int errorCode = -1;
        // The target host comes from ReportCache with selector 2. A value that URLUtil does not
        // accept as an http URL stops the method before any client is built.
        String url = ReportCache.resolveHost(2);
        if(!URLUtil.isHttpUrl(url)){
            Logger.error();
            return -1;
        }

        HttpPost httpPost = new HttpPost(url);

        // These params are set up locally rather than through createHttpClient, so this client
        // carries only the two timeouts and none of the charset or user-agent settings.
        BasicHttpParams httpParams = new BasicHttpParams();
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);

        DefaultHttpClient client = new DefaultHttpClient(httpParams);
        
		// 非 Wi-Fi 网络下，特定接入点走代理
        if (context.getPackageManager().checkPermission(STRINGS[39], context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager oConn = (ConnectivityManager) context.getSystemService(STRINGS[23]);
            NetworkInfo networkInfo = oConn.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() != (ConnectivityManager.TYPE_WIFI) ) {
                String extraInfo = networkInfo.getExtraInfo();
                // Only a non-Wi-Fi network whose extra info matches one of three table entries
                // gets the proxy host on port 80. Any other network connects directly.
                if (extraInfo != null && (extraInfo.equals(STRINGS[34])||extraInfo.equals(STRINGS[32])||extraInfo.equals(STRINGS[38]))) {
                    client.getParams().setParameter(STRINGS[26], new HttpHost(STRINGS[24], 80));
                }
            }
        }

        // A null json yields the empty string, which the check below turns into -2.
        String reqContent = "";
        if(json != null){
            reqContent= json.toString();
        }

        //请求参数检查：请求内容必须不为空
        if(StringUtils.isEmpty(reqContent)) {
            //请求内容为空
            Logger.debug();
            return -2;
        }

        httpPost.addHeader(STRINGS[35], STRINGS[30]);
        httpPost.addHeader(STRINGS[29], STRINGS[25]);
        httpPost.addHeader(STRINGS[40], STRINGS[25]);
        httpPost.addHeader(STRINGS[28], DeviceUtil.getAppKey(context));

        //请求参数检查：签名并将签名加入到http头部
        String key;
        if(reqContent == null){
        	key = ReportCache.buildDeviceKey(context);
        }else{
        	// The signing key depends on the context, the serialized body and selector 2. An empty
        	// key returns -3 before any bytes are compressed or sent.
        	key = ReportCache.buildRecordKey(context, reqContent, 2);
        }
        
        if(StringUtils.isEmpty(key)) {
            //key值不存在
            Logger.debug();
            Logger.debug();
            return -3;
        }
        
        // The header value is the table prefix followed by the Base64 form of the key. An empty
        // encoding is rejected with -3 as well.
        String value = ReportCache.base64Encode(key);
        if(StringUtils.isEmpty(value)){
        	//key签名为空
        	Logger.debug();
        	Logger.debug();
        	return -3;
        }else{
        	String headValue = new StringBuilder(STRINGS[27]).append(value).toString();
            httpPost.addHeader(STRINGS[31], headValue);
        }

        try {
            byte[] content;
            ByteArrayOutputStream byteArrayOutputStream;
            OutputStream zipStream;
            byte[] gzipBytes;
            ByteArrayEntity httpEntity;

            //将body中的内容gzip压缩
            content = reqContent.getBytes(STRINGS[1]);
            byteArrayOutputStream = new ByteArrayOutputStream();
            zipStream = new GZIPOutputStream(byteArrayOutputStream);
            zipStream.write(content);
            // close must come before toByteArray, because closing the GZIP stream writes the
            // trailer. Reading the buffer earlier would give a truncated gzip body.
            zipStream.close();
            gzipBytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();

            httpEntity = new ByteArrayEntity(gzipBytes);
            httpEntity.setContentEncoding(STRINGS[25]);
            httpPost.setEntity(httpEntity);
        } catch (UnsupportedEncodingException e) {
            //请求内容编码发生异常
            return -4;
        } catch (IOException e) {
            return -4;
        }

        try {
            // A single attempt with no retry. Any transport failure is mapped to -1 by the catch
            // blocks below.
            HttpResponse httpResponse = client.execute(httpPost);
            final StatusLine status = httpResponse.getStatusLine();
            int respCode = status.getStatusCode();
            StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[37]).append(respCode);
            sb.toString();
            Logger.debug();

            //根据返回的状态码进行一些业务逻辑
            switch(respCode){
                case HttpStatus.SC_OK:
                    //请求成功
                    errorCode = 200;
                    break;
                case HttpStatus.SC_NOT_FOUND:
                    //请求的内容不存在
                    errorCode = 404;
                    break;
                case 429:
                    //请求次数过多
                    errorCode = 429;
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    Logger.warn();
                    errorCode = 401;
                    break;
                default:
                    //默认其他异常
                    if(respCode/100 == 5){
                        errorCode = 500;
                    }else{
                        //其他错误
                        errorCode = -5;
                    }
                    break;
            }
        } catch (ClientProtocolException e) {
			StringBuilder sb = new StringBuilder();
			sb.append(STRINGS[36]).append(e.getMessage());
			sb.toString();
			Logger.error();
			errorCode = -1;
        } catch (IOException e) {
        	StringBuilder sb = new StringBuilder();
        	sb.append(STRINGS[33]).append(e.getMessage());
        	sb.toString();
        	Logger.error();
        	errorCode = -1;
		} catch (AssertionError e) {
			StringBuilder sb = new StringBuilder();
    		sb.append(STRINGS[17]).append(e.toString());
    		sb.toString();
    		Logger.error();
    		errorCode = -1;
		}
        return errorCode;
    }

    /**
     *  GET 请求并以字符串返回响应内容，最多尝试 5 次
     * @param url Url to get data from
     * @param length 未使用
     * @param timeOut 重试间隔毫秒数
     * @return 响应内容，失败时为错误标记
     */
    public static String fetchString(String url, int length, long timeOut) {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[19]).append(url);
        sb.toString();
        Logger.debug();
 
        HttpResponse response;
        StatusLine status;
        String rs = null;
        
        int retry = 0;
        // Out-of-range pauses become 2000 ms. Unlike downloadBytes, the pause stays fixed instead
        // of growing with each retry.
        timeOut = (timeOut < 200 || timeOut > 60 * 1000) ? 2000 : timeOut;

        // This HttpGet is built outside any try, so a malformed URL throws its exception to the
        // caller.
        HttpGet request = new HttpGet(url);
        request.addHeader(STRINGS[7], STRINGS[12]);

        for (;;) {
            try {
                inRequest = true;
                response = createHttpClient().execute(request);

                // The loop ends only when a response with a status line arrives. Any status, even
                // 500, stops the retries.
                if (response != null && response.getStatusLine() != null) {
                    break;
                }
            } catch (Exception e) {
                Logger.failure();
            } catch (AssertionError e) {
                sb = new StringBuilder();
                sb.append(STRINGS[17]).append(e.toString());
                sb.toString();
                Logger.error();
            }
            // Five attempts with four sleeps between them. With the default 2000 ms, about 8 s is
            // spent sleeping before STRINGS[6] is returned, and isInvalidResponse treats that
            // value as invalid.
            if (++retry >= 5) {
                request.abort();
                return STRINGS[6];
            }
            try {
                Thread.sleep(timeOut);
            } catch (InterruptedException e) {
            }
        }

        status = response.getStatusLine();
        // Any 2xx status reads the body with the table charset. A null body or a read error yields
        // the marker STRINGS[3] instead, and the entity is released in finally.
        if (status.getStatusCode() >= 200 && status.getStatusCode() < 300) {
            HttpEntity ty = null;
            try {
                ty = response.getEntity();
                rs = EntityUtils.toString(ty, STRINGS[1]);
                if (rs == null) {
                    Logger.failure();
                    rs = STRINGS[3];
                }
            } catch (Exception e) {
                Logger.readError();
                rs = STRINGS[3];
            } finally {
                if (response != null && ty != null) {
                    try {
                        ty.consumeContent();
                    } catch (IOException e) {
                        Logger.releaseError();
                    }
                }
            }
            return rs;
        }

        // Among 4xx codes, 400 maps to STRINGS[4], and 401, 404, 406, 408 and 409 map to
        // STRINGS[3]. Any other 4xx, such as 403, leaves rs null, which isInvalidResponse also
        // reports as invalid.
        if (status.getStatusCode() >= 400 && status.getStatusCode() < 500) {
            if (HttpStatus.SC_BAD_REQUEST == status.getStatusCode()) {
                sb = new StringBuilder();
                sb.append(STRINGS[22]).append(url);
                sb.toString();
                Logger.debug();
                rs = STRINGS[4];
            } else if (HttpStatus.SC_UNAUTHORIZED == status.getStatusCode()) {
                sb = new StringBuilder();
                sb.append(STRINGS[20]).append(url);
                sb.toString();
                Logger.debug();
                rs = STRINGS[3];
            } else if (HttpStatus.SC_NOT_FOUND == status.getStatusCode()) {
                sb = new StringBuilder();
                sb.append(STRINGS[11]).append(url);
                sb.toString();
                Logger.debug();
                rs = STRINGS[3];
            } else if (HttpStatus.SC_NOT_ACCEPTABLE == status.getStatusCode()) {
                sb = new StringBuilder();
                sb.append(STRINGS[15]).append(url);
                sb.toString();
                Logger.debug();
                rs = STRINGS[3];
            } else if (HttpStatus.SC_REQUEST_TIMEOUT == status.getStatusCode()) {
                sb = new StringBuilder();
                sb.append(STRINGS[18]).append(url);
                sb.toString();
                Logger.debug();
                rs = STRINGS[3];
            } else if (HttpStatus.SC_CONFLICT == status.getStatusCode()) {
                sb = new StringBuilder();
                sb.append(STRINGS[21]).append(url);
                sb.toString();
                Logger.debug();
                rs = STRINGS[3];
            }
        } else if (status.getStatusCode() >= 500 && status.getStatusCode() < 600) {
            sb = new StringBuilder();
            sb.append(STRINGS[16]).append(status.getStatusCode()).append(STRINGS[13]).append(url);
            sb.toString();
            Logger.debug();
            rs = STRINGS[3];
        } else {
            sb = new StringBuilder();
            sb.append(STRINGS[8]).append(status.getStatusCode()).append(STRINGS[13]).append(url);
            sb.toString();
            Logger.debug();
            rs = STRINGS[3];
        }
        return rs;
    }
}
