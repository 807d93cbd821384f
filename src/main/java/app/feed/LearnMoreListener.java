package app.feed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import com.bribezo.MainActivity;
import com.bribezo.R;
import com.bribezo.Specification;

/**
 * Opens the learn-more dialog, whose body depends on whether the share-win offer is active.
 */
public final class LearnMoreListener implements View.OnClickListener {

    public final ShareWinActivity activity;

    public LearnMoreListener(ShareWinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        final Context context = activity;

        final androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(context);
        final AlertController.b_2 params = builder.a;
        params.d = params.a.getText(R.string.how_referral_link);
        // Lets the user dismiss the dialog without pressing the button.
        params.k = true;

        final DialogInterface.OnClickListener noop = new NoOpClickListener();
        params.g = params.a.getText(R.string.ok_got_it);
        params.h = noop;

        if (MainActivity.shareWinActive) {
            TextView textView = new TextView(context);
            // 24 dp on the sides and 20 dp on top, with no bottom padding so the text sits close
            // to the button.
            textView.setPadding(Specification.dpToPx(context, 24.0f), Specification.dpToPx(context, 20.0f), Specification.dpToPx(context, 24.0f), 0);
            // getDimension already returns pixels, so the size is set in pixel units to avoid
            // scaling it twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_size_16));
            textView.setTextColor(u.a_2.b(context, R.color.chat_title));

            // The last three characters link to the terms page.
            Spannable spannableString = Spannable.Factory.getInstance().newSpannable(context.getString(R.string.share_win_active_learn_more));
            // Assumes the string holds at least three characters; a shorter one gives a negative
            // start and setSpan throws.
            spannableString.setSpan(new TermsSpan(this), spannableString.length() - 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableString);
            // Without a link movement method the span draws but ignores taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            params.q = textView;
        } else {

            params.f = params.a.getText(R.string.share_win_inactive_learn_more);
        }
        builder.a().show();
    }
}
