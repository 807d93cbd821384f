/*
 * RecyclerView adapter for a manufacturer list. onCreateViewHolder inflates card_view_manufacturer
 * into a ManufacturerViewHolder. onBindViewHolder shows the name, attaches a
 * ManufacturerClickListener and, when MainActivity.loadImages is set, starts a Picasso load of the
 * logo. The adapter keeps the caller's list itself, so changes to that list appear only after the
 * adapter is notified.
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

/**
 * Binds manufacturer names, and builds each logo URL by formatting the manufacturer's url slug
 * into MANUFACTURER_LOGO.
 */
public final class ManufacturerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<ManufacturerItem> manufacturers;
    public final Context context;

    public ManufacturerListAdapter(Context context, ArrayList<ManufacturerItem> manufacturers) {
        this.manufacturers = manufacturers;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ManufacturerViewHolder.
        ManufacturerViewHolder viewHolder = (ManufacturerViewHolder) holder;
        ManufacturerItem manufacturer = manufacturers.get(position);

        viewHolder.nameView.setTypeface(MainActivity.regularTypeface);
        viewHolder.nameView.setText(manufacturer.name);

        ManufacturerClickListener listener = new ManufacturerClickListener(this, manufacturer);
        // A fresh listener on each bind replaces the one left by the row's previous item.
        viewHolder.itemView.setOnClickListener(listener);

        // With images off, the image view is left as the recycled holder had it.
        if (!MainActivity.loadImages)
            return;

        String imageUrl = String.format(MainActivity.MANUFACTURER_LOGO, manufacturer.url);
        RequestCreator request = Picasso.with(context).load(imageUrl);
        // default_phone is shown in the image view while the logo loads.
        request.placeholder(R.drawable.default_phone);
        request.into(viewHolder.imageView, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_manufacturer, null);
        return new ManufacturerViewHolder(itemLayoutView);
    }

    @Override
    public int getItemCount() {
        return manufacturers.size();
    }
}
