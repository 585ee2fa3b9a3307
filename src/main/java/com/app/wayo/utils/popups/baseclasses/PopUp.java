package com.app.wayo.utils.popups.baseclasses;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;

import com.app.wayo.R;

/**
 * A popup as PopUpFactory hands it out: shown and dismissed through a fragment manager, with the
 * listeners of its buttons and of its checkbox, if it has one.
 */
public interface PopUp {

    /**
     * Every popup that PopUpFactory can build.
     */
    enum Type {
        EXIT,
        HOME_RATING_BAD,
        HOME_RATING_GOOD,
        HOME_RATING_STARS,
        CREDITS_NOT_ENOUGH,
        CREDITS_WON,
        EMPTY_HISTORIC,
        HISTORIC_COST_CREDITS,
        TELEMTRY_COST_CREDITS,
        JOIN_GROUP,
        JOIN_REQUEST,
        LOGOUT,
        REGISTER_CONFLICT_COUNTRY_CODE,
        REGISTER_DUPLICATED_NUMBER,
        REGISTER_NEW_NUMBER,
        UPDATE_MANDATORY,
        UPDATE_OPTIONAL,
        FOLLOW,
        UNFOLLOW,
        BATTERY_SAVING_MODE,
        PLACE_CREATED,
        PLACE_NOT_CREATED,
        PLACE_COST_CREDITS,
        DELETE_PLACE
    }

    /**
     * Shape of the header image; the layouts give it a square by default.
     */
    enum ImageType {
        LANDSCAPE
    }

    /**
     * Resizes the header image of a popup for an {@link ImageType}.
     */
    class ImageParams {

        /**
         * A landscape image takes the whole width of the popup at a fixed height. The given
         * params are changed and returned.
         */
        public static LinearLayout.LayoutParams getParams(LinearLayout.LayoutParams params, Context context, ImageType type) {
            if (type == ImageType.LANDSCAPE) {
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = (int) context.getResources().getDimension(R.dimen.popup_image_landscape_height);
            }
            return params;
        }
    }

    void showPopUp(FragmentManager fragmentManager);

    void dismissPopUp();

    void setPositiveListener(PopupClickListener listener);

    void setNegativeListener(PopupClickListener listener);

    void setOnCheckedChangeListener(PopUpOncheckedChangeListener listener);
}
