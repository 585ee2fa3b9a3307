/*
 * Switches the single bottom sheet shown inside a container view between types built by
 * BottomSheetFactory, and keeps the floating action button and the two layouts passed as
 * layoutDetail and layoutMyself in step with the chosen type. Each swap builds a new sheet and
 * wires its listener to the navigator's own listener. It then plays a slide-out animation whose
 * end inserts the new sheet's view and shows the views that type needs, and finally collapses the
 * sheet. The BottomSheetBehavior taken from the container is shared by every method that reads or
 * sets the sheet state. A click on the image view found in the constructor toggles that behavior
 * between collapsed and expanded.
 */
package com.app.wayo.controllers;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.wayo.R;
import com.app.wayo.bottomsheets.BottomSheet;
import com.app.wayo.bottomsheets.BottomSheetFactory;
import com.app.wayo.entities.httpResponse.users.UserData;

/**
 * Handle all navigation behavior for Bottom Sheets elements
 * - Handle animations
 * - Swap bottom sheet views
 * - Set callbacks
 * - Set states
 * - Set listeners
 */

public class BottomSheetNavigator implements View.OnClickListener {

    private Context mContext;
    private ViewGroup mBottomSheetContainer;
    private BottomSheetBehavior mCurrentBehavior;
    private BottomSheetNavigatorListener mCallback;
    private FloatingActionButton mFab;
    private LinearLayout mKmLayoutDetail;
    private LinearLayout mKmLayoutMyself;
    /**
     * Replaced at the start of every swap, before the animation ends, so getCurrentBottomSheet and
     * unSelectListItem already act on the new sheet while the old view is still animating out.
     */
    private BottomSheet mCurrentBottomSheet;

    private ImageView mArrowBtn;

    /**
     * Loaded once in the constructor and reused for every swap; each swap replaces the
     * out-animation's listener, so the listener set by the latest swap is the one that runs.
     */
    Animation animOutBottomSheet;
    Animation animInBottomSheet;

    public BottomSheetNavigator(Context context, FloatingActionButton fabBtn,
                         LinearLayout layoutDetail, LinearLayout layoutMyself,
                         ViewGroup container) {

        this.mContext = context;
        this.mFab = fabBtn;
        this.mKmLayoutDetail = layoutDetail;
        this.mKmLayoutMyself = layoutMyself;
        // Clicks on this view go to onClick, which toggles the sheet between collapsed and
        // expanded.
        mArrowBtn = container.findViewById(R.id.chat_message_others_image);
        mArrowBtn.setOnClickListener(this);

        //The bottomSheetContainer hosts the view of the current bottom sheet
        mBottomSheetContainer = container.findViewById(R.id.km_layout_text_myself);
        // The behavior is bound to the container once; swapping sheets changes only its children,
        // so this behavior and any callback set on it stay valid across swaps.
        mCurrentBehavior = BottomSheetBehavior.from(mBottomSheetContainer);

        animOutBottomSheet = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
        animInBottomSheet = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
        // Starts with the group list; this runs before setNavigatorListener can be called, which
        // is one reason every listener call below is null-checked.
        swapBottomSheet(BottomSheetFactory.Type.GROUP_LIST);

    }

    public void setNavigatorListener(BottomSheetNavigatorListener callback) {
        this.mCallback = callback;
    }


    /**
     * Builds a new sheet of the given type, then plays the slide-out; the new view is added only
     * in onAnimationEnd, and the sheet is collapsed right away without waiting for the animation.
     */
    public void swapBottomSheet(BottomSheetFactory.Type type) {
        //Instantiate
        final BottomSheet newBottomSheet = BottomSheetFactory.create(mContext, type);
        mCurrentBottomSheet = newBottomSheet;

        // Forwards sheet events to the navigator listener: confirmFollow's two flags are passed in
        // order to startFollow, so isFollowed arrives as isAReload and isInviteSent as
        // isActualFollow; expandOrCollapse is ignored here.
        mCurrentBottomSheet.setListener(new BottomSheetFactory.BottomSheetListener() {
            @Override
            public void onItemClick(UserData item) {
                if (mCallback != null) mCallback.onItemListSelected(item);
            }

            @Override
            public void confirmFollow(boolean isFollowed, boolean isInviteSent) {
                if (mCallback != null) mCallback.startFollow(isFollowed, isInviteSent);
            }

            @Override
            public void expandOrCollapse() {
            }
        });

        //First, we will animate a little bit to hide current Bottom Sheet
        animOutBottomSheet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Old views are removed as soon as the slide-out starts, so the container is empty
                // while it animates.
                mBottomSheetContainer.removeAllViews();
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                //We will add the new bottom sheet view into the mBottomSheetContainer
                mBottomSheetContainer.addView(newBottomSheet.getView());
                // GROUP_LIST shows only the FAB and passes true for the toolbar icon; USER_DETAIL
                // and MY_SELF hide the FAB and slide in their own layout without touching the
                // other one, passing false; PLACE hides all three and passes false; SENSORS and
                // HISTORIC hide all three and leave the toolbar icon unchanged.
                switch (type) {
                    case GROUP_LIST:
                        mKmLayoutMyself.setVisibility(View.GONE);
                        mKmLayoutDetail.setVisibility(View.GONE);
                        mFab.setVisibility(View.VISIBLE);
                        mFab.startAnimation(animInBottomSheet);
                        if(mCallback!=null)
                            mCallback.setNavigationToolBarIcon(true);

                        break;
                    case USER_DETAIL:
                        mFab.setVisibility(View.GONE);
                        mKmLayoutDetail.setVisibility(View.VISIBLE);
                        mKmLayoutDetail.startAnimation(animInBottomSheet);
                        if(mCallback!=null)
                            mCallback.setNavigationToolBarIcon(false);

                        break;
                    case PLACE:
                        mKmLayoutMyself.setVisibility(View.GONE);
                        mKmLayoutDetail.setVisibility(View.GONE);
                        mFab.setVisibility(View.GONE);
                        if(mCallback!=null)
                            mCallback.setNavigationToolBarIcon(false);

                        break;
                    case MY_SELF:
                        mFab.setVisibility(View.GONE);
                        mKmLayoutMyself.setVisibility(View.VISIBLE);
                        mKmLayoutMyself.startAnimation(animInBottomSheet);
                        if(mCallback!=null)
                            mCallback.setNavigationToolBarIcon(false);

                        break;
                    case SENSORS:
                        mKmLayoutMyself.setVisibility(View.GONE);
                        mKmLayoutDetail.setVisibility(View.GONE);
                        mFab.setVisibility(View.GONE);
                        break;
                    case HISTORIC:
                        mKmLayoutMyself.setVisibility(View.GONE);
                        mKmLayoutDetail.setVisibility(View.GONE);
                        mFab.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //nothing
            }
        });
        //Animate
        mBottomSheetContainer.startAnimation(animOutBottomSheet);
        // The view that the incoming type will show also plays the slide-out, so it animates out
        // and then back in on animation end; the other types animate only the container.
        switch (type) {
            case GROUP_LIST:
                mFab.startAnimation(animOutBottomSheet);
                break;
            case USER_DETAIL:
                mKmLayoutDetail.startAnimation(animOutBottomSheet);
                break;
            case MY_SELF:
                mKmLayoutMyself.startAnimation(animOutBottomSheet);
                break;
        }
        //we will collapse every time we change state
        mCurrentBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public BottomSheet getCurrentBottomSheet() {
        return mCurrentBottomSheet;
    }


    /**
     * Accepts any BottomSheetBehavior state constant, e.g. STATE_EXPANDED; since the behavior
     * belongs to the container, it applies to whichever sheet is current.
     */
    public void setBehaviorState(int behaviorState){
        mCurrentBehavior.setState(behaviorState);
    }

    public int getBehaviorState(){
        return mCurrentBehavior.getState();
    }

    /**
     * Replaces any callback set earlier on the behavior; it stays in place across swaps because
     * the behavior belongs to the container.
     */
    public void setBottomSheetStateListener(BottomSheetBehavior.BottomSheetCallback callback) {
        mCurrentBehavior.setBottomSheetCallback(callback);
    }


    /**
     * Delegates to the current sheet, so it clears the selection of whichever type was swapped in
     * last.
     */
    public void unSelectListItem(){
        mCurrentBottomSheet.unselectAllFromList();
    }

    /**
     * Only a collapsed sheet is expanded; every other state, e.g. expanded, dragging or settling,
     * is sent to collapsed.
     */
    private void expandOrCollapseBottomSheet() {
        int state = mCurrentBehavior.getState();
        if (state == BottomSheetBehavior.STATE_COLLAPSED) {
            mCurrentBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            mCurrentBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }


    @Override
    public void onClick(View view) {
        expandOrCollapseBottomSheet();
    }


    /*********
     * Listener Callback
     *********/

    public interface BottomSheetNavigatorListener {
        void onItemListSelected(UserData subject);
        void startFollow(boolean isAReload, boolean isActualFollow);
        void setNavigationToolBarIcon(boolean isUser);
    }
}
