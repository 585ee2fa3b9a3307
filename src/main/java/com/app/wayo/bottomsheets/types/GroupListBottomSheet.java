/*
 * Shows the selected group's members in a RecyclerView, with a loading panel that showLoading and
 * hideLoading switch on and off. create must come first: it inflates the layout, finds the views
 * and calls populateLists. populateLists builds the MapListAdapter inside an asynchronous
 * Repository callback. Until that callback runs, mAdapter is null, so notifyLists and
 * unselectAllFromList do nothing. A tap on a member marks it as selected, unless it is the footer,
 * and forwards the item to the listener given to setListener.
 */
package com.app.wayo.bottomsheets.types;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.app.wayo.R;
import com.app.wayo.adapters.MapListAdapter;
import com.app.wayo.bottomsheets.BottomSheet;
import com.app.wayo.bottomsheets.BottomSheetFactory;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.LoginRegisterResponseV2;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.OnMapItemClickListener;
import com.app.wayo.repository.Repository;
import com.app.wayo.repository.RepositoryInterface;

public class GroupListBottomSheet implements BottomSheet {

    private static final int VIEW_ID = R.layout.fragment_wizard4;

    private View mView;
    private LinearLayout mPgb;
    private RecyclerView mRecycler;
    private Context mContext;
    private BottomSheetFactory.BottomSheetListener mCallback;
    private MapListAdapter mAdapter;

    @Override
    public BottomSheet create(Context context) {
        //initialize context
        mContext = context;

        // attach xml view
        mView = LayoutInflater.from(context).inflate(VIEW_ID, null);

        // find views
        mPgb = (LinearLayout) mView.findViewById(R.id.map_detail_bottom_sheet_follow);
        mRecycler = (RecyclerView) mView.findViewById(R.id.smallLabel);

        //setup recycler
        populateLists();

        setupClickListeners();

        return this;
    }

    private void setupClickListeners(){

    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void showLoading() {
        // mPgb is only set by create; calling this earlier throws a NullPointerException.
        mPgb.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mPgb.setVisibility(View.GONE);
    }

    @Override
    public void populateLists() {
        // get global data
        Repository.getInstance(mContext).getGlobalData(new RepositoryInterface.GetGlobalDataCallback() {
            @Override
            public void onGlobalDataLoaded(LoginRegisterResponseV2 globalData) {
                // The list shows the users of the currently selected group from the global data.
                GroupInfoData group = globalData.getSelectedGroup();
                UserData myData = globalData.getUser();

                //setup recycler
                mRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

                // The current user's id and avatar URL are passed along with the member list.
                mAdapter = new MapListAdapter(mContext, group.getUsers(), onMapItemClickListener, myData.getId(), myData.getAvatarUrl());
                mRecycler.setAdapter(mAdapter);
                // set used to avoid notifyDataSetChanged() from blinking holder
                RecyclerView.ItemAnimator animator = mRecycler.getItemAnimator();
                if(animator instanceof SimpleItemAnimator){
                    ((SimpleItemAnimator)animator).setSupportsChangeAnimations(false);
                }
            }

            // When no data is available the recycler keeps no adapter and the loading panel is
            // left as it was.
            @Override
            public void onDataNotAvailable() {

            }
        });
    }

    @Override
    public void notifyLists() {
        // The null check covers calls made before the repository callback has created the adapter.
        if(mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListener(BottomSheetFactory.BottomSheetListener listener) {
        mCallback = listener;
    }

    @Override
    public void unselectAllFromList() {
        if(mAdapter == null) return;
        // -1 selects no row; the full refresh redraws the row that was highlighted before.
        mAdapter.setSelectedPosition(-1);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Built when the object is constructed, before create runs; it reads mAdapter only when a
     * click happens.
     */
    private OnMapItemClickListener onMapItemClickListener = new OnMapItemClickListener() {
        public void onItemClick(UserData item) {
            // A footer tap leaves the selection unchanged but is still passed to the parent.
            int position = mAdapter.getPositionByUserId(item.getId());
            if(!item.isFooter()){ //if selected item is not the footer
                mAdapter.setSelectedPosition(position);
                mAdapter.notifyDataSetChanged();
            }
            // Forwarding only happens once a listener has been set.
            if(mCallback != null)
                mCallback.onItemClick(item);
        }
    };
}
