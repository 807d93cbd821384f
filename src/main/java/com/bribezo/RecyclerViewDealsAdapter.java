/*
 * Shows deals as cards and tags each one expired, upcoming, hot or ongoing by comparing its start
 * and end times with the clock at bind time. The adapter keeps a reference to the list the caller
 * passed in and changes that list in place through addItem, addItems and clearItems, each followed
 * by a full refresh. Binding reads the shared typefaces and the image-loading switch from
 * MainActivity. Tapping a card opens the Deals screen with the deal's id.
 */
package com.bribezo;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class RecyclerViewDealsAdapter extends RecyclerView.Adapter<RecyclerViewDealHolders> {
    private List<DealItem> itemList;
    private Context context;

    public RecyclerViewDealsAdapter(Context context, List<DealItem> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    /**
     * Formats a duration in whole seconds, minutes or hours, with no days unit, so 90,000,000 ms
     * gives "25 hours". The division is integer, so the Math.round calls change nothing: 119,999
     * ms is 119 s, and 119 / 60 gives "1 min".
     */
    public static String timeLeft(long milliseconds)
    {
        long secs = milliseconds / 1000;
        if (secs < 60)
        {
            return secs + " secs";
        }
        else if (secs < 3600)
        {
            int mins = Math.round(secs / 60);
            return mins == 1 ? mins + " min" : mins + " mins";
        }
        else
        {
            int hours = Math.round(secs / 3600);
            return hours == 1 ? hours + " hour" : hours + " hours";
        }
    }

    /**
     * Every mutation calls notifyDataSetChanged, so all visible rows rebind, not just the new
     * ones.
     */
    public void addItem(DealItem item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<DealItem> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewDealHolders holder, int pos) {
        final DealItem dealItem = itemList.get(pos);
        holder.dealTitle.setTypeface(MainActivity.regularTypeface);
        holder.dealDate.setTypeface(MainActivity.lightTypeface);
        holder.dealTagText.setTypeface(MainActivity.mediumTypeface);
        holder.dealTimeLeft.setTypeface(MainActivity.regularTypeface);

        holder.dealTitle.setText(dealItem.getTitle());
        // Reuses the news adapter's relative-time formatter, so getDateCreated must return a
        // string of epoch seconds that Long.parseLong accepts.
        holder.dealDate.setText(RecyclerViewNewsAdapter.getTime(dealItem.getDateCreated()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Deals.class);
                intent.putExtra("deal_id", dealItem.getId());
                context.startActivity(intent);
            }
        });

        // A single clock read serves all three state checks, so they agree with each other.
        long timeNow = System.currentTimeMillis();
        long startDate = dealItem.getStartDate();
        long endDate = dealItem.getEndDate();

        // The checks run in this order: expired if the end is past, upcoming if the start is still
        // ahead, otherwise ongoing. An end exactly equal to now counts as ongoing and shows "Ends
        // in 0 secs".
        if (endDate < timeNow)
        {
            // deal has expired
            holder.dealTimeLeft.setVisibility(View.GONE);
            holder.dealTag.setImageResource(R.drawable.deal_expired);
            holder.dealTagText.setText(R.string.deal_expired);
        }
        else if (startDate > timeNow)
        {
            // deal is upcoming
            holder.dealTag.setImageResource(R.drawable.deal_upcoming);
            holder.dealTagText.setText(R.string.deal_upcoming);

            long diff = startDate - timeNow;
            // 1,800,000 ms is 30 minutes. A start 1,200,000 ms away shows "Start in 20 mins",
            // while a start an hour away hides the label.
            if (diff < 1800000)
            {
                // Visibility is set in every branch because a recycled holder may still carry GONE
                // from an earlier deal.
                holder.dealTimeLeft.setVisibility(View.VISIBLE);
                holder.dealTimeLeft.setText("Start in " + timeLeft(diff));
            }
            else
                holder.dealTimeLeft.setVisibility(View.GONE);
        }
        else
        {
            // deal is ongoing
            if (dealItem.isHot())
            {
                holder.dealTag.setImageResource(R.drawable.deal_hot);
                holder.dealTagText.setText(R.string.deal_hot);
            }
            else
            {
                holder.dealTag.setImageResource(R.drawable.deal_ongoing);
                holder.dealTagText.setText(R.string.deal_ongoing);
            }

            holder.dealTimeLeft.setVisibility(View.VISIBLE);
            holder.dealTimeLeft.setText("Ends in " + timeLeft(endDate - timeNow));
        }

        if (MainActivity.loadImages)
        {
            // Picasso shows the big default image until the download finishes.
            RequestCreator r = Picasso.with(context).load(dealItem.getImage());
            r.placeholder(R.drawable.default_image_big);
            r.into(holder.dealImage);
        }
    }

    @Override
    public RecyclerViewDealHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_deal, null);
        return new RecyclerViewDealHolders(v);
    }
}
