package com.app.wayo.activities;

import android.content.Intent;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBilling;
import com.app.wayo.R;
import com.app.wayo.entities.database.RealmPurchase;
import com.app.wayo.entities.httpResponse.credits.CreditConfiguration;
import com.app.wayo.services.broadcast.CompletePurchaseService;
import com.app.wayo.utils.GlobalDataManager;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;

import java.util.ArrayList;

import io.realm.Realm;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The credit packs WayoCredits1..7 of the credit configuration the login brought, bought through
 * in-app billing. A paid purchase is kept in Realm and CompletePurchaseService sends it to the
 * server, whose PurchaseType numbers the packs 1 to 7.
 */
@EActivity(R.layout.activity_buy_credits)
public class BuyCreditsActivity extends ActivityLifeCycle {

    @Extra("param_user_id")         String userId;
    @Extra("param_user_credits")    int userCredits;
    @ViewById               Toolbar toolbar;
    @ViewById               TextView toolbarTitle;
    @ViewById               CoordinatorLayout coordinatorLayout;
    @ViewById               TextView buyCreditsCurrent;
    @ViewById               ListView buyCreditsList;

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getString(R.string.buy_credits_title));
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

        buyCreditsCurrent.setText(getString(R.string.buy_credits_current, String.valueOf(userCredits)));
        buyCreditsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buy(position + 1);
            }
        });
        CreditConfiguration configuration = GlobalDataManager.getInstance().getGlobalData().getCreditConfiguration();
        int[] packs = {configuration.getWayoCredits1(), configuration.getWayoCredits2(), configuration.getWayoCredits3(),
                configuration.getWayoCredits4(), configuration.getWayoCredits5(), configuration.getWayoCredits6(),
                configuration.getWayoCredits7()};
        ArrayList<String> labels = new ArrayList<>();
        for (int credits : packs) {
            labels.add(getString(R.string.nav_user_credits, String.valueOf(credits)));
        }
        buyCreditsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }

    /**
     * purchaseType is the pack number, 1 for WayoCredits1 to 7 for WayoCredits7.
     */
    private void buy(final int purchaseType) {
        InAppBilling.purchase("wayocredits" + purchaseType, userId, new InAppBilling.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(InAppBilling.Purchase purchase) {
                if (!purchase.isPaid()) {
                    Utils.showSnackBar(coordinatorLayout, getString(R.string.buy_credits_not_completed), Snackbar.LENGTH_LONG);
                    return;
                }
                SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(BuyCreditsActivity.this);
                // Kept until CompletePurchaseService has sent it, so a failed send is retried.
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                RealmPurchase realmPurchase = realm.createObject(RealmPurchase.class);
                realmPurchase.setAuthToken(sharedPreferencesManager.readPreference("shared_preferences_token", ""));
                realmPurchase.setPurchaseType(purchaseType);
                realmPurchase.setPurchaseSignature(purchase.getSignature());
                realmPurchase.setPurchaseResponse(purchase.getOriginalJson());
                realmPurchase.setPurchaseReceipt(purchase.getPurchaseToken());
                realm.commitTransaction();
                sharedPreferencesManager.writeIntoPreferences("shared_preferences_there_are_pending_purchases", true);
                startService(new Intent(BuyCreditsActivity.this, CompletePurchaseService.class));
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
                SosDialog dialog = SosDialog.newInstance();
                dialog.show(getSupportFragmentManager(), "sosDialog");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
