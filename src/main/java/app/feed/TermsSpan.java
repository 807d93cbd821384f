/*
 * Clickable text span that starts SettingsWebView with the type extra "share-win-tnc", reaching
 * the activity through the LearnMoreListener given to its constructor.
 */
package app.feed;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bribezo.SettingsWebView;

public final class TermsSpan extends ClickableSpan {

    public final LearnMoreListener outer;

    @Override
    public final void onClick(View widget) {
        final LearnMoreListener hack = outer;
        Intent settingsIntent = new Intent(hack.activity, SettingsWebView.class);
        settingsIntent.putExtra("type", "share-win-tnc");
        hack.activity.startActivity(settingsIntent);
    }

    public TermsSpan(LearnMoreListener o) {
        outer = o;
    }

}
