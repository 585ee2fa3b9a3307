package com.app.wayo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.wayo.R;

/**
 * Stands in for a camera QR reader: the camera is a device this app cannot use here, so the
 * code a scan would read is typed in, and OK returns it to AddWayoDeviceActivity under
 * PARAM_QR_CODE with RESULT_OK. Back returns without a code.
 */
public class QReaderActivity extends ActivityLifeCycle {

    EditText qreaderCode;
    Button qreaderOkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qreader);
        qreaderCode = (EditText) findViewById(R.id.qreader_code);
        qreaderOkButton = (Button) findViewById(R.id.qreader_ok_button);
        qreaderOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(AddWayoDeviceActivity.PARAM_QR_CODE, qreaderCode.getText().toString());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }
}
