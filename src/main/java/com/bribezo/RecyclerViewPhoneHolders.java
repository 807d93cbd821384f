/*
 * Looks up the name text view and image view of an inflated phone card once, so each bind can set
 * them without another lookup.
 */
package com.bribezo;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewPhoneHolders extends RecyclerView.ViewHolder {
	public TextView phoneName;
	public ImageView phoneImage;

	public RecyclerViewPhoneHolders(View itemView) {
		super(itemView);

		phoneName = (TextView) itemView.findViewById(R.id.phoneName);
		phoneImage = (ImageView) itemView.findViewById(R.id.phoneImage);
	}
}
