package com.app.wayo.bottomsheets;

import android.content.Context;

import com.app.wayo.bottomsheets.types.GroupListBottomSheet;
import com.app.wayo.bottomsheets.types.HistoricBottomSheet;
import com.app.wayo.bottomsheets.types.MySelfBottomSheet;
import com.app.wayo.bottomsheets.types.PlaceBottomSheet;
import com.app.wayo.bottomsheets.types.SensorsBottomSheet;
import com.app.wayo.bottomsheets.types.UserDetailBottomSheet;
import com.app.wayo.entities.httpResponse.users.UserData;

public class BottomSheetFactory {

    /**
     * The type of the view.
     */
    public enum Type {
        GROUP_LIST, USER_DETAIL, PLACE, MY_SELF, SENSORS, HISTORIC
    }

    /**
     * Used to communicate up to parent
     */
    public interface BottomSheetListener {
        void onItemClick(UserData item);
        void expandOrCollapse();
        void confirmFollow(boolean confirm, boolean noFollow);
    }

    /**
     * Create a bottom sheet view according to the type
     *
     * @param context the context to create the view
     * @param type the type of view
     *
     * @return the bottom sheet view
     */
    public static BottomSheet create(Context context, Type type){
        BottomSheet sheet;

        // A null type throws NullPointerException here. Each case builds a fresh sheet, so calls
        // never share state.
        switch(type){
            case GROUP_LIST:
                sheet = new GroupListBottomSheet().create(context);
            break;
            case USER_DETAIL:
                sheet = new UserDetailBottomSheet().create(context);
            break;
            case PLACE:
                sheet = new PlaceBottomSheet().create(context);
            break;
            case MY_SELF:
                sheet = new MySelfBottomSheet().create(context);
            break;
            case SENSORS:
                sheet = new SensorsBottomSheet().create(context);
            break;
            case HISTORIC:
                sheet = new HistoricBottomSheet().create(context);
            break;
            // Falls back to the group list, which also keeps sheet assigned on every path.
            default:
                sheet = new GroupListBottomSheet().create(context);
            break;
        }

        return sheet;
    }
}
