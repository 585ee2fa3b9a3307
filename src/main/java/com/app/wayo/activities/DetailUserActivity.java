package com.app.wayo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.httpRequest.groups.GroupKickOutRequest;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A group member's name, phone and avatar. In one's own group the owner can remove the member
 * (not himself); the kicked member's id goes back to GroupGestionActivity with RESULT_OK.
 */
@EActivity(R.layout.activity_detail_user)
public class DetailUserActivity extends ActivityLifeCycle {

    @Extra("param_user")        UserData user;
    @Extra("param_group_id")    String groupId;
    @Extra("param_is_mine")     boolean isMine;
    @Extra("param_its_me")      boolean itsMe;
    @ViewById               Toolbar toolbar;
    @ViewById               TextView toolbarTitle;
    @ViewById               CoordinatorLayout coordinatorLayout;
    @ViewById               ImageView detailUserImage;
    @ViewById               TextView detailUserName;
    @ViewById               TextView detailUserPhone;
    @ViewById               Button detailUserKickBtn;

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
        toolbarTitle.setText(user.getName());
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

        detailUserName.setText(user.getName());
        detailUserPhone.setText(user.getPhone());
        if (StringUtils.isEmptyOrNull(user.getAvatarUrl())) {
            Picasso.with(this).load(R.drawable.avatar_default).into(detailUserImage);
        } else {
            Picasso.with(this).load(user.getAvatarUrl()).into(detailUserImage);
        }

        // Only the owner of the group can remove a member, and never himself.
        if (isMine && !itsMe) {
            detailUserKickBtn.setVisibility(View.VISIBLE);
        } else {
            detailUserKickBtn.setVisibility(View.GONE);
        }
    }

    @Click(R.id.detail_user_kick_btn)
    void kickOutClick() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.group_gestion_kick_out_question))
                .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        kickOut();
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    private void kickOut() {
        GroupsService service = ServicesFactory.getInstance().getGroupsService();
        String token = new SharedPreferencesManager(this).readPreference("shared_preferences_token", "");
        Call<Void> response = service.kickOut(new GroupKickOutRequest(token, groupId, user.getId()));
        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response != null && response.code() == 200) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(GroupGestionActivity.PARAM_USER_KICKED, user.getId());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else if (response != null && response.code() == 401) {
                    Utils.goToLoginTokenExpired(DetailUserActivity.this, getApplicationContext());
                } else {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), 0);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), 0);
            }
        });
    }
}
