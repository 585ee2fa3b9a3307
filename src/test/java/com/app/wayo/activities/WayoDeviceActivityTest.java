/*
 * Robolectric tests of the device list screen and the add/edit screen it opens, with no stub
 * server involved. The list shows the devices the screen loads by itself, with their names,
 * serials and background colours. One test checks that a row opens the edit screen filled from
 * that device. The other follows the add button to the QR reader and hands its result back,
 * building each next activity from the intent the previous one started.
 */
package com.app.wayo.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WayoDeviceActivityTest {

    /** Opened as Home's drawer opens it: the devices in their colours; a row opens it for editing. */
    @Test
    public void listsTheDevicesAndARowOpensItsEditScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WayoDeviceActivity_.class);
        WayoDeviceActivity activity = Robolectric.buildActivity(WayoDeviceActivity_.class, intent).setup().get();
        // Runs posted tasks so the list's rows exist before getChildAt is used.
        ShadowLooper.idleMainLooper();

        ListView list = (ListView) activity.findViewById(R.id.wayo_device_list);
        assertEquals("WayoGPS de Martin Leonard",
                ((TextView) list.getChildAt(0).findViewById(R.id.wayo_device_name)).getText().toString());
        assertEquals("987654321", ((TextView) list.getChildAt(1).findViewById(R.id.wayo_device_serial)).getText().toString());
        // The colours are the ARGB defaults of each row's GradientDrawable background, as read by
        // colour().
        assertEquals(0xff444444, colour(list, 0));
        assertEquals(0xfff898fe, colour(list, 1));

        // Clicking row 1, with position and id both 1, must start the edit screen with the group
        // list extra.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent edit = Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(edit.hasExtra(AddWayoDeviceActivity.PARAM_LIST_GROUPS));
        AddWayoDeviceActivity editScreen = Robolectric.buildActivity(AddWayoDeviceActivity_.class, edit).setup().get();
        assertEquals("WayoGPS de Carrie Kelly", editScreen.addWayoDeviceNameText.getText().toString());
        // The edit screen shows the same serial as list row 1.
        assertEquals("987654321", editScreen.addWayoDeviceImeiHint.getText().toString());
    }

    /** The add button opens an empty device; its QR button reads the code typed in the reader. */
    @Test
    public void addingADeviceTakesTheCodeOfTheQrReader() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WayoDeviceActivity_.class);
        WayoDeviceActivity activity = Robolectric.buildActivity(WayoDeviceActivity_.class, intent).setup().get();
        activity.findViewById(R.id.wayo_device_add_button).performClick();
        Intent add = Shadows.shadowOf(activity).getNextStartedActivity();
        // An add carries no device to edit.
        assertFalse(add.hasExtra(AddWayoDeviceActivity.PARAM_EDIT_DEVICE));
        AddWayoDeviceActivity addScreen = Robolectric.buildActivity(AddWayoDeviceActivity_.class, add).setup().get();

        addScreen.findViewById(R.id.add_wayo_device_read_qr_button).performClick();
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(addScreen).getNextStartedActivityForResult();
        assertEquals(AddWayoDeviceActivity.REQUEST_QR_CODE, scan.requestCode);
        // The reader is built from the request's own intent, as if the system had started it.
        QReaderActivity reader = Robolectric.buildActivity(QReaderActivity.class, scan.intent).setup().get();
        ((EditText) reader.findViewById(R.id.qreader_code)).setText("358240051111110");
        reader.findViewById(R.id.qreader_ok_button).performClick();

        assertTrue(reader.isFinishing());
        // The reader's result code and intent go back to the add screen under the same request,
        // standing in for the framework's return.
        Shadows.shadowOf(addScreen).receiveResult(scan.intent, Shadows.shadowOf(reader).getResultCode(),
                Shadows.shadowOf(reader).getResultIntent());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(reader).getResultCode());
        assertEquals("358240051111110", addScreen.addWayoDeviceImeiText.getText().toString());
    }

    private static int colour(ListView list, int row) {
        // The row's content background must be a GradientDrawable, or the cast throws
        // ClassCastException.
        GradientDrawable background = (GradientDrawable) list.getChildAt(row).findViewById(R.id.wayo_device_content).getBackground();
        return background.getColor().getDefaultColor();
    }
}
