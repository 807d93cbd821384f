/*
 * Lists manufacturers as cards with a name and a logo, and opens the Manufacturer screen for the
 * one tapped. Items live in the list given to the constructor. addItem, addItems and clearItems
 * change that list in place and then ask for a full refresh. Logo URLs are built from
 * MainActivity.MANUFACTURER_LOGO and the item's image value, and are fetched only while
 * MainActivity.loadImages is on.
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

public class RecyclerViewManufacturerAdapter extends RecyclerView.Adapter<RecyclerViewManufacturerHolders> {

    private List<ManufacturerItem> itemList;
    private Context context;

    public RecyclerViewManufacturerAdapter(Context context, List<ManufacturerItem> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    public void addItem(ManufacturerItem item) {
        this.itemList.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<ManufacturerItem> items) {
        this.itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewManufacturerHolders holder, int position) {
        final ManufacturerItem manufacturerItem = itemList.get(position);
        holder.manufacturerName.setTypeface(MainActivity.regularTypeface);
        holder.manufacturerName.setText(manufacturerItem.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Manufacturer.class);
                // The raw image value is passed on here, not the formatted logo URL built further
                // down.
                intent.putExtra("manufacturer_id", manufacturerItem.getManufacturerId());
                intent.putExtra("manufacturer_url", manufacturerItem.getImage());
                context.startActivity(intent);
            }
        });
        if (MainActivity.loadImages)
        {
            // getImage() is slotted into the MANUFACTURER_LOGO format string. With images on, the
            // phone placeholder shows until Picasso finishes loading.
            String manufacturer_image = String.format(MainActivity.MANUFACTURER_LOGO, manufacturerItem.getImage());
            RequestCreator r = Picasso.with(context).load(manufacturer_image);
            r.placeholder(R.drawable.default_phone);
            r.into(holder.manufacturerImage);
        }
    }

    @Override
    public RecyclerViewManufacturerHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_manufacturer, null);
        return new RecyclerViewManufacturerHolders(v);
    }
}
