/*
 * Manages one group received as an extra: it shows the group's name, member count, visibility and
 * members, lets the owner rename or delete it, and lets other members only leave. Each change is
 * an asynchronous call on the groups service using the session token read in init. Each callback
 * either updates the views, shows an error snackbar, or sends the user to login on a 401. The
 * group object is shared state: a rename edits it before the request and puts the old name back if
 * the request fails. Back, delete and leave each finish with their own result code, and a kick
 * that arrived earlier changes the back result.
 */
package com.app.wayo.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.GestionGroupContactListAdapter;
import com.app.wayo.entities.httpRequest.groups.DeleteLeaveGroupRequest;
import com.app.wayo.entities.httpRequest.groups.UpdateGroupRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * AndroidAnnotations generates a subclass, the same naming as the InviteActivity_ started below,
 * which injects the extras and views marked here and calls init once the layout is bound.
 */
@EActivity(R.layout.activity_group_gestion)
public class GroupGestionActivity extends ActivityLifeCycle {

    /**
     * Must be present: init dereferences it at once, and every request and result reads its id.
     */
    @Extra(PARAM_GROUP)            GroupInfoData group;
    @ViewById               Toolbar toolbar;
    @ViewById               TextView toolbarTitle;
    @ViewById               TextView toolbarSubtitle;
    @ViewById               CoordinatorLayout coordinatorLayout;
    @ViewById               CheckBox gestionGroupModerationCheck;
    @ViewById               TextView gestionGroupNumberMembers;
    @ViewById               TextView gestionGroupVisibilityTxt;
    @ViewById               TextView gestionGroupOwner;
    @ViewById           Button  groupGestionDeleteBtn;
    @ViewById               RelativeLayout groupGestionGroupName;
    @ViewById           TextView  groupGestionGroupNameTxt;
    @ViewById           ListView  groupGestionUsersList;
    /**
     * myUserId goes to the adapter. The phone, country code and user data are only passed on to
     * the invite screen.
     */
    @Extra(PARAM_MY_USER_ID) String myUserId;
    @Extra("param_user_phone") String userPhone;
    @Extra("param_user_country_code") int userCountryCode;
    @Extra("param_user_data") UserData mUserData;
    /**
     * Built in init from the group's user list, and queried later for the member count and the ids
     * returned on back.
     */
    GestionGroupContactListAdapter  adapter;
    GroupsService                   service;
    SharedPreferencesManager        sharedPreferencesManager;
    String                          token;
    boolean                         publicgroup;
    /**
     * Name from before the last rename. It is set only when a rename is confirmed, so
     * restoreGroupName relies on that order.
     */
    String                          name;
    /**
     * Set once a kick result arrives, and then makes onBackPressed return code 4 with the user
     * ids.
     */
    boolean                         usersChanged=false;
    public static final String PARAM_GROUP = "param_group";
    public static final String PARAM_MY_USER_ID = "param_my_user_id";
    public static final String PARAM_USER_KICKED = "param_user_kicked";
    public static final String PARAM_USERS_KICKED_GROUP = "param_users_kicked_group";
    /**
     * Only results carrying this request code and RESULT_OK are handled in onActivityResult.
     */
    public static int KICK_OUT_USER_REQUEST = 149;


    @AfterViews
    void init(){

        // The toolbar must be the support action bar before the getSupportActionBar calls below,
        // which would otherwise return null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);

        toolbar.bringToFront();
        toolbarTitle.setText(getResources().getString(R.string.group_gestion_title));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden so the custom toolbarTitle view is the only title
            // shown.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        service = ServicesFactory.getInstance().getGroupsService();

        sharedPreferencesManager = new SharedPreferencesManager(this);

        // Falls back to an empty string when no token is stored, and every request then carries
        // that value.
        token = sharedPreferencesManager.readPreference("shared_preferences_token", "");

        groupGestionGroupNameTxt.setText(group.getName());
        // The count is first taken from the group extra when the screen is built.
        gestionGroupNumberMembers.setText("(" + String.valueOf(group.getUsers().size()) + ")");

        ArrayList<UserData> contactsList = group.getUsers();
        adapter = new GestionGroupContactListAdapter(this, contactsList, group.getId(), group.isMine(), myUserId);

        // Header row that opens the invite screen for this group
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because ListView sets the layout params when it adds the header.
        View mLayout = inflater.inflate(R.layout.row_add_user_group_gestion, null);

        mLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(GroupGestionActivity.this, InviteActivity_.class);
                // The full group goes with the intent, and the current members' phones are listed
                // separately.
                intent.putExtra("param_group", group);

                ArrayList<String> inviteUsersPhones = new ArrayList<>();
                for (UserData u: group.getUsers()){
                    inviteUsersPhones.add(u.getPhone());
                }

                intent.putExtra("param_invite_users", inviteUsersPhones);
                // Tells the invite screen it is adding to this existing group.
                intent.putExtra("param_update", true);
                intent.putExtra("param_user_country_code", userCountryCode);
                intent.putExtra("param_user_phone", userPhone);
                intent.putExtra("param_user_data", mUserData);

                startActivity(intent);
            }
        });
        // The header is added before setAdapter, which older ListView versions require. It takes
        // list position 0, so adapter rows start at position 1.
        groupGestionUsersList.addHeaderView(mLayout);

        if (group.isPublicGroup() == true){
            gestionGroupVisibilityTxt.setText(getString(R.string.group_privacity_public));
        }else{
            gestionGroupVisibilityTxt.setText(getString(R.string.group_privacity_private));
        }
        groupGestionUsersList.setAdapter(adapter);

        // Non-owners see the delete button relabelled as leave and do not see the owner marker.
        if (!group.isMine()){
            groupGestionDeleteBtn.setText(getString(R.string.leave_group));
            gestionGroupOwner.setVisibility(View.GONE);
        } else {
            gestionGroupOwner.setVisibility(View.VISIBLE);
        }

        // The checkbox is hidden, but its state still feeds every update request below.
        gestionGroupModerationCheck.setVisibility(View.GONE);
        // Set before the listener is attached, so loading the initial value sends no request.
        gestionGroupModerationCheck.setChecked(group.isModeration());

        gestionGroupModerationCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // Sends the group's current name and visibility with the new moderation flag
                    // and an empty list. The callbacks only log, so a failed update is not undone
                    // on screen.
                    Call<GroupInfoData> response = service.updateGroup(new UpdateGroupRequest(token, group.getId(), group.getName(),
                            group.isPublicGroup(), gestionGroupModerationCheck.isChecked(), new ArrayList<String>()));
                    response.enqueue(new Callback<GroupInfoData>() {
                        @Override
                        public void onResponse(Call<GroupInfoData> call, Response<GroupInfoData> response) {
                            Log.d("UPDATE", "Success");
                        }

                        @Override
                        public void onFailure(Call<GroupInfoData> call, Throwable t) {
                            Log.d("UPDATE", "Failure");
                        }
                    });
            }
        });
    }


    @Click(R.id.group_gestion_group_name)
    void changeNameClick(){
        // Only the group's owner may rename it, and everyone else gets an explanatory alert.
        if (!group.isMine()){
            showAlertMineGroup();
            return;
        }

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_edittext, null);
            dialogBuilder.setView(dialogView);

            final TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
            final EditText edt = (EditText) dialogView.findViewById(R.id.dialog_edit_text);
            final TextView error = (TextView) dialogView.findViewById(R.id.dialog_error_text);
            title.setText(getString(R.string.group_name));
            // Capitalises the start of each sentence while typing.
            edt.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            edt.setText(groupGestionGroupNameTxt.getText());
            // Puts the cursor after the prefilled current name.
            edt.setSelection(edt.getText().length());

            // A null listener still creates the button. Its click handler is replaced in onShow,
            // since getButton returns null until the dialog has been shown.
            dialogBuilder.setPositiveButton(getString(R.string.btn_accept), null);
            final AlertDialog alertDialog = dialogBuilder.create();

            // Positive button is wired after showing so the dialog stays open on empty input
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Only a completely empty field is rejected: a name of just spaces
                            // passes.
                            if (edt.getText().toString().equals("")){
                                error.setText(getString(R.string.error_all_data_mandatory));
                            }else{
                                // The screen and the group object take the new name before the
                                // request is sent. A failed update restores the previous name.
                                name = group.getName();
                                // Renaming "Friends" to "Trip" stores "Friends" in name, shows
                                // "Trip" and sends "Trip". If the request fails, "Friends" comes
                                // back on screen.
                                groupGestionGroupNameTxt.setText(edt.getText());
                                group.setName(edt.getText().toString());
                                updateGroup();
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            });
            alertDialog.show();
    }

    private void showAlertMineGroup() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(getString(R.string.only_edit_your_groups));
        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.btn_accept),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        alertDialog.show();
    }

    /**
     * Sends whatever name the group object holds at that moment, so the caller must update it
     * first.
     */
    private void updateGroup(){
        Call<GroupInfoData> response = service.updateGroup(new UpdateGroupRequest(token, group.getId(), group.getName(), group.isPublicGroup(),
                gestionGroupModerationCheck.isChecked(), new ArrayList<String>()));
        response.enqueue(new Callback<GroupInfoData>() {
            @Override
            public void onResponse(Call<GroupInfoData> call, Response<GroupInfoData> response) {
                // A success only logs, because the screen already shows the new name.
                if (response != null && response.isSuccessful()) {
                    Log.d("UPDATE", "Success");
                } else if (response != null && response.code() == 401) {
                    restoreGroupName();
                    tokenExpired();
                } else {
                    restoreGroupName();
                    // Any other status code also undoes the rename, and the user sees a generic
                    // server error.
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), 0);
                }
            }

            @Override
            public void onFailure(Call<GroupInfoData> call, Throwable t) {
                // Network or parsing failures undo the rename the same way as a bad status.
                Log.d("UPDATE", "Failure");
                restoreGroupName();
                Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), 0);
            }
        });
    }

    /**
     * Puts back the name saved by changeNameClick on both the model and the label.
     */
    private void restoreGroupName(){
        group.setName(name);
        groupGestionGroupNameTxt.setText(name);
    }

    /**
     * Shows a plain dialog with the name-entry layout and the DialogAnimation window style, and
     * wires no buttons.
     */
    private void openDialog(){
        Dialog dialog = new Dialog(this);
        dialog.setTitle("Cambiar nombre grupo");
        dialog.setContentView(R.layout.group_gestion_enter_text_dialog);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu has only the SOS action handled below.
        getMenuInflater().inflate(R.menu.sos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.action_sos:
                // Opens the SOS dialog with literal coordinates and a fixed drawable, not data
                // from this group.
                SosDialog dialog = SosDialog.newInstance(41.397849, 2.186422, R.drawable.user_1);
                dialog.show(getSupportFragmentManager(), "sosDialog");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // The group id goes back with both results, so the caller can locate the group again.
        returnIntent.putExtra("param_id_new_group", group.getId());
        // Code 4 tells the caller members were removed and includes the adapter's remaining user
        // ids. Otherwise it returns RESULT_OK.
        if (usersChanged){
            returnIntent.putStringArrayListExtra(PARAM_USERS_KICKED_GROUP, adapter.getUsersIds());
            setResult(4, returnIntent);
        }else{
            setResult(RESULT_OK, returnIntent);
        }

        // Finishes directly instead of calling super, so the result set above is the one
        // delivered.
        finish();
    }


    @Click(R.id.groupGestionDeleteBtn)
    void deleteGroup(){

        String question;

        // The owner deletes the group and any other member leaves it, and the confirmation text
        // matches the case.
        if (group.isMine()){
            question = getString(R.string.delete_group_question);
        }else{
            question = getString(R.string.leave_group_question);
        }

        new AlertDialog.Builder(this)
                .setMessage(question)
                .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Fetches the service and rereads the token when the user confirms, hiding
                        // the fields of the same name.
                        GroupsService service = ServicesFactory.getInstance().getGroupsService();
                        String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");

                        // Chosen again when the user confirms rather than when the dialog opened.
                        // Both branches send the same request body.
                        if (group.isMine()){
                            Call<Void> response = service.deleteGroup(new DeleteLeaveGroupRequest(token, group.getId()));
                            response.enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response != null) {
                                        if (response.code() == 200) {
                                            Intent returnIntent = new Intent();
                                            // An empty id tells the caller the group no longer
                                            // exists, and code 2 marks a deletion.
                                            returnIntent.putExtra("param_id_new_group", "");
                                            setResult(2, returnIntent);
                                            finish();
                                        } else if (response.code() == 401){
                                            // A 401 sends the user to login without finishing this
                                            // screen with a result.
                                            tokenExpired();
                                        } else {
                                            // Every other status, a null response and a network
                                            // failure all show the retry snackbar.
                                            showRetrySnackBar();
                                        }
                                    } else {
                                        showRetrySnackBar();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    showRetrySnackBar();
                                }
                            });
                        }else {
                            Call<Void> response = service.leaveGroup(new DeleteLeaveGroupRequest(token, group.getId()));
                            response.enqueue(new Callback<Void>() {
                                @Override
                                public void onResponse(Call<Void> call, Response<Void> response) {
                                    if (response != null) {
                                        if (response.code() == 200) {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("param_id_new_group", "");
                                            // Code 3 distinguishes leaving from deleting.
                                            setResult(3, returnIntent);
                                            finish();
                                        } else if (response.code() == 401){
                                            tokenExpired();
                                        } else {
                                            showRetrySnackBar();
                                        }
                                    } else {
                                        showRetrySnackBar();
                                    }
                                }

                                @Override
                                public void onFailure(Call<Void> call, Throwable t) {
                                    showRetrySnackBar();
                                }
                            });
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog, and no request is sent.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void tokenExpired(){
        // Passes both this activity and the application context to the shared login redirect.
        Utils.goToLoginTokenExpired(this, getApplicationContext());
    }

    private void showRetrySnackBar() {
        Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error),
                getString(R.string.btn_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retrying calls deleteGroup again, so the confirmation dialog appears
                        // again before the request is resent.
                        deleteGroup();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored.
        if ((requestCode == KICK_OUT_USER_REQUEST) && ((resultCode == RESULT_OK))) {
            String userKicked = data.getStringExtra(PARAM_USER_KICKED);
            // The adapter drops the kicked user by the string in the result, and the count is then
            // read from the adapter's id list. For example, "(4)" becomes "(3)".
            adapter.removeUser(userKicked);
            gestionGroupNumberMembers.setText("(" + String.valueOf(adapter.getUsersIds().size()) + ")");
            // The kick is only recorded here. The caller hears about it when back is pressed.
            usersChanged = true;
            Utils.showSnackBar(coordinatorLayout, getString(R.string.group_gestion_user_kicked), 0);
        }
    }
}
