// Stand-in for Facebook's login screen: asks for the Facebook account (e-mail or phone) and
// answers RESULT_OK with a new access token for it. No Facebook server is asked.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.UUID;

public class FacebookActivity extends Activity {

    public static final String EXTRA_TOKEN = "com.facebook.token";
    public static final String EXTRA_USER_ID = "com.facebook.user_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Facebook");

        final EditText account = new EditText(this);
        account.setId(android.R.id.edit);
        account.setHint("E-mail or phone");

        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("Log in");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The token is a random UUID, not one issued by Facebook, and whatever was typed,
                // trimmed and even empty, becomes the user id; Facebook would check the login and
                // give the account's own id.
                data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
                data.putExtra(EXTRA_USER_ID, account.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(login);
        setContentView(layout);
    }
}
