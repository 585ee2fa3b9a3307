/*
 * Loads the group chosen by list position into the shared global data and refreshes it from the
 * server. loadGroupByPosition first obtains the global data from Repository, then loadDataByGroup
 * picks the group and fetches its details with the stored token. It writes the result back into
 * the global data and the groups list, and reports progress, toolbar title and token expiry
 * through GroupControllerListener. The global data and current group are fields that the
 * asynchronous callbacks update after the public method has returned.
 */
package com.app.wayo.controllers;

import android.content.Context;

import com.app.wayo.R;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.groups.GroupResponse;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.listeners.CenterToSOSUserEvent;
import com.app.wayo.repository.Repository;
import com.app.wayo.repository.RepositoryInterface;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Controller class which loads the data of the selected group
 * and updates it in the global data.
 */

public class GroupsController {

    /**
     * Set only inside the repository callback, so loadDataByGroup always runs after it is
     * available.
     */
    private LoginRegisterResponseV2 mGlobaData;
    private GroupInfoData mCurrentGroup;
    private Context mContext;
    private SharedPreferencesManager sharedPreferencesManager;

    /**
     * Final but may be null if null was passed in, which is why every call on it is null-checked.
     */
    private final GroupControllerListener mCallback;


    public GroupsController(Context context, GroupControllerListener callback){
        this.mCallback = callback;
        this.mContext = context;
        sharedPreferencesManager =new SharedPreferencesManager(context);
    }

    /**
     * position is an index into the global groups list, or -1 to keep the selected group; a
     * non-empty userIdSOS is posted for centering after a successful load. If the repository
     * reports no data, no listener method is called at all.
     */
    public void loadGroupByPosition(final int position, final String userIdSOS){
        Repository.getInstance(mContext).getGlobalData(new RepositoryInterface.GetGlobalDataCallback() {
            @Override
            public void onGlobalDataLoaded(LoginRegisterResponseV2 loginData) {
                mGlobaData = loginData;
                loadDataByGroup(position,userIdSOS);
            }

            @Override
            public void onDataNotAvailable() {
                //Nothing
            }
        });

    }

    private void loadDataByGroup(int groupPosition, final String userIdSOS) {
        // Every path starts with this call, and onFinishDownloadingGroupData follows on every
        // path except a 401, which is reported through onTokenExpired instead.
        if (mCallback != null) mCallback.onDownloadingGroupData();
        mCurrentGroup = mGlobaData.getSelectedGroup();
        // The stored selection decides the branch: none gives a fixed resource title, -1 reuses
        // the current name, and any other position leads to a server fetch.
        if(mCurrentGroup==null){
            //No selected group
            if (mCallback != null) {
                mCallback.setToolbarTitle(mContext.getString(R.string.settings_power_and_accuracy_text),true);
                mCallback.onFinishDownloadingGroupData();
            }
        }else if(groupPosition==-1){
            //Keep the selected group
            String groupName = mCurrentGroup.getName();
            if (mCallback != null) {
                mCallback.setToolbarTitle(groupName,true);
                mCallback.onFinishDownloadingGroupData();
            }
        }else {
            //Groups
            final List<GroupInfoData> groupsList = mGlobaData.getGroups();
            // The list counts as selectable only if it is non-empty and its first entry has an id;
            // position must then be within the list. Example: position 2 in a list of four groups
            // with ids selects entry 2, and a 200 reply later replaces entry 2 with the fresh
            // copy. Otherwise the previously selected group is fetched again and the list is not
            // changed.
            final boolean selectedFromList = !groupsList.isEmpty() && groupsList.get(0).getId()!=null;
            if(selectedFromList){
                mGlobaData.setSelectedGroup(groupsList.get(groupPosition));
                mCurrentGroup = groupsList.get(groupPosition);
            }

            // If the chosen list entry is null, no request is sent and no finish callback follows.
            if (mCurrentGroup != null) {//Groups
                // The token defaults to an empty string when none is stored, and is sent as it is.
                String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
                GroupsService service = ServicesFactory.getInstance().getBuilder(60).create(GroupsService.class);
                Call<GroupResponse> response = service.get(token, mCurrentGroup.getId());
                response.enqueue(new Callback<GroupResponse>() {
                    @Override
                    public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                        if( response != null ) {
                            switch (response.code()) {
                                case 200:
                                    // The fresh group replaces the selection in the global data
                                    // and, when chosen from the list, the list entry too, so later
                                    // readers of either see the server copy.
                                    mCurrentGroup = response.body().getGroup();
                                    mGlobaData.setSelectedGroup(mCurrentGroup);
                                    if (selectedFromList) groupsList.set(groupPosition,mCurrentGroup);
                                    if (mCallback != null) {
                                        mCallback.setToolbarTitle(mCurrentGroup.getName(),true);
                                        mCallback.onFinishDownloadingGroupData();
                                    }
                                    // The SOS event goes to the default EventBus only after the
                                    // listener has been told that loading finished.
                                    if(! StringUtils.isEmptyOrNull(userIdSOS)){
                                        EventBus.getDefault().post(new CenterToSOSUserEvent(userIdSOS));
                                    }

                                    break;
                                // A 401 ends with onTokenExpired instead of the finish callback.
                                case 401:
                                    if (mCallback != null) mCallback.onTokenExpired();

                                    break;
                                // Any other status keeps the previously stored group and only ends
                                // the loading state.
                                default:
                                    if (mCallback != null) mCallback.onFinishDownloadingGroupData();

                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GroupResponse> call, Throwable t) {
                        // A transport failure also keeps the stored group and only ends the
                        // loading state.
                        if (mCallback != null) mCallback.onFinishDownloadingGroupData();
                    }
                });
            }
        }
    }

    /**
     * Callback for this controller
     */
    public interface GroupControllerListener{
        void onDownloadingGroupData();
        void onFinishDownloadingGroupData();
        void onTokenExpired();
        void setToolbarTitle(String title, boolean isAGroup);
    }


}
