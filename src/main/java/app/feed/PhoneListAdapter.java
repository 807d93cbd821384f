/*
 * RecyclerView adapter for a phone list whose row layout the caller chooses through layoutResId.
 * Each bind shows the name and description, attaches a ComparePhonesListener for the item and,
 * when MainActivity.loadImages is set, loads the image with Picasso. addItems and clearItems
 * change the list and then redraw every row.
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

public final class PhoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<PhoneItem> items;
    public final Context context;
    public final int layoutResId;
    public boolean hasData = false;

    public PhoneListAdapter(Context context, ArrayList<PhoneItem> items, int layoutResId) {
        // The caller's list is kept, not copied, so addItems and clearItems also change the list
        // the caller passed in.
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhoneViewHolder viewHolder = (PhoneViewHolder) holder;
        PhoneItem item = items.get(position);

        viewHolder.phoneNameView1.setTypeface(MainActivity.regularTypeface);
        viewHolder.phoneNameView2.setTypeface(MainActivity.regularTypeface);

        viewHolder.phoneNameView1.setText(item.name);
        viewHolder.phoneNameView2.setText(item.description);

        // A new listener on each bind replaces the one set for the holder's previous item.
        ComparePhonesListener listener = new ComparePhonesListener(this, item);
        viewHolder.itemView.setOnClickListener(listener);

        // With images off, the image view keeps whatever the recycled holder showed.
        if (!MainActivity.loadImages)
            return;

        RequestCreator request = Picasso.with(context).load(item.imageUrl);
        request.placeholder(R.drawable.default_compare);
        request.into(viewHolder.compareImageView, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutResId, null);
        return new PhoneViewHolder(itemLayoutView);
    }

    public void addItems(List<PhoneItem> items) {
        this.items.addAll(items);
        // notifyDataSetChanged rebinds every row rather than only the appended range.
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
