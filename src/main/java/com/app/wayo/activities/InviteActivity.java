/*
 * Screen for picking people to invite, shown as two swipeable tabs: a contacts list and a Facebook
 * page. init builds both fragments from the launch extras, hands them to a pager adapter and binds
 * the tab strip. The fragment array it fills is shared with the back and page-change handlers. On
 * back, the phones of every checked contact go back to the caller under the same
 * "param_invite_users" key that init reads, so a caller can pass a previous result in again and
 * the contacts tab receives it. A Facebook id reported through the listener callback is written
 * into the user data that the result also carries.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.InviteContactListAdapter;
import com.app.wayo.adapters.InviteFriendsAdapter;
import com.app.wayo.entities.Contact;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.fragments.activityinvite.ContactsFragment;
import com.app.wayo.fragments.activityinvite.ContactsFragment_;
import com.app.wayo.fragments.activityinvite.FaceBookInviteFragment_;
import com.app.wayo.listeners.InviteActivityListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_invite)
public class InviteActivity extends ActivityLifeCycle implements ViewPager.OnPageChangeListener,
        InviteActivityListener {

  //------------------------------------- CONSTANTS --------------------------------------------->
  private static final int MAX_FRGS = 2;
  /**
   * Slot indexes into mFragments, each below MAX_FRGS.
   */
  private static final int FRG_CONTACTS = 0;
  private static final int FRG_FACEBOOK = 1;
  //------------------------------------- CONSTANTS --------------------------------------------->

  //------------------------------------- PARAMETERS -------------------------------------------->
  public static final String PARAM_USER_DATA = "param_user_data";
  /**
   * Intent extra keys; PARAM_USER_DATA is also the key for the user data put into the result
   * intent.
   */
  public static final String PARAM_USER_PHONE = "param_user_phone";
  public static final String PARAM_USER_COUNTRY_CODE = "param_user_country_code";
  public static final String PARAM_GROUP = "param_group";
  public static final String PARAM_UPDATE = "param_update";
  //------------------------------------- PARAMETERS -------------------------------------------->

  //------------------------------------- VIEWS ------------------------------------------------->
  @ViewById Toolbar toolbar;
  @ViewById TextView toolbarTitle;
  @ViewById TabLayout tabLayout;
  @ViewById ViewPager viewpager;
  //------------------------------------- VIEWS ------------------------------------------------->

  //------------------------------------- EXTRAS ------------------------------------------------>
  @Extra(PARAM_USER_COUNTRY_CODE) int userCountryCode;
  @Extra(PARAM_USER_PHONE) String userPhone;
  @Extra(PARAM_USER_DATA) UserData mUserData;
  @Extra(PARAM_GROUP) GroupInfoData group;
  @Extra(PARAM_UPDATE) boolean update = false;
  //------------------------------------- EXTRAS ------------------------------------------------>

  //------------------------------------- ATTRIBUTES -------------------------------------------->
  private InviteFriendsAdapter mAdapter;
  /**
   * Filled once by initFragments; onBackPressed and onPageSelected both read the contacts slot
   * from it.
   */
  private Fragment mFragments[];
  /**
   * Phones taken from the launch intent, null when that extra is absent; forwarded to the contacts
   * fragment.
   */
  private ArrayList<String> mIntentInviteUsers;
  //------------------------------------- ATTRIBUTES -------------------------------------------->


  @AfterViews
  void init() {
    setSupportActionBar(toolbar);
    toolbarTitle.setText(getResources().getString(R.string.invite_title));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_arrow_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        InviteActivity.this.onBackPressed();
      }
    });
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayShowTitleEnabled(false);
      actionBar.setDisplayShowHomeEnabled(true);
    }
    // Must be read before initFragments runs on the next line, because the contacts fragment is
    // built with this list as an argument.
    mIntentInviteUsers = getIntent().getStringArrayListExtra("param_invite_users");
    mAdapter = new InviteFriendsAdapter(getSupportFragmentManager(), initFragments());
    viewpager.setAdapter(mAdapter);
    viewpager.addOnPageChangeListener(this);
    // setupWithViewPager creates the tabs from the adapter, so setupTabs has to run after it to
    // find any tabs to label.
    tabLayout.setupWithViewPager(viewpager);
    setupTabs();
  }

  @Override
  public void onBackPressed() {
    ArrayList<String> inviteUsers = new ArrayList<>();
    // The cast relies on slot FRG_CONTACTS holding a ContactsFragment, as initFragments sets it.
    InviteContactListAdapter adapter = ((ContactsFragment) mFragments[FRG_CONTACTS]).getAdapter();
    // With no adapter no result is set, so the caller gets the activity's default result,
    // RESULT_CANCELED.
    if (adapter != null) {
      for (int i = 0; i < adapter.getCount(); i++) {
        Contact item = adapter.getItem(i);
        // Only checked rows count; for example, three contacts with the first and third checked
        // give a list of those two phones in list order.
        if (item.isChecked()) inviteUsers.add(item.getPhone());
      }
      Intent returnIntent = new Intent();
      returnIntent.putExtra("param_invite_users", inviteUsers);
      returnIntent.putExtra(PARAM_USER_DATA, mUserData);
      // The result has to be set before super.onBackPressed leaves the screen for the caller to
      // receive it.
      setResult(Activity.RESULT_OK, returnIntent);
    }
    super.onBackPressed();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.sos, menu);
    return true;
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.action_sos:
        SosDialog dialog =
            SosDialog.newInstance(41.397849, 2.186422, R.drawable.user_1);
        dialog.show(getSupportFragmentManager(), "sosDialog");
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  private void setupTabs() {
    // Titles are matched to tabs by position, so the array needs at least as many entries as there
    // are tabs, two here, or titles[i] throws.
    String[] titles = getResources().getStringArray(R.array.tab_titles);
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab != null) tab.setText(titles[i]);
    }
  }

  private Fragment[] initFragments() {
    mFragments = new Fragment[MAX_FRGS];
    mFragments[FRG_CONTACTS] = ContactsFragment_.builder().arg("userCountryCode", userCountryCode)
        .arg("userPhone", userPhone)
        .arg("group", group)
        .arg("intentInviteUsers", mIntentInviteUsers)
        .build();
    mFragments[FRG_FACEBOOK] = FaceBookInviteFragment_.builder()
        .arg("mUserData", mUserData)
        .build();
    return mFragments;
  }

  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override public void onPageSelected(int position) {
    // Any page change, to either tab, asks the contacts fragment to hide the soft keyboard.
    if (mFragments != null && mFragments.length != 0) {
      ContactsFragment frg = ((ContactsFragment) mFragments[FRG_CONTACTS]);
      if (frg != null) frg.hideSoftKeyBoard();
    }
  }

  @Override public void onPageScrollStateChanged(int state) {

  }

  @Override public void onFacebookLogged(String facebookId) {
    // This change reaches the caller through the PARAM_USER_DATA extra set in onBackPressed.
    mUserData.setFacebookId(facebookId);
  }
}
