/*
 * Holds the six views of one card_view_deal row, looked up once when the holder is built so
 * DealListAdapter can rebind them without searching the view tree again.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.R;

public final class DealViewHolder extends RecyclerView.ViewHolder {

    public final TextView dealTitleView;
    public final TextView dealDateView;
    public final ImageView dealImageView;
    public final ImageView dealTagView;
    public final TextView dealTagTextView;
    public final TextView dealTimeLeftView;

    public DealViewHolder(View itemLayoutView) {
        super(itemLayoutView);
        dealTitleView = (TextView) itemLayoutView.findViewById(R.id.dealTitle);
        dealDateView = (TextView) itemLayoutView.findViewById(R.id.dealDate);
        dealImageView = (ImageView) itemLayoutView.findViewById(R.id.dealImage);
        // dealTag and dealTagText together show the expired, upcoming, hot or ongoing badge, and
        // dealTimeLeft shows the countdown text.
        dealTagView = (ImageView) itemLayoutView.findViewById(R.id.dealTag);
        dealTagTextView = (TextView) itemLayoutView.findViewById(R.id.dealTagText);
        dealTimeLeftView = (TextView) itemLayoutView.findViewById(R.id.dealTimeLeft);
    }
}
