/*
 * Shows a bottom-sheet dialog of share targets for a text and URL passed in as arguments under
 * "text" and "url". setArguments copies both into fields that the click handlers read later.
 * setupDialog inflates the share layout, adds a callback that ends the dialog when the sheet is
 * swiped hidden, and wires four buttons. The Facebook and WhatsApp buttons fall back to another
 * route when their app cannot be started, Twitter always goes through the browser, and the last
 * button hands off to MainActivity.share. Every tap dismisses the sheet afterwards.
 */
package com.bribezo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ShareBottomSheetFragment extends BottomSheetDialogFragment {

	/**
	 * Both start empty. setArguments overwrites them, and either becomes null if its key is
	 * missing from the bundle.
	 */
	String shareText = "";
	String shareUrl = "";

	private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

		@Override
		public void onStateChanged(View bottomSheet, int newState) {
			// Dismissing on STATE_HIDDEN closes the dialog fragment instead of leaving an
			// invisible sheet open.
			if (newState == BottomSheetBehavior.STATE_HIDDEN) {
				dismiss();
			}
		}

		@Override
		public void onSlide(View bottomSheet, float slideOffset) {
		}
	};

	/**
	 * Returns the URL-encoded version of a String
	 *
	 * @param s the text to encode
	 * @return the encoded String
	 */
	private String urlEncode(String s) {
		// Uses URLEncoder's form rules, so a space becomes "+" and "&" becomes "%26". This keeps
		// the value from breaking the query string it is appended to.
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException wtf) {
			// This exception should never occur.
			Log.wtf("MyLogs", "UTF-8 should always be supported", wtf);
			return "";
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);

		// args is dereferenced directly, so a null bundle throws here.
		shareText = args.getString("text");
		shareUrl = args.getString("url");
	}

	@Override
	public void setupDialog(Dialog dialog, int style) {
		super.setupDialog(dialog, style);
		View contentView = View.inflate(getContext(), R.layout.share, null);
		dialog.setContentView(contentView);
		CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
			((View) contentView.getParent()).getLayoutParams();
		CoordinatorLayout.Behavior behavior = params.getBehavior();

		// Only a BottomSheetBehavior on the content's parent receives the hide callback; any other
		// behavior is left unchanged.
		if (behavior != null && behavior instanceof BottomSheetBehavior) {
			((BottomSheetBehavior) behavior).addBottomSheetCallback(mBottomSheetBehaviorCallback);
		}

		ManageSubscription.applyTypeface(contentView, MainActivity.regularTypeface);

		TextView shareVia = contentView.findViewById(R.id.share_via);
		shareVia.setTypeface(MainActivity.mediumTypeface);

		contentView.findViewById(R.id.viewFacebook).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The first try names an explicit activity inside the Facebook app. Any exception
				// falls through to a package-only send intent. If that also finds no activity, the
				// web sharer opens with only the encoded URL, and the text is dropped.
				intent.setClassName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
				intent.putExtra(Intent.EXTRA_TEXT, shareText + " - " + shareUrl);
				boolean appOpened = false;
				try {
					getActivity().startActivity(intent);
					appOpened = true;
				} catch (Exception e) {
				}

				if (!appOpened) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.setPackage("com.facebook.katana");
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + " - " + shareUrl);

					try {
						getActivity().startActivity(shareIntent);
					} catch (ActivityNotFoundException ex) {
						FragmentActivity activity = getActivity();
						MainActivity.openInBrowser(activity, "https://www.facebook.com/sharer.php?u=" + urlEncode(shareUrl));
					}
				}

				dismiss();
			}
		});

		contentView.findViewById(R.id.viewTwitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text and URL are encoded separately as query parameters, so either can
				// contain spaces or "&".
				MainActivity.openInBrowser(getActivity(), "https://twitter.com/intent/tweet?text=" + urlEncode(shareText) + "&url=" + urlEncode(shareUrl) + "&via=BribeZo");
				dismiss();
			}
		});

		contentView.findViewById(R.id.viewWhatsApp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Create the text message with a string
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.setPackage("com.whatsapp");
				// Every target except the Facebook web fallback uses the same "text - url"
				// message.
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + " - " + shareUrl);

				// Try to invoke the intent.
				try {
					getActivity().startActivity(sendIntent);
				} catch (ActivityNotFoundException e) {
					// WhatsApp is not installed, open its store page instead.
					MainActivity.openMarketApp(getActivity(), "com.whatsapp");
				}
				// dismiss runs whether the share app or the store fallback was opened.
				dismiss();
			}
		});

		contentView.findViewById(R.id.viewMore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The More button builds the same combined message and passes it to the generic
				// share helper.
				MainActivity.share(getActivity(), shareText + " - " + shareUrl);
				dismiss();
			}
		});
	}
}
