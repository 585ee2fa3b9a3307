/*
 * Shows the user's notifications as a paged list and lets the user answer group invitations and
 * join requests from it. init sets up the toolbar and a scroll listener, then
 * downloadNotifications(0) fetches the first page, which builds the adapter. After that the scroll
 * listener asks for later pages, and those are appended with a loader row at the end. Tapping an
 * invitation or a join request opens a dialog whose choice calls acceptGroup or acceptUser; a
 * success removes the matching entry and records its group id in newGroupId. onBackPressed returns
 * that id to the caller as a result extra.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.NotificationListAdapter;
import com.app.wayo.entities.httpRequest.groups.AcceptRejectUserRequest;
import com.app.wayo.entities.httpRequest.groups.JoinRejectGroupRequest;
import com.app.wayo.entities.httpResponse.users.NotificationData;
import com.app.wayo.entities.httpResponse.users.NotificationsResponse;
import com.app.wayo.listeners.EndlessScrollListener;
import com.app.wayo.listeners.OnNotificationClickListener;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.BadgeUtils;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.TimeComparator;
import com.app.wayo.utils.Utils;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_notifications)
public class NotificationsActivity extends ActivityLifeCycle {

    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    LinearLayout progressBar;
    @ViewById
    LinearLayout notificationEmpty;
    @ViewById
    RecyclerView notificationsList;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;

    /**
     * Id of the last group whose invitation or join request was answered with a 200; while it
     * stays empty, onBackPressed adds no id to the result.
     */
    String newGroupId = "";

    /**
     * Attached to the list only after a non-empty first page arrives; stop(true) halts further
     * page requests once a later page comes back empty.
     */
    EndlessScrollListener endlessScrollListener;
    private LinearLayoutManager linearLayoutManager;
    NotificationListAdapter adapter;
    /**
     * Set only from a non-empty first page; acceptGroup, acceptUser and findNotificationPosition
     * read and shrink it, so it stays null when the first page was empty.
     */
    List<NotificationData> notificationsData;
    public static final String PARAM_NEW_NOTIFICATIONS = "param_new_notifications";
    /**
     * Filled from the launching intent's extra stored under PARAM_NEW_NOTIFICATIONS.
     */
    @Extra(PARAM_NEW_NOTIFICATIONS)
    int newNotifications;

    @AfterViews
    void init() {

        setSupportActionBar(toolbar);
        toolbarTitle.setText(getResources().getString(R.string.notifications_title));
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

        // Clears the app badge as soon as the screen is set up, before any page has loaded.
        BadgeUtils.clearBadge(this);

        linearLayoutManager = new LinearLayoutManager(this);
        // When the user scrolls near the end, the listener supplies the next page number and
        // downloadNotifications appends that page.
        endlessScrollListener = new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                downloadNotifications(current_page);
            }
        };

        // Page 0 is the first page; the spinner stays up until its response arrives or fails.
        progressBar.setVisibility(View.VISIBLE);
        downloadNotifications(0);
    }

    /**
     * Fetches one page with the stored token. Page 0 builds the adapter and attaches the list and
     * scroll listener, or shows the empty view. Any later page appends to the adapter, or stops
     * paging when it is empty. Every failure path hides the spinner and offers a retry that calls
     * this method again with the same page.
     */
    private void downloadNotifications(final int page) {

        // Later pages need the adapter, which exists only after page 0 succeeded; the loader row
        // stays visible while the page is in flight.
        if (page > 0) {
            adapter.showLoader();
        }

        SharedPreferencesManager manager = new SharedPreferencesManager(this);
        // Falls back to an empty string when no token is stored.
        String token = manager.readPreference("shared_preferences_token", "");

        UsersService service = ServicesFactory.getInstance().getUsersService();
        // Retrofit runs the call in the background and delivers the callbacks on the main thread,
        // so they can update views directly.
        Call<NotificationsResponse> response = service.getNotifications(token, page);
        response.enqueue(new Callback<NotificationsResponse>() {
            @Override
            public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                if (response != null) {
                    if (response.code() == 200) {
                        // This page's list; the first page's list is the adapter's and the field's.
                        List<NotificationData> notificationsData = response.body().getNotifications();
                        // Example: if page 2 returns three items, they are appended and the loader
                        // row is added again at the end. If page 2 returns none, the loader is
                        // removed and the listener stops asking for page 3.
                        if (page > 0) {
                            adapter.hideLoader();
                            if (notificationsData.isEmpty()) {
                                endlessScrollListener.stop(true);
                            } else {
                                adapter.addAll(notificationsData);
                                adapter.showLoader();
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page shows the empty view instead of the list, and no
                            // adapter or scroll listener is set up, so no more pages are ever
                            // requested.
                            if (notificationsData.isEmpty()) {
                                notificationEmpty.setVisibility(View.VISIBLE);
                                notificationsList.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            } else {
                                // Only the first page is sorted by TimeComparator; appended pages
                                // keep the order the server sent.
                                Collections.sort(notificationsData, new TimeComparator());
                                NotificationsActivity.this.notificationsData = notificationsData;
                                // Only types 0 and 6 react to a tap; any other notification does
                                // nothing.
                                adapter = new NotificationListAdapter(NotificationsActivity.this, notificationsData, new OnNotificationClickListener() {
                                    @Override
                                    public void onNotificationClick(NotificationData item, int position) {
                                        // type 0: group invitation, type 6: request to join a moderated group
                                        if (item.getType() == 0) {
                                            showNavigationDialog(getString(R.string.notification_add_group_question), item.getParam1(), position);
                                        } else if (item.getType() == 6) {
                                            showModerateGroupDialog(getString(R.string.notification_moderate_accept_question), item.getParam1(), item.getParam4(), position);
                                        }
                                    }
                                });
                                notificationsList.setLayoutManager(linearLayoutManager);
                                notificationsList.setAdapter(adapter);
                                progressBar.setVisibility(View.GONE);
                                // The scroll listener is attached only now so that onLoadMore
                                // cannot run before the adapter exists; stop(false) re-enables
                                // paging, and hideLoader leaves the first page without a loader
                                // row.
                                notificationsList.setOnScrollListener(endlessScrollListener);
                                endlessScrollListener.stop(false);
                                adapter.hideLoader();
                            }
                        }
                    } else if (response.code() == 401) {
                        // A 401 means the stored token is no longer accepted, and tokenExpired
                        // hands off to the login flow.
                        tokenExpired();
                    } else {
                        // Any other status is handled like a failure: the spinner hides and the
                        // retry action repeats the same page.
                        progressBar.setVisibility(View.GONE);
                        Utils.showSnackBar(coordinatorLayout, NotificationsActivity.this.getString(R.string.server_response_error), NotificationsActivity.this.getString(R.string.btn_retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                downloadNotifications(page);
                            }
                        });
                    }
                } else {
                    // A null response gets the same error snackbar and same-page retry as a bad
                    // status.
                    progressBar.setVisibility(View.GONE);
                    Utils.showSnackBar(coordinatorLayout, NotificationsActivity.this.getString(R.string.server_response_error), NotificationsActivity.this.getString(R.string.btn_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloadNotifications(page);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<NotificationsResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Utils.showSnackBar(coordinatorLayout, NotificationsActivity.this.getString(R.string.server_response_error), NotificationsActivity.this.getString(R.string.btn_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        downloadNotifications(page);
                    }
                });
            }
        });
    }

    /**
     * Accept joins the group and Cancel rejects the invitation, so Cancel is an answer rather than
     * a no-op. Closing the dialog without pressing a button sends nothing.
     */
    private void showNavigationDialog(String text, final String groupId, final int itemPosition) {

        new AlertDialog.Builder(NotificationsActivity.this)
                .setMessage(text)
                .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptGroup(true, groupId, itemPosition);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptGroup(false, groupId, itemPosition);
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * userId is the requesting user (param1) and groupId the group (param4). The AlertDialog
     * closes itself after either button, so the handlers only send the answer.
     */
    private void showModerateGroupDialog(String text, final String userId, final String groupId, final int itemPosition) {

        new AlertDialog.Builder(NotificationsActivity.this)
                .setMessage(text)
                .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptUser(true, userId, groupId, itemPosition);
                    }
                })
                .setNegativeButton(R.string.btn_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptUser(false, userId, groupId, itemPosition);
                    }
                })
                .show();
    }

    /**
     * Sends a join or a reject for the invitation to groupId. On 200 the invitation leaves the
     * list and groupId becomes newGroupId, whichever answer was given. A 401 leads to login and a
     * 403 shows the group-limit message; any other outcome offers a retry with the same arguments.
     */
    private void acceptGroup(final boolean accept, final String groupId, final int itemPosition) {

        GroupsService service = ServicesFactory.getInstance().getGroupsService();

        SharedPreferencesManager manager = new SharedPreferencesManager(this);
        String token = manager.readPreference("shared_preferences_token", "");

        Call<Void> response;
        final JoinRejectGroupRequest joinRejectGroupRequest = new JoinRejectGroupRequest(token, groupId);

        // The accept flag only picks the endpoint; both endpoints take the same request and share
        // one callback.
        if (accept) {
            response = service.joinGroup(joinRejectGroupRequest);
        } else {
            response = service.rejectGroup(joinRejectGroupRequest);
        }

        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response != null) {
                    if (response.code() == 200) {

                        // Any IndexOutOfBoundsException from the removal or the adapter refresh is
                        // only logged, and the screen stays as it is.
                        try {
                            // itemPosition was captured when the dialog opened and may no longer
                            // match if the list has changed, so the invitation is looked up by its
                            // group id instead.
                            int position = findNotificationPosition(0, groupId, null);
                            // The position is -1 when an earlier answer to the same invitation
                            // already removed it, so nothing is removed twice.
                            if (position >= 0) {
                                notificationsData.remove(position);
                            }
                            // This is set after a reject as well as an accept, so onBackPressed
                            // reports the group even when the invitation was declined.
                            newGroupId = groupId;
                            adapter.notifyDataSetChanged();
                            // The empty view appears once the last entry is gone, while the list
                            // itself stays visible.
                            if (notificationsData.isEmpty()) {
                                notificationEmpty.setVisibility(View.VISIBLE);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    } else if (response.code() == 401) {
                        tokenExpired();
                    } else if (response.code() == 403) {
                        // A 403 is shown as the group-limit message, with no retry action.
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.search_group_limit_exceeded), Snackbar.LENGTH_LONG);
                    } else {
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                acceptGroup(accept, groupId, itemPosition);
                            }
                        });
                    }
                } else {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            acceptGroup(accept, groupId, itemPosition);
                        }
                    });
                }
            }

            // A network failure keeps the entry in the list and offers a retry with the same
            // arguments.
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        acceptGroup(accept, groupId, itemPosition);
                    }
                });
            }
        });
    }

    /**
     * The position of the notification of this type and first parameter, and of this group as
     * fourth parameter unless groupId is null; -1 when the list no longer holds it.
     */
    private int findNotificationPosition(int type, String param1, String groupId) {
        // Scans linearly from the start, so with duplicate entries the first match wins.
        for (int i = 0; i < notificationsData.size(); i++) {
            NotificationData item = notificationsData.get(i);
            // TextUtils.equals counts two nulls as equal, and null items in the list are skipped.
            if (item != null && item.getType() == type && TextUtils.equals(param1, item.getParam1())
                    && (groupId == null || TextUtils.equals(groupId, item.getParam4()))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the moderator's decision on userId joining groupId. The flow mirrors acceptGroup, and
     * on a 200 it also shows a confirmation snackbar for the chosen answer.
     */
    private void acceptUser(final boolean accept, String userId, String groupId, final int itemPosition) {

        GroupsService service = ServicesFactory.getInstance().getGroupsService();

        SharedPreferencesManager manager = new SharedPreferencesManager(this);
        String token = manager.readPreference("shared_preferences_token", "");

        Call<Void> response;
        final AcceptRejectUserRequest request = new AcceptRejectUserRequest(token, groupId, userId);

        if (accept) {
            response = service.acceptUser(request);
        } else {
            response = service.rejectUser(request);
        }

        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response != null) {
                    if (response.code() == 200) {
                        if (accept) {
                            Utils.showSnackBar(coordinatorLayout, NotificationsActivity.this.getString(R.string.notification_moderate_user_accepted), Snackbar.LENGTH_LONG);
                        } else {
                            Utils.showSnackBar(coordinatorLayout, NotificationsActivity.this.getString(R.string.notification_moderate_user_rejected), Snackbar.LENGTH_LONG);
                        }
                        try {
                            // The match uses type 6, the requesting user and the group together,
                            // so one user's requests to two groups are kept apart.
                            int position = findNotificationPosition(6, userId, groupId);
                            if (position >= 0) {
                                notificationsData.remove(position);
                            }
                            // The moderated group's id is also recorded for the result sent back
                            // by onBackPressed.
                            newGroupId = groupId;
                            adapter.notifyDataSetChanged();
                            if (notificationsData.isEmpty()) {
                                notificationEmpty.setVisibility(View.VISIBLE);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    } else if (response.code() == 401) {
                        tokenExpired();
                    } else if (response.code() == 403) {
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.search_group_limit_exceeded), Snackbar.LENGTH_LONG);
                    } else {
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                acceptUser(accept, userId, groupId, itemPosition);
                            }
                        });
                    }
                } else {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            acceptUser(accept, userId, groupId, itemPosition);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        acceptUser(accept, userId, groupId, itemPosition);
                    }
                });
            }
        });
    }

    private void tokenExpired() {
        Utils.goToLoginTokenExpired(this, getApplicationContext());
    }

    /**
     * Shows a dialog built from R.layout.dialog_add; its close icon and its button both only
     * dismiss it.
     */
    private void showAddDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add);
        // Back presses and outside taps don't close it, so the two views wired below are the only
        // way out.
        dialog.setCancelable(false);
        dialog.show();

        final ImageView closeImage = (ImageView) dialog.findViewById(R.id.dialog_close_btn);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button seeAdd = (Button) dialog.findViewById(R.id.dialog_see_add_btn);
        seeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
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
                // The dialog is built from fixed coordinates and a fixed drawable, not from
                // anything on this screen.
                SosDialog dialog = SosDialog.newInstance(41.397849, 2.186422, R.drawable.user_1);
                dialog.show(getSupportFragmentManager(), "sosDialog");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Always finishes with RESULT_OK. The caller gets param_id_new_group only when an answer
     * succeeded during this visit, and it then holds the last such group id.
     */
    @Override
    public void onBackPressed() {

        Intent returnIntent = new Intent();
        if (!StringUtils.isEmptyOrNull(newGroupId)) {
            returnIntent.putExtra("param_id_new_group", newGroupId);
        }
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
        super.onBackPressed();
    }
}
