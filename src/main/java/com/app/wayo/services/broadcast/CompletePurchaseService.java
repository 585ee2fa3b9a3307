/*
 * Keeps retrying the upload of purchases stored locally in Realm until none remain. A Timer fires
 * CompletePurchaseTask at once and then every minute. Each tick is posted to mHandler, reads all
 * RealmPurchase rows and sends only the first one to the credits service. On an HTTP 200 reply
 * that row is deleted and a sticky UpdateCreditsEvent carries the new total. Once the table is
 * empty, the pending-purchases preference is cleared and the service stops itself. Failed or
 * non-200 attempts leave the row in place, so the next tick sends it again.
 */
package com.app.wayo.services.broadcast;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.app.wayo.R;
import com.app.wayo.entities.database.RealmPurchase;
import com.app.wayo.entities.httpRequest.credits.SavePurchaseRequest;
import com.app.wayo.entities.httpResponse.credits.CreditVariation;
import com.app.wayo.listeners.UpdateCreditsEvent;
import com.app.wayo.services.CreditsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CompletePurchaseService extends Service {

    public CompletePurchaseService() {
    }

    /**
     * Time between each Handler timer update.
     */
    public static final long NOTIFY_INTERVAL = 60 * 1000;

    /**
     * Created when the service is constructed, which Android does on the main thread, so work
     * posted here runs on the main thread rather than on the Timer thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Stays null until onCreate builds the Timer that drives CompletePurchaseTask.
     */
    private Timer mTimer = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // On a fresh instance mTimer is null, so this branch creates the Timer that is scheduled
        // next.
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            // recreate new timer
            mTimer = new Timer();
        }
        // A delay of 0 makes the first upload attempt immediate; later attempts follow every
        // NOTIFY_INTERVAL.
        mTimer.scheduleAtFixedRate(new CompletePurchaseTask(), 0, NOTIFY_INTERVAL);
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks when the service ends, including when the task itself
        // calls stopService.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the Timer's background thread; its only job is to hand the real work to mHandler.
     */
    class CompletePurchaseTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback below reuses this realm and these results, so both are captured
                    // as final.
                    final Realm realm = Realm.getDefaultInstance();
                    RealmQuery<RealmPurchase> query = realm.where(RealmPurchase.class);
                    final RealmResults<RealmPurchase> results = query.findAll();
                    // Only one purchase is sent per tick. With three rows pending, ticks at 0 s,
                    // 60 s and 120 s are needed at best to clear them all.
                    if (results.size() > 0) {
                        CreditsService creditsService = ServicesFactory.getInstance().getCreditsService();
                        RealmPurchase purchase = results.get(0);
                        Call<CreditVariation> response = creditsService.savePurchase(new SavePurchaseRequest(purchase.getAuthToken(), purchase.getPurchaseType(), purchase.getPurchaseSignature(), purchase.getPurchaseResponse(), purchase.getPurchaseReceipt()));
                        // Retrofit on Android delivers this callback on the main thread, the same
                        // thread the realm was opened on, which Realm requires for writing through
                        // it here.
                        response.enqueue(new Callback<CreditVariation>() {
                            @Override
                            public void onResponse(Call<CreditVariation> call, Response<CreditVariation> response) {
                                // Only HTTP 200 counts as success; any other code leaves the row
                                // for the next tick.
                                if (response != null && response.code() == 200) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.buy_your_credits_charged), Toast.LENGTH_LONG).show();
                                    realm.beginTransaction();
                                    // Deletes the row at index 0, the one whose data was just
                                    // sent; Realm writes must sit between beginTransaction and
                                    // commitTransaction.
                                    results.deleteFromRealm(0);
                                    realm.commitTransaction();
                                    // The table is queried again so the emptiness check sees the
                                    // state after the delete; this local results shadows the outer
                                    // one.
                                    RealmQuery<RealmPurchase> query = realm.where(RealmPurchase.class);
                                    RealmResults<RealmPurchase> results = query.findAll();
                                    if (results.isEmpty()) {
                                        // Clearing the flag and stopping the service ends the
                                        // retry loop; onDestroy then cancels the timer.
                                        new SharedPreferencesManager(getApplicationContext()).writeIntoPreferences("shared_preferences_there_are_pending_purchases", false);
                                        stopService(new Intent(getApplicationContext(), CompletePurchaseService.class));
                                    }
                                    // Posted sticky so a subscriber that registers later still
                                    // gets the latest total from the response body.
                                    EventBus.getDefault().postSticky(new UpdateCreditsEvent(response.body().getTotalCredits()));
                                }
                            }

                            // A network failure does nothing here, so the same purchase is resent
                            // on the next tick.
                            @Override
                            public void onFailure(Call<CreditVariation> call, Throwable t) {
                            }
                        });
                    } else {
                        // With nothing stored, the flag is cleared and the service stops, even on
                        // its very first tick.
                        new SharedPreferencesManager(getApplicationContext()).writeIntoPreferences("shared_preferences_there_are_pending_purchases", false);
                        stopService(new Intent(getApplicationContext(), CompletePurchaseService.class));
                    }
                }
            });
        }
    }
}
