/*
 * Keeps the two name labels and the image of one comparison row. They are looked up once, when the
 * holder is built, so binding code can reuse them without searching the view again.
 */
package com.bribezo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewCompareHolders extends RecyclerView.ViewHolder {
    public TextView phone1Name;
    public TextView phone2Name;
    public ImageView compareImage;

    public RecyclerViewCompareHolders(View v) {
        super(v);
        phone1Name = (TextView) v.findViewById(R.id.phoneName1);
        phone2Name = (TextView) v.findViewById(R.id.phoneName2);
        compareImage = (ImageView) v.findViewById(R.id.compareImage);
    }
}
