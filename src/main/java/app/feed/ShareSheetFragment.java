/*
 * Shares an article's text and url from a bottom sheet. setArguments copies both strings from the
 * bundle. setupDialog inflates the share layout, hooks the sheet behavior so hiding the sheet
 * dismisses the fragment, and wires four targets. Facebook and WhatsApp are tried as direct app
 * intents with fallbacks (a browser sharer link, or the store page), Twitter always goes through a
 * web intent, and More sends a generic plain-text intent. Each target dismisses the sheet after
 * starting its intent.
 */
package app.feed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bribezo.MainActivity;
import com.bribezo.ManageSubscription;
import com.bribezo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Bottom sheet that shares one article to a fixed set of targets; shareText and shareUrl start
 * empty and are filled from the arguments bundle.
 */
public final class ShareSheetFragment extends BottomSheetDialogFragment {

    /**
     * These are read when a target is tapped, not when the dialog is built.
     */
    public String shareUrl = "", shareText = "";

    /**
     * Only the hidden state is handled: once the sheet is swiped away, the fragment is dismissed
     * along with it.
     */
    public final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public final void onSlide(View bottomSheet, float slideOffset) {
        }

        @Override
        public final void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                ShareSheetFragment.this.dismiss();
            }
        }
    };

    /**
     * Percent-encodes a string as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c"; the empty
     * string is returned only if the encoding is refused.
     */
    public static String encodeUrl(ShareSheetFragment fragment, String url) {
        String encodedUrl = "";
        try {
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.wtf("MyLogs", "UTF-8 should always be supported", e);
        }
        return encodedUrl;
    }

    @Override
    public final void setArguments(Bundle args) {
        super.setArguments(args);

        // Reads the bundle with no null check, so this fragment must be given arguments
        // holding "text" and "url"; a missing key leaves the field null and the shared text shows
        // "null".
        shareText = args.getString("text");
        shareUrl = args.getString("url");

    }

    @Override
    public final void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        final View contentView = View.inflate(getContext(), R.layout.share, null);
        dialog.setContentView(contentView);

        // The content view's parent is the sheet container inside the dialog's CoordinatorLayout,
        // so its layout params carry the sheet's behavior.
        CoordinatorLayout.Behavior rawBehavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        // The callback is registered only when that behavior is a BottomSheetBehavior.
        if (rawBehavior != null && rawBehavior instanceof BottomSheetBehavior) ((BottomSheetBehavior) rawBehavior).addBottomSheetCallback(sheetCallback);


        // The regular typeface goes on the inflated layout first; the share_via header is then
        // given the medium face.
        ManageSubscription.applyTypeface(contentView, MainActivity.regularTypeface);

        ((TextView) contentView.findViewById(R.id.share_via)).setTypeface(MainActivity.mediumTypeface);

        contentView.findViewById(R.id.viewFacebook).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {

                // A one-element array lets the flag be assigned inside the handler; it records
                // whether the Facebook composer activity started.
                final boolean[] intentToSendEmailWasSuccessful = {false};

                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // This names a specific activity class inside the Facebook app, so startActivity
                // throws if that class or the app is missing.
                shareIntent.setClassName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + " - " + shareUrl);
                try {
                    getActivity().startActivity(shareIntent);
                    intentToSendEmailWasSuccessful[0] = true;
                } catch (Exception e) {
                    // Every Exception is caught, not only ActivityNotFoundException, so any
                    // failure leads to the package-only attempt.
                    intentToSendEmailWasSuccessful[0] = false;
                }

                if (!intentToSendEmailWasSuccessful[0]) {
                    final Intent shareIntent2 = new Intent(Intent.ACTION_SEND);
                    shareIntent2.setType("text/plain");
                    shareIntent2.setPackage("com.facebook.katana");
                    shareIntent2.putExtra(Intent.EXTRA_TEXT, shareText + " - " + shareUrl);
                    // Next try any share target inside the Facebook app.
                    try {
                        // Only ActivityNotFoundException is caught here; the browser fallback
                        // shares just the url, encoded into sharer.php's u parameter.
                        getActivity().startActivity(shareIntent2);
                    } catch (ActivityNotFoundException ex) {
                        // In case that fails, the user doesn't have the Facebook app installed.
                        MainActivity.openInBrowser(getActivity(), "https://www.facebook.com/sharer.php?u=" + encodeUrl(ShareSheetFragment.this, shareUrl));
                    }
                }
                // Runs whichever path was taken.
                dismiss();
            }
        });

        contentView.findViewById(R.id.viewTwitter).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Text and url are each percent-encoded so spaces or "&" in them don't break the
                // query, e.g. the text "a b" becomes text=a+b.
                MainActivity.openInBrowser(getActivity(), "https://twitter.com/intent/tweet?text=" + encodeUrl(ShareSheetFragment.this, shareText) + "&url=" + encodeUrl(ShareSheetFragment.this, shareUrl) + "&via=ExampleBrand");
                dismiss();
            }
        });

        contentView.findViewById(R.id.viewWhatsApp).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Restricting the intent to this package makes startActivity throw
                // ActivityNotFoundException when WhatsApp is absent, which sends the user to the
                // store page instead.
                shareIntent.setPackage("com.whatsapp");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + " - " + shareUrl);
                try {
                    getActivity().startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    // The user doesn't have WhatsApp installed.
                    MainActivity.openMarketApp(getActivity(), "com.whatsapp");
                }
                dismiss();
            }
        });

        contentView.findViewById(R.id.viewMore).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                Context context = getActivity();
                // Joined as "text - url", the same as the Facebook and WhatsApp targets.
                String text = shareText + " - " + shareUrl;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                sendIntent.setType("text/plain");
                // No package is set, so any app that handles plain-text ACTION_SEND can receive
                // the text.
                context.startActivity(sendIntent);
                dismiss();
            }
        });



    }
}
