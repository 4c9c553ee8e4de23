package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the Facebook Android SDK 3.x {@code LoginActivity}: a plain sign-in screen where the
 * user enters a name; "Log in" opens the active {@link Session} for that name and closes the screen.
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText name;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        name = new EditText(this);
        name.setHint("Name");
        Button login = new Button(this);
        login.setText("Log in");
        login.setOnClickListener(this);
        layout.addView(name);
        layout.addView(login);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        String text = name.getText().toString().trim();
        if (text.length() > 0 && Session.getActiveSession() != null) {
            Session.getActiveSession().open(text);
            finish();
        }
    }
}
