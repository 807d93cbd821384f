/*
 * Shows a cancelable dialog about the referral link when clicked. If MainActivity.shareWinActive
 * is set, the body is a padded TextView whose text ends in a tappable TermsSpan that opens the
 * terms page; otherwise a plain message is shown. The single button only closes the dialog.
 */
package app.feed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.bribezo.MainActivity;
import com.bribezo.R;
import com.bribezo.Specification;

public final class LearnMoreListener implements View.OnClickListener {

    public final ShareWinActivity activity;

    public LearnMoreListener(ShareWinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        final Context context = activity;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.how_referral_link);
        builder.setCancelable(true);

        // The listener does nothing itself; the AlertDialog closes on its own after the button
        // press.
        final DialogInterface.OnClickListener noop = new NoOpClickListener();
        builder.setPositiveButton(R.string.ok_got_it, noop);

        if (MainActivity.shareWinActive) {
            TextView textView = new TextView(context);
            // 24 dp on the left and right and 20 dp on top, converted to pixels, with no bottom
            // padding.
            textView.setPadding(Specification.dpToPx(context, 24.0f), Specification.dpToPx(context, 20.0f), Specification.dpToPx(context, 24.0f), 0);
            // getDimension already returns pixels, so the unit is PX to avoid scaling the size a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_16));
            textView.setTextColor(ContextCompat.getColor(context, R.color.chat_title));

            // The last three characters link to the terms page.
            Spannable spannableString = Spannable.Factory.getInstance().newSpannable(context.getString(R.string.share_win_active_learn_more));
            // A string shorter than three characters gives a negative start index, and setSpan
            // then throws.
            spannableString.setSpan(new TermsSpan(this), spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpan react to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            builder.setView(textView);
        } else {

            builder.setMessage(R.string.share_win_inactive_learn_more);
        }
        builder.create().show();
    }
}
