/*
 * Lists news cards and can put one author card in front of them. After setHasAuthorInfo stores a
 * JSON object, every adapter position shifts by one: position 0 becomes view type 1, built from
 * the author layout, and position n shows news item n − 1. Both kinds of row use
 * RecyclerViewNewsHolders, and the adapter touches only the fields that match the row's type. The
 * static getTime turns epoch seconds into a relative label and is also used by the deals adapter.
 */
package com.bribezo;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RecyclerViewNewsAdapter extends RecyclerView.Adapter<RecyclerViewNewsHolders> {
    /**
     * Layout for news rows. The three-argument constructor replaces it, but the author row always
     * uses R.layout.author_info.
     */
    private int viewRes = R.layout.card_view_news;
    private List<NewsItem> itemList;
    private Context context;
    private JSONObject author_info;
    /**
     * Once set to true, nothing in this class sets it back to false, so the leading author row
     * stays through later clearItems and addItems calls.
     */
    private boolean hasAuthorInfo = false;

    public RecyclerViewNewsAdapter(Context context, List<NewsItem> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    public RecyclerViewNewsAdapter(Context context, List<NewsItem> itemList, int res) {
        this(context, itemList);
        this.viewRes = res;
    }

    /**
     * Parses epoch seconds, so a non-numeric string throws NumberFormatException. Gaps under a
     * minute show seconds, under an hour minutes, and under a day hours, all by integer division:
     * a 7,199 s gap gives "1 hour ago". From 86,400 s on, it prints the absolute date and 12-hour
     * time in the default locale and time zone.
     */
    public static String getTime(String time)
    {
        // time is given in seconds
        long date = Long.parseLong(time) * 1000;
        long diff = (System.currentTimeMillis() - date) / 1000;

        if (diff < 60)
        {
            return diff + " secs ago";
        }
        else if (diff < 3600)
        {
            int mins = Math.round(diff / 60);
            return mins == 1 ? mins + " min ago" : mins + " mins ago";
        }
        else if (diff < 86400)
        {
            int hours = Math.round(diff / 3600);
            return hours == 1 ? hours + " hour ago" : hours + " hours ago";
        }
        else
        {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
            return formatter.format(new Date(date));
        }
    }

    public void addItem(NewsItem item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<NewsItem> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the author card: 10 news items with author info set report 11.
        return hasAuthorInfo ? itemList.size() + 1 : itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewNewsHolders holder, int pos) {

        if (hasAuthorInfo)
        {
            if (pos == 0)
            {
                // A missing name, position, about or photo key makes getString throw. The catch
                // swallows it, and fields bound before the failure keep their new values.
                try {
                    holder.tvAuthorName.setTypeface(MainActivity.regularTypeface);
                    holder.tvAuthorPosition.setTypeface(MainActivity.lightTypeface);
                    holder.tvAuthorInfo.setTypeface(MainActivity.lightTypeface);
                    holder.tvAuthorName.setText(author_info.getString("name"));
                    holder.tvAuthorPosition.setText(author_info.getString("position"));
                    holder.tvAuthorInfo.setText(author_info.getString("about"));

                    // Each social icon is only ever made visible, never hidden. A missing key
                    // leaves that icon as the author layout inflated it.
                    if (author_info.has("facebook"))
                    {
                        final String url = author_info.getString("facebook");
                        holder.ivFacebook.setVisibility(View.VISIBLE);
                        holder.ivFacebook.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.openInBrowser(context, url);
                            }
                        });
                    }

                    if (author_info.has("twitter"))
                    {
                        final String url = author_info.getString("twitter");
                        holder.ivTwitter.setVisibility(View.VISIBLE);
                        holder.ivTwitter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.openInBrowser(context, url);
                            }
                        });
                    }

                    if (author_info.has("gplus"))
                    {
                        final String url = author_info.getString("gplus");
                        holder.ivGooglePlus.setVisibility(View.VISIBLE);
                        holder.ivGooglePlus.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MainActivity.openInBrowser(context, url);
                            }
                        });
                    }

                    if (MainActivity.loadImages)
                    {
                        RequestCreator r = Picasso.with(context).load(author_info.getString("photo"));
                        r.into(holder.ivAuthorImage);
                    }
                }
                catch (Exception e) {

                }
                // Returning here stops the news-binding code below from running against the author
                // layout.
                return;
            }
            else
            {
                // Turns the adapter position into a list index: adapter position 3 reads
                // itemList.get(2).
                pos -= 1;
            }
        }

        // pos is reassigned above, so it is not effectively final and the anonymous listener
        // cannot capture it. pos2 holds the already-shifted index instead.
        final int pos2 = pos;
        holder.newsTitle.setTypeface(MainActivity.regularTypeface);
        holder.newsDate.setTypeface(MainActivity.lightTypeface);
        holder.newsDesc.setTypeface(MainActivity.lightTypeface);
        holder.newsTitle.setText(itemList.get(pos).getTitle());
        holder.newsDate.setText(getTime(itemList.get(pos).getDate()));
        // Descriptions are HTML and are shown as styled text.
        holder.newsDesc.setText(Html.fromHtml(itemList.get(pos).getDesc()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, News.class);
                intent.putExtra("url", itemList.get(pos2).getNewsUrl());
                context.startActivity(intent);
            }
        });
        if (MainActivity.loadImages)
        {
            RequestCreator r = Picasso.with(context).load(itemList.get(pos).getImage());
            r.placeholder(R.drawable.default_image_big);
            r.into(holder.newsImage);
        }
    }

    /**
     * Type 1 marks the author row. Every other position falls back to RecyclerView's default type
     * 0, which onCreateViewHolder treats as a news row.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasAuthorInfo)
        {
            if (position == 0)
                return 1;
            else
                return super.getItemViewType(position);
        }
        else
        {
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerViewNewsHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;

        // Type 0 inflates viewRes. Any other type gets the author layout.
        if (viewType == 0)
            v = LayoutInflater.from(parent.getContext()).inflate(viewRes, null);
        else
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.author_info, null);

        return new RecyclerViewNewsHolders(v);
    }

    /**
     * No notify call is made here, so a list already on screen shows the extra row only after a
     * later change triggers a rebind.
     */
    public void setHasAuthorInfo(JSONObject info) {
        this.author_info = info;
        hasAuthorInfo = true;
    }
}
