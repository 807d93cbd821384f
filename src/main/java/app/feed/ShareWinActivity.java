/*
 * Shows the share-and-win referral offer. onCreate locks portrait when configured, sets up the
 * toolbar with an up arrow, styles the texts, shows MainActivity.shareWinText and wires three
 * actions: tapping the link copies referralLink to the clipboard, the share button hands it to
 * MainActivity.shareUri with a share message, and the learn-more text opens LearnMoreListener's
 * dialog. The toolbar's home item acts as back.
 */
package app.feed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bribezo.MainActivity;
import com.bribezo.R;

public final class ShareWinActivity extends AppCompatActivity {

    /**
     * The clipboard copy and the share button both use this same link.
     */
    public final String referralLink = "http://referral.example/app";

    public TextView referralLinkView;

    public Button shareButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is locked to portrait only when the portrait_only resource is true.
        if (getResources().getBoolean(R.bool.portrait_only)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_share_win);

        // Captured for the listeners below, where this would refer to the anonymous listener.
        final ShareWinActivity activity = this;

        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar is non-null only because setSupportActionBar ran just above with the
        // layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        final TextView shareContentTextView = (TextView) findViewById(R.id.tvShareWinDesc), learnMoreTextView = (TextView) findViewById(R.id.tvLearnMore), referralLinkTextView = (TextView) findViewById(R.id.tvReferralLinkText);

        referralLinkView = (TextView) findViewById(R.id.tvReferralLink);

        shareButton = (Button) findViewById(R.id.btnShare);


        shareContentTextView.setTypeface(MainActivity.regularTypeface);
        referralLinkTextView.setTypeface(MainActivity.mediumTypeface);
        learnMoreTextView.setTypeface(MainActivity.lightTypeface);
        referralLinkView.setTypeface(MainActivity.regularTypeface);
        shareButton.setTypeface(MainActivity.mediumTypeface);

        shareContentTextView.setText(MainActivity.shareWinText);

        referralLinkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip;
                // "simple text" is only the clip's label; the copied content is referralLink.
                clip = ClipData.newPlainText("simple text", referralLink);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, "Copied to clipboard!", Toast.LENGTH_SHORT).show();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Uri.parse does no validation; the link string is handed over as a Uri.
                MainActivity.shareUri(activity, MainActivity.shareWinShareText, Uri.parse(referralLink));
            }
        });

        learnMoreTextView.setOnClickListener(new LearnMoreListener(this));

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and behaves like the
            // back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        // Any other menu item gets the default handling.
        return super.onOptionsItemSelected(item);
    }

}
