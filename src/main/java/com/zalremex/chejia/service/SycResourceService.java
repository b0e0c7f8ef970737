/*
 * Background service that, on each start command, launches three independent jobs: a user info
 * sync, an AsyncTask that brings the local car model database up to date, and a thread that
 * prepares local data and then syncs server resources. A car database update arrives in one of two
 * forms. Encrypted SQL is applied in place, repeatedly, until the server has no newer step. A
 * download URL instead leads to a confirmation dialog. Background work reaches the main thread
 * through the shared handler, and a registered receiver lets other components stop the service.
 */
package com.zalremex.chejia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.bean.CheKuVersion;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.codec.NameTranslator;
import com.zalremex.chejia.net.dialog.MessageDialog;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.CityDbManager;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.PhoneBookCache;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpException;

public class SycResourceService extends Service {

    /**
     * Assigned in onCreate; it holds the stored logo version read and written by the logo check.
     */
    private AppPreferences config;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired,
     * because unregistering a receiver that was never registered throws.
     */
    BroadcastReceiver stopReceiver = new StopReceiver(this);

    /**
     * Created while the service object is built, so it binds to the main thread's looper.
     * Background threads send it codes 2 and 10 to run work on the main thread.
     */
    Handler handler = new ResourceHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        config = AppPreferences.existingInstance();
        // This action string must match the one StopReceiver checks.
        registerReceiver(stopReceiver, new IntentFilter("com.zalremex.chejia.SYC_SERVER_STOP_ACTION"));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a system restart can deliver, skips all work, so nothing syncs
        // until the service is started again.
        if (intent != null) {
            Logger.print("服务开启...");
            syncUserInfo();
            // new String[0] is passed as the varargs array itself, because a String[] is an
            // Object[]. That is why doInBackground can cast params back to String[].
            new CarDbUpdateTask().execute(new String[0]);
            // The three jobs run concurrently, with no ordering between them.
            new ResourceInitThread(this).start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载最新的车型库
     */
    public class CarDbUpdateTask extends AsyncTask<Object, Object, Object> {

        /**
         * Set on an exception, or when no data came back. handleResult acts only while it is still
         * empty, which also guarantees that result and result.data are non-null there.
         */
        private String errorMessage;

        /*
         * 在后台开始执行相应的操作
		 */
        @Override
        protected Object doInBackground(Object... params) {

            return fetchUpdate((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, where the update dialog can be shown.
            handleResult((BaseGsonBean<CarDBUpdate>) result);
        }

        /**
         * Lets CarDbClickListener reach the service to use as its context.
         */
        public SycResourceService getService() {
            return SycResourceService.this;
        }

        protected BaseGsonBean<CarDBUpdate> fetchUpdate(String... params) {
            CityDbManager.checkCarDbUpdate(getApplicationContext());
            BaseGsonBean<CarDBUpdate> result = null;
            try {
                // Sends the server the version stored in preferences. The answer holds either a
                // download URL or the SQL for the next step.
                result = NetLib.getInstance().getCarDBVersion(AppPreferences.existingInstance().getCarVersion());
                // If the data was deserialized as a String, the thrown exception lands in the
                // catch below, which records the network error message.
                if (result != null && ((Object) result.data) instanceof String) {
                    throw new ClassCastException();
                }
                if (result != null && result.isSuccess() && result.data != null) {
                    // A URL means nothing is applied here; the result goes to onPostExecute, which
                    // shows the dialog.
                    if (hasDownloadUrl(result.data)) {
                        // 需要在后台下载
                        return result;
                    } else {
                        ArrayList<String> sqls = getSqlStatements(result.data);
                        if (sqls != null && !sqls.isEmpty()) {
                            // The version advances only when executeSqlTransaction reports
                            // success; otherwise the stored version stays, and the next start asks
                            // from it again.
                            if (AppDbUtils.executeSqlTransaction(sqls)) {
                                // sendVersion stores the version later, on the main thread, so
                                // updateCarDb is given the new version directly instead of reading
                                // preferences back.
                                sendVersion(result.data.version);
                                updateCarDb(result.data.version);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "网络错误";
            }

            // Runs after the catch, so a missing result replaces the network message. String data
            // is non-null, so it keeps "network error".
            if (result == null || result.data == null) {
                errorMessage = "数据错误";
            }
            return result;
        }

        protected void handleResult(BaseGsonBean<CarDBUpdate> result) {
            // AsyncTask's default onPostExecute does nothing. The dialog appears only for a
            // successful response that carries a URL; SQL updates were already applied in the
            // background.
            super.onPostExecute(result);
            if (TextUtils.isEmpty(errorMessage)) {
                if (hasDownloadUrl(result.data)) {
                    showUpdateDialog(result.data);
                    return;
                }
            }
        }

        private void showUpdateDialog(final CarDBUpdate update) {
            // Built on the application context, so the window type below must be a system alert
            // for the dialog to appear outside any activity.
            MessageDialog carUpdateDialog = new MessageDialog(getApplicationContext());
            carUpdateDialog.setTitle("温馨提示");
            carUpdateDialog.setMessage("发现新版本的车型库，体验更全车型更精准估价，大小：" + update.m + ",建议使用WIFI下载");
            carUpdateDialog.setCancelButton("使用旧版", null);
            // OK hands the URL and version to CarDbClickListener; cancel does nothing, so the old
            // database stays.
            carUpdateDialog.setOkButton("后台更新", new CarDbClickListener(this, update));
            carUpdateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            carUpdateDialog.setCanceledOnTouchOutside(true);
            carUpdateDialog.setCancelable(false);
            carUpdateDialog.show();
        }

        /**
         * Follows the chain of SQL steps. Each successful batch recurses with the version it
         * reached, for example asking from version A, applying the step to B, then asking from B.
         * The chain stops on a failure, on empty SQL, or on a URL, and a URL here is not shown to
         * the user. The recursion depth equals the number of steps applied.
         */
        protected void updateCarDb(String lastVersion) {
            try {
                BaseGsonBean<CarDBUpdate> result = NetLib.getInstance().getCarDBVersion(lastVersion);
                if (result != null && result.isSuccess() && result.data != null
                        && !hasDownloadUrl(result.data)) {
                    ArrayList<String> sqls = getSqlStatements(result.data);
                    if (sqls != null && !sqls.isEmpty()) {
                        if (AppDbUtils.executeSqlTransaction(sqls)) {
                            sendVersion(result.data.version);
                            updateCarDb(result.data.version);
                        }
                    }
                }
            } catch (Exception e) {
                // An exception ends the chain; versions already applied stay stored through their
                // code 10 messages.
                e.printStackTrace();
            }
        }

        private boolean hasDownloadUrl(CarDBUpdate update) {
            // A null or empty URL means the update is delivered as SQL.
            return !TextUtils.isEmpty(update.url);
        }
    }

    public void syncUserInfo() {
        // Runs on its own thread and ends by posting code 2 to the handler.
        new UserInfoSyncThread(this).start();
    }

    final void syncServerData() {
        // Called by ResourceInitThread after initLocalData. The three steps run in this order on
        // that thread.
        reportAccessCount();
        loadHotCarBrands();
        checkLogoVersion();
    }

    private void sendVersion(String v) {
        // The version goes under key "v" with code 10, and ResourceHandler saves it to preferences
        // on the main thread.
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        b.putString("v", v);
        msg.setData(b);
        msg.what = 10;
        handler.sendMessage(msg);
    }

    protected void checkLogoVersion() {

        try {

            // Sends the stored logo version so the server can say whether a newer logo package
            // exists.
            BaseGsonBean<CheKuVersion> resourceVersion = NetLib.getInstance().getCarLogoVersion(config.getLogoVersion(), "2");
            if (resourceVersion != null && resourceVersion.isSuccess()) {
                // Only a status s of 1 with a non-empty u triggers a download, and c becomes the
                // stored logo version afterwards.
                if (resourceVersion.data.s == 1 && !TextUtils.isEmpty(resourceVersion.data.u)) {
                    downloadLogo(resourceVersion.data.u, resourceVersion.data.c);
                }
            }
        } catch (Exception e) {
            Logger.debug(e.getMessage());
            e.printStackTrace();
        }

    }

    final void initLocalData() {
        try {
            // A failed logo init is only logged; the database checks below still run.
            CityDbManager.initLogo(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // CarDbUpdateTask calls this same check from its own thread at about the same time.
        CityDbManager.checkCarDbUpdate(getApplicationContext());

        //本地数据库
        CityDbManager.ensureCityDb(getApplicationContext());
    }

    /**
     * Streams the zip to temp.zip in the image loader's cache directory, then unzips it and stores
     * the new version. Any failure during the download returns before unzipping, so the stored
     * version stays and the next check asks again. Exceptions from unzipLogo reach
     * checkLogoVersion's catch.
     */
    private void downloadLogo(String urlStr, String version) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        Logger.debug("开始下载....");
        if (!TextUtils.isEmpty(urlStr)) {
            String zipPath;
            try {
                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The connect timeout is 5 seconds and the read timeout 10 seconds; a stalled read
                // throws and aborts the download.
                conn.setConnectTimeout(5 * 1000);
                conn.setDoInput(true);
                conn.setReadTimeout(10 * 1000);
                conn.connect();

                inputStream = conn.getInputStream();
                int length = -1;
                byte[] buffer = new byte[1024];
                String absolutePath = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(getApplicationContext()).getAbsolutePath();

                zipPath = absolutePath + "/temp.zip";
                File file = new File(zipPath);
                if (file.exists()) {
                    file.delete();
                }
                fileOutputStream = new FileOutputStream(zipPath);
                // Copies the body in 1024-byte chunks; read returns -1 at the end of the stream.
                while ((length = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, length);
                }
                Logger.debug("下载logo成功!version:" + version);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                // Both streams are closed before unzipping, so the zip is fully written when it is
                // read.
                closeQuietly(inputStream);
                closeQuietly(fileOutputStream);

            }
            CityDbManager.unzipLogo(zipPath, getApplicationContext());
            config.setLogoVersion(version);
        }
    }

    protected void reportAccessCount() {
        try {
            // The response is ignored; only making the call matters.
            NetLib.getInstance().getAccessCount();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void loadHotCarBrands() {
        try {
            BaseGsonBean result = NetLib.getInstance().getHotCarBrand();
            if (result != null && result.isSuccess()) {
                // data is cast to ArrayList without a check; any other type throws, and the catch
                // below handles it.
                PhoneBookCache.saveHotBrands((ArrayList) result.data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    private void closeQuietly(Closeable io) {
        if (io != null) {
            try {
                // A failed close is only logged, so the second closeQuietly call in downloadLogo
                // still runs.
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects statements from brand, series and simple SQL, in that order, skipping null or empty
     * fields. It never returns null: an update with all three fields empty yields an empty list,
     * which callers treat as nothing to apply.
     */
    public static ArrayList<String> getSqlStatements(CarDBUpdate carBd) {
        ArrayList<String> resultList = new ArrayList<String>();
        if (!TextUtils.isEmpty(carBd.brand_sql)) {
            resultList.addAll(convertSql(carBd.brand_sql));
        }

        if (!TextUtils.isEmpty(carBd.series_sql)) {
            resultList.addAll(convertSql(carBd.series_sql));
        }

        if (!TextUtils.isEmpty(carBd.simple_sql)) {
            resultList.addAll(convertSql(carBd.simple_sql));
        }
        return resultList;
    }

    public static ArrayList<String> convertSql(String bd) {
        ArrayList<String> list = new ArrayList<String>();
        // Each field is decrypted with the application's key before use.
        NameTranslator translator = new NameTranslator(IApplication.encryptKey);
        String ds = translator.decrypt(bd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and above, the whole decrypted text runs as a single statement.
            list.add(ds);
        } else {
            // older SQLite cannot insert several value rows in one statement
            list.addAll(splitValuesSql(ds));
        }
        return list;
    }

    /**
     * Splits a multi-row insert into one insert per row. For example, "insert into t values
     * (1,'a'),(2,'b'),(3,'c')" splits at the lowercase "values" into head "insert into t values"
     * and the rest. Splitting the rest gives " (1,'a'", "2,'b'" and "3,'c')". The loop then
     * rebuilds "insert into t values (1,'a')", "insert into t values(2,'b')" and "insert into t
     * values(3,'c')".
     */
    private static List<String> splitValuesSql(String sql) {
        String key = "values";
        int i = sql.indexOf(key);
        int index = key.length() + i;
        String head = sql.substring(0, index);
        String values = sql.substring(index);
        // The separator consumes the ")" and "(" between rows, so the loop below restores the
        // parentheses each piece lost: the first piece needs a closing one, the last an opening
        // one, and the middle pieces both.
        String[] chunks = values.split("\\)[\\s]*,[\\s]*\\(");
        List<String> list = java.util.Arrays.asList(chunks);
        ArrayList<String> result = new ArrayList<String>();
        if (list.size() > 1) {
            for (int k = 0; k < list.size(); k++) {
                if (k == 0) {
                    result.add(head + list.get(k) + ")");
                } else if (k > 0 && k < list.size() - 1) {
                    result.add(head + "(" + list.get(k) + ")");
                } else if (k == list.size() - 1) {
                    result.add(head + "(" + list.get(k));
                }
            }
        } else {
            // A single-row statement has nothing to split and is returned unchanged.
            result.add(sql);
        }
        return result;
    }

}
