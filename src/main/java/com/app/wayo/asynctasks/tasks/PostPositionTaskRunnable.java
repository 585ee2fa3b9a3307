/*
 * Uploads a batch of positions together with the stored session token in one synchronous request,
 * and reports the outcome through PostPositionListener. run records its thread, reads the token,
 * executes the call, and maps the result to exactly one listener call. Only HTTP 200 counts as
 * success. Any other code, a null response or an IOException gives onFailure. A null listener
 * makes all reporting silent.
 */
package com.app.wayo.asynctasks.tasks;

import android.content.Context;

import com.app.wayo.entities.httpRequest.users.SendPositionRequest;
import com.app.wayo.entities.httpRequest.users.SendPositionsRequest;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.SharedPreferencesManager;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PostPositionTaskRunnable implements ApiCallRunnable {

    private Thread mThread;
    private final PostPositionListener mCallback;
    private Context mContext;
    private List<SendPositionRequest> positions;

    public PostPositionTaskRunnable(
            Context mContext,
            List<SendPositionRequest> positions,
            PostPositionListener callback
    ){
        this.positions = positions;
        this.mContext = mContext;
        this.mCallback = callback;
    }

    @Override
    public void run() {
        mThread = Thread.currentThread();
        // Without a stored token the empty default is sent as is.
        String token = new SharedPreferencesManager(mContext).readPreference("shared_preferences_token", "");
        UsersService api = ServicesFactory.getInstance().getUsersService();

        try{
            Call<Void> response = api.sendPositions(new SendPositionsRequest(token, positions));

            Response<Void> r = response.execute();

            if(r == null){
                if(mCallback != null) mCallback.onFailure();
            }else{
                // Other 2xx codes such as 201 or 204 fall into default and are treated as
                // failures.
                switch(r.code()){
                    case 200:
                        if(mCallback != null) mCallback.onPositionsPosted();
                    break;
                    default:
                        if(mCallback != null) mCallback.onFailure();
                    break;
                }
            }

        }catch(IOException e){
            e.printStackTrace();
            if(mCallback != null) mCallback.onFailure();
        }
    }

    @Override
    public Thread getThread() {
        return mThread;
    }

    /**
     * Both methods are called on the thread that ran run, not on the main thread.
     */
    public interface PostPositionListener {
        void onPositionsPosted();
        void onFailure();
    }
}
