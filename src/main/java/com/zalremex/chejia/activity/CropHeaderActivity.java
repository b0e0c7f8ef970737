/*
 * Lets the user crop the image whose file path arrives in the "p" intent extra, then uploads the
 * crop and makes it the user's header image. The path is read in onIntentLoaded and shown in the
 * CropView in initListeners. crop writes the cropped bitmap to a cache file and starts
 * UploadHeaderTask. The task uploads the file, then calls setHeader with the returned URL. On
 * success it updates the stored user info and hands the URL back to the caller. croppedPath and
 * headerUrl are shared between the activity and the task: each is written by one step and read by
 * the next.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UploadImage;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.bean.UserScoreLevelBean;
import com.zalremex.chejia.net.task.DialogAsyncTask;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.CropView;
import com.zalremex.chejia.view.ToastPopup;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CropHeaderActivity extends BaseActivity {

    public String croppedPath;
    public String headerUrl;
    private String sourcePath;
    private CropView cropView;

    @Override
    public void initViews() {
        setContentView(R.layout.crop_header);
    }

    @Override
    public void onIntentLoaded(Intent intent) {
        sourcePath = intent.getStringExtra("p");
    }

    @Override
    public void initListeners() {
        cropView = (CropView) findViewById(R.id.crop);
        imageLoader.displayImage("file://" + sourcePath, cropView.imageView, displayOptions);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onViewClicked(int id) {

    }

    /**
     * Writes the current crop to a new cache file and only then starts the upload. If creating or
     * writing the file throws, the error is printed and no upload starts.
     */
    public void crop(View view) {
        FileOutputStream os = null;
        try {
            File cacheDir = StorageUtils.getCacheDirectory(activity);
            // The millisecond timestamp gives each crop its own file name, so an earlier crop file
            // in the cache is not reused.
            String name = "MEMO" + System.currentTimeMillis() + "MEMO.jpg";
            File cropFile = new File(cacheDir, name);
            if (!cropFile.exists()) {
                cropFile.createNewFile();
            }
            os = new FileOutputStream(cropFile);
            Bitmap bitmap = cropView.getCropBitmap();
            // Stores the crop as JPEG at quality 60 out of 100, which makes the upload smaller at
            // some cost in detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os);
            // croppedPath must be set before the task starts, because the background upload reads
            // this field.
            croppedPath = cropFile.getAbsolutePath();
            new UploadHeaderTask(self, true).execute(new String[0]);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream whether compress finished or an exception was thrown.
            CommonUtils.closeQuietly(os);
        }
    }

    public class UploadHeaderTask extends DialogAsyncTask {

        public UploadHeaderTask(Activity activity, boolean showDialog) {
            super(activity, showDialog);
        }

        @Override
        protected BaseGsonBean doInBackground(Object... params) {
            return upload((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleResult((BaseGsonBean) object);
        }

        /**
         * Makes two requests in sequence: a multipart upload of croppedPath under form field
         * "userfile", then setHeader with the returned URL. Any failure is recorded in
         * errorMessage, which handleResult checks.
         */
        protected BaseGsonBean upload(String... params) {
            ArrayList<NameValuePair> uploadParams = new ArrayList<NameValuePair>();
            uploadParams.add(new BasicNameValuePair("id", "-168"));
            BaseGsonBean result = null;
            try {
                String json = netLib.chatSendImg(croppedPath,
                        uploadParams, new CropHeaderProgressListener(this), "chemi_img.jpg", "userfile");
                Gson gson = new Gson();
                result = gson.fromJson(json,
                        new CropHeaderUploadTypeToken(this).getType());

                // A null parse, such as from an empty response body, becomes a generic data error;
                // a response marked unsuccessful passes on the server's own message.
                if (result == null) {
                    errorMessage = "数据错误";
                } else if (!result.isSuccess()) {
                    errorMessage = result.head.msg;
                } else {
                    UploadImage data = (UploadImage) result.data;
                    // headerUrl is stored here so that handleResult can save it and return it
                    // after the task finishes.
                    headerUrl = data.url;
                    // Upload succeeded, now set the uploaded image as the user's header
                    BaseGsonBean headerResult = netLib.setHeader(data.url);
                    if (headerResult == null) {
                        errorMessage = "数据错误";
                    } else if (!headerResult.isSuccess()) {
                        errorMessage = headerResult.head.msg;
                    } else {
                        // result becomes the setHeader response only when both calls succeed, so
                        // handleResult reads the score level from it. If setHeader fails, result
                        // still holds the upload response, but errorMessage is set, so the run
                        // counts as a failure.
                        result = headerResult;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from either request or from parsing ends as a network error with a
                // null result.
                errorMessage = "网络错误";
                result = null;
            }

            return result;
        }

        protected void handleResult(BaseGsonBean result) {
            super.onPostExecute(result);
            // Success is decided only by errorMessage being empty, not by the value of result.
            if (!TextUtils.isEmpty(errorMessage)) {
                showToast(errorMessage);
            } else {
                showToast("修改成功");
                UserInfo userinfo = SessionManager.getUserInfo();
                userinfo.img = headerUrl;
                SessionManager.saveUserInfo(userinfo);
                if (result.data != null) {
                    UserScoreLevelBean scoreLevel = (UserScoreLevelBean) result.data;
                    ToastPopup.applyScoreLevel(CropHeaderActivity.this, scoreLevel);
                }
                // The new image URL goes back to the caller as the result intent's action string.
                setResult(Activity.RESULT_OK, new Intent().setAction(headerUrl));
                finish();
            }
        }
    }
}
