/*
 * Shows recommended groups in a grid after sign-up, lets the user pick some, then opens the main
 * tab screen. loadData sets up a non-cancelable loading dialog and the grid adapter, then starts a
 * location lookup with RegisterGroupLocationListener. A "getRecommendGroup" reply fills the groups
 * list, which the adapter and the join step share. Pressing join sends the selected real group IDs
 * as "joinRecommendGroup"; its reply, an empty selection or any request error all end in openMain.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.GuideGroupAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RecommedGroupBean;
import com.zalremex.chejia.net.dialog.LoadingDialog;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class RegisterGuidAddGroupActivity extends BaseActivity {

    /**
     * Holds the groups shown in the grid, including placeholder entries that are not real groups.
     */
    ArrayList<RecommedGroupBean> groups = new ArrayList<RecommedGroupBean>();
    private GridView groupGrid;
    GuideGroupAdapter groupAdapter;
    private LoadingDialog loadingDialog;

    /**
     * Created with this activity when the activity is constructed, before any views exist.
     */
    private AdapterView.OnItemClickListener itemClickListener = new RegisterGroupClickListener(this);

    /**load initial data if needed
     *
     * @param intent if call from other Activity, get the intent and retrieve data loaded from intent extras
     */
    @Override
    public void onIntentLoaded(Intent intent) {
    }

    /**Initialize view layout
     *
     */
    @Override
    public void initViews() {
        setContentView(R.layout.register_guide_add_group_layout);
    }

    /**set listeners to UI elements
     *
     */
    @Override
    public void initListeners() {
        groupGrid = (GridView) findViewById(R.id.groups);
        findViewById(R.id.join).setOnClickListener(this);
    }

    /**Load data onto views, if needed, use async task to fetch data*/
    @Override
    public void loadData() {
        loadingDialog = new LoadingDialog(this);
        // Not cancelable, so the user waits until a reply or an error dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(getResources().getString(R.string.loading));
        groupAdapter = new GuideGroupAdapter(this);
        groupGrid.setAdapter(groupAdapter);
        groupGrid.setOnItemClickListener(itemClickListener);
        loadRecommendGroups();

    }

    /**called when async request finished successfully
     *
     * @param object subclass of {@link BaseGsonBean}, handled differently based on method executed
     * @param methodName method that is executed
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onDataReceived(BaseGsonBean object, String methodName) {
        super.onDataReceived(object, methodName);
        if("getRecommendGroup".equals(methodName)){
            List<RecommedGroupBean> items = (List<RecommedGroupBean>) object.data;
            if(items != null){
                groups.clear();
                groups.addAll(items);
                // The first group starts selected, and two placeholders marked isRealGroup false
                // go in at indexes 1 and 2, so groups A, B, C become A, placeholder, placeholder,
                // B, C.
                if(groups.size() > 0){
                    groups.get(0).isSelected = true;
                    RecommedGroupBean placeholder1 = new RecommedGroupBean();
                    RecommedGroupBean placeholder2 = new RecommedGroupBean();
                    placeholder1.isRealGroup = false;
                    placeholder2.isRealGroup = false;
                    groups.add(1, placeholder1);
                    groups.add(2, placeholder2);
                }
                groupAdapter.setItems(groups, true);
            }else{
                // A null list clears the grid.
                groups.clear();
                groupAdapter.setItems(groups, true);
            }
            // The dialog is closed only for the group reply; the join reply goes straight to
            // openMain.
            if(loadingDialog != null)loadingDialog.cancel();
        }else if("joinRecommendGroup".equals(methodName)){
            openMain();
        }
    }

    @Override
    public void onRequestError(String methodName, String exception) {
        // An error from either request closes the dialog and moves on to the main screen.
        super.onRequestError(methodName, exception);
        if(loadingDialog != null){
            loadingDialog.cancel();
        }
        openMain();
    }


    /**called when user clicked on any views with click listener
     * @param id id of the view that is clicked
     */
    @Override
    public void onViewClicked(int id) {
        switch (id) {
            case R.id.join:
                joinSelectedGroups();
                break;
            default:
                break;
        }
    }

    private void joinSelectedGroups(){
        StringBuffer sb = new StringBuffer();
        for(RecommedGroupBean item : groups){
            // Placeholders are skipped even when they are selected.
            if(item.isRealGroup && item.isSelected){
                sb.append(item.id+",");
            }
        }
        String groupIds = sb.toString();
        if(!TextUtils.isEmpty(groupIds)){
            // Drops the trailing comma: IDs 7 and 9 give "7,9," and then "7,9".
            groupIds = groupIds.substring(0, groupIds.length() - 1);
            new AsyncRequestTask("joinRecommendGroup")
            .execute(groupIds);
        }else{
            // With nothing selected, no request is sent.
            openMain();
        }
    }

    private void openMain(){
        // Calls ActivityStack's finishAll before MainTabActivity is started.
        ActivityStack.getInstance().finishAll();
        Intent intent = new Intent();
        intent.setClass(this, MainTabActivity.class);
        startActivity(intent);
    }

    private void loadRecommendGroups(){
        // Shows the dialog only if it exists and is not already showing, so repeated calls do not
        // show it twice.
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
        LocationUtil.locate(getApplicationContext(), new RegisterGroupLocationListener(this));
    }

}
