/*
 * Queues JSON report records, keeps the unsent ones in the static cache object mirrored to a
 * private internal-storage file, and posts them in size-bounded chunks. submitRecords and
 * submitRecord hand records to a single-thread executor, whose SaveTask runs flushCache.
 * flushCache loads the cache from file when the field is null and appends the new records. When
 * offline it only writes them to the file; otherwise it splits them with splitByBytes, posts each
 * chunk, and, by HTTP code, drops the chunk, saves all remaining chunks for retry, or wipes
 * everything. sendRecord posts one record directly and on success queues a cache flush. The other
 * helpers build time-prefixed MD5 keys, trim the cache to a byte cap and normalize the report base
 * URL.
 */
package cn.jpush.android.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the cache and its file are shared by every caller in the process.
 */
public class ReportCache {

    // 字符串表, 类加载时按位异或解码
    private static final String[] _S = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Prefixed to every log message built in this class.
     */
    private static final String TAG = ReportCache.class.getSimpleName();
    /**
     * Name of the internal file that persists the cache. readFromFile and writeToFile also compare
     * against it to choose their log label.
     */
    private static final String REPORT_CACHE_KEY = S(0);
    /**
     * Empty until setBaseUrl runs. resolveHost returns it as the fallback when its lookup fails.
     */
    private static String baseUrl = "";
    /**
     * Appended by setBaseUrl and used to build endpoint.
     */
    private static String suffix = decode("");
    private static String host_ipv4 = decode("");
    /**
     * Like REPORT_CACHE_KEY and fieldRecords, this calls S() during class initialisation, which
     * reads _S. Static fields initialise in textual order, so _S must stay declared above them or
     * S() hits a null array.
     */
    private static final String endpoint = S(23) + suffix;
    /**
     * Key under which the record array is stored, both in the cached object and in each request
     * body.
     */
    private static final String fieldRecords = S(8);
    /**
     * One worker thread, so queued flushes run one at a time in submission order and never overlap
     * on the cache or file.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 缓存变量
     */
    public static JSONObject cache;
    /**
     * 20 * 10 * 1024 = 204800 bytes, the cap trimToLimit enforces. flushCache passes a tenth of
     * it, 20480, which equals the 20 * 1024 chunk limit inside splitByBytes.
     */
    private static final int REPORT_CACHE_SIZE = 20 * 10 * 1024;

    /**
     * Serialises writeToFile so two threads never write the cache file at the same time.
     */
    private static Object lock = new Object();

    public static String getBaseUrl() {
        return baseUrl;
    }
    
    public static String resolveHost(int request) {
    	String url = null;
		// The lookup only tests whether the name resolves; the returned address is not used. It
		// blocks the calling thread on the network.
		try {			
			InetAddress address = InetAddress.getByName(S(22));
		} catch (Exception e) {	
			// Any failure, including an unresolvable name, falls back to whatever setBaseUrl
			// stored, possibly the empty string.
			url = baseUrl;
			return url;
		}
		
    	url = S(23) + host_ipv4;
    	
    	return url;
    }
    /**
     * 设备标识key生成
     */
    public static String buildDeviceKey(Context context) {
        // Returns null when the service timestamp is 0 or the token is empty. Otherwise the key is
        // the timestamp's decimal digits followed by md5HexUtf8 of (timestamp +
        // md5HexUtf8(token)). For time 12345, the key is "12345" plus the digest of "12345" joined
        // to the token digest.
        String key = null;
        long time = DeviceUtil.getServiceTimestamp(context);
        if (time == 0) {
            Logger.w();
            return key;
        }

        String app_session_key = DeviceUtil.getServiceToken(context);
        if (StringUtils.isEmpty(app_session_key)) {
            Logger.w();
            return key;
        }

        String deviceKey = DeviceUtil.md5HexUtf8(time + DeviceUtil.md5HexUtf8(app_session_key));
        if (!StringUtils.isEmpty(deviceKey)) {
            key = "" + time + deviceKey;
        }
        return key;
    }

    /**
     * 设备标识生成
     */
    public static String buildRecordKey(Context context, String data, int repeat) {
        // Built like buildDeviceKey, but the digest also covers gzipEncode(data), so the key
        // changes with the content. Empty data, a zero timestamp or an empty token returns null.
        // If gzipEncode fails and returns null, string concatenation inserts the text null into
        // the digest input.
        String key = null;
        if (StringUtils.isEmpty(data)) {
            Logger.w();
            return key;
        }

        // Compression runs before the timestamp and token checks, so it happens even when null is
        // returned afterwards.
        String key_encode_data = gzipEncode(data);
        long time = DeviceUtil.getServiceTimestamp(context);
        if (time == 0) {
            Logger.w();
            return key;
        }

        String app_secret = DeviceUtil.getServiceToken(context);
        if (StringUtils.isEmpty(app_secret)) {
            Logger.w();
            return key;
        }

        String rid = DeviceUtil.md5HexUtf8(time + DeviceUtil.md5HexUtf8(app_secret) + key_encode_data);
        if (!StringUtils.isEmpty(rid)) {
            key = "" + time + rid;
        }
        return key;
    }

    /**
     * 上报host设置初始化
     */
    public static String setBaseUrl(String url) {
        // A null url throws at startsWith. Each part is added only when missing, so passing the
        // result back in leaves it unchanged.
        if (!url.startsWith(S(2))) {
            url = S(2) + url;
        }
        if (!url.endsWith(suffix)) {
            url += suffix;
        }
        baseUrl = url;

        return  baseUrl;
    }

    /**
     * 分割下次上报阶梯大小
     */
    private static ArrayList<JSONArray> splitByBytes(JSONArray jsonArray, int size) {
        // Walks the array from the last index down, so the newest appended records come first and
        // each chunk holds records in reverse of their stored order. A record joins the current
        // chunk while the chunk stays within 20 * 1024 bytes in the S(1) encoding. Example with
        // three 8 KiB records: 8 and 16 KiB fit, 24 KiB does not, so the result is [[newest,
        // middle], [oldest]].
        int split = 0;
        int chunkBytes = 0;
        ArrayList<JSONArray> list = new ArrayList<JSONArray>();
        JSONArray temp = new JSONArray();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int index = jsonArray.length() - 1; index >= 0; index--) {
                JSONObject record = jsonArray.optJSONObject(index);
                if (record != null) {
                    try {
                        // A record whose encoding fails is logged and left out of every chunk, so
                        // callers that rewrite the cache from these chunks drop it.
                        int bytes = record.toString().getBytes(S(1)).length;
                        // 超过200k的,丢弃.
                        split += bytes;
                        // Once the running total passes 200 * 1024 bytes, the chunks built so far
                        // are returned and every older record is left out. The check only fires
                        // while index > 1, so the last two records, indexes 1 and 0, are always
                        // still split in.
                        if (split > 200 * 1024 && index > 1) {
                            if (index > 1) {
                                list.add(temp);
                                return list;
                            }
                            if (index == 1) {
                                temp.put(record);
                                list.add(temp);
                                return list;
                            }
                        }
                        /**
                         * 单位上报大小
                         */
                        if ((chunkBytes + bytes) > 20 * 1024) {
                            // If the very first record alone exceeds 20 * 1024 bytes, the chunk
                            // added here is empty; flushCache removes empty chunks before sending.
                            list.add(temp);
                            temp = new JSONArray();
                            temp.put(record);
                            chunkBytes = bytes;
                        } else {
                            temp.put(record);
                            chunkBytes += bytes;
                        }
                    } catch (UnsupportedEncodingException e) {
                        String logMessage = TAG + e.getMessage();
                        Logger.e();
                    }
                }
            }
            if (temp.length() > 0) {
                list.add(temp);
            }
        }
        return list;
    }

    /**
     * 从本地文件获取jsonObject
     */
    public static JSONObject readFromFile(Context context, String url) {
        // Returns null for an empty url, a null context, empty content, a missing file or any read
        // or parse failure. The stream is closed in finally on every path.
        if (url != null && url.length() > 0) {
            // Picks the log label by whether the file is the report cache.
            String tag = url.equals(REPORT_CACHE_KEY) ? S(18) : S(14);
            if (context != null) {
                FileInputStream is = null;
                try {
                    is = context.openFileInput(url);
                    // The buffer is sized from available() plus one byte and filled by a single
                    // read, so the spare tail byte stays zero.
                    byte[] buffer = new byte[is.available() + 1];
                    is.read(buffer);
                    String result = new String(buffer, S(1));
                    if (StringUtils.isEmpty(result)) {
                        String logMessage = TAG + tag + S(29);
                        Logger.w();
                        return null;
                    }
                    return new JSONObject(result);
                } catch (FileNotFoundException e) {
                    String logMessage = TAG + S(19) + tag + S(24) + e.getMessage();
                    Logger.w();
                } catch (UnsupportedEncodingException e) {
                    String logMessage = TAG + S(20) + tag + S(27) + e.getMessage();
                    Logger.w();
                } catch (IOException e) {
                    String logMessage = TAG + S(30) + tag + S(27) + e.getMessage();
                    Logger.w();
                } catch (JSONException e) {
                    String logMessage = TAG + S(26) + tag + S(28) + e.getMessage();
                    Logger.w();
                } finally {
                    closeQuietly(is);
                }
            } else {
                String logMessage = TAG + S(25) + tag;
                Logger.w();
            }
        } else {
            Logger.w();
        }
        return null;
    }

    /**
     * * 裁剪json数组,保留数据上限200k.
     *
     * @param extraSize 下次可能增加的数组大小.
     */
    public static void trimToLimit(Context context, int extraSize) {
        // Does nothing when the cache field is null. If extraSize alone reaches 204800 bytes, the
        // cache and its file are cleared outright.
        if (cache != null) {
            JSONObject jsonObject = cache;
            //首个缓存对象预加载大于上限情况,清空缓存
            if (extraSize >= REPORT_CACHE_SIZE) {
                resetCache(context);
            } else {
                int length = 0;
                try {
                    String jsonString = jsonObject.toString();
                    // If the encoding fails, length stays 0. trimSize then equals extraSize -
                    // 204800, which is negative here, so nothing is trimmed.
                    length = jsonString.getBytes(S(5)).length;
                } catch (UnsupportedEncodingException ignored) {

                }

                // trimSize is the number of bytes to free. Oldest records, at the front, are
                // skipped until the skipped bytes reach it. Example: length 200000 and extraSize
                // 10000 give 5200; with 3000-byte records, records 0 and 1 are dropped (0 and 3000
                // are below 5200) and the rest from record 2 are kept.
                int trimSize = length + extraSize - REPORT_CACHE_SIZE;
                JSONArray array1 = jsonObject.optJSONArray(fieldRecords);
                if (trimSize > 0 && array1 != null && array1.length() > 0) {
                    try {
                        // 新建array2, 保留array1尾部数据.
                        JSONArray array2 = new JSONArray();
                        int skipped = 0;
                        for (int i = 0; i < array1.length(); i++) {
                            // getJSONObject throws for a non-object entry, which abandons the
                            // whole trim through the catch below and leaves cache and file
                            // unchanged.
                            JSONObject record = array1.getJSONObject(i);
                            if (record != null) {
                                if (skipped >= trimSize) {
                                    array2.put(record);
                                }
                                skipped += record.toString().getBytes(S(5)).length;
                            }
                        }

                        if (array2.length() > 0) {
                            jsonObject.put(fieldRecords, array2);
                        } else {
                            // If every record was trimmed, the field becomes null and writeToFile
                            // writes empty content to the file.
                            jsonObject = null;
                        }

                        cache = jsonObject;
                        writeToFile(context, REPORT_CACHE_KEY, jsonObject);
                    } catch (JSONException ignored) {
                    } catch (UnsupportedEncodingException ignored) {
                    }
                }
            }
        }
    }
    /**
     * A null context or an empty or null array returns without queuing. Otherwise merging and
     * sending run later on the executor thread, not the caller's.
     */
    public static void submitRecords(final Context context, final JSONArray reports) {
        if (context == null) {
            Logger.w();
            return;
        }

        // 空数据直接返回
        if (reports == null || reports.length() <= 0) {
            Logger.w();
            return;
        }

        executor.execute(new SaveTask(context, reports));
    }

    /**
     * Wraps one report in an array so it follows the same queued path as submitRecords.
     */
    public static void submitRecord(Context context, JSONObject report) {
        JSONArray array = new JSONArray();
        array.put(report);
        // 数据保存
        submitRecords(context, array);
    }

    /**
     * 把子数组列表的全部数据重新合并, 并写入文件, 等待下次重试发送.
     */
    private static void mergeAndSave(Context context, JSONObject jsonObject, ArrayList<JSONArray> subArrays) {
        // Saves every chunk still in the list back into the cache and file for a later retry. The
        // chunks are flattened in list order, which is newest first, so the stored order is
        // reversed compared with before the split. An empty list first clears the cache and file.
        if (subArrays == null || subArrays.size() <= 0) {
            resetCache(context);
        }

        JSONArray array2 = new JSONArray();
        for (int i = 0; i < subArrays.size(); i++) {
            JSONArray subArray = subArrays.get(i);
            for (int j = 0; j < subArray.length(); j++) {
                if (subArray.optJSONObject(j) != null) {
                    array2.put(subArray.optJSONObject(j));
                }
            }
        }
        try {
            jsonObject.put(fieldRecords, array2);
        } catch (JSONException e) {
        }
        cache = jsonObject;
        writeToFile(context, REPORT_CACHE_KEY, jsonObject);
    }

    /**
     * 数据发送成功之后，从子数组列表中删除subArray，并写入文件.
     */
    private static void removeChunkAndSave(Context context, JSONObject jsonObject, JSONArray subArray, ArrayList<JSONArray> subArrays) {
        // Called once a chunk needs no retry. If it is the only chunk left, the cache and file are
        // cleared; otherwise it is removed from the list and the remaining chunks are written back
        // as the records.
        if (subArrays == null) {
            return;
        }
        // 数据全部发送，
        if (subArrays.size() == 1) {
            resetCache(context);
            return;
        }
        // 删除发送后的子数组
        if (subArray != null && subArrays.size() > 1) {
            // Only subArrays shrinks; flushCache iterates its separate chunks list, so this
            // removal does not disturb that loop.
            subArrays.remove(subArray);
        } else {
            return;
        }

        JSONArray array2 = new JSONArray();
        for (int i = 0; i < subArrays.size(); i++) {
            JSONArray subArray2 = subArrays.get(i);
            for (int j = 0; j < subArray2.length(); j++) {
                if (subArray2.optJSONObject(j) != null) {
                    array2.put(subArray2.optJSONObject(j));
                }
            }
        }
        try {
            jsonObject.put(fieldRecords, array2);
        } catch (JSONException e) {
        }
        cache = jsonObject;
        writeToFile(context, REPORT_CACHE_KEY, jsonObject);
    }

    /**
     * 关闭流，回收内存
     */
    private static void closeQuietly(Closeable closeable) {
        // A failure to close is ignored, because the read or write result is already known at this
        // point.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 把json对象写入到文件内部存储.
     */
    public static boolean writeToFile(Context context, String url, JSONObject jsonObject) {
        // Returns true only when the bytes were written. A null jsonObject writes empty content.
        // MODE_PRIVATE replaces the file's contents rather than appending.
        String data = "";
        boolean result = false;
        if (StringUtils.isEmpty(url)) {
            Logger.w();
            return result;
        }
        String tag = url.equals(REPORT_CACHE_KEY) ? S(18) : S(14);

        if (context == null) {
            String logMessage = TAG + S(12) + tag;
            Logger.w();
            return result;
        }

        // Serialising the object and writing the file both happen under lock, so concurrent
        // writers cannot interleave within one file.
        synchronized (lock) {
            if (jsonObject != null) {
                data = jsonObject.toString();
                if (url.equals(REPORT_CACHE_KEY)) {
                    try {
                        // Indenting by one space can throw JSONException, which falls back to the
                        // compact form. Only the cache file is logged this way.
                        int indendSpaces = 1;
                        String prettyPrintJsonString = jsonObject.toString(indendSpaces);
                        String logMessage = TAG + S(17) + prettyPrintJsonString;
                        Logger.d();
                    } catch (Exception e) {
                        String logMessage = TAG + S(17) + jsonObject.toString();
                        Logger.d();
                    }
                }
            }

            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput(url, Context.MODE_PRIVATE);
                fos.write(data.getBytes(S(1)));
                result = true;
            } catch (FileNotFoundException e) {
                String logMessage = TAG + S(19) + tag + S(15) + e.getMessage();
                Logger.w();
            } catch (UnsupportedEncodingException e) {
                String logMessage = TAG + S(20) + tag + S(11) + e.getMessage();
                Logger.w();
            } catch (IOException e) {
                String logMessage = TAG + S(13) + tag + S(11) + e.getMessage();
                Logger.w();
            } catch (NullPointerException e) {
                String logMessage = TAG + S(21) + tag + S(16) + e.getMessage();
                Logger.w();
            } finally {
                closeQuietly(fos);
            }
        }
        return result;
    }

    /**
     * 将公共信息添加到json
     */
    private static boolean addDeviceInfo(JSONObject parent, Context context) throws JSONException {
        // Adds the shared request fields to parent. Returns false when the timestamp is 0 or the
        // app key is empty; fields already put stay in parent. A JSONException from put propagates
        // to the caller.
        long time = DeviceUtil.getServiceTimestamp(context);
        boolean result = true;

        parent.put(S(32), "");

        if (time == 0) {
            Logger.e();
            return false;
        }

        parent.put(S(34), time);
        String app_key = DeviceUtil.getAppKey(context);
        if (StringUtils.isEmpty(app_key)) {
            Logger.e();
            return false;
        }
        parent.put(S(31), app_key);

        parent.put(S(33), S(35));

        return result;
    }

    /**
     * getBytes() uses the platform default charset. Any exception, including a null data, is
     * logged and yields null.
     */
    public static String base64Encode(String data) {
        String value = null;
        try {
            value = Base64.encode(data.getBytes(), 10);
        } catch (Exception e) {
        	Logger.e();
        }
        return value;
    }

    /**
     * 清空文件，清空内存缓存器
     */
    public static void clearAll(Context context) {
        // Writes empty content to the S(36) file, then clears the cache field and the report cache
        // file.
        Logger.w();
        writeToFile(context, S(36), null);
        resetCache(context);
    }

    /**
     * 发送单条record
     */
    public static void sendRecord(Context context, JSONObject jsonObject) {
        // Posts one record at once on the caller's thread and never caches it. If the post fails
        // or addDeviceInfo returns false, the record is lost, and every exception is swallowed.
        try {
            JSONArray array = new JSONArray();
            // 发送当前log
            array.put(jsonObject);
            JSONObject recordsJsonObject = new JSONObject();
            recordsJsonObject.put(fieldRecords, array);

            // 填充公共参数
            if (!addDeviceInfo(recordsJsonObject, context)) {
                return;
            }

            String logMessage = TAG + S(37) + jsonObject.toString();
            Logger.w();
            // 发送
            int sendCode = HttpUtil.postGzipJson(context, recordsJsonObject, true);
            if (sendCode == 200) {
                Logger.w();
                // A successful post queues a flush with null reports, so only the records already
                // cached are resent.
                executor.execute(new SaveTask(context, null));
            }
        } catch (JSONException e) {
        } catch (Exception e) {
        }
    }

    /**
     * gzip md5加密
     */
    private static String gzipEncode(String string) {
        // Returns the md5HexBytes digest of the gzip-compressed S(1) bytes, or null if encoding or
        // writing fails.
        String bodyKey = null;
        try {
            byte[] bodyString = string.getBytes(S(1));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            OutputStream gzipOutputStream = new GZIPOutputStream(out);
            gzipOutputStream.write(bodyString);
            // Closing the gzip stream before toByteArray flushes the remaining compressed data and
            // trailer; reading first would hash incomplete output.
            gzipOutputStream.close();
            byte[] gzipData = out.toByteArray();
            out.close();
            bodyKey = DeviceUtil.md5HexBytes(gzipData);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bodyKey;
    }

    // 清空缓存, 文件缓存置为 null
    private static void resetCache(Context context) {
        // Writing null stores empty content, so the next readFromFile returns null.
        cache = null;
        writeToFile(context, REPORT_CACHE_KEY, null);
    }

    /**
     * 处理缓存记录上报
     */
    private static void flushCache(Context context, JSONArray records) {
        // Runs only on the executor thread through SaveTask. records may be null, in which case
        // only what is already cached is sent.
        JSONObject jsonObject = null;
        if (cache == null) {
            // The file is read only when the field is null. After that the in-memory object is
            // treated as current.
            cache = readFromFile(context, REPORT_CACHE_KEY);
        }
        jsonObject = cache;
        boolean canceled = false;
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // 取文件原先未上报记录
        JSONArray localRecords = jsonObject.optJSONArray(fieldRecords);
        // 首次记录没有任何数据，使用当前数据初始化
        if (localRecords == null) {
            localRecords = new JSONArray();
        }
        try {
            //合并文件里原先未上报的记录数据和当前数据
            if (records != null && records.length() > 0) {
                for (int i = 0; i < records.length(); i++) {
                    localRecords.put(records.get(i));
                }
            }

            // 无网络,本次上报直接写入文件
            if (!DeviceUtil.isNetworkConnected(context)) {
                jsonObject.put(fieldRecords, localRecords);
                writeToFile(context, REPORT_CACHE_KEY, jsonObject);
                return;
            }
        } catch (JSONException ignored) {

        }

        // 分割成数组阶梯，进行处理
        if (localRecords.length() > 0) {
            ArrayList<JSONArray> chunks = splitByBytes(localRecords, REPORT_CACHE_SIZE/10);
            ArrayList<JSONArray> chunks2 = new ArrayList<JSONArray>();
            // chunks2 is the working list that the save helpers shrink or rewrite. The loop
            // iterates the unchanged chunks list.
            chunks2.addAll(chunks);
            try {
                String sizeMessage = TAG + S(6) + localRecords.toString().getBytes(S(5)).length;
                Logger.w();
            } catch (UnsupportedEncodingException ignored) {

            }

            String countMessage = TAG + S(3) + chunks.size() + S(7);
            Logger.w();
            for (int i = 0; i < chunks.size(); i++) {
                JSONArray chunk = chunks.get(i);
                // 当前循环中获取到鉴权异常，退出循环
                if (canceled) {
                    break;
                }
                int sendCode;
                // 获取到空数组，直接删除
                if (chunk.length() <= 0) {
                    chunks2.remove(chunk);
                    continue;
                }
                // 修改缓存内容
                try {
                	// 将本地缓冲内容记录字段,设置为当前请求数组chunk
                    jsonObject.put(fieldRecords, chunk);
                } catch (JSONException e) {
                    String errorMessage = TAG + S(10) + e;
                    Logger.w();
                    removeChunkAndSave(context, jsonObject, chunk, chunks2);
                    continue;
                }
                try {
                    if (!addDeviceInfo(jsonObject, context)) {
                        // 鉴权失败
                        // 1.写入文件
                    	saveCache(context, jsonObject);
                        return;
                    }
                } catch (Exception e) {
                    // 鉴权失败
                    // 1. 写入内存和文件
                    String errorMessage = TAG + S(9) + e;
                    Logger.w();
                    saveCache(context, jsonObject);
                    return;
                }

                if (jsonObject != null) {
                    try {
                        int indendSpaces = 1;
                        String prettyPrintJsonString = jsonObject.toString(indendSpaces);
                        String requestMessage = TAG + S(4) + prettyPrintJsonString;
                        Logger.i();
                    } catch (JSONException e) {
                        String requestMessage = TAG + S(4) + jsonObject.toString();
                        Logger.i();
                    }
                }

                sendCode = HttpUtil.postGzipJson(context, jsonObject, true);

                // 200 and -2 to -5 both drop the chunk. 429, 404, -1 and 500 save every chunk
                // still listed for retry, and the loop moves on to the next chunk. 401 wipes the
                // cache and file and stops. Any other code keeps the chunk in chunks2 without
                // writing anything.
                switch (sendCode) {
                    case 200:
                        removeChunkAndSave(context, jsonObject, chunk, chunks2);
                        break;
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                        removeChunkAndSave(context, jsonObject, chunk, chunks2);
                        break;
                    // 429 按照 -1 处理
                    case 429:
                    case 404:
                    case -1:
                    case 500:
                        // 1.需要合并记录
                    	mergeAndSave(context, jsonObject, chunks2);
                        break;
                    case 401:
                        // 发送失败，删除数据
                    	resetCache(context);
                    	// 取消发送
                        canceled = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // 保存缓存并刷新文件缓存
    private static void saveCache(Context context, JSONObject jsonObject) {
        // 合并当前记录
        cache = jsonObject;
        // 写入文件缓存
        writeToFile(context, REPORT_CACHE_KEY, jsonObject);
    }

    // 在线程池中合并并上报 submitRecords 交来的记录 (sendRecord 成功后为 null: 只上报缓存)
    private static final class SaveTask implements Runnable {
        /**
         * Held until the task runs; the executor thread uses it for file and network access.
         */
        private final Context context;
        private final JSONArray reports;

        SaveTask(Context context, JSONArray reports) {
            this.context = context;
            this.reports = reports;
        }

        @Override
        public void run() {
            // Runs the whole flush, including HTTP calls, on the executor thread.
            flushCache(context, reports);
        }
    }

    /**
     * An index outside _S throws ArrayIndexOutOfBoundsException.
     */
    private static String S(int index) {return _S[index];}

    /**
     * XORs each char with a mask chosen by its position modulo 5. For example, index 7 gives 7 % 5
     * = 2 and mask 111. XOR undoes itself, so applying decode twice returns the input. intern()
     * returns one shared instance per distinct result.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 68;
                    break;
            }
            chars[index] = (char) (mask ^ chars[index]);
        }
        return new String(chars).intern();
    }
}
