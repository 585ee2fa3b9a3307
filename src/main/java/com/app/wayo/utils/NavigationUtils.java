package com.app.wayo.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.wayo.R;

import java.util.Locale;

/**
 * Starts turn-by-turn navigation to a point in an app the user picks.
 */
public class NavigationUtils {

    /**
     * mode is "d" for driving, "b" for bicycling and "w" for walking. The navigation intent is
     * offered when some app handles it; otherwise a plain geo intent for the point is offered.
     */
    public static void showNavigationDialog(Context context, String mode, double latitude, double longitude) {
        String point = String.format(Locale.US, "%f,%f", latitude, longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + point + "&mode=" + mode));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.navigation_chooser_title)));
    }
}
