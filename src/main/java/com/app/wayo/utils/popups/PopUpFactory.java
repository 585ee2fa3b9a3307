/*
 * Maps each popup type to the dialog class that renders it, passing the same argument bundle to
 * that class's newInstance. Callers work through the returned PopUp interface: they set listeners,
 * then call showPopUp with a fragment manager. Keys such as "param10" inside the bundle are
 * interpreted by each dialog, not here.
 */
package com.app.wayo.utils.popups;

import android.os.Bundle;

import com.app.wayo.utils.popups.baseclasses.PopUp;

public class PopUpFactory {

    /**
     * Passing a null type throws NullPointerException, because Java switches on an enum through
     * its ordinal. Every branch, including default, assigns a dialog, so this code itself returns
     * no null.
     */
    public static PopUp create(PopUp.Type type, Bundle args) {
        PopUp popUp = null;
        switch (type) {
            case EXIT:
                popUp = ExitPopUP.newInstance(args);
                break;
            case HOME_RATING_BAD:
                popUp = HomeRatingBadPopUp.newInstance(args);
                break;
            case HOME_RATING_GOOD:
                // The "good rating" type is served by LikeWayoPopup rather than by a class named
                // after the type.
                popUp = LikeWayoPopup.newInstance(args);
                break;
            case HOME_RATING_STARS:
                popUp = RatingStarsPopUp.newInstance(args);
                break;
            case CREDITS_NOT_ENOUGH:
                popUp = CreditsNotEnoughPopUp.newInstance(args);
                break;
            case CREDITS_WON:
                popUp = CreditsWonPopup.newInstance(args);
                break;
            // An empty history maps to NoHistoryPopUp, the single-button notice.
            case EMPTY_HISTORIC:
                popUp = NoHistoryPopUp.newInstance(args);
                break;
            case HISTORIC_COST_CREDITS:
                popUp = HistoricCostCreditsPopUp.newInstance(args);
                break;
            case TELEMTRY_COST_CREDITS:
                popUp = TelemetryCostCreditsPopUp.newInstance(args);
                break;
            case JOIN_GROUP:
                popUp = JoinGroupPopUp.newInstance(args);
                break;
            case JOIN_REQUEST:
                popUp = JoinRequestPopUp.newInstance(args);
                break;
            case LOGOUT:
                popUp = LogOutPopUP.newInstance(args);
                break;
            case REGISTER_CONFLICT_COUNTRY_CODE:
                popUp = ConflictCountryCodePopup.newInstance(args);
                break;
            case REGISTER_DUPLICATED_NUMBER:
                popUp = DuplicatedPhonePopup.newInstance(args);
                break;
            case REGISTER_NEW_NUMBER:
                popUp = NewRegisterPopUp.newInstance(args);
                break;
            case UPDATE_MANDATORY:
                popUp = UpdateMandatoryPopUp.newInstance(args);
                break;
            case UPDATE_OPTIONAL:
                popUp = UpdateOptionalPopup.newInstance(args);
                break;
            case FOLLOW:
                popUp = FollowPopUp.newInstance(args);
                break;
            case UNFOLLOW:
                popUp = UnFollowPopUp.newInstance(args);
                break;
            case BATTERY_SAVING_MODE:
                popUp = BatterySavingModePopup.newInstance(args);
                break;
            // The created and not-created outcomes use separate classes, each with its own fixed
            // message.
            case PLACE_CREATED:
                popUp = PlaceCreatedPopup.newInstance(args);
                break;
            case PLACE_NOT_CREATED:
                popUp = PlaceNotCreatedPopup.newInstance(args);
                break;
            case PLACE_COST_CREDITS:
                popUp = PlaceCostCreditsPopUp.newInstance(args);
                break;
            case DELETE_PLACE:
                popUp = DeletePlacePopUp.newInstance(args);
                break;
            // Any type without a case, including enum constants added later, falls back to the
            // credits-won dialog instead of failing.
            default:
                popUp = CreditsWonPopup.newInstance(args);
                break;
        }
        return popUp;
    }


}
