/*
 * Binds phone comparison pairs to rows built from a caller-supplied layout, showing both phone
 * names and, when MainActivity.loadImages is set, an image fetched with Picasso. Tapping a row
 * opens Compare with both phones' ids and names as extras. If setNoIntentTransition(true) was
 * called, the opening animation is suppressed. Mutators change the shared list and redraw every
 * row.
 */
package com.bribezo;

import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class RecyclerViewCompareAdapter extends RecyclerView.Adapter<RecyclerViewCompareHolders> {

    private List<CompareItem> itemList;
    private Context context;
    /**
     * When true, the opening transition of Compare is suppressed. This requires context to be an
     * instance of AppCompatActivity.
     */
    private boolean noIntentTransition = false;
    /**
     * Layout resource inflated for every row, so one adapter class serves different card layouts.
     */
    int viewRes;

    public RecyclerViewCompareAdapter(Context context, List<CompareItem> itemList, int viewRes) {
        this.itemList = itemList;
        this.context = context;
        this.viewRes = viewRes;
    }

    public void addItem(CompareItem item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<CompareItem> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    public void clearAll() {
        itemList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewCompareHolders holder, int position) {
        final CompareItem compareItem = itemList.get(position);
        holder.phone1Name.setTypeface(MainActivity.regularTypeface);
        holder.phone2Name.setTypeface(MainActivity.regularTypeface);
        holder.phone1Name.setText(compareItem.getPhone1Name());
        holder.phone2Name.setText(compareItem.getPhone2Name());
        // The listener captures this row's item, so a recycled holder gets a fresh listener on
        // each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Compare.class);
                // Compare receives four extras: phone1_id, phone1_name, phone2_id and phone2_name.
                intent.putExtra("phone1_id", compareItem.getPhone1Id());
                intent.putExtra("phone1_name", compareItem.getPhone1Name());
                intent.putExtra("phone2_id", compareItem.getPhone2Id());
                intent.putExtra("phone2_name", compareItem.getPhone2Name());
                context.startActivity(intent);
                if (noIntentTransition)
                    ((AppCompatActivity) context).overridePendingTransition(0, 0);
            }
        });

        // The image is loaded only when MainActivity.loadImages is true; default_compare shows
        // until the load finishes.
        if (MainActivity.loadImages) {
            RequestCreator request = Picasso.with(context).load(compareItem.getImage());
            request.placeholder(R.drawable.default_compare);
            request.into(holder.compareImage);
        }
    }

    @Override
    public RecyclerViewCompareHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(viewRes, null);
        return new RecyclerViewCompareHolders(view);
    }

    public void setNoIntentTransition(boolean noIntentTransition) {
        this.noIntentTransition = noIntentTransition;
    }
}
