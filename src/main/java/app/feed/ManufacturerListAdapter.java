package app.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.MainActivity;
import com.bribezo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds manufacturer names, and builds each logo URL by formatting the manufacturer's url slug
 * into MANUFACTURER_IMAGE_URL_FORMAT.
 */
public final class ManufacturerListAdapter extends RecyclerView.e_2 {
    public final List<ManufacturerItem> manufacturers;
    public final Context context;

    public ManufacturerListAdapter(Context context, ArrayList<ManufacturerItem> manufacturers) {
        this.manufacturers = manufacturers;
        this.context = context;
    }

    @Override
    public void d(RecyclerView.b0_2 holder, int position) {
        ManufacturerViewHolder viewHolder = (ManufacturerViewHolder) holder;
        ManufacturerItem manufacturer = manufacturers.get(position);

        viewHolder.nameView.setTypeface(MainActivity.regularTypeface);
        viewHolder.nameView.setText(manufacturer.name);

        ManufacturerClickListener listener = new ManufacturerClickListener(this, manufacturer);
        viewHolder.a.setOnClickListener(listener);

        if (!MainActivity.loadImages)
            return;

        String imageUrl = String.format(MainActivity.MANUFACTURER_IMAGE_URL_FORMAT, manufacturer.url);
        d6.y_2 target = d6.u_2.g(context).e(imageUrl);
        target.e(R.drawable.default_phone);
        target.d(viewHolder.imageView, null);
    }

    @Override
    public RecyclerView.b0_2 e(RecyclerView viewGroup, int i) {
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_manufacturer, null);
        return new ManufacturerViewHolder(itemLayoutView);
    }

    @Override
    public int a() {
        return manufacturers.size();
    }
}
