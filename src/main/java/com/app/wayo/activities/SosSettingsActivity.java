/*
 * Shows the signed-in user's SOS contacts in a list, fetched from the server with the stored
 * token, with a loading indicator and an empty placeholder. init sets up the toolbar, may show an
 * advice snackbar, then calls loadContacts. On success, loadContacts builds the adapter. On error
 * it shows the placeholder and a retry action that repeats the same request. setSOSContacts sends
 * the chosen contacts' ids; on success it replaces every locally stored SOS contact with that
 * list, sets RESULT_OK and leaves the screen, and on failure it offers a retry with the same
 * arguments.
 */
package com.app.wayo.activities;

import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.SosSettingsAdapter;
import com.app.wayo.entities.database.RealmSOSContact;
import com.app.wayo.entities.httpRequest.users.SOSRequest;
import com.app.wayo.entities.httpResponse.users.SOSContact;
import com.app.wayo.entities.httpResponse.users.SOSContactsResponse;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_sos_settings)
public class SosSettingsActivity extends ActivityLifeCycle {

    /**
     * Extra key; when the caller passes true, init shows the empty-contacts advice snackbar once
     * on entry.
     */
    public static final String PARAM_SHOW_SNACKBAR = "param_show_snackbar";

    @Extra(PARAM_SHOW_SNACKBAR)
    boolean showSnackBar;

    @Extra("param_user_id")
    String userId;

    @ViewById
    RelativeLayout contactsEmpty;

    @ViewById
    CoordinatorLayout coordinatorLayout;

    @ViewById
    Toolbar toolbar;

    @ViewById
    TextView toolbarTitle;

    @ViewById
    LinearLayout progressBar;

    @ViewById
    ListView contactsList;

    EventBus eventBus;
    SharedPreferencesManager sharedPreferencesManager;
    /**
     * Replaced with a new instance on every successful load, so it always holds the latest server
     * list.
     */
    SosSettingsAdapter adapter;

    @SuppressWarnings("ConstantConditions")
    @AfterViews
    void init() {

        // The toolbar must be installed as the action bar first, since the getSupportActionBar
        // calls below configure it.
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getResources().getString(R.string.settings_sos));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        // Routes the toolbar arrow through onBackPressed, so it leaves the screen the same way as
        // the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The built-in title is hidden because toolbarTitle already shows the screen name.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        eventBus = EventBus.getDefault();
        sharedPreferencesManager = new SharedPreferencesManager(this);

        // Read once here with an empty default; every load and retry reuses this same value.
        final String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");

        if (showSnackBar) {
            Utils.showSnackBar(coordinatorLayout, getString(R.string.sos_contacts_empty_advice), 0);
        }

        loadContacts(token);
    }

    /**
     * Each call hides the placeholder and shows the progress view, then issues a fresh request;
     * the retry actions below call it again.
     */
    private void loadContacts(final String token) {

        contactsEmpty.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        UsersService service = ServicesFactory.getInstance().getUsersService();
        Call<SOSContactsResponse> response = service.getSOSContacts(token);
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, which is why the views can be changed directly.
        response.enqueue(new Callback<SOSContactsResponse>() {
            @Override
            public void onResponse(Call<SOSContactsResponse> call, Response<SOSContactsResponse> response) {
                if (response != null) {
                    // Only an exact 200 counts as success; any other code, including other 2xx
                    // codes, goes to the error branch.
                    if (response.code() == 200) {
                        final List<SOSContact> data = response.body().getContacts();
                        adapter = new SosSettingsAdapter(getApplicationContext(), data, token, coordinatorLayout);
                        contactsList.setAdapter(adapter);
                        progressBar.setVisibility(View.GONE);
                        contactsEmpty.setVisibility(View.GONE);
                        contactsList.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        contactsEmpty.setVisibility(View.VISIBLE);
                        // The retry closure captures the same token, so a retry repeats the
                        // identical request.
                        Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadContacts(token);
                            }
                        });
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    contactsEmpty.setVisibility(View.VISIBLE);
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadContacts(token);
                        }
                    });
                }
            }

            // Reached on network or conversion errors, where no HTTP response exists; the UI ends
            // in the same state as a server error.
            @Override
            public void onFailure(Call<SOSContactsResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                contactsEmpty.setVisibility(View.VISIBLE);
                Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadContacts(token);
                    }
                });
            }
        });

    }

    private void setSOSContacts(final String token, final List<SOSContact> selectedUsers) {

        // Ids keep the order of selectedUsers; the list is presized to that count.
        List<String> selectedIds = new ArrayList<>(selectedUsers.size());

        for (SOSContact c : selectedUsers) selectedIds.add(c.getUserId());

        UsersService service = ServicesFactory.getInstance().getUsersService();
        Call<Void> response = service.setSOSContacts(new SOSRequest(token, selectedIds));
        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Any non-2xx code is passed to onFailure so the user gets the same retry snackbar
                // as on a network error.
                if (!response.isSuccessful()) {
                    onFailure(call, new Throwable("HTTP " + response.code()));
                    return;
                }

                // deleting previous saved contacts
                Realm realm = Realm.getDefaultInstance();

                // All stored contacts are removed before inserting, so the local store ends up
                // matching exactly the list just sent; an empty selection leaves it empty.
                RealmResults<RealmSOSContact> result = realm.where(RealmSOSContact.class).findAll();
                realm.beginTransaction();
                result.deleteAllFromRealm();
                realm.commitTransaction();

                // saving new contacts on realm database
                for (SOSContact c : selectedUsers) {
                    // Each contact is written in its own transaction, so if one insert throws, the
                    // contacts before it stay committed.
                    realm.beginTransaction();
                    RealmSOSContact sosContact = realm.createObject(RealmSOSContact.class);
                    sosContact.setUserId(c.getUserId());
                    sosContact.setName(c.getName());
                    sosContact.setPhone(c.getPhoneNumber());
                    sosContact.setAvatarUrl(c.getAvatarUrl());
                    realm.commitTransaction();
                }

                // Releases the instance obtained from getDefaultInstance above.
                realm.close();

                Intent returnIntent = new Intent();
                // RESULT_OK tells the calling activity the contacts changed; the intent carries no
                // extras.
                setResult(RESULT_OK, returnIntent);

                onBackPressed();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Retry resends the same token and selection, taking the full path again,
                // including the local rewrite on success.
                Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setSOSContacts(token, selectedUsers);
                    }
                });
            }
        });
    }
}
