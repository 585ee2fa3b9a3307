/*
 * Fills the map's bottom-sheet views with details about another user or about the device's own
 * user, and renders marker layouts into bitmaps for map markers. setDataUser writes the address,
 * last-seen time with distance, battery icon and speed straight into the passed views. It then
 * starts a GetDirectionsTask whose callback fills in the car, bike and walk travel times later.
 * setDataMySelf reads the device's own battery level and picks the hide/show position icon and
 * label from a flag. The two getMarkerBitmapFromView overloads put an image into the marker's
 * profile photo view, measure and lay out the view, and draw it onto a new bitmap; the class keeps
 * no state between calls.
 */
package com.app.wayo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.asynctasks.GetDirectionsTask;
import com.app.wayo.components.CircleCachedImageView;
import com.app.wayo.entities.httpResponse.google.DirectionResponse;
import com.app.wayo.entities.httpResponse.google.LegResponse;
import com.app.wayo.entities.httpResponse.google.RouteResponse;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class ViewUtils {

    /**
     * Callback with no arguments, so a listener is told only that retrieval happened, not what was
     * retrieved.
     */
    public interface OnDirectionsRetrievedListener {
        void onDirectionsRetrieved();
    }


    /**
     * kmLayoutText is passed in separately rather than looked up inside view, and myselfPosition
     * is the origin handed to the directions request. The three travel-time labels are not set
     * during this call: they change later when the task reports back, or at once to the unknown
     * string if building or starting the task throws.
     */
    public static void setDataUser(final Context context, final UserData item, RelativeLayout view, final
    TextView kmLayoutText, String addressText, LatLng myselfPosition) {

        TextView address = (TextView) view.findViewById(R.id.user_address);
        TextView distance = (TextView) view.findViewById(R.id.user_distance);
        ImageView batteryImage = (ImageView) view.findViewById(R.id.user_battery_image);
        TextView batteryText = (TextView) view.findViewById(R.id.user_battery_text);
        ImageView deviceImage = (ImageView) view.findViewById(R.id.map_detail_bottom_sheet_device_image);

        final TextView carTime = (TextView) view.findViewById(R.id.map_detail_bottom_sheet_list_navigation_car_time);
        final TextView bikeTime = (TextView) view.findViewById(R.id.map_detail_bottom_sheet_list_navigation_bike_time);
        final TextView walkTime = (TextView) view.findViewById(R.id.map_detail_bottom_sheet_list_navigation_walk_time);

        address.setText(addressText);

        // getPlatform() is dereferenced directly, so a null platform throws here; any value other
        // than "android" or "ios" leaves deviceImage as it was.
        if (item.getPlatform().equals("android")) {
            Picasso.with(context).load(R.drawable.device_android).into(deviceImage);
        } else if (item.getPlatform().equals("ios")) {
            Picasso.with(context).load(R.drawable.device_ios).into(deviceImage);
        }

        String timeAgo = "";
        if (item.getLastPosition() != null) {
            try {
                // The pattern has no zone field, so the server string is read as UTC; if parsing
                // fails the exception is only printed, timeAgo stays empty and only the distance
                // part is shown.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                timeAgo = Utils.getTimeString(context, formatter.parse(item.getLastPosition().getDate()).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String distanceText = "";
        // Example: timeAgo "5 min" and distance 2500 give "5 min - " followed by
        // detail_map_to_distance filled with "2.5km". A distance of exactly 1000 shows "1000m",
        // 999.9 truncates to "999m", and 0 or less shows the unknown string. %.1f uses the default
        // locale, so the decimal separator may be a comma.
        if (!StringUtils.isEmptyOrNull(timeAgo))
            distanceText += timeAgo + " - ";
        if (item.getDistance() > 0) {
            if (item.getDistance() > 1000)
                distanceText = distanceText + context.getString(R.string.detail_map_to_distance,
                        String.format("%.1f", item.getDistance() / 1000) + "km");
            else
                distanceText = distanceText + context.getString(R.string.detail_map_to_distance,
                        ((int) item.getDistance()) + "m");
        } else {
            distanceText += context.getString(R.string.unknown);
        }
        distance.setText(distanceText);


        // With no last position, the battery label, battery icon and speed label keep whatever
        // they showed before.
        if (item.getLastPosition() != null) {
            batteryText.setText(item.getLastPosition().getBattery() + "%");
            // Battery thresholds: 0–12 picks battery_0, 13–37 battery_25, 38–62 battery_50, 63–87
            // battery_75, anything higher battery_100; for example, 40 shows battery_50.
            if (item.getLastPosition().getBattery() <= 12)
                Picasso.with(context).load(R.drawable.battery_0).into(batteryImage);
            else if (item.getLastPosition().getBattery() > 12 && item.getLastPosition().getBattery() <= 37)
                Picasso.with(context).load(R.drawable.battery_25).into(batteryImage);
            else if (item.getLastPosition().getBattery() > 37 && item.getLastPosition().getBattery() <= 62)
                Picasso.with(context).load(R.drawable.battery_50).into(batteryImage);
            else if (item.getLastPosition().getBattery() > 62 && item.getLastPosition().getBattery() <= 87)
                Picasso.with(context).load(R.drawable.battery_75).into(batteryImage);
            else Picasso.with(context).load(R.drawable.battery_100).into(batteryImage);

            if (item.getLastPosition().getSpeed() > 0) {
                // Two-digit speeds are shown as whole numbers, lower ones with decimals
                if (item.getLastPosition().getSpeed() >= 10) {
                    // The cast truncates rather than rounds, so a speed of 12.7 shows "12".
                    kmLayoutText.setText(((int) item.getLastPosition().getSpeed()) + "");
                } else {
                    String kmString = Utils.truncateDouble(item.getLastPosition().getSpeed());

                    // A result of four or more characters drops to text size 18, and anything
                    // shorter uses 24. The size is only set on this branch, so after a large value
                    // it stays at whatever the last short value set.
                    if (kmString.length() >= 4)
                        kmLayoutText.setTextSize(18);
                    else
                        kmLayoutText.setTextSize(24);

                    kmLayoutText.setText(kmString);
                }

            } else {
                // A speed of 0 or below shows the "-.-" placeholder instead of a number.
                kmLayoutText.setText("-.-");
            }
        }


        try {
            // The listener runs after setDataUser has returned and matches each response to its
            // label by its type string. Types other than the three handled ones are ignored, and a
            // mode with no response keeps its previous text.
            GetDirectionsTask task = new GetDirectionsTask(context, myselfPosition, item, new GetDirectionsTask
                    .GetDirectionsListener() {
                @Override
                public void onDirectionsRetrieved(ArrayList<DirectionResponse> directions) {
                    for (DirectionResponse directionResponse : directions) {
                        if (directionResponse.getType().equals("driving")) {
                            try {
                                // Empty route or leg lists, or any null along the
                                // routes[0].legs[0].duration chain, fall into the catch and show
                                // the unknown string for that mode only.
                                carTime.setText(directionResponse.getRoutes().get(0).getLegs().get(0).getDuration()
                                        .getText());
                            } catch (Exception e) {
                                carTime.setText(context.getString(R.string.unknown));
                            }
                        } else if (directionResponse.getType().equals("bicycling")) {
                            try {
                                bikeTime.setText(directionResponse.getRoutes().get(0).getLegs().get(0).getDuration()
                                        .getText());
                            } catch (Exception e) {
                                bikeTime.setText(context.getString(R.string.unknown));
                            }
                        } else if (directionResponse.getType().equals("walking")) {
                            try {
                                walkTime.setText(directionResponse.getRoutes().get(0).getLegs().get(0).getDuration()
                                        .getText());
                            } catch (Exception e) {
                                walkTime.setText(context.getString(R.string.unknown));
                            }
                        }
                    }
                }
            });
            task.execute();
        } catch (java.lang.Exception e) {
            carTime.setText(context.getString(R.string.unknown));
            bikeTime.setText(context.getString(R.string.unknown));
            walkTime.setText(context.getString(R.string.unknown));
        }
    }

    /**
     * The label truncates the float level while the thresholds compare the float itself. For
     * example, 87.5 shows "87%" but picks battery_100.
     */
    public static void setDataMySelf(Context context, LatLng position, RelativeLayout view, boolean visibility,
                                     String addressText) {
        TextView address = (TextView) view.findViewById(R.id.myself_address);
        TextView battery = (TextView) view.findViewById(R.id.myself_battery);
        ImageView batteryImage = (ImageView) view.findViewById(R.id.myself_battery_image);
        ImageView visibleImage = (ImageView) view.findViewById(R.id.map_myself_bottom_sheet_hide_image);
        TextView visibleText = (TextView) view.findViewById(R.id.map_myself_bottom_sheet_hide_text);

        final float batteryLevel = Utils.getBatteryLevel(context);

        address.setText(addressText);
        battery.setText(((int) batteryLevel) + "%");
        if (batteryLevel <= 12) Picasso.with(context).load(R.drawable.battery_0).into(batteryImage);
        else if (batteryLevel > 12 && batteryLevel <= 37)
            Picasso.with(context).load(R.drawable.battery_25).into(batteryImage);
        else if (batteryLevel > 37 && batteryLevel <= 62)
            Picasso.with(context).load(R.drawable.battery_50).into(batteryImage);
        else if (batteryLevel > 62 && batteryLevel <= 87)
            Picasso.with(context).load(R.drawable.battery_75).into(batteryImage);
        else Picasso.with(context).load(R.drawable.battery_100).into(batteryImage);


        // true shows the hide-position icon and label, false the show-position ones.
        if (visibility) {
            Picasso.with(context).load(R.drawable.icon_hide_position).into(visibleImage);
            visibleText.setText(context.getString(R.string.detail_map_hide_position));
        } else {
            Picasso.with(context).load(R.drawable.icon_show_position).into(visibleImage);
            visibleText.setText(context.getString(R.string.detail_map_show_position));
        }
    }

    /**
     * view must contain map_custom_marker_profile_photo as a CircleCachedImageView, or the cast or
     * call fails. The view gets WRAP_CONTENT params and UNSPECIFIED measure specs so it takes its
     * natural size, and it is laid out at the origin. measure must come before layout and before
     * createBitmap, which reads the measured size and throws if either side is 0.
     */
    public static Bitmap getMarkerBitmapFromView(View view, @DrawableRes int resId) {

        CircleCachedImageView markerImageView = (CircleCachedImageView) view.findViewById(R.id
                .map_custom_marker_profile_photo);
        markerImageView.setImageResource(resId);

        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View
                .MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config
                .ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // The background drawable is drawn first, then view.draw paints the view and its children
        // over it on the same canvas.
        Drawable drawable = view.getBackground();
        if (drawable != null)
            drawable.draw(canvas);

        view.draw(canvas);
        return returnedBitmap;

    }

    /**
     * Unlike the resource overload, no layout params are set here. The measure call passes the raw
     * UNSPECIFIED constant as the spec, which is the same as makeMeasureSpec(0, UNSPECIFIED).
     */
    public static Bitmap getMarkerBitmapFromView(View view, Bitmap bitmap) {

        CircleCachedImageView imageView = (CircleCachedImageView) view.findViewById(R.id
                .map_custom_marker_profile_photo);
        imageView.setImageBitmap(bitmap);

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config
                .ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        Drawable drawable = view.getBackground();
        if (drawable != null)
            drawable.draw(canvas);

        view.draw(canvas);
        return returnedBitmap;

    }
}
