/*
 * Drafts a feedback e-mail from the typed text; the message itself is sent by whichever e-mail app
 * the user picks.
 */
package com.solbevio.btcontrol.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;

/**
 * A text field whose text "Send" hands to an e-mail app, addressed to R.string.feedbackEmail.
 */
public class FeedBackActivity extends CommonWhiteActivity {

    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_feed_back, getString(R.string.feedback));
        text = findViewById(R.id.feedback_et);
        findViewById(R.id.feedback_send_tv).setOnClickListener(this);
    }

    @Override
    protected void onOtherClick(View v) {
        // Apart from the close control, which SimpleActivity handles, only the send view uses this
        // listener, so every call here is a send tap. ACTION_SENDTO with a mailto URI limits the
        // chooser to apps that handle mailto.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.feedbackEmail)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.appName) + " " + getString(R.string.feedback));
        intent.putExtra(Intent.EXTRA_TEXT, text.getText().toString());
        startActivity(Intent.createChooser(intent, getString(R.string.send)));
    }
}
