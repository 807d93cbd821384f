/*
 * Looks up the three child views of an inflated video card once: a YouTube thumbnail view, the
 * title text and a plain image view. RecyclerViewVideosAdapter binds only the title and the plain
 * image view.
 */
package com.bribezo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeThumbnailView;

public class RecyclerViewVideosHolders extends RecyclerView.ViewHolder {
	public YouTubeThumbnailView youtubeVideoThumbnail;
	public TextView youtubeVideoTitle;
	public ImageView ivYoutubeVideoThumbnail;

	public RecyclerViewVideosHolders(View itemView) {
		super(itemView);

		youtubeVideoThumbnail = (YouTubeThumbnailView) itemView.findViewById(R.id.youtubeVideoThumbnail);
		youtubeVideoTitle = (TextView) itemView.findViewById(R.id.youtubeVideoTitle);
		ivYoutubeVideoThumbnail = (ImageView) itemView.findViewById(R.id.ivYoutubeVideoThumbnail);
	}
}
