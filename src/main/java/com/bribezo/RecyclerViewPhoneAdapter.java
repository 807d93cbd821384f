/*
 * Shows a caller-supplied list of PhoneItem entries as cards inflated from a layout resource the
 * caller chooses. Each card gets the item's name and, when MainActivity.loadImages is set, a
 * thumbnail loaded by Picasso. The adapter edits the list it was given in place, so the caller's
 * reference sees every add or clear, and each change redraws all rows. Tapping a card opens
 * Specification with the item's phone id.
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

public class RecyclerViewPhoneAdapter extends RecyclerView.Adapter<RecyclerViewPhoneHolders> {

	/**
	 * Held by reference, not copied, so addItem, addItems and clearItems change the caller's list
	 * as well.
	 */
	private List<PhoneItem> itemList;
	private Context context;
	int viewRes;

	public RecyclerViewPhoneAdapter(Context context, List<PhoneItem> itemList, int viewRes) {
		this.itemList = itemList;
		this.context = context;
		this.viewRes = viewRes;
	}

	public void addItem(PhoneItem phoneItem) {
		itemList.add(phoneItem);
		// notifyDataSetChanged rebinds every visible row, not just the new one.
		notifyDataSetChanged();
	}

	public void addItems(List<PhoneItem> phoneItems) {
		itemList.addAll(phoneItems);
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
	public void onBindViewHolder(RecyclerViewPhoneHolders holder, int position) {
		final PhoneItem phoneItem = itemList.get(position);

		holder.phoneName.setTypeface(MainActivity.regularTypeface);
		holder.phoneName.setText(phoneItem.getName());

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, Specification.class);
				// The id is read from the item captured at bind time, so a recycled holder gets a
				// new listener on each bind.
				intent.putExtra("phone_id", phoneItem.getPhoneId());
				context.startActivity(intent);
			}
		});

		if (MainActivity.loadImages) {
			// The thumbnail URL comes from filling the MainActivity format string with the phone
			// id. The placeholder shows until the image arrives, and stays if the load fails.
			RequestCreator request = Picasso.with(context).load(String.format(MainActivity.BIG_THUMBNAIL_URL, phoneItem.getPhoneId()));
			request.placeholder(R.drawable.default_phone);
			request.into(holder.phoneImage);
		}
	}

	@Override
	public RecyclerViewPhoneHolders onCreateViewHolder(ViewGroup parent, int viewType) {
		View cardView = LayoutInflater.from(parent.getContext()).inflate(viewRes, null);

		return new RecyclerViewPhoneHolders(cardView);
	}
}
