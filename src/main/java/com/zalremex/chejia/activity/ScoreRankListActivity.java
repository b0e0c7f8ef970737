/*
 * Shows the score ranking in a ListView through ScoreRankAdapter. The ranking list is saved to the
 * instance-state Bundle under "data" and restored from it. A restored list is shown directly, and
 * only when none exists is "getScoreRanking" requested. The response fills both the adapter and
 * the field, so a later state save keeps it.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.adapter.ScoreRankAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ScoreRankBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ScoreRankListActivity extends BaseActivity {

    private ListView rankList;
    private ScoreRankAdapter rankAdapter;
    private ArrayList<ScoreRankBean> rankData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list is restored before super.onCreate, so it is already set before anything the
        // base onCreate triggers.
        if (savedInstanceState != null) {
            Serializable data = savedInstanceState.getSerializable("data");
            if (data != null) {
                this.rankData = (ArrayList<ScoreRankBean>) data;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.score_ranking_list_layout);
    }

    @Override
    public void onIntentLoaded(Intent intent) {

    }

    @Override
    public void initListeners() {
        rankList = (ListView) findViewById(R.id.score_ranking_list);
    }

    @Override
    public void loadData() {
        // The adapter starts empty, so the list is attached even while the request is pending.
        rankAdapter = new ScoreRankAdapter(this, new ArrayList<ScoreRankBean>());
        rankList.setAdapter(rankAdapter);

        if (rankData != null) {
            // The true argument is passed to setItems for both the restored list and the fetched
            // list.
            rankAdapter.setItems(rankData, true);
        } else {
            new AsyncRequestTask("getScoreRanking").execute();
        }
    }

    @Override
    public void onViewClicked(int viewId) {

    }

    @Override
    public void onDataReceived(BaseGsonBean response, String requestId) {
        super.onDataReceived(response, requestId);
        if ("getScoreRanking".equals(requestId)) {
            // The response payload is cast to an ArrayList of ScoreRankBean; any other type throws
            // ClassCastException.
            this.rankData = (ArrayList<ScoreRankBean>) response.data;
            rankAdapter.setItems(rankData, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (rankData != null) {
            // Skipped while nothing has loaded, so a restore with no "data" key triggers a new
            // request.
            outState.putSerializable("data", rankData);
        }
    }
}
