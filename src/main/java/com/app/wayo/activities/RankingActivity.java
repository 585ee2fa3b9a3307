/*
 * Shows a ranking screen with two tabs, friends and global, each holding a list, and only one
 * tab's layout is visible at a time. init runs once the views are bound. It sets up the toolbar
 * with a back arrow that acts as the back key, fills both lists from MockupData.getRanking through
 * a single RankingAdapter, and wires the two tab buttons to swap their selected state and
 * visibility. The options menu comes from the sos menu resource.
 */
package com.app.wayo.activities;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.RankingAdapter;
import com.app.wayo.entities.Ranking;
import com.app.wayo.utils.MockupData;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_ranking)
public class RankingActivity extends ActivityLifeCycle {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;
    @ViewById
    LinearLayout rankingFriendsBtn;
    @ViewById
    LinearLayout rankingFriendsLayout;
    @ViewById
    ListView rankingFriendsList;
    @ViewById
    LinearLayout rankingGlobalBtn;
    @ViewById
    LinearLayout rankingGlobalLayout;
    @ViewById
    ListView rankingGlobalList;

    @AfterViews
    void init(){
        // The toolbar must be installed as the support action bar first, because the
        // getSupportActionBar calls below act on the bar it installs.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title is shown in a custom text view, which is why the action bar's own title is
        // turned off just below.
        toolbarTitle.setText(getResources().getString(R.string.ranking_title));
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        ArrayList<Ranking> rankingData = MockupData.getRanking();
        RankingAdapter adapter = new RankingAdapter(this, rankingData);
        // Both lists share one adapter instance, so they show the same rows from the same data.
        rankingFriendsList.setAdapter(adapter);
        rankingGlobalList.setAdapter(adapter);

        // Friends is the starting tab. Each click handler below sets the same four values, keeping
        // the selected button and visible layout of one tab opposite to the other's.
        rankingFriendsBtn.setSelected(true);
        rankingGlobalBtn.setSelected(false);
        rankingFriendsLayout.setVisibility(View.VISIBLE);
        rankingGlobalLayout.setVisibility(View.GONE);

        rankingFriendsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankingFriendsBtn.setSelected(true);
                rankingGlobalBtn.setSelected(false);
                rankingFriendsLayout.setVisibility(View.VISIBLE);
                rankingGlobalLayout.setVisibility(View.GONE);
            }
        });

        rankingGlobalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rankingFriendsBtn.setSelected(false);
                rankingGlobalBtn.setSelected(true);
                rankingFriendsLayout.setVisibility(View.GONE);
                rankingGlobalLayout.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sos, menu);
        return true;
    }
}
