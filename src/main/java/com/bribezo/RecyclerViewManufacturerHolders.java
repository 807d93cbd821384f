/*
 * Looks up the name label and logo image of one manufacturer card once, at construction.
 * RecyclerViewManufacturerAdapter sets their typeface, text and picture on each bind.
 */
package com.bribezo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewManufacturerHolders extends RecyclerView.ViewHolder {
    public TextView manufacturerName;
    public ImageView manufacturerImage;

    public RecyclerViewManufacturerHolders(View v) {
        super(v);
        manufacturerName = (TextView) v.findViewById(R.id.nav_manufacturerName);
        manufacturerImage = (ImageView) v.findViewById(R.id.nav_manufacturerImage);
    }
}
