/*
 * Shows a list of VideoEntry items as cards with a title and a thumbnail. After layout, each
 * thumbnail is resized to a 16:9 box, and its image is loaded through Picasso when
 * MainActivity.loadImages is set. Tapping a card starts Player with the video id and title. As
 * with the phone list, the caller's list is edited in place and every change redraws all rows.
 */
package com.bribezo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecyclerViewVideosAdapter extends RecyclerView.Adapter<RecyclerViewVideosHolders> {

	private List<VideoEntry> itemList;
	private Context context;
	/**
	 * This is the default card layout kept by the two-argument constructor; the three-argument
	 * constructor chains to that one and then replaces it.
	 */
	private int viewRes = R.layout.card_view_videos;

	public RecyclerViewVideosAdapter(Context context, List<VideoEntry> itemList, int viewRes) {
		this(context, itemList);
		this.viewRes = viewRes;
	}

	public RecyclerViewVideosAdapter(Context context, List<VideoEntry> itemList) {
		this.itemList = itemList;
		this.context = context;
	}

	/**
	 * Parses a Unix time in seconds and labels it by age. Under 60 s gives seconds, under an hour
	 * gives whole minutes, and under a day gives whole hours; anything older gives an absolute
	 * date. For example, 150 s ago gives 150/60 = 2, so "2 mins ago", and 7200 s gives "2 hours
	 * ago". A non-numeric input makes Long.parseLong throw NumberFormatException.
	 */
	private String getTime(String inputTime) {
		long unixSeconds = Long.parseLong(inputTime);
		// convert seconds to milliseconds
		Date date = new Date(unixSeconds * 1000L);
		long timeGap = ((System.currentTimeMillis() - unixSeconds * 1000L) / 1000);

		String strDate;
		if (timeGap < 60) {
			strDate = timeGap + " secs ago";
		} else if (timeGap < 3600) {
			strDate = Math.round(timeGap / 60) + " mins ago";
		} else if (timeGap < 86400) {
			strDate = Math.round(timeGap / 3600) + " hours ago";
		} else {
			// the format of your date
			SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
			strDate = sdf.format(date);
		}

		return strDate;
	}

	public void addItem(VideoEntry videoEntry) {
		itemList.add(videoEntry);
		notifyDataSetChanged();
	}

	public void addItems(List<VideoEntry> videoEntries) {
		itemList.addAll(videoEntries);
		notifyDataSetChanged();
	}

	public void clearItems() {
		itemList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return this.itemList.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerViewVideosHolders holder, int position) {
		final VideoEntry videoEntry = itemList.get(position);

		holder.youtubeVideoTitle.setTypeface(MainActivity.regularTypeface);
		holder.youtubeVideoTitle.setText(videoEntry.getTitle());

		// Posting waits until the row has been laid out, because getWidth is 0 before that. The
		// height is width*9/16 less 1 dp: a 320 px wide image gets 180 px minus one dp in pixels.
		// The cast requires the image's parent to be a RelativeLayout.
		holder.itemView.post(new Runnable() {
			@Override
			public void run() {
				int width = holder.ivYoutubeVideoThumbnail.getWidth();
				int height = width * 9 / 16;
				LogM.e("MyLogs", "Holder Alpha:0: Width = " + width + ", height = " + height);

				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.ivYoutubeVideoThumbnail.getLayoutParams();
				layoutParams.height = height - Specification.dpToPx(context, 1.0F);
				holder.ivYoutubeVideoThumbnail.setLayoutParams(layoutParams);
			}
		});
		if (MainActivity.loadImages) {
			RequestCreator request = Picasso.with(context).load(videoEntry.getThumbnailUrl());
			request.placeholder(R.drawable.default_video);
			request.into(holder.ivYoutubeVideoThumbnail);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, Player.class);
				// Both the id and the title come from the entry captured at bind time.
				intent.putExtra("videoId", videoEntry.getVideoId());
				intent.putExtra("videoTitle", videoEntry.getTitle());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public RecyclerViewVideosHolders onCreateViewHolder(ViewGroup parent, int viewType) {
		View cardView = LayoutInflater.from(parent.getContext()).inflate(viewRes, null);

		return new RecyclerViewVideosHolders(cardView);
	}
}
