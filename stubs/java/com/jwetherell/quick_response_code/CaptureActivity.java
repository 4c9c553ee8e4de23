package com.jwetherell.quick_response_code;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera QR scanner of android-quick-response-code (no registry serves it): the
 * text a scan would decode is typed into a field; "Scan" hands it on as a VIEW intent, the way the
 * scanner acts on a decoded link itself (it is started without a result request), and closes.
 */
public class CaptureActivity extends Activity implements View.OnClickListener {
    private EditText text;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        text = new EditText(this);
        text.setHint("QR code text");
        layout.addView(text);
        Button scan = new Button(this);
        scan.setText("Scan");
        scan.setOnClickListener(this);
        layout.addView(scan);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        String decoded = text.getText().toString().trim();
        if (decoded.length() > 0) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(decoded)));
        }
        finish();
    }
}
