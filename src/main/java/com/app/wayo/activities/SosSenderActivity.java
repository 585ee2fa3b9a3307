/*
 * Shows a SosDialog over an empty layout and finishes when a CloseSosSenderActivity event arrives.
 * It subscribes after showing the dialog, drops the subscription in onPause and restores it in
 * onResume.
 */
package com.app.wayo.activities;

import android.support.v7.app.AppCompatActivity;

import com.app.wayo.R;
import com.app.wayo.listeners.CloseSosSenderActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EActivity(R.layout.empty_activity)
public class SosSenderActivity extends AppCompatActivity {

    @AfterViews
    void init(){
        SosDialog sosDialog = SosDialog.newInstance();
        sosDialog.show(getSupportFragmentManager(), "sosDialog");
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(CloseSosSenderActivity event){
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // init already registered on first launch, and registering twice makes EventBus throw,
        // hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
}
