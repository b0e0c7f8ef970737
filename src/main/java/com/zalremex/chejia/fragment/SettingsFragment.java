/*
 * Builds the settings screen. initViews sets the layout, initListeners finds the rows, wires
 * clicks and builds the share popup, and loadData fills the version text, push switch and account
 * rows from preferences and session state. onClick sends each row to an activity, the share popup
 * or one of two background tasks. CarDbUpdateTask either offers a download dialog or applies SQL
 * batches to the local car database, stepping the stored version forward after each batch.
 * LogoutTask calls the server, then clears the session, closes the activity stack and opens the
 * login screen.
 */
package com.zalremex.chejia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.activity.AboutUsActivity;
import com.zalremex.chejia.activity.GuidPagesActivity;
import com.zalremex.chejia.activity.LoginActivity;
import com.zalremex.chejia.activity.RecommendAppActivity;
import com.zalremex.chejia.activity.ResetPwdActivity;
import com.zalremex.chejia.activity.SettingsActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.net.dialog.MessageDialog;
import com.zalremex.chejia.net.task.DialogAsyncTask;
import com.zalremex.chejia.net.task.UpdateCheckTask;
import com.zalremex.chejia.service.SycResourceService;
import com.zalremex.chejia.share.QqShare;
import com.zalremex.chejia.share.SinaShare;
import com.zalremex.chejia.share.WeixinShare;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.AppConstants;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.AppPreferences;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.ToastPopup;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class SettingsFragment extends BaseFragment {

    /**
     * Assigned in loadData, so setupPushSwitch and anything else that reads it must run after
     * that.
     */
    AppPreferences prefs;
    Handler handler = new Handler();
    ImageLoader imageLoader;
    TextView cacheText;
    /**
     * Read by clearCache: a value of zero or less only shows a toast, and anything larger asks for
     * confirmation first.
     */
    float cacheSize;
    private TextView versionText;
    private ToggleButton pushSwitch;
    private View logoutButton;
    private View resetPwdButton;

    /**
     * Kept as a field so onActivityResult can forward results to the latest Sina share object; it
     * stays null until the Sina button is tapped.
     */
    private SinaShare sinaShare;
    /**
     * Built once by initSharePopup from initListeners; the end of onClick dismisses it, so it must
     * exist before any click arrives.
     */
    private PopupWindow sharePopup;
    public static String shareTitle = "易估宝-二手车精准估价";
    public static String shareText = "易估宝是一款专业的汽车价值评估工具，我刚评估完爱车价格，还不错哦，邀请你来尝尝鲜！";
    public static String shareUrl = "http://download.example";

    /**
     * Serves both the settings rows and the four share buttons inside the popup, because
     * initListeners and initSharePopup register this fragment on both sets of views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share_weixin:

            // Uses the application context; the friends entry below calls the overload that takes
            // an extra false argument.
            WeixinShare.shareToWeixin(getActivity().getApplicationContext(), null, shareTitle, shareText,
                    shareUrl);
            break;
        case R.id.share_sina:
            sinaShare = new SinaShare(getActivity());
            sinaShare.share(shareTitle, shareText, null, shareUrl);
            break;
        case R.id.share_qq:
            QqShare.shareToQq(getActivity(), shareTitle, shareText, shareUrl, null);
            break;
        case R.id.share_weixin_friends:
            WeixinShare.shareToWeixin(getActivity().getApplicationContext(), null, shareTitle, shareText,
                    shareUrl, false);
            break;

        case R.id.more_cache:
            clearCache();
            break;
        case R.id.more_update_cardb:
            // true is the silent flag, and in onCarDbUpdateResult that flag is what turns the
            // result toasts on.
            new CarDbUpdateTask(getActivity(), true).execute(new String[0]);
            break;
        case R.id.tab_more_update:
            new UpdateCheckTask(getActivity(), true).execute(new String[0]);
            break;
        case R.id.more_about: {
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            this.getActivity().startActivity(intent);
            break;
        }
        // 新手帮助 - 欢迎页
        case R.id.more_guid_help:
            Intent intent = new Intent();
            intent.setClass(getActivity(), GuidPagesActivity.class);
            intent.putExtra(GuidPagesActivity.EXTRA_FROM_SETTING, true);
            this.startActivity(intent);
            break;

        // 推荐应用
        case R.id.more_recommend_app:
            Intent recommendIntent = new Intent(getActivity(), RecommendAppActivity.class);
            try {
                Activity activity = getActivity();
                if (activity != null) {
                    // The 360 channel build asks for the recommend page with "1" and any other
                    // build with "0"; when getActivity returns null nothing is started.
                    if (((IApplication) activity.getApplication()).isChannel360()) {
                        recommendIntent.putExtra("url", NetLib.getInstance().getRecommendAppUrl("1"));
                    } else {
                        recommendIntent.putExtra("url", NetLib.getInstance().getRecommendAppUrl("0"));
                    }
                    activity.startActivity(recommendIntent);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            break;
        case R.id.more_share:
            // 分享
            showSharePopup();
            // Returns instead of breaking, so the popup that was just shown is not dismissed by
            // the last line of the method.
            return;

        case R.id.more_reset_pwd:// 修改密码
            startActivity(new Intent(getActivity(), ResetPwdActivity.class));
            break;

        case R.id.more_login_out:// 退出登录
            new LogoutTask(getActivity(), true).execute(new String[0]);
            break;
        }
        // Reached by every other case, including ids that match no case, so tapping any share
        // button closes the popup once sharing has started.
        sharePopup.dismiss();
    }

    private void showSharePopup() {
        // The y offset is screen height minus popup height, so the popup's bottom lines up with
        // the bottom of the display; for example, 1920 px minus a 300 px popup gives y = 1620.
        sharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.TOP, 0, computePopupHeight());
    }

    private int computePopupHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.share_popw_h);
    }

    private void initSharePopup() {
        // Inflated without a parent because the PopupWindow holds the view as its content.
        final View shareLayout = inflater.inflate(R.layout.more_share_pop, null);
        // The popup spans the full width. Its height must stay on
        // share_popw_h, the same value computePopupHeight subtracts.
        sharePopup = new PopupWindow(shareLayout, ViewGroup.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.share_popw_h));
        sharePopup.setAnimationStyle(R.style.menu_anim_style);
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(false);
        sharePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_line));
        shareLayout.findViewById(R.id.share_weixin).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_sina).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_qq).setOnClickListener(this);
        shareLayout.findViewById(R.id.share_weixin_friends).setOnClickListener(this);
    }

    @Override
    public void parseArguments(Bundle args) {

    }

    @Override
    public void initViews() {
        // Only records the layout id; the views are looked up in initListeners, which needs the
        // layout to be inflated by then.
        setLayoutId(R.layout.tab_more);
    }

    @Override
    public void initListeners() {
        versionText = (TextView) findView(R.id.more_cur_version_text);
        cacheText = (TextView) findView(R.id.more_cache_text);

        findView(R.id.more_cache).setOnClickListener(this);
        findView(R.id.more_about).setOnClickListener(this);
        findView(R.id.tab_more_update).setOnClickListener(this);
        findView(R.id.more_share).setOnClickListener(this);
        findView(R.id.more_recommend_app).setOnClickListener(this);
        pushSwitch = (ToggleButton) findView(R.id.more_push_switch);
        findView(R.id.more_update_cardb).setOnClickListener(this);
        logoutButton = findView(R.id.more_login_out);
        logoutButton.setOnClickListener(this);
        resetPwdButton = findView(R.id.more_reset_pwd);
        resetPwdButton.setOnClickListener(this);
        findView(R.id.more_guid_help).setOnClickListener(this);
        // Must run here because onClick calls sharePopup.dismiss on every path except the share
        // row.
        initSharePopup();
    }

    @Override
    public void loadData() {
        // Must run after initListeners, since it writes into versionText, pushSwitch and the
        // account rows that are found there.
        imageLoader = ImageLoader.getInstance();
        prefs = AppPreferences.existingInstance();
        // setupPushSwitch sets the checked state before it attaches the listener, so restoring the
        // saved value does not fire the change handler.
        setupPushSwitch();
        initData();
        versionText.setText(AppConstants.appVersion);

        // The logout and change password entries are shown only while the session is valid.
        if (SessionManager.isUserValid()) {
            logoutButton.setVisibility(View.VISIBLE);
            resetPwdButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
            resetPwdButton.setVisibility(View.GONE);
        }
    }

    private void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts a new CacheSizeThread, which is handed this fragment.
        startCacheSizeCheck();
    }

    private void startCacheSizeCheck() {
        new CacheSizeThread(this).start();
    }

    private void setupPushSwitch() {
        Logger.debug("check:" + prefs.isPushEnabled());
        pushSwitch.setChecked(prefs.isPushEnabled());
        pushSwitch.setOnCheckedChangeListener(new CacheCheckedChangeListener(this));
    }

    private void clearCache() {
        if (cacheSize <= 0) {
            ToastPopup.showOnUiThread(getActivity(), "暂无缓存");
        } else {
            // Casts the host to SettingsActivity, so clearing the cache works only inside that
            // activity; the cancel button is given a null listener.
            SettingsActivity activity = (SettingsActivity) this.getActivity();
            activity.showConfirmDialog("确定清除缓存？", "确定", new ClearCacheClickListener(this, activity), "取消",
                    null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sinaShare != null)
            sinaShare.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs fetchCarDbUpdate in the background and onCarDbUpdateResult afterwards. updated records
     * whether at least one SQL batch was applied during this run.
     */
    public class CarDbUpdateTask extends DialogAsyncTask {
        final Activity hostActivity;
        private final boolean silent;
        private boolean updated;

        public CarDbUpdateTask(Activity activity, boolean silent) {
            // The silent flag goes to DialogAsyncTask as well as to this class.
            super(activity, silent);
            this.hostActivity = activity;
            this.silent = silent;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // onClick passes an empty String array, which the varargs method does not read.
            return fetchCarDbUpdate((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onCarDbUpdateResult((BaseGsonBean) result);
        }

        /**
         * Asks the server what follows the stored car version. A reply with a url is returned
         * untouched so the result step can show the download dialog. Otherwise the statements are
         * applied in one transaction, the stored version is advanced, and checkCarDbVersion looks
         * for further batches.
         */
        protected BaseGsonBean<CarDBUpdate> fetchCarDbUpdate(String... arg0) {
            BaseGsonBean result = null;
            try {
                result = NetLib.getInstance().getCarDBVersion(
                        AppPreferences.existingInstance().getCarVersion());

                // 返回的 data 为字符串时按解析失败处理
                if (result != null && result.data instanceof String)
                    throw new ClassCastException();

                if (result != null && result.isSuccess() && result.data != null) {
                    if (hasDownloadUrl((CarDBUpdate) result.data)) {
                        return result;
                    }

                    ArrayList<String> list = SycResourceService.getSqlStatements((CarDBUpdate) result.data);
                    if (list != null && !list.isEmpty()) {
                        // The version is saved only when the whole transaction succeeds; after a
                        // failed batch the stored version stays the same, and the next run asks
                        // for the same step again.
                        if (AppDbUtils.executeSqlTransaction(list)) {
                            AppPreferences.existingInstance()
                                    .setCarVersion(((CarDBUpdate) result.data).version);
                            checkCarDbVersion(((CarDBUpdate) result.data).version);
                            updated = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "网络错误";
            }
            // Checked after the try, so a null reply or null data ends with the data error
            // message, replacing any network message set above.
            if (result == null || result.data == null) {
                errorMessage = "数据错误";
            }

            return result;
        }

        protected void onCarDbUpdateResult(BaseGsonBean<CarDBUpdate> data) {

            // Calls the base onPostExecute directly, because this class overrides onPostExecute to
            // route here.
            super.onPostExecute(data);
            if (!TextUtils.isEmpty(errorMessage)) {
                if (silent)
                    ToastPopup.showOnUiThread(hostActivity, errorMessage);
                if (hostActivity != null && hostActivity.isFinishing())
                    hostActivity.finish();
            } else {
                // On this branch data and data.data are non-null, because fetchCarDbUpdate sets
                // errorMessage whenever either of them is null.
                if (hasDownloadUrl(data.data)) {
                    showUpdateDialog(data);
                } else if (updated) {
                    if (silent)
                        ToastPopup
                                .showOnUiThread(hostActivity, "已更新为最新版本");
                } else {
                    if (silent)
                        ToastPopup
                                .showOnUiThread(hostActivity, "当前为最新版本");
                }

                if (hostActivity != null && hostActivity.isFinishing())
                    hostActivity.finish();
            }
        }

        private void showUpdateDialog(final BaseGsonBean<CarDBUpdate> data) {
            MessageDialog dialog = new MessageDialog(hostActivity);
            dialog.setTitle("温馨提示");
            // m is put into the message as the download size; the OK button passes the whole reply
            // to UpdateClickListener, and the cancel button has no listener.
            dialog.setMessage("发现新版本的车型库，体验更全车型更精准估价，大小：" + data.data.m + ",建议使用WIFI下载");
            dialog.setCancelButton("使用旧版", null);
            dialog.setOkButton("后台更新", new UpdateClickListener(this, data));
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Applies the next step after the version just installed, recursing once per applied
         * batch. For example, stored 5 leads to a batch for 6, and the call with 6 then fetches
         * the batch for 7. It stops when a reply has a url, has no statements, fails or throws.
         * Errors here are only printed and never reach errorMessage.
         */
        protected void checkCarDbVersion(String version) {
            try {
                BaseGsonBean result = NetLib.getInstance().getCarDBVersion(version);

                if (result != null && result.isSuccess() && result.data != null) {
                    if (hasDownloadUrl((CarDBUpdate) result.data)) {
                        return;
                    }

                    ArrayList<String> list = SycResourceService.getSqlStatements((CarDBUpdate) result.data);
                    if (list != null && !list.isEmpty()) {
                        if (AppDbUtils.executeSqlTransaction(list)) {
                            AppPreferences.existingInstance()
                                    .setCarVersion(((CarDBUpdate) result.data).version);
                            checkCarDbVersion(((CarDBUpdate) result.data).version);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * A null or empty url makes the callers treat the reply as SQL statements rather than a
         * download.
         */
        private boolean hasDownloadUrl(CarDBUpdate data) {
            return !TextUtils.isEmpty(data.url);
        }
    }

    /**
     * Calls the logout endpoint in the background. A failed reply's head message, a network error
     * or a null reply becomes errorMessage, and only a result with no error clears the session.
     */
    public class LogoutTask extends DialogAsyncTask {

        public LogoutTask(Activity activity, boolean silent) {
            super(activity, silent);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doLogout((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onLogoutResult((BaseGsonBean) result);
        }

        protected BaseGsonBean doLogout(String... arg0) {
            BaseGsonBean result = null;
            try {
                result = NetLib.getInstance().loginOut();

                if (result != null && !result.isSuccess()) {
                    errorMessage = result.head.msg;
                }

            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = "网络错误";
            }
            if (result == null) {
                errorMessage = "数据错误";
            }

            return result;
        }

        protected void onLogoutResult(BaseGsonBean result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(errorMessage)) {
                SettingsFragment.this.showToast(errorMessage);
            } else {
                // The login screen is started after ActivityStack.finishAll, so it is not among
                // the activities that call closes.
                SessionManager.exitApp(SettingsFragment.this.getActivity());

                SettingsFragment.this.showToast("您已退出登录");
                logoutButton.setVisibility(View.GONE);
                resetPwdButton.setVisibility(View.GONE);

                ActivityStack.getInstance().finishAll();
                Intent intent = new Intent();
                intent.setClass(SettingsFragment.this.getActivity(), LoginActivity.class);
                SettingsFragment.this.startActivity(intent);
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
