package com.app.wayo.activities;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.ChatListAdapter;
import com.app.wayo.utils.MockupData;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The chat screen: the conversation of MockupData, with date separators, own and others'
 * messages.
 */
@EActivity(R.layout.activity_chat)
public class ChatActivity extends ActivityLifeCycle {

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    RecyclerView chatList;

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getString(R.string.chat_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        chatList.setLayoutManager(new LinearLayoutManager(this));
        chatList.setAdapter(new ChatListAdapter(this, MockupData.getChatList()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sos:
                SosDialog dialog = SosDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "sosDialog");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
