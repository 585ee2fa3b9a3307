/*
 * Searches for groups near a latitude and longitude passed in as extras, shows recommended and
 * nearest groups in a paged list, and lets the user ask to join one. init sets up the toolbar,
 * reads the stored token and starts a page-0 search with no text. Submitting text starts a new
 * page-0 search, and scrolling asks for further pages through an endless-scroll listener.
 * searchGroups sends each request and, through searchGeneration, ignores replies to a search that
 * a newer page-0 search replaced. A successful join to an unmoderated group sets updateGroups and
 * newGroupId, which onBackPressed returns to the calling activity.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.SearchGroupsAdapter;
import com.app.wayo.entities.httpRequest.groups.JoinRejectGroupRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.groups.SearchGroupResponse;
import com.app.wayo.listeners.EndlessScrollListener;
import com.app.wayo.listeners.OnGroupClickListener;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_search_groups)
public class SearchGroupsActivity extends ActivityLifeCycle {

    public static final String PARAM_LATITUDE = "param_latitude";
    public static final String PARAM_LONGITUDE = "param_longitude";

    SharedPreferencesManager sharedPreferencesManager;

    /**
     * Filled from the launching Intent; every search request sends these two coordinates.
     */
    @Extra(PARAM_LATITUDE)
    double latitude;
    @Extra(PARAM_LONGITUDE)
    double longitude;

    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    EditText searchEditText;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    RecyclerView groupsList;

    String token;
    GroupsService service;
    SearchGroupsAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    EndlessScrollListener endlessScrollListenerRecyclerView;

    /**
     * Text of the most recently submitted search. Load-more pages reuse it so they continue the
     * same query, and it starts empty so the first search sends no text.
     */
    String currentText = "";
    /**
     * Becomes true only when a join succeeds on an unmoderated group, and is returned to the
     * caller on back.
     */
    boolean updateGroups = false;
    /** The last group joined, which the caller then selects. */
    String newGroupId;

    Snackbar snackbar = null;
    /** Counts page-0 searches, so responses to an earlier search can be told apart. */
    int searchGeneration = 0;

    @AfterViews
    void init(){
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getResources().getString(R.string.search_groups_title));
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
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        sharedPreferencesManager = new SharedPreferencesManager(this);
        token = sharedPreferencesManager.readPreference("shared_preferences_token", "");

        linearLayoutManager = new LinearLayoutManager(this);

        service = ServicesFactory.getInstance().getGroupsService();

        // The request runs asynchronously, so its reply is handled after init returns. By then the
        // scroll listener below has been assigned, ready for fillList to attach.
        searchGroups(currentText, 0);

        // currentText is read when a page is requested, so a load-more after a new search uses the
        // new text.
        endlessScrollListenerRecyclerView = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                searchGroups(currentText, current_page);
            }
        };

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; other actions return false so
                // the editor handles them itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    currentText = v.getText().toString();
                    searchGroups(currentText, 0);
                    Utils.hideKeyboard(searchEditText, getApplicationContext());
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Page 0 starts a new search: it shows the full-screen loader and rebuilds the list through
     * fillList. Later pages append nearest groups to the existing adapter.
     */
    private void searchGroups(final String currentText, final int page){

        // Removes any retry bar left by an earlier failure before the new attempt.
        if(snackbar != null){
            snackbar.dismiss();
        }

        // Example: a search for A raises the generation to 1. If the user submits B before A
        // replies, it becomes 2, and A's reply, which captured 1, is dropped. Load-more pages
        // reuse the current generation, so they are dropped too once a newer page-0 search starts.
        if(page == 0){
            searchGeneration++;
            showLoader();
        }
        final int generation = searchGeneration;

        Call<SearchGroupResponse> response = service.searchGroups(token, latitude, longitude, page, currentText);
        response.enqueue(new Callback<SearchGroupResponse>() {
            @Override
            public void onResponse(Call<SearchGroupResponse> call, Response<SearchGroupResponse> response) {
                // A stale reply returns before hideLoader, leaving the loader to the reply of the
                // newer search.
                if(generation != searchGeneration){
                    return;
                }

                if(response != null){
                    if(response.code() == 200){

                        // An empty nearest page is taken as the end of results: the scroll
                        // listener is stopped and the adapter's loader is hidden.
                        if (page > 0) {
                            if (response.body().getNearest().size() == 0) {
                                endlessScrollListenerRecyclerView.stop(true);
                                adapter.hideLoader();
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.addNearest(response.body().getNearest());
                            }
                        } else {
                            // Recommended groups come only from the first page; later pages
                            // contribute nearest groups only.
                            fillList(response.body().getRecommended(), response.body().getNearest());
                        }
                        hideLoader();
                    } else if(response.code() == 401){
                        // A 401 sends the user to login instead of offering a retry.
                        hideLoader();
                        tokenExpired();
                    } else {
                        hideLoader();
                        // Retry repeats the text and page that failed, not whatever is in the
                        // search field now.
                        showRetrySearchSnackBar(currentText, page);
                    }
                } else {
                    hideLoader();
                    showRetrySearchSnackBar(currentText, page);
                }
            }

            @Override
            public void onFailure(Call<SearchGroupResponse> call, Throwable t) {
                if(generation != searchGeneration){
                    return;
                }
                hideLoader();
                showRetrySearchSnackBar(currentText, page);
            }
        });

    }

    /**
     * The shown bar is kept in snackbar so the next searchGroups call can dismiss it.
     */
    void showRetrySearchSnackBar(final String currentText, final int page){
        snackbar = Utils.showSnackBar(coordinatorLayout, getResources().getString(R.string.server_response_error), getString(R.string.btn_retry),
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchGroups(currentText, page);
                }
            });
    }

    /**
     * Called for each page-0 reply, so every new search replaces the adapter and its data instead
     * of appending to it.
     */
    private void fillList(List<GroupInfoData> recommended, List<GroupInfoData> nearest){
        adapter = new SearchGroupsAdapter(this, recommended, nearest,
            new OnGroupClickListener(){
                @Override
                public void onItemClick(final GroupInfoData item) {
                    new AlertDialog.Builder(SearchGroupsActivity.this)
                            .setTitle(getString(R.string.search_group_dialog_title))
                            .setMessage(getString(R.string.search_group_dialog_question))
                            .setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setPositiveButton(getString(R.string.btn_accept), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Joining happens only from the dialog's accept button; cancel
                                    // does nothing.
                                    Call<Void> response = service.joinGroup(new JoinRejectGroupRequest(token, item.getId()));
                                    response.enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(Call<Void> call, Response<Void> response) {
                                            if(response != null){
                                                if(response.code() == 200){
                                                    // A moderated group shows a notice instead of
                                                    // setting updateGroups. In both cases the item is
                                                    // passed to the adapter's addSelected.
                                                    if(item.isModeration()){
                                                        Utils.showSnackBar(coordinatorLayout, getString(R.string.search_group_moderated), Snackbar.LENGTH_LONG);
                                                    } else {
                                                        updateGroups = true;
                                                        newGroupId = item.getId();
                                                    }

                                                    adapter.addSelected(item);

                                                } else if(response.code() == 403) {
                                                    // A 403 reply is reported as the group limit being
                                                    // exceeded.
                                                    Utils.showSnackBar(coordinatorLayout, getString(R.string.search_group_limit_exceeded), Snackbar.LENGTH_LONG);
                                                } else {
                                                    Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), Snackbar.LENGTH_LONG);
                                                }
                                            } else {
                                                Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), Snackbar.LENGTH_LONG);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Void> call, Throwable t) {
                                            Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), Snackbar.LENGTH_LONG);
                                        }
                                    });

                                }
                            }).show();
                }
            });

        // The same layout manager and scroll listener are reused across searches. stop(false) is
        // called here because an earlier search's empty page may have called stop(true).
        groupsList.setLayoutManager(linearLayoutManager);
        groupsList.setAdapter(adapter);
        groupsList.setOnScrollListener(endlessScrollListenerRecyclerView);
        endlessScrollListenerRecyclerView.stop(false);
        // The adapter's loader is shown here and hidden only when a later page comes back empty.
        adapter.showLoader();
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
                // The SOS dialog opens with fixed coordinates and a fixed image, not data from
                // this screen.
                SosDialog dialog = SosDialog.newInstance(41.397849, 2.186422, R.drawable.user_1);
                dialog.show(getSupportFragmentManager(), "sosDialog");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK. newGroupId stays null unless an unmoderated join
        // succeeded, and holds the last such group when there were several.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("param_update_groups", updateGroups);
        returnIntent.putExtra("param_id_new_group", newGroupId);
        setResult(Activity.RESULT_OK, returnIntent);

        super.onBackPressed();
    }

    /**
     * The list and the progress bar swap visibility here and in hideLoader, so only one of them
     * shows at a time.
     */
    private void showLoader(){
        groupsList.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoader(){
        groupsList.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void tokenExpired(){
        Utils.goToLoginTokenExpired(this, getApplicationContext());
    }

}
