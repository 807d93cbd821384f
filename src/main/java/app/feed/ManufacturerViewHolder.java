/*
 * Holds the name text and logo image views of one manufacturer row, found once by id when the
 * holder is created so that each bind reuses them.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.R;

public final class ManufacturerViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final ImageView imageView;

    public ManufacturerViewHolder(View itemLayoutView) {
        super(itemLayoutView);
        nameView = (TextView) itemLayoutView.findViewById(R.id.nav_manufacturerName);
        imageView = (ImageView) itemLayoutView.findViewById(R.id.nav_manufacturerImage);
    }
}
