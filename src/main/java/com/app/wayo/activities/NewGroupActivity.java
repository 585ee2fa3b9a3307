/*
 * Screen for creating a group: the user sets a name and an optional description, picks private or
 * public, and can add invitees through InviteActivity before submitting to the groups service. The
 * selected state of privateButton and publicButton is the shared flag that every step reads to
 * decide privacy. Public submissions first go through publicGroupFlux, which checks the credit
 * cost from shared preferences against userCredits and asks for confirmation; private ones go
 * straight to createGroup. createGroup gathers the token and form values, and sendCreateGroup
 * posts them; a 200 returns the new group id to the caller and finishes, while any other outcome
 * offers a retry snackbar that resends the same values.
 */
package com.app.wayo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.httpRequest.groups.CreateGroupRequest;
import com.app.wayo.entities.httpResponse.groups.GroupResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.UpdateCreditsEvent;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * AndroidAnnotations injects the extras and views below before init runs, so none of them may be
 * used earlier.
 */
@EActivity(R.layout.activity_new_group)
public class NewGroupActivity extends ActivityLifeCycle implements View.OnClickListener {

    /**
     * userCredits is the balance that publicGroupFlux checks against the cost and that
     * sendCreateGroup reduces when posting the new balance.
     */
    @Extra("param_user_credits")
    int userCredits;
    @Extra("param_user_data")
    UserData userData;
    @Extra("param_user_phone")
    String userPhone;
    @Extra("param_user_country_code")
    int userCountryCode;
    /**
     * Same key as the literal used when sending the invitee list in onClick and reading it back in
     * onActivityResult.
     */
    public static final String PARAM_INVITE_USERS = "param_invite_users";
    public static final String PARAM_USER_CREDITS = "param_user_credits";
    SharedPreferencesManager sharedPreferencesManager;
    /**
     * Absolute public-group cost read once in init; publicClick uses it to decide whether to show
     * the credits advice.
     */
    int creditsNeeded;
    /**
     * Request code matched in onActivityResult to pick out the InviteActivity result.
     */
    private int INVITE_USER_REQUEST = 1001;

    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    Toolbar toolbar;
    @ViewById
    TextView toolbarTitle;
    @ViewById
    TextView toolbarSubtitle;
    @ViewById(R.id.new_group_privacity_private)
    RelativeLayout privateButton;
    @ViewById(R.id.new_group_privacity_public)
    RelativeLayout publicButton;
    @ViewById
    ImageView newGroupImage;
    @ViewById
    TextView newGroupGroupName;
    @ViewById
    EditText newGroupDescription;
    @ViewById
    LinearLayout newGroupModeration;
    @ViewById
    CheckBox newGroupModerationCheck;
    @ViewById
    TextView newGroupCreditsText;
    @ViewById
    LinearLayout adviceCredits;
    @ViewById
    RelativeLayout newGroupAddNewUser;
    @ViewById
    Button newGroupCreateBtn;
    @ViewById
    ProgressBar progressBar;

    /**
     * True only after a non-empty name was accepted; while false, the name label holds the
     * group_name placeholder, which createGroupBtnClick treats as "no name".
     */
    private boolean enterText = false;
    /**
     * Starts empty, is replaced wholesale by the list InviteActivity returns, and is sent with the
     * create request.
     */
    ArrayList<String> inviteUsers = new ArrayList<String>();

    @AfterViews
    void init() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        toolbar.bringToFront();
        toolbarTitle.setText(getResources().getString(R.string.new_group_title));
        // The toolbar arrow behaves exactly like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The default title is hidden because toolbarTitle shows the screen title instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // get info
        sharedPreferencesManager = new SharedPreferencesManager(this);

        // Private is the default, so a form submitted without touching the privacy buttons creates
        // a private group.
        privateButton.setSelected(true);
        newGroupAddNewUser.setOnClickListener(this);

        // Math.abs accepts a cost stored as negative or positive: a stored -5 gives 5, and a
        // missing preference gives 0, meaning public groups are free.
        creditsNeeded = Math.abs(sharedPreferencesManager.readIntPreference("shared_preferences_public_group_create", 0));
        newGroupCreditsText.setText(getString(R.string.new_group_advice_credits_short, creditsNeeded));

    }

    @Click(R.id.new_group_group_name)
    void clickName() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_edittext, null);
        dialogBuilder.setView(dialogView);

        final TextView title = (TextView) dialogView.findViewById(R.id.dialog_title);
        title.setText(getString(R.string.group_name));

        final EditText edt = (EditText) dialogView.findViewById(R.id.dialog_edit_text);
        edt.setHint(getString(R.string.group_name));

        // Capitalizes the first letter of each sentence typed into the name field.
        edt.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        // Prefill only with a real name, so the placeholder text never appears as editable input.
        if (enterText) {
            edt.setText(newGroupGroupName.getText());
        }

        dialogBuilder.setPositiveButton(getString(R.string.btn_accept), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Accion si pulsa Aceptar
                if (edt.getText().toString().equals("")) {
                    newGroupGroupName.setText(getString(R.string.group_name));
                    enterText = false;
                } else {
                    newGroupGroupName.setText(edt.getText());
                    enterText = true;
                }
            }});

        AlertDialog alertDialog = dialogBuilder.create();
        // Opens the soft keyboard together with the dialog so the user can type at once.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        alertDialog.show();

    }


    @Click(R.id.newGroupCreateBtn)
    void createGroupBtnClick() {

        String name = newGroupGroupName.getText().toString();
        String description = newGroupDescription.getText().toString();

        // A name equal to the placeholder string is treated as missing, and no request is sent.
        if (name.equals(getString(R.string.group_name))) {

            Utils.showSnackBar(coordinatorLayout, getString(R.string.new_group_must_enter_name), Snackbar.LENGTH_LONG);

        } else if (StringUtils.isEmptyOrNull(description)) {

            // An empty description is allowed after confirmation; accept continues with the same
            // public/private branching as below, cancel does nothing.
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.new_group_advice_description))
                    .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (publicButton.isSelected()) {
                                publicGroupFlux();
                            } else {
                                createGroup();
                            }
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // close
                        }
                    })
                    .show();

        } else {

            if (publicButton.isSelected()) {
                publicGroupFlux();
            } else {
                createGroup();
            }

        }

    }

    /**
     * Three cases: a cost of 0 shows a free-group confirmation; with cost 5 and 20 credits, a
     * confirmation shows both numbers; with cost 5 and 3 credits, Utils.showEnoughtCredits is
     * shown and no request is made.
     */
    private void publicGroupFlux() {

        // Re-reads the preference instead of using the field, so the check uses the value stored
        // at submit time.
        int creditsNeeded = Math.abs(sharedPreferencesManager.readIntPreference("shared_preferences_public_group_create", 0));
        int creditsAvailable = userCredits;

        if (creditsNeeded == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.new_group_title))
                    .setMessage(getString(R.string.new_group_advice_create_free_public_group))
                    .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            createGroup();
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // close
                        }
                    })
                    .show();
        } else {
            if (creditsAvailable >= creditsNeeded) {
                new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.new_group_title))
                        .setMessage(getString(R.string.new_group_advice_credits, Math.abs(creditsNeeded), creditsAvailable))
                        .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                createGroup();
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // close
                            }
                        })
                        .show();
            } else {
                Utils.showEnoughtCredits(this, creditsNeeded, creditsAvailable);
            }
        }

    }

    /**
     * showLoader hides the create button while the request runs, so it cannot be tapped again
     * until hideLoader restores it. The token defaults to an empty string when none is stored.
     */
    private void createGroup() {

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
        showLoader();
        final String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
        final String name = newGroupGroupName.getText().toString();
        // Public is simply "private not selected".
        final boolean publicGroup;
        if (privateButton.isSelected())
            publicGroup = false;
        else
            publicGroup = true;
        final String description = newGroupDescription.getText().toString();

        sendCreateGroup(token, name, publicGroup, description);

    }

    /**
     * Token, name, privacy and description are captured as final so a retry resends them
     * unchanged, while the moderation checkbox and inviteUsers are read afresh on every send.
     */
    private void sendCreateGroup(final String token, final String name, final boolean publicGroup, final String description) {

        GroupsService service = ServicesFactory.getInstance().getGroupsService();

        Call<GroupResponse> response = service.create(new CreateGroupRequest(token, name, publicGroup, description, newGroupModerationCheck.isChecked(), inviteUsers));
        // Retrofit runs the call asynchronously, and the result arrives later in one of the two
        // callbacks below.
        response.enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                if (response != null) {
                    // A 401 is handled like any other error: the loader is hidden and a retry is
                    // offered with the same values.
                    if (response.code() == 401) {
                        hideLoader();
                        // Toca reintentar
                        showRetrySnackBar(token, name, publicGroup, description);
                    } else if (response.code() == 200) {

                        if (publicGroup) {
                            // Sticky, so a subscriber registered after this activity finishes
                            // still receives the new balance. It subtracts the abs value, so a
                            // stored -5 or 5 with 20 credits posts 15.
                            EventBus.getDefault().postSticky(new UpdateCreditsEvent(userCredits-Math.abs(sharedPreferencesManager.readIntPreference("shared_preferences_public_group_create", 0))));
                        }

                        // The loader is not hidden on success because the activity finishes right
                        // after setting the result. The new group id is read from the response
                        // body.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("param_id_new_group", response.body().getGroup().getId());
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        hideLoader();
                        // error
                        showRetrySnackBar(token, name, publicGroup, description);
                    }
                } else {
                    hideLoader();
                    // error
                    showRetrySnackBar(token, name, publicGroup, description);
                }
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable t) {
                hideLoader();
                showRetrySnackBar(token, name, publicGroup, description);
            }
        });

    }

    /**
     * Retry shows the loader again and calls sendCreateGroup with the captured arguments, so
     * repeated failures can be retried any number of times.
     */
    void showRetrySnackBar(final String token, final String name, final boolean publicGroup, final String description) {
        Utils.showSnackBar(coordinatorLayout, getResources().getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoader();
                sendCreateGroup(token, name, publicGroup, description);
            }
        });
    }

    @Click(R.id.new_group_privacity_private)
    void privateClick() {
        // Unchecking moderation while hiding it ensures a private group is sent with moderation
        // false.
        privateButton.setSelected(true);
        publicButton.setSelected(false);
        adviceCredits.setVisibility(View.INVISIBLE);
        newGroupModeration.setVisibility(View.GONE);
        newGroupModerationCheck.setChecked(false);
        newGroupImage.setImageDrawable(getResources().getDrawable(R.drawable.input_placeholder_group));
    }

    @Click(R.id.new_group_privacity_public)
    void publicClick() {
        privateButton.setSelected(false);
        publicButton.setSelected(true);
        newGroupModeration.setVisibility(View.VISIBLE);
        // The credits advice is shown only for public groups that cost something; at cost 0 it is
        // left as it is.
        if (creditsNeeded > 0) {
            adviceCredits.setVisibility(View.VISIBLE);
        }
        newGroupImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_group_public));
    }

    @Override
    public void onClick(View v) {

        // Only the add-user row is registered with this listener, in init.
        switch (v.getId()) {

            case R.id.new_group_add_new_user:

                Intent intent = new Intent();
                intent.setClass(this, InviteActivity_.class);
                // Passes the current invitees and the user's data under the same keys this
                // activity reads its own extras from.
                intent.putStringArrayListExtra("param_invite_users", inviteUsers);
                intent.putExtra("param_user_country_code", userCountryCode);
                intent.putExtra("param_user_phone", userPhone);
                intent.putExtra("param_user_data", userData);
                startActivityForResult(intent, INVITE_USER_REQUEST);

                break;
        }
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

                // Opens the SOS dialog with these fixed arguments.
                SosDialog sosDlg = SosDialog.newInstance(41.397849, 2.186422, R.drawable.user_1);
                sosDlg.show(getSupportFragmentManager(), "sosDialog");

                return true;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * showLoader and hideLoader swap the progress bar and the create button; every failure path
     * calls hideLoader before offering a retry.
     */
    private void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
        newGroupCreateBtn.setVisibility(View.INVISIBLE);
    }

    private void hideLoader() {
        progressBar.setVisibility(View.INVISIBLE);
        newGroupCreateBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result replaces the invitees; a cancelled invite screen keeps the previous
        // list.
        if (requestCode == INVITE_USER_REQUEST) {
            if(resultCode == RESULT_OK){
                inviteUsers = data.getStringArrayListExtra("param_invite_users");
            }
        }
    }
}
