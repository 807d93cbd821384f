/*
 * Serves both row kinds of RecyclerViewNewsAdapter. It looks up the news title, date, description
 * and image, plus the author card's labels, photo and social icons, in whichever view it wraps.
 * Only the group present in the inflated layout is found, and findViewById returns null for the
 * rest. The adapter uses only the group that matches the row's view type.
 */
package com.bribezo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewNewsHolders extends RecyclerView.ViewHolder {
    public TextView newsTitle;
    public TextView newsDate;
    public TextView newsDesc;
    public ImageView newsImage;

    /**
     * These package-private author fields are filled only when the wrapped view is the author
     * layout.
     */
    TextView tvAuthorName;
    TextView tvAuthorPosition;
    TextView tvAuthorInfo;

    ImageView ivAuthorImage;
    ImageView ivFacebook;
    ImageView ivTwitter;
    ImageView ivGooglePlus;

    public RecyclerViewNewsHolders(View v) {
        super(v);
        newsTitle = (TextView) v.findViewById(R.id.newsTitle);
        newsDate = (TextView) v.findViewById(R.id.newsDate);
        newsDesc = (TextView) v.findViewById(R.id.newsDesc);
        newsImage = (ImageView) v.findViewById(R.id.newsImage);

        tvAuthorName = (TextView) v.findViewById(R.id.author_name);
        tvAuthorPosition = (TextView) v.findViewById(R.id.author_position);
        tvAuthorInfo = (TextView) v.findViewById(R.id.author_info);

        ivAuthorImage = (ImageView) v.findViewById(R.id.author_image);
        ivFacebook = (ImageView) v.findViewById(R.id.social_facebook);
        ivTwitter = (ImageView) v.findViewById(R.id.social_twitter);
        ivGooglePlus = (ImageView) v.findViewById(R.id.social_google_plus);
    }
}
