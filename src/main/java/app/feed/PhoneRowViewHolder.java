/*
 * Holder for a phone row that caches its name text and phone image views, found once at inflation.
 */
package app.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bribezo.R;

public final class PhoneRowViewHolder extends RecyclerView.ViewHolder {
  public final TextView name;
  public final ImageView image;


  public PhoneRowViewHolder(View itemView) {
    super(itemView);
    this.name = itemView.findViewById(R.id.phoneName);
    this.image = itemView.findViewById(R.id.phoneImage);
  }
}
