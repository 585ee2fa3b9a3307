/*
 * Runs a four-page onboarding pager whose background image crossfades between consecutive
 * gradients as the user pages forward or back. A FragmentStatePagerAdapter supplies a new fragment
 * per page. A page-change listener registered on the circle indicator compares the newly selected
 * page with lastPage to choose which TransitionDrawable to play and in which direction. Once a
 * page is selected, the indicator and skip button are shown on every page except the last. The
 * skip button calls exitWizard, which takes the same route as the system back key.
 */
package com.app.wayo.activities;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.SharePositionLinkResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.fragments.Wizard1Fragment_;
import com.app.wayo.fragments.Wizard2Fragment_;
import com.app.wayo.fragments.Wizard3Fragment_;
import com.app.wayo.fragments.Wizard4Fragment_;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wizard)
public class WizardActivity extends ActivityLifeCycle {
    /**
     * Returned by getCount. The switches in getItem and onPageSelected handle exactly the indices
     * 0 to 3, so changing this value means adding cases in both.
     */
    private static final int NUM_PAGES = 4;

    @ViewById
    ViewPager wizardPager;
    @ViewById
    CirclePageIndicator wizardPagerIndicator;
    @ViewById
    ImageView wizardBackgroundImage;
    @ViewById
    TextView wizardSkipBtn;
    @ViewById
    RelativeLayout wizardSkipLayout;

    /**
     * The key is the public constant declared below, so callers can build the launching intent
     * with it.
     */
    @Extra(PARAM_COME_FROM_SETTINGS)
    boolean fromSettings = false;
    @Extra("param_sos_user_id")
    String sosUserId;
    @Extra("param_sos_user_group")
    String sosUserGroup;
    @Extra("param_active_sos_date")
    String activeSosDate;
    @Extra("param_user_data")
    UserData userData;
    @Extra("param_groups_data")
    ArrayList<GroupInfoData> groups;
    @Extra("param_selected_group")
    GroupInfoData selectedGroup;
    @Extra("param_share_position_link")
    SharePositionLinkResponse mShareLink;
    private PagerAdapter mPagerAdapter;
    /**
     * Index of the page selected before the current one. It starts at 0 because the pager opens on
     * the first page, and onPageSelected reads it to tell forward moves from backward ones and
     * updates it in every case.
     */
    int lastPage = 0;
    /**
     * Crossfade duration in milliseconds, the unit TransitionDrawable expects.
     */
    private int ANIMATION_TIME = 700;
    public static final String PARAM_COME_FROM_SETTINGS = "param_come_from_settings";


    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new Wizard1Fragment_();
                    break;
                case 1:
                    fragment = new Wizard2Fragment_();
                    break;
                case 2:
                    fragment = new Wizard3Fragment_();
                    break;
                case 3:
                    fragment = new Wizard4Fragment_();
                    break;
                default:
                    fragment = null;
             }
             return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }

    public void exitWizard(){
        // Leaving through back-press means the skip button and the back key end the wizard the
        // same way.
        onBackPressed();
    }

    @AfterViews
    void init(){

        wizardSkipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitWizard();
            }
        });

        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        wizardPager.setAdapter(mPagerAdapter);

        // Each crossfader pairs two consecutive gradients: crossfader1 runs gradient 1 to 2,
        // crossfader2 runs 2 to 3, and crossfader3 runs 3 to 4. Moving forward onto page n plays
        // crossfader n forward, and moving back onto page n plays crossfader n+1 in reverse.
        Drawable[] backgrounds1 = new Drawable[2];
        Drawable[] backgrounds2 = new Drawable[2];
        Drawable[] backgrounds3 = new Drawable[2];

        Resources res = getResources();
        backgrounds1[0] = res.getDrawable(R.drawable.wizard1_gradient);
        backgrounds1[1] = res.getDrawable(R.drawable.wizard2_gradient);
        backgrounds2[0] = res.getDrawable(R.drawable.wizard2_gradient);
        backgrounds2[1] = res.getDrawable(R.drawable.wizard3_gradient);
        backgrounds3[0] = res.getDrawable(R.drawable.wizard3_gradient);
        backgrounds3[1] = res.getDrawable(R.drawable.wizard4_gradient);
        final TransitionDrawable crossfader1= new TransitionDrawable(backgrounds1);
        final TransitionDrawable crossfader2= new TransitionDrawable(backgrounds2);
        final TransitionDrawable crossfader3= new TransitionDrawable(backgrounds3);

        // The listener is set on the indicator that was just attached to the pager, rather than
        // directly on the pager, and page selections reach it through the indicator.
        wizardPagerIndicator.setViewPager(wizardPager);
        wizardPagerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        wizardPagerIndicator.setVisibility(View.VISIBLE);
                        wizardBackgroundImage.setImageDrawable(crossfader1);
                        // startTransition(0) jumps straight to the second layer, then
                        // reverseTransition fades back to the first. For example, returning to
                        // page 0 shows gradient 2 and fades to gradient 1. This case always
                        // reverses, treating page 0 as reached from a later page.
                        crossfader1.startTransition(0);
                        crossfader1.reverseTransition(ANIMATION_TIME);
                        lastPage = position;
                        wizardSkipBtn.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        wizardPagerIndicator.setVisibility(View.VISIBLE);
                        // Comes from back
                        if(lastPage > position){
                            wizardBackgroundImage.setImageDrawable(crossfader2);
                            crossfader2.startTransition(0);
                            crossfader2.reverseTransition(ANIMATION_TIME);
                        }
                        // Advance next slide
                        else if(lastPage < position){
                            wizardBackgroundImage.setImageDrawable(crossfader1);
                            // Resetting first makes the forward fade start from gradient 1, even
                            // if an earlier run left this drawable at its second layer.
                            crossfader1.resetTransition();
                            crossfader1.startTransition(ANIMATION_TIME);
                        }

                        lastPage = position;
                        wizardSkipBtn.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        wizardPagerIndicator.setVisibility(View.VISIBLE);
                        // Comes from back
                        if(lastPage > position){
                            wizardBackgroundImage.setImageDrawable(crossfader3);
                            crossfader3.startTransition(0);
                            crossfader3.reverseTransition(ANIMATION_TIME);
                        }
                        // Advance next slide
                        else if(lastPage < position){
                            wizardBackgroundImage.setImageDrawable(crossfader2);
                            crossfader2.resetTransition();
                            crossfader2.startTransition(ANIMATION_TIME);
                        }

                        lastPage = position;
                        wizardSkipBtn.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        // On the final page the indicator becomes INVISIBLE and keeps its space,
                        // while the skip button becomes GONE and releases its space. Pages 0 to 2
                        // make both visible again.
                        wizardPagerIndicator.setVisibility(View.INVISIBLE);
                        wizardBackgroundImage.setImageDrawable(crossfader3);
                        crossfader3.resetTransition();
                        crossfader3.startTransition(ANIMATION_TIME);
                        lastPage = position;
                        wizardSkipBtn.setVisibility(View.GONE);
                        break;
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
