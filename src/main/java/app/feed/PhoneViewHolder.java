/*
 * Holds the two text views and the image view of one phone row, found once by id so
 * PhoneListAdapter can rebind them. phoneName1 shows the name and phoneName2 the description.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.R;

public final class PhoneViewHolder extends RecyclerView.ViewHolder {

    public final TextView phoneNameView1;
    public final TextView phoneNameView2;
    public final ImageView compareImageView;

    public PhoneViewHolder(View itemLayoutView) {
        super(itemLayoutView);
        phoneNameView1 = (TextView) itemLayoutView.findViewById(R.id.phoneName1);
        phoneNameView2 = (TextView) itemLayoutView.findViewById(R.id.phoneName2);
        compareImageView = (ImageView) itemLayoutView.findViewById(R.id.compareImage);
    }
}
