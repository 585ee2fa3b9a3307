/*
 * Shows a dialog that cannot be cancelled, with a static map of the device's last known location,
 * and either sends an SOS to the stored contacts after a countdown or cancels a running SOS,
 * depending on stored state. onCreateView picks the mode from the stored SOS end time. If it is
 * empty, contacts come from Realm, and an 11 second timer or the send-now button calls sendSOS. If
 * it is set, the main button calls cancelSOS. If it is empty and there are no contacts, the dialog
 * closes itself and posts a sticky event asking for SOS settings. sendSOS and cancelSOS make
 * Retrofit calls whose replies update the stored end time, post EventBus events for other screens
 * and close the dialog, while onMapReady draws the marker and lets MarkerImageTarget swap in the
 * avatar loaded by Picasso.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.SosContactsAdapter;
import com.app.wayo.components.CircleCachedImageView;
import com.app.wayo.entities.database.RealmSOSContact;
import com.app.wayo.entities.httpRequest.users.SOSRequest;
import com.app.wayo.entities.httpResponse.users.ActiveSOS;
import com.app.wayo.entities.httpResponse.users.SOSContact;
import com.app.wayo.listeners.AddSOSTimerEvent;
import com.app.wayo.listeners.CloseSOSDialogEvent;
import com.app.wayo.listeners.CloseSosSenderActivity;
import com.app.wayo.listeners.OpenSOSSettingsEvent;
import com.app.wayo.listeners.RemoveTimerAvatar;
import com.app.wayo.listeners.SetFullProvidersEvent;
import com.app.wayo.listeners.UpdateProvidersEvent;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * DialogFragment that is also the map's OnMapReadyCallback; views are found in onCreateView,
 * marker views in onMapReady and the snackbar layout in onCreateView or sendSOS, and all of them
 * are read later by click handlers and network callbacks.
 */
public class SosDialog extends DialogFragment implements OnMapReadyCallback {

    SharedPreferencesManager sharedPreferencesManager;
    CoordinatorLayout coordinatorLayout;

    /**
     * Argument keys written by the three-argument newInstance and read back in onCreateView.
     */
    public static final String SOSDIALOG_PARAM_LATITUDE = "sosdialog_param_latitude";
    public static final String SOSDIALOG_PARAM_LONGITUDE = "sosdialog_param_longitude";
    public static final String SOSDIALOG_PARAM_DRAWABLE = "sosdialog_param_drawable";
    private double latitude;
    private double longitude;
    private int drawable;
    private SupportMapFragment sMapFragment;
    private GoogleMap map;
    private CircleCachedImageView markerImageView;
    private View markerView;
    private TextView timer;
    private TextView sendNowButtonText;
    private TextView textSending;
    private ListView contactsList;
    private ImageView closeButton;
    private LinearLayout sendNowButton;
    /**
     * Created only in send mode; in cancel mode it stays null, which is why several callers wrap
     * cancel() in a try block.
     */
    private CountDownTimer timerCountdown;

    /**
     * Assigned and registered only when the dialog stays open; the close handlers and network
     * callbacks unregister through it, and they are only wired up on that path.
     */
    EventBus eventBus;

    /**
     * Holds the contacts shown in the list; sendSOS sends the user ID of each item in
     * adapter.getData() at send time.
     */
    SosContactsAdapter adapter;

    /**
     * Packs the coordinates and drawable id into the arguments bundle, so they are kept when the
     * fragment is recreated, unlike values passed through a constructor.
     */
    public static SosDialog newInstance(double latitude, double longitude, int drawable) {

        SosDialog fragment = new SosDialog();

        Bundle args = new Bundle();
        args.putDouble(SOSDIALOG_PARAM_LATITUDE, latitude);
        args.putDouble(SOSDIALOG_PARAM_LONGITUDE, longitude);
        args.putInt(SOSDIALOG_PARAM_DRAWABLE, drawable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses an empty bundle, so onCreateView reads 0.0 for both coordinates and 0 for the drawable,
     * the Bundle defaults for missing keys.
     */
    public static SosDialog newInstance() {

        SosDialog fragment = new SosDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the dialog and chooses one of three modes from stored state; the end of the method
     * either closes the dialog or registers it on EventBus.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        latitude = getArguments().getDouble(SOSDIALOG_PARAM_LATITUDE);
        longitude = getArguments().getDouble(SOSDIALOG_PARAM_LONGITUDE);
        drawable = getArguments().getInt(SOSDIALOG_PARAM_DRAWABLE);

        sharedPreferencesManager = new SharedPreferencesManager(getContext());
        // An empty value means no SOS end time is stored; sendSOS writes it after a successful
        // send and cancelSOS clears it after a successful cancel.
        String sosTime = sharedPreferencesManager.readPreference("shared_preferences_user_active_sos_time", "");

        View rootView = inflater.inflate(R.layout.dialog_sos, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setContentView(R.layout.dialog_sos);
        // With cancelling turned off, the back key and outside taps do not close the dialog on
        // their own; the key listener below is the back-key exit.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                // Back is consumed by returning true, and any other key returns false so the
                // dialog handles it normally. The timer is cancelled inside a try because no timer
                // exists in cancel mode.
                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                    try {
                        timerCountdown.cancel();
                    }
                    catch (Exception e) {}
                    EventBus.getDefault().unregister(SosDialog.this);
                    dialog.dismiss();
                    closeSosSenderActivity();
                    return true;
                }
                return false;
            }
        });

        // Copies the current window attributes and widens them to the full screen width, with the
        // height fitted to the content and the dialog centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getDialog().getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);

        //init map fragment
        sMapFragment = new SupportMapFragment();
        // The map lives in a child fragment, so it is bound to this dialog's lifecycle.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        // R.id.dialog_map is the map container in the dialog layout
        transaction.add(R.id.dialog_map, sMapFragment).commit();

        // OnMapReady callback will be called once the map is loaded successfully
        sMapFragment.getMapAsync(this);

        timer = (TextView) rootView.findViewById(R.id.sos_dialog_timer);
        textSending = (TextView) rootView.findViewById(R.id.sos_dialog_we_send_text);
        contactsList = (ListView) rootView.findViewById(R.id.sos_dialog_contacts_list);

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getContext());
        sharedPreferencesManager.readPreference("shared_preferences_token", "");

        // Stays true unless there are no saved contacts; at the end it decides whether to register
        // on EventBus or close.
        boolean sendSOS = true;

        // Empty end time: send mode, driven by the contacts saved in Realm.
        if (StringUtils.isEmptyOrNull(sosTime)) {

            Realm realm = Realm.getDefaultInstance();
            RealmResults<RealmSOSContact> results = realm.where(RealmSOSContact.class).findAll();

            // With no saved contacts there is nobody to alert, so the dialog only finds the
            // calling activity's layout for snackbars and then closes.
            if (results.isEmpty()) {
                Activity callingActivity = getActivity();

                coordinatorLayout = null;

                // Each of the twelve activity types checked here has its own coordinatorLayout;
                // for any other activity the field stays null.
                if (callingActivity instanceof HomeActivity) {
                    coordinatorLayout = ((HomeActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof PlacesActivity) {
                    coordinatorLayout = ((PlacesActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof AddPlaceActivity) {
                    coordinatorLayout = ((AddPlaceActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof ChatActivity) {
                    coordinatorLayout = ((ChatActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof GroupGestionActivity) {
                    coordinatorLayout = ((GroupGestionActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof SharePositionActivity) {
                    coordinatorLayout = ((SharePositionActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof SearchGroupsActivity) {
                    coordinatorLayout = ((SearchGroupsActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof NotificationsActivity) {
                    coordinatorLayout = ((NotificationsActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof BuyCreditsActivity) {
                    coordinatorLayout = ((BuyCreditsActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof SettingsActivity) {
                    coordinatorLayout = ((SettingsActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof EditProfileActivity) {
                    coordinatorLayout = ((EditProfileActivity) callingActivity).coordinatorLayout;
                }
                else if (callingActivity instanceof NewGroupActivity) {
                    coordinatorLayout = ((NewGroupActivity) callingActivity).coordinatorLayout;
                }

                sendSOS = false;
            }
            else {

                // No scheduler is set, so subscribe runs the mapping synchronously and the list is
                // complete before the timer and adapter use it. Each Realm row becomes a new
                // SOSContact with true as the last constructor argument.
                final List<SOSContact> contactListData = new ArrayList<SOSContact>();
                Observable<SOSContact> resultsObjectObservable =
                        Observable.from(results).map(new Func1<RealmSOSContact, SOSContact>() {
                            @Override
                            public SOSContact call(RealmSOSContact srcObj) {
                                return new SOSContact(srcObj.getUserId(), srcObj.getCountryCode(), srcObj.getPhone(),
                                        srcObj.getName(), srcObj.getAvatarUrl(), true);
                            }
                        });

                resultsObjectObservable.subscribe(new Action1<SOSContact>() {
                    @Override
                    public void call(SOSContact resultsObject) {
                        contactListData.add(resultsObject);
                    }
                });

                // Counts down 11 seconds in 1 second steps. The text shows whole seconds by
                // integer division, so 10400 ms left shows 10. If the timer finishes without being
                // cancelled, the SOS is sent automatically.
                timerCountdown = new CountDownTimer(11000, 1000) {

                    public void onTick(long millisUntilFinished) {
                        timer.setText("" + millisUntilFinished / 1000);
                    }

                    public void onFinish() {
                        timer.setText("0");
                        sendSOS();
                    }
                }.start();

                // The adapter receives the sending text and the timer as well as the contact data.
                adapter = new SosContactsAdapter(getActivity(), contactListData, textSending, timerCountdown);
                contactsList.setAdapter(adapter);

                // For example, three saved contacts put "3" into the sos_we_send string.
                textSending.setText(getString(R.string.sos_we_send, "" + contactListData.size()));

                closeButton = (ImageView) rootView.findViewById(R.id.sos_dialog_close_button);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The countdown stops first so onFinish cannot send after the user has
                        // closed the dialog.
                        timerCountdown.cancel();
                        eventBus.unregister(SosDialog.this);
                        getDialog().dismiss();
                        closeSosSenderActivity();
                    }
                });

                sendNowButton = (LinearLayout) rootView.findViewById(R.id.sos_dialog_send_now_button);
                sendNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The countdown stops and the button is disabled, so this tap sends the
                        // SOS only once.
                        timerCountdown.cancel();
                        sendSOS();
                        view.setEnabled(false);
                    }
                });
            }
            // Closing Realm here is possible because the adapter holds SOSContact objects built
            // from the rows, not the rows themselves.
            realm.close();
        }
        else {

            // Stored end time: cancel mode. The countdown area and the sending text are hidden,
            // and the main button is relabelled to cancel the running SOS.
            LinearLayout locationLayout = (LinearLayout) rootView.findViewById(R.id.sos_dialog_timer_layout);
            locationLayout.setVisibility(View.GONE);

            textSending.setVisibility(View.GONE);

            sendNowButtonText = (TextView) rootView.findViewById(R.id.sos_dialog_send_now_button_text);
            sendNowButtonText.setText(getContext().getString(R.string.sos_cancel));

            sendNowButton = (LinearLayout) rootView.findViewById(R.id.sos_dialog_send_now_button);
            sendNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelSOS();
                }
            });

            closeButton = (ImageView) rootView.findViewById(R.id.sos_dialog_close_button);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No timer exists in this mode, so closing only unregisters, dismisses and
                    // closes the sender activity.
                    eventBus.unregister(SosDialog.this);
                    getDialog().dismiss();
                    closeSosSenderActivity();
                }
            });
        }

        // Without contacts the dialog closes, and the event is posted sticky so a subscriber that
        // registers later still receives it.
        if (!sendSOS) {
            closeDialog();
            EventBus.getDefault().postSticky(new OpenSOSSettingsEvent());
        }
        else {
            // Registering lets onEvent receive CloseSOSDialogEvent while the dialog is open.
            eventBus = EventBus.getDefault();
            eventBus.register(this);
        }

        return rootView;
    }

    /**
     * Posts the dismissal on a Handler for the current thread, 250 ms later, so it runs after
     * onCreateView has returned rather than while the view is still being built.
     */
    private void closeDialog() {

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDialog().dismiss();
                closeSosSenderActivity();
            }
        }, 250);
    }

    /**
     * Asks the server to end the running SOS, using the stored token. Only HTTP 200 counts as
     * success; any other code or a failed call shows the unknown_error snackbar. Every outcome
     * unregisters, dismisses and closes the sender activity.
     */
    private void cancelSOS() {

        // The reply may come after the dialog is closed, so it uses the context taken now.
        final Context context = getContext();
        String token = new SharedPreferencesManager(context).readPreference("shared_preferences_token", "");

        UsersService service = ServicesFactory.getInstance().getUsersService();
        Call<Void> response = service.cancelSOS(token);
        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response != null && response.code() == 200) {
                    try {
                        // Clearing the end time makes the next onCreateView open in send mode
                        // again; a failing write is ignored so the events and the dismissal still
                        // run.
                        new SharedPreferencesManager(context).writeIntoPreferences("shared_preferences_user_active_sos_time", "");
                    }
                    catch (Exception e) {}
                    // Sticky, so a screen that registers later still learns that the SOS timer
                    // avatar must go.
                    EventBus.getDefault().postSticky(new RemoveTimerAvatar(RemoveTimerAvatar.Type.SOS));
                    EventBus.getDefault().post(new UpdateProvidersEvent(UpdateProvidersEvent.Type.SOS));
                    Utils.showSnackBar(coordinatorLayout, context.getString(R.string.sos_cancelled), Snackbar.LENGTH_LONG);
                    eventBus.unregister(SosDialog.this);
                    // dismissAllowingStateLoss is used because the reply can arrive after the host
                    // activity has saved its state, where a plain dismiss would throw.
                    dismissAllowingStateLoss();
                }
                else {
                    Utils.showSnackBar(coordinatorLayout, context.getString(R.string.unknown_error), Snackbar.LENGTH_LONG);
                    eventBus.unregister(SosDialog.this);
                    dismissAllowingStateLoss();
                }
                closeSosSenderActivity();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.showSnackBar(coordinatorLayout, context.getString(R.string.unknown_error), Snackbar.LENGTH_LONG);
                eventBus.unregister(SosDialog.this);
                dismissAllowingStateLoss();
                closeSosSenderActivity();
            }
        });
    }

    /**
     * Asks whichever component listens for CloseSosSenderActivity to finish; the close paths call
     * it after dismissing.
     */
    private void closeSosSenderActivity() {
        EventBus.getDefault().post(new CloseSosSenderActivity());
    }

    /**
     * Sends the SOS to every user held by the adapter. On success it stores the end date from the
     * reply and announces the active SOS through EventBus.
     */
    private void sendSOS() {

        Activity callingActivity = getActivity();

        // The snackbar layout is looked up again because in send mode onCreateView only sets it
        // when there are no contacts.
        coordinatorLayout = null;

        if (callingActivity instanceof HomeActivity) {
            coordinatorLayout = ((HomeActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof PlacesActivity) {
            coordinatorLayout = ((PlacesActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof AddPlaceActivity) {
            coordinatorLayout = ((AddPlaceActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof ChatActivity) {
            coordinatorLayout = ((ChatActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof GroupGestionActivity) {
            coordinatorLayout = ((GroupGestionActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof SharePositionActivity) {
            coordinatorLayout = ((SharePositionActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof SearchGroupsActivity) {
            coordinatorLayout = ((SearchGroupsActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof NotificationsActivity) {
            coordinatorLayout = ((NotificationsActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof BuyCreditsActivity) {
            coordinatorLayout = ((BuyCreditsActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof SettingsActivity) {
            coordinatorLayout = ((SettingsActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof EditProfileActivity) {
            coordinatorLayout = ((EditProfileActivity) callingActivity).coordinatorLayout;
        }
        else if (callingActivity instanceof NewGroupActivity) {
            coordinatorLayout = ((NewGroupActivity) callingActivity).coordinatorLayout;
        }

        // The reply may come after the dialog is closed, so it uses the context taken now.
        final Context context = getContext();
        String token = new SharedPreferencesManager(context).readPreference("shared_preferences_token", "");

        // Collects the ID of each contact the adapter holds at this moment; with an empty adapter
        // the request carries an empty list.
        List<String> selectedIds = new ArrayList<>();

        for (SOSContact c : adapter.getData()) {
            selectedIds.add(c.getUserId());
        }

        UsersService service = ServicesFactory.getInstance().getUsersService();
        Call<ActiveSOS> response = service.sendSOS(new SOSRequest(token, selectedIds));
        response.enqueue(new Callback<ActiveSOS>() {
            @Override
            public void onResponse(Call<ActiveSOS> call, Response<ActiveSOS> response) {

                if (response != null && response.code() == 200) {
                    Utils.showSnackBar(coordinatorLayout, context.getString(R.string.sos_send), Snackbar.LENGTH_LONG);
                    // The timer may already have finished or been cancelled; calling cancel again
                    // has no further effect.
                    timerCountdown.cancel();
                    eventBus.unregister(SosDialog.this);
                    dismissAllowingStateLoss();

                    // Storing the end date makes later dialogs open in cancel mode.
                    new SharedPreferencesManager(context)
                            .writeIntoPreferences("shared_preferences_user_active_sos_time", response.body().getEndDate());

                    // The end date is read as UTC, with no fraction or zone in the pattern; parse
                    // reads only the leading text, so extra characters after the seconds are
                    // ignored.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Fallback for when parsing fails: the current time, with update still true.
                    long sosActiveTimeInMillis = Calendar.getInstance().getTime().getTime();

                    boolean update = true;

                    try {
                        Date mDate = formatter.parse(response.body().getEndDate());
                        // An end date already in the past skips the events below, since there is
                        // no time left to show.
                        if (mDate.before(Calendar.getInstance().getTime())) {
                            update = false;
                        }
                        sosActiveTimeInMillis = mDate.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (update) {
                        // Sticky, so a timer view that subscribes later still receives the end
                        // time.
                        eventBus.postSticky(new AddSOSTimerEvent(sosActiveTimeInMillis));

                        SetFullProvidersEvent setFullProvidersEvent = new SetFullProvidersEvent(SetFullProvidersEvent.Type.SOS, null);
                        // Remaining whole minutes, truncated: an end 630000 ms ahead (10.5
                        // minutes) gives 10. If parsing failed, the difference is close to zero
                        // and gives 0.
                        setFullProvidersEvent.setMinutesToCancel((int) TimeUnit.MILLISECONDS.toMinutes(sosActiveTimeInMillis - System.currentTimeMillis()));
                        EventBus.getDefault().post(setFullProvidersEvent);
                    }
                }
                else {
                    Utils.showSnackBar(coordinatorLayout, context.getString(R.string.unknown_error), Snackbar.LENGTH_LONG);
                    timerCountdown.cancel();
                    eventBus.unregister(SosDialog.this);
                    dismissAllowingStateLoss();
                }
                closeSosSenderActivity();
            }

            @Override
            public void onFailure(Call<ActiveSOS> call, Throwable t) {
                // The snackbar and the timer cancel are wrapped so the unregister, dismissal and
                // activity close below still run if either throws.
                try {
                    Utils.showSnackBar(coordinatorLayout, context.getString(R.string.unknown_error), Snackbar.LENGTH_LONG);
                    timerCountdown.cancel();
                }
                catch (Exception e) {}
                eventBus.unregister(SosDialog.this);
                dismissAllowingStateLoss();
                closeSosSenderActivity();
            }
        });
    }

    /**
     * If the dialog is cancelled, the countdown stops so it cannot send afterwards; the try covers
     * cancel mode, where no timer exists.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        try {
            timerCountdown.cancel();
        }
        catch (Exception e) {}
    }

    /**
     * Renders the custom marker layout, with a drawable as the avatar, into a bitmap. Measuring
     * with UNSPECIFIED lets the view take its natural size, layout places it at the origin, and
     * the background and then the view are drawn onto an ARGB_8888 bitmap of exactly that size. It
     * needs markerView and markerImageView, which onMapReady inflates before calling it.
     */
    private Bitmap getMarkerBitmapFromView(@DrawableRes int resId) {

        markerImageView.setImageResource(resId);
        markerView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        markerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
        markerView.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(markerView.getMeasuredWidth(), markerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = markerView.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        markerView.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Same rendering for a loaded bitmap; measure(0, 0) matches UNSPECIFIED specs, since that
     * mode's value is 0. The image goes into markerImageView, so the caller passes markerView,
     * which contains it.
     */
    private Bitmap getMarkerBitmapFromView(View view, Bitmap bitmap) {
        markerImageView.setImageBitmap(bitmap);
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = view.getBackground();
        if (drawable != null)
            drawable.draw(canvas);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Sets the map up as a static preview with gestures, the toolbar and the my-location button
     * turned off, then places a marker at the device's last known location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setAllGesturesEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // The marker layout is inflated without a parent so it can be drawn offscreen into
        // bitmaps; both bitmap helpers rely on these two fields.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        markerView = inflater.inflate(R.layout.map_custom_marker, null);
        markerImageView = (CircleCachedImageView) markerView.findViewById(R.id.map_custom_marker_profile_photo);

        Location location = Utils.getLastKnownLocation(getContext());
        // With no known location, no marker is drawn and the camera is not moved.
        if (location != null) {

            LatLng latLng = new LatLng(location.getLatitude(),
                    location.getLongitude());

            String avatarUrl = new SharedPreferencesManager(getContext()).readPreference("shared_preferences_user_sos_avatar", "");

            // With no stored avatar URL the default avatar icon stays. Otherwise the default is
            // shown at once and replaced when Picasso delivers the image.
            if (StringUtils.isEmptyOrNull(avatarUrl)) {
                map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(R.drawable.avatar_default))));
            }
            else {
                Marker myselfPosition = map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(R.drawable.avatar_default))));
                MarkerImageTarget target = new MarkerImageTarget(latLng, myselfPosition);
                target.getMarker();
                // Picasso holds targets weakly, so keep a reference until loading ends
                protectedFromGarbageCollectorTargets.add(target);
                Picasso.with(getContext())
                        .load(avatarUrl)
                        .into(target);
            }

            // Zoom 14 centres the preview on the user's position.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        }
    }

    /**
     * Strong references to pending Picasso targets; each target removes itself when its load
     * succeeds or fails.
     */
    final Set<Target> protectedFromGarbageCollectorTargets = new HashSet<Target>();

    /**
     * Picasso target that puts the downloaded avatar on the map marker.
     */
    private class MarkerImageTarget implements Target {

        private Marker marker;
        private LatLng latLng;

        /**
         * Leaves marker and latLng null.
         */
        public MarkerImageTarget() {}

        public MarkerImageTarget(LatLng latLng, Marker marker) {
            Log.d("TARGET", "Constructor");
            this.latLng = latLng;
            this.marker = marker;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            Log.d("TARGET", "OnBitmapLoaded");
            // Only a target made without a marker takes this branch: it adds a new marker at
            // latLng and animates to zoom 16 over 1500 ms. The target built in onMapReady always
            // has a marker and takes the else branch.
            if (marker == null) {
                marker = map.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(markerView, bitmap))));

                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16);
                map.animateCamera(center, 1500, null);
            } else {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(getMarkerBitmapFromView(markerView, bitmap)));
                if (latLng != null) {
                    marker.setPosition(latLng);
                }
            }
            // Removing itself from the set lets the target be collected once loading is done.
            protectedFromGarbageCollectorTargets.remove(this);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            Log.d("TARGET", "onBitmapFailed");
            protectedFromGarbageCollectorTargets.remove(this);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.d("TARGET", "onPrepareLoad");
        }

        public Marker getMarker() {
            return marker;
        }
    }

    /**
     * EventBus handler, run on the posting thread by default; it closes the dialog the same way
     * the close button does. Cancelling the timer is wrapped because cancel mode has no timer.
     */
    @Subscribe
    public void onEvent(CloseSOSDialogEvent event) {
        try {
            timerCountdown.cancel();
        }
        catch (Exception e) {}
        eventBus.unregister(this);
        getDialog().dismiss();
        closeSosSenderActivity();
    }
}
