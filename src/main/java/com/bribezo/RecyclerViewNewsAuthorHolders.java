/*
 * Looks up an author card's name, position and about labels, its photo, and its three social icons
 * once, at construction. The fields mirror the author fields of RecyclerViewNewsHolders, which is
 * the class the news adapter actually binds author rows through.
 */
package com.bribezo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewNewsAuthorHolders extends RecyclerView.ViewHolder {
    TextView tvAuthorName;
    TextView tvAuthorPosition;
    TextView tvAuthorInfo;

    ImageView ivAuthorImage;
    ImageView ivFacebook;
    ImageView ivTwitter;
    ImageView ivGooglePlus;

    public RecyclerViewNewsAuthorHolders(View v) {
        super(v);
        tvAuthorName = (TextView) v.findViewById(R.id.author_name);
        tvAuthorPosition = (TextView) v.findViewById(R.id.author_position);
        tvAuthorInfo = (TextView) v.findViewById(R.id.author_info);

        ivAuthorImage = (ImageView) v.findViewById(R.id.author_image);
        ivFacebook = (ImageView) v.findViewById(R.id.social_facebook);
        ivTwitter = (ImageView) v.findViewById(R.id.social_twitter);
        ivGooglePlus = (ImageView) v.findViewById(R.id.social_google_plus);
    }
}
