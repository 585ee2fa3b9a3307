package com.app.wayo.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of the invite screen, one per given fragment, in the order of the array.
 */
public class InviteFriendsAdapter extends FragmentPagerAdapter {

    private Fragment[] mFragments;

    public InviteFriendsAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);

        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        return mFragments.length;
    }
}
