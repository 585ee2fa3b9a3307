/*
 * Lets the user pick one of seven sharing durations, asks UsersService for a position-sharing link
 * for it, sends that link through a chosen share target and then activates it. The active link
 * comes in as an intent extra or from the activation response and is kept in mSharedLink.
 * populateData switches the screen between duration selection and an active-link view with a live
 * countdown. Activation schedules an AlarmManager broadcast at the link's UTC expiry and posts
 * EventBus events for providers and a timer avatar; cancelling, the countdown ending or the alarm
 * event undo this. On back, the current link and user data are returned as the activity result.
 */
package com.app.wayo.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.wayo.R;
import com.app.wayo.components.ButtonMontserratRegular;
import com.app.wayo.components.ChooserDialog;
import com.app.wayo.components.TextViewMontserratRegular;
import com.app.wayo.components.TextViewOpenSansSemiBold;
import com.app.wayo.entities.httpRequest.users.ActivateSharePositionLinkRequest;
import com.app.wayo.entities.httpRequest.users.CancelActiveSharePositionLinkRequest;
import com.app.wayo.entities.httpRequest.users.SharePositionLinkRequest;
import com.app.wayo.entities.httpResponse.users.SharePositionLinkResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.entities.timerAvatars.ShareUrlAvatar;
import com.app.wayo.entities.timerAvatars.TimerAvatar;
import com.app.wayo.listeners.RemoveTimerAvatar;
import com.app.wayo.listeners.SetFullProvidersEvent;
import com.app.wayo.listeners.SharePositionLinkAlarmEvent;
import com.app.wayo.listeners.SharePositionLinkEvent;
import com.app.wayo.listeners.UpdateProvidersEvent;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.services.broadcast.SharePositionLinkAlarmReceiver;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;
import com.app.wayo.utils.popups.baseclasses.PopUp;
import com.app.wayo.utils.popups.baseclasses.PopUpDialogListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as click listener for the duration rows, item listener for the share-target chooser and
 * listener for popup buttons.
 */
@EActivity(R.layout.activity_share_position)
public class SharePositionActivity extends ActivityLifeCycle implements View.OnClickListener, AdapterView.OnItemClickListener, PopUpDialogListener {

    /**
     * Extra keys used both to receive the user data and link and to return them from
     * onBackPressed.
     */
    public static final String PARAM_USER_DATA = "param_user_data";
    public static final String PARAM_SHARED_LINK = "param_shared_link";
    public static final String PARAM_TIMER_AVATAR = "param_timer_avatar";

    @ViewById
    Toolbar toolbar;

    @ViewById
    CoordinatorLayout coordinatorLayout;

    /**
     * The seven duration rows; onClick maps them in this order to timeType 0 through 6, which is
     * sent to the server.
     */
    @ViewById(R.id.share_position_time1)
    RelativeLayout sharePositionTime1;
    @ViewById(R.id.share_position_time2)
    RelativeLayout sharePositionTime2;
    @ViewById(R.id.share_position_time3)
    RelativeLayout sharePositionTime3;
    @ViewById(R.id.share_position_time4)
    RelativeLayout sharePositionTime4;
    @ViewById(R.id.share_position_time5)
    RelativeLayout sharePositionTime5;
    @ViewById(R.id.share_position_time6)
    RelativeLayout sharePositionTime6;
    @ViewById(R.id.share_position_time7)
    RelativeLayout sharePositionTime7;

    @ViewById
    RelativeLayout sharePositionSelectPeopleContent;

    @ViewById
    RelativeLayout sharePositionSelectTimeContent;

    /**
     * Made visible by populateData only when the link is active and unexpired.
     */
    @ViewById(R.id.cancel_container)
    LinearLayout mCancelContainer;

    @ViewById(R.id.count_down)
    TextViewMontserratRegular mCountDownTev;

    @ViewById
    TextViewMontserratRegular shareUrlTv;

    @ViewById(R.id.share_position_text_top)
    TextViewOpenSansSemiBold mTextTop;

    @ViewById
    LinearLayout timesContainer;

    @ViewById
    TextView toolbarTitle;

    @ViewById
    TextView toolbarSubtitle;

    @ViewById
    TextView infoTev;

    @ViewById
    ProgressBar progressBar;

    @ViewById(R.id.share_position_cancel_link_btn)
    ButtonMontserratRegular mCancelLinkBtn;

    @Extra(PARAM_USER_DATA)
    UserData mUserData;

    /**
     * Current link, or null when there is none; replaced by the activation response and cleared on
     * cancel, countdown end or the alarm event.
     */
    @Extra(PARAM_SHARED_LINK)
    SharePositionLinkResponse mSharedLink;

    /**
     * Set when a duration row is tapped and reset by showError.
     */
    private boolean someOneClicked = false;
    private ChooserDialog mChooserDialog;
    /**
     * Share targets sorted by display name; onItemClick reads it by the clicked position, so it
     * must match the chooser's item order.
     */
    private List<ResolveInfo> mLaunchablesData;
    /**
     * Session token read in init and sent with the generate, activate and cancel requests.
     */
    private String mToken;
    /**
     * Drives the HH:MM:SS label; cancelled in cancelAlarm and onDestroy.
     */
    private CountDownTimer mCountDownTimer;
    private PopUp popUp;

    /* Services calls */
    private Call<SharePositionLinkResponse> mGenerateLinkCall;
    /**
     * Kept, like mGenerateLinkCall, so onDestroy can cancel any request still running.
     */
    private Call<SharePositionLinkResponse> mActivateLinkCall;
    private Call<Void> mCancelLinkCall;

    /**
     * Link that sharing will activate: a freshly generated one, or mSharedLink itself when
     * populateData found an active link.
     */
    private SharePositionLinkResponse mGenerateLinkResponse;
    private UsersService mUsersService;

    @AfterViews
    void init() {
        // Subscribes to SharePositionLinkAlarmEvent; balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getResources().getString(R.string.share_position_title));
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
            // The title is drawn by toolbarTitle, not by the action bar.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        sharePositionTime1.setOnClickListener(this);
        sharePositionTime2.setOnClickListener(this);
        sharePositionTime3.setOnClickListener(this);
        sharePositionTime4.setOnClickListener(this);
        sharePositionTime5.setOnClickListener(this);
        sharePositionTime6.setOnClickListener(this);
        sharePositionTime7.setOnClickListener(this);

        // generateLink and onItemClick skip their requests while this is null.
        mUsersService = ServicesFactory.getInstance().getUsersService();
        mToken = new SharedPreferencesManager(this).readPreference("shared_preferences_token", "");
        populateData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // isExecuted is true once enqueue has run, so only requests actually started are cancelled
        // as the activity goes away.
        if (mGenerateLinkCall != null && mGenerateLinkCall.isExecuted()) {
            mGenerateLinkCall.cancel();
        }

        if (mActivateLinkCall != null && mActivateLinkCall.isExecuted()) {
            mActivateLinkCall.cancel();
        }

        if (mCancelLinkCall != null && mCancelLinkCall.isExecuted()) {
            mCancelLinkCall.cancel();
        }

        // Stops ticks that would otherwise keep updating the label after destroy.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {

        // Row order becomes the duration code, e.g. the third row gives timeType 2; an id outside
        // the seven rows keeps 0 and still reaches generateLink.
        int timeType = 0;
        switch (view.getId()) {
            case R.id.share_position_time1:
                timeType = 0;
                // Deselect every row first so only the tapped one stays highlighted.
                disableSelecteds();
                sharePositionTime1.setSelected(true);
                someOneClicked = true;
                break;
            case R.id.share_position_time2:
                timeType = 1;
                disableSelecteds();
                sharePositionTime2.setSelected(true);
                someOneClicked = true;
                break;
            case R.id.share_position_time3:
                timeType = 2;
                disableSelecteds();
                sharePositionTime3.setSelected(true);
                someOneClicked = true;
                break;
            case R.id.share_position_time4:
                timeType = 3;
                disableSelecteds();
                sharePositionTime4.setSelected(true);
                someOneClicked = true;
                break;
            case R.id.share_position_time5:
                timeType = 4;
                disableSelecteds();
                sharePositionTime5.setSelected(true);
                someOneClicked = true;
                break;
            case R.id.share_position_time6:
                timeType = 5;
                disableSelecteds();
                sharePositionTime6.setSelected(true);
                someOneClicked = true;
                break;
            case R.id.share_position_time7:
                timeType = 6;
                disableSelecteds();
                sharePositionTime7.setSelected(true);
                someOneClicked = true;
                break;
            default:
                break;
        }
        // A new link is requested on every tap, replacing mGenerateLinkResponse on success.
        generateLink(timeType);
    }

    /**
     * Null clears the text and shows a dash hint; activateLink treats empty text as no link yet.
     */
    private void reloadShareUrl(String url) {
        if (url == null) {
            shareUrlTv.setText("");
            shareUrlTv.setHint(" - ");
        } else {
            shareUrlTv.setText(url);
        }
    }

    private void disableSelecteds() {
        sharePositionTime1.setSelected(false);
        sharePositionTime2.setSelected(false);
        sharePositionTime3.setSelected(false);
        sharePositionTime4.setSelected(false);
        sharePositionTime5.setSelected(false);
        sharePositionTime6.setSelected(false);
        sharePositionTime7.setSelected(false);
    }

    @Click(R.id.share_position_send_to)
    void activateLink() {
        // Empty text means no link was generated or loaded, so sharing is refused with a snackbar.
        if (shareUrlTv.getText().length() == 0) {
            Utils.showSnackBar(coordinatorLayout, getResources().getString(R.string.share_position_must_click), Snackbar.LENGTH_LONG);
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            final PackageManager pm = getPackageManager();
            // Lists every activity that accepts plain-text ACTION_SEND, rebuilt on each press and
            // sorted by label.
            mLaunchablesData = pm.queryIntentActivities(shareIntent, 0);
            Collections.sort(mLaunchablesData, new ResolveInfo.DisplayNameComparator(pm));

            // The dialog is built once with the first intent; later presses reuse it and only show
            // it again.
            if (mChooserDialog == null) {
                mChooserDialog = new ChooserDialog(this, shareIntent);
                mChooserDialog.init(this);
            } else {
                mChooserDialog.show();
            }
        }
    }

    @Click(R.id.share_position_send_invitation)
    void sendInvitationClick() {

    }

    @Click(R.id.share_position_cancel_link_btn)
    void cancelLink() {
        showLoading();
        // Reads mSharedLink's id, so this needs an active link loaded.
        mCancelLinkCall = mUsersService.cancelShareLinkPositionLink(new CancelActiveSharePositionLinkRequest(mToken, mSharedLink.getLinkId()));
        mCancelLinkCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // Clearing first makes populateData show the duration rows again; cancelAlarm
                    // then drops the alarm, countdown and avatar.
                    mSharedLink = null;
                    populateData();
                    cancelAlarm(SharePositionActivity.this);
                } else {
                    showError();
                }
                hideLoading();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // showError also hides the spinner, so the failure path needs no hideLoading.
                showError();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_sos:
                // Shows the SOS dialog with fixed coordinates and avatar drawable.
                SosDialog sosDialog = SosDialog.newInstance(41.397849, 2.186422, R.drawable.user_1);
                sosDialog.show(getSupportFragmentManager(), "sosDialog");
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void generateLink(final int timeType) {
        showLoading();
        if (mUsersService != null) {
            // The generated link is only displayed here; it is activated later in onItemClick,
            // after the user shares it.
            mGenerateLinkCall = mUsersService.generateSharePositionLink(new SharePositionLinkRequest(mToken, timeType));
            mGenerateLinkCall.enqueue(new Callback<SharePositionLinkResponse>() {
                @Override
                public void onResponse(Call<SharePositionLinkResponse> call, Response<SharePositionLinkResponse> response) {
                    if (response.isSuccessful()) {
                        mGenerateLinkResponse = response.body();
                        reloadShareUrl(mGenerateLinkResponse.getLink());
                    } else {
                        showError();
                    }
                    hideLoading();
                }

                @Override
                public void onFailure(Call<SharePositionLinkResponse> call, Throwable t) {
                    showError();
                    hideLoading();
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Nothing to open if activateLink never filled the target list.
        if (mLaunchablesData == null || mLaunchablesData.size() == 0) {
            return;
        }

        Intent shareIntent = new Intent();
        // position indexes the sorted list built in activateLink.
        ResolveInfo launchable = mLaunchablesData.get(position);
        ActivityInfo activity = launchable.activityInfo;
        // An explicit component sends the intent straight to the chosen app rather than through a
        // system chooser.
        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shareIntent.setComponent(name);
        // Shares the URL text currently displayed.
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrlTv.getText());
        startActivity(shareIntent);
        mChooserDialog.dismiss();
        // An active mSharedLink is not activated again; populateData made mGenerateLinkResponse
        // the same object in that case.
        if (mGenerateLinkResponse != null && mGenerateLinkResponse != mSharedLink && mUsersService != null) {
            // Activation starts right after handing the link to the target app, since
            // startActivity does not wait for the user to finish sending.
            mActivateLinkCall = mUsersService.activateSharePositionLink(new ActivateSharePositionLinkRequest(mToken, mGenerateLinkResponse.getLinkId()));
            mActivateLinkCall.enqueue(new Callback<SharePositionLinkResponse>() {
                @Override
                public void onResponse(Call<SharePositionLinkResponse> call, Response<SharePositionLinkResponse> response) {
                    if (response.isSuccessful()) {
                        // The activation response becomes the active link; its expiration date
                        // drives both populateData's countdown and the alarm.
                        mSharedLink = response.body();
                        populateData();
                        setupAlarm(mSharedLink.getExpirationDate());
                    } else {
                        showError();
                    }
                }

                @Override
                public void onFailure(Call<SharePositionLinkResponse> call, Throwable t) {
                    showError();
                }
            });
        }
    }

    private void populateData() {
        // Any of these returns the screen to duration selection: no link, no URL, a status other
        // than 1, or a past expiry.
        if (mSharedLink == null || mSharedLink.getLink() == null || mSharedLink.getStatus() != 1 || isExpired(mSharedLink.getExpirationDate())) {
            mCancelContainer.setVisibility(View.GONE);
            mTextTop.setText(getString(R.string.share_position_text));
            timesContainer.setVisibility(View.VISIBLE);
            infoTev.setVisibility(View.VISIBLE);
            // A link with a status other than 1 that has not expired still has its URL shown.
            if(mSharedLink == null || isExpired(mSharedLink.getExpirationDate())){
                reloadShareUrl(null);
            }else{
                reloadShareUrl(mSharedLink.getLink());
            }

        } else {

            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());
            // Parsed UTC expiry used as the countdown deadline.
            Date dateFormatted = parseDate(mSharedLink.getExpirationDate());

            mTextTop.setText(R.string.already_have_active_link);
            timesContainer.setVisibility(View.GONE);
            infoTev.setVisibility(View.GONE);
            if (mSharedLink != null) {
                reloadShareUrl(mSharedLink.getLink());
            }
            // Sharing from this view then reuses the active link's URL without generating a new
            // one.
            mGenerateLinkResponse = mSharedLink;
            mCancelContainer.setVisibility(View.VISIBLE);
            disableSelecteds();
            startCountDown(dateFormatted);
        }
    }

    private void startCountDown(Date deadLine) {

        // populateData only starts this for unexpired links, so the deadline is in the future and
        // the absolute difference equals the time left.
        long timeValue = Math.abs(new Date().getTime() - deadLine.getTime());

        mCountDownTimer = new CountDownTimer(timeValue, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 3725000 ms left gives 3725 s, h = 1, m = 125 / 60 = 2, s = 5, shown as
                // 01:02:05; hours are not wrapped, so 90000 s shows 25:00:00.
                long seconds = millisUntilFinished / 1000;
                long h = seconds / 60 / 60;
                long m = (seconds % 3600) / 60;
                long s = seconds % 60;

                mCountDownTev.setText(String.format(Locale.getDefault(), "%1$02d:%2$02d:%3$02d", h, m, s));
            }

            @Override
            public void onFinish() {
                // On reaching zero, the alarm is removed, the timer avatar removal is posted and the
                // screen drops the link.
                cancelAlarm(SharePositionActivity.this);
                mSharedLink = null;
                populateData();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Compares the parsed UTC expiry with the current time; an expiry exactly equal to now counts
     * as not expired.
     */
    private boolean isExpired(String expirationDate) {
        Date date = parseDate(expirationDate);
        Calendar expiration = Calendar.getInstance();
        if (expiration != null) {
            expiration.setTime(date);
        }
        return expiration.getTimeInMillis() < System.currentTimeMillis();
    }

    private void showError() {
        Snackbar.make(findViewById(R.id.coordinator_layout), R.string.error_generic, Snackbar.LENGTH_LONG).show();
        someOneClicked = false;
        // Clears the row highlight so the user can pick a duration again.
        disableSelecteds();
        hideLoading();
    }

    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
    }
    
    @Override
    public void onBackPressed() {
        // Hands the possibly updated link back to the caller; it is null after a cancel or expiry.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(PARAM_USER_DATA, mUserData);
        // The cast selects the Parcelable overload of putExtra.
        resultIntent.putExtra(PARAM_SHARED_LINK, (Parcelable) mSharedLink);
        setResult(RESULT_OK, resultIntent);
        super.onBackPressed();
    }

    private void setupAlarm(String expirationDate) {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(getBaseContext(), SharePositionLinkAlarmReceiver.class);
        // The receiver class and request code 0 must match cancelAlarm's PendingIntent for the
        // cancel to find this alarm; setting an alarm with an equal PendingIntent replaces the
        // earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Date dateFormatted = parseDate(expirationDate);

        if (dateFormatted != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateFormatted);
            // RTC_WAKEUP fires at the wall-clock expiry even while the device sleeps.
            alarmMgr.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);

            // Minutes left are truncated: 5399999 ms gives 89, and less than a minute gives 0.
            long timeDiff = dateFormatted.getTime() - System.currentTimeMillis();
            SetFullProvidersEvent fullProvidersEvent = new SetFullProvidersEvent(SetFullProvidersEvent.Type.SHARE_POSITION_LINK, null);
            fullProvidersEvent.setMinutesToCancel((int) TimeUnit.MILLISECONDS.toMinutes(timeDiff));
            EventBus.getDefault().post(fullProvidersEvent);
            TimerAvatar timerAvatar = new ShareUrlAvatar(this, dateFormatted.getTime());
            // Sticky, so a subscriber that registers later still receives the avatar for this
            // expiry time.
            EventBus.getDefault().postSticky(new SharePositionLinkEvent(timerAvatar));
        }
    }

    /**
     * Clears the link when the alarm reports expiry and asks providers to refresh; with EventBus's
     * default thread mode this runs on the posting thread while populateData touches views.
     */
    @Subscribe
    public void onEvent(SharePositionLinkAlarmEvent event) {
        mSharedLink = null;
        populateData();
        EventBus.getDefault().post(new UpdateProvidersEvent(UpdateProvidersEvent.Type.SHARE_POSITION_LINK));
    }

    private Date parseDate(String stringDate) {
        // Expects a UTC timestamp down to seconds; DateFormat.parse(String) ignores characters
        // after the matched part, and a text that does not match yields null after the stack
        // trace.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        try {
            date = simpleDateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Rebuilds a PendingIntent equal to setupAlarm's (same receiver, request code 0) so
     * AlarmManager can match and cancel it.
     */
    private void cancelAlarm(Context context) {
        Intent intent = new Intent(context, SharePositionLinkAlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // UpdateProvidersEvent goes out at once, while RemoveTimerAvatar is sticky so a later
        // subscriber still removes the avatar.
        EventBus.getDefault().post(new UpdateProvidersEvent(UpdateProvidersEvent.Type.SHARE_POSITION_LINK));
        EventBus.getDefault().postSticky(new RemoveTimerAvatar(RemoveTimerAvatar.Type.SHARE_POSTION_LINK));
    }

    @Override
    public void onPositiveButtonClick() {
        Toast.makeText(this, "positive btn click", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNegativeButtonClick() {
        popUp.dismissPopUp();
    }
}
