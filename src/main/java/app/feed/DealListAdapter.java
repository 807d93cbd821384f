/*
 * RecyclerView adapter that shows deal cards. Each bind sets fonts, the title, the formatted
 * subtitle and a click listener, then picks a badge and a countdown by comparing the deal's start
 * and end with the current clock. A deal is expired, upcoming or running, and a running deal gets
 * a hot or an ongoing badge. formatDuration turns the millisecond gap into short English text, and
 * Picasso loads the image only when MainActivity.loadImages is set.
 */
package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.MainActivity;
import com.bribezo.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public final class DealListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<DealItem> deals;
    public final Context context;

    public DealListAdapter(Context context, ArrayList<DealItem> deals) {
        this.deals = deals;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DealViewHolder instances.
        DealViewHolder viewHolder = (DealViewHolder) holder;
        DealItem deal = deals.get(position);

        viewHolder.dealTitleView.setTypeface(MainActivity.regularTypeface);
        viewHolder.dealDateView.setTypeface(MainActivity.lightTypeface);
        viewHolder.dealTagTextView.setTypeface(MainActivity.mediumTypeface);
        viewHolder.dealTimeLeftView.setTypeface(MainActivity.regularTypeface);

        viewHolder.dealTitleView.setText(deal.title);
        viewHolder.dealDateView.setText(NewsAdapter.formatTime(deal.subtitle));

        DealClickListener listener = new DealClickListener(this, deal);
        viewHolder.itemView.setOnClickListener(listener);

        long now = System.currentTimeMillis();

        // Start and end are seconds, and multiplying by 1000 gives milliseconds to match
        // currentTimeMillis, so a startTime of 60 becomes 60000.
        long startMillis = Long.valueOf(deal.startTime * 1000);
        long endMillis = Long.valueOf(deal.endTime * 1000);

        // Expired is tested first, so a deal whose end has passed shows expired even if its start
        // also lies in the future. Every branch sets the badge image, the badge text and the
        // countdown visibility, so a recycled row keeps nothing from its previous deal.
        if (endMillis < now) {
            viewHolder.dealTimeLeftView.setVisibility(View.GONE);
            viewHolder.dealTagView.setImageResource(R.drawable.deal_expired);
            viewHolder.dealTagTextView.setText(R.string.deal_expired);
        } else if (startMillis > now) {
            viewHolder.dealTagView.setImageResource(R.drawable.deal_upcoming);
            viewHolder.dealTagTextView.setText(R.string.deal_upcoming);

            long distance = startMillis - now;
            // The countdown appears only within 30 minutes (1,800,000 ms) of the start. For
            // example, a gap of 125,000 ms is 125 s, and 125 / 60 = 2, which shows as "Start in 2
            // mins".
            if (distance < 30 * 60 * 1000) {
                viewHolder.dealTimeLeftView.setVisibility(View.VISIBLE);
                String timeLeft = formatDuration(distance);
                viewHolder.dealTimeLeftView.setText("Start in " + timeLeft);
            } else {
                viewHolder.dealTimeLeftView.setVisibility(View.GONE);
            }
        } else {
            if (deal.isHot) {
                viewHolder.dealTagView.setImageResource(R.drawable.deal_hot);
                viewHolder.dealTagTextView.setText(R.string.deal_hot);
            } else {
                viewHolder.dealTagView.setImageResource(R.drawable.deal_ongoing);
                viewHolder.dealTagTextView.setText(R.string.deal_ongoing);
            }
            viewHolder.dealTimeLeftView.setVisibility(View.VISIBLE);
            // Here now lies between start and end, so the gap is never negative. For example,
            // 7,200,000 ms becomes 7200 s and shows as "Ends in 2 hours".
            long distance = endMillis - now;
            String timeLeft = formatDuration(distance);
            viewHolder.dealTimeLeftView.setText("Ends in " + timeLeft);
        }

        // With images off, the image view is left as the recycled holder had it.
        if (!MainActivity.loadImages)
            return;

        RequestCreator request = Picasso.with(context).load(deal.imageUrl);
        request.placeholder(R.drawable.default_image_big);
        request.into(viewHolder.dealImageView, null);
    }

    /**
     * Works in whole seconds with integer division, so the fraction is dropped before Math.round
     * sees it: 119 s gives "1 min" and 7199 s gives "1 hour".
     */
    public static String formatDuration(long duration) {
        duration /= 1000;
        if (duration < 60)
            return duration + " secs";
        if (duration < 60 * 60) {
            int val = Math.round(duration / 60);
            if (val == 1)
                return val + " min";
            return val + " mins";
        }
        int val = Math.round(duration / (60 * 60));
        if (val == 1)
            return val + " hour";
        return val + " hours";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_deal, null);
        return new DealViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }
}
