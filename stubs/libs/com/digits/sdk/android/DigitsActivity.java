// Stand-in for the Digits sign-in screen: takes the phone number in international form
// ("+34 612 345 678"), makes a new session for it, keeps it as the active session and answers
// the pending AuthCallback. Going back answers a DigitsException.
package com.digits.sdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.twitter.sdk.android.core.TwitterAuthToken;

import java.util.UUID;

public class DigitsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Digits");

        final EditText phone = new EditText(this);
        phone.setId(android.R.id.edit);
        phone.setHint("+34 612 345 678");
        phone.setInputType(InputType.TYPE_CLASS_PHONE);

        Button confirm = new Button(this);
        confirm.setId(android.R.id.button1);
        confirm.setText("OK");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept as "+" and digits only, the form of the numbers Digits answers with.
                String phoneNumber = phone.getText().toString().replaceAll("[^+0-9]", "");
                DigitsSession session = new DigitsSession(new TwitterAuthToken(
                        UUID.randomUUID().toString(), UUID.randomUUID().toString()), phoneNumber);
                Digits.setActiveSession(session);
                AuthCallback callback = takeCallback();
                finish();
                if (callback != null) {
                    callback.success(session, phoneNumber);
                }
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(phone);
        layout.addView(confirm);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        AuthCallback callback = takeCallback();
        finish();
        if (callback != null) {
            callback.failure(new DigitsException("Sign-in cancelled"));
        }
    }

    private static AuthCallback takeCallback() {
        AuthCallback callback = Digits.pendingCallback;
        Digits.pendingCallback = null;
        return callback;
    }
}
