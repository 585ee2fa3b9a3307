/*
 * Builds the telemetry screen from a plain intent and checks that its toolbar title reads
 * Telemetry.
 */
package com.app.wayo.activities;

import android.content.Intent;
import android.widget.TextView;

import com.app.wayo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TelemetryActivityTest {

    /** Opened as the sensors sheet's button opens it, with no extras. */
    @Test
    public void opensFromTheSensorsSheet() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TelemetryActivity_.class);
        // setup runs create, start and resume, so the toolbar is laid out before it is read.
        TelemetryActivity activity = Robolectric.buildActivity(TelemetryActivity_.class, intent).setup().get();

        assertEquals("Telemetry", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());
    }
}
