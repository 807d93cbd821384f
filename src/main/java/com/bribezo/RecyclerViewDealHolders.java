/*
 * Caches six views of one deal card: title, date, tag image, tag text, time-left label and main
 * image. RecyclerViewDealsAdapter creates this holder from the inflated card and refills these
 * fields on every bind.
 */
package com.bribezo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewDealHolders extends RecyclerView.ViewHolder {
    public TextView dealTitle;
    public TextView dealDate;
    public ImageView dealImage;
    public ImageView dealTag;
    public TextView dealTagText;
    public TextView dealTimeLeft;

    public RecyclerViewDealHolders(View v) {
        super(v);
        dealTitle = (TextView) v.findViewById(R.id.dealTitle);
        dealDate = (TextView) v.findViewById(R.id.dealDate);
        dealImage = (ImageView) v.findViewById(R.id.dealImage);
        // The tag image and tag text always change together, one pair per deal state.
        dealTag = (ImageView) v.findViewById(R.id.dealTag);
        dealTagText = (TextView) v.findViewById(R.id.dealTagText);
        dealTimeLeft = (TextView) v.findViewById(R.id.dealTimeLeft);
    }
}
