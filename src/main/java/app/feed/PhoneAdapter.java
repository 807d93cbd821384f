/*
 * Adapter for a list of phones, each a LabelIcon with a label and a phone id. Each row shows the
 * label and loads a big thumbnail whose URL is formatted from the phone id. Tapping a row opens
 * the spec screen through PhoneClickListener. addPhones appends to the list passed to the
 * constructor and redraws everything.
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

public final class PhoneAdapter extends RecyclerView.Adapter {
  public final List<LabelIcon> phones;
  public final Context context;
  public final int layoutRes;

  @Override
  public final int getItemCount() {
    return phones.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    PhoneRowViewHolder phoneViewHolder = (PhoneRowViewHolder) viewHolder;
    LabelIcon phone = phones.get(position);
    phoneViewHolder.name.setTypeface(MainActivity.regularTypeface);
    phoneViewHolder.name.setText(phone.label);
    View.OnClickListener phoneClickListener = new PhoneClickListener(this, phone);
    phoneViewHolder.itemView.setOnClickListener(phoneClickListener);
    if (MainActivity.loadImages) {
      // The phone id fills the format placeholder in BIG_THUMBNAIL_URL. Images load only when the
      // global flag is set.
      RequestCreator request = Picasso.with(context).load(String.format(MainActivity.BIG_THUMBNAIL_URL, Integer.valueOf(phone.phoneId)));
      request.placeholder(R.drawable.default_phone);
      request.into(phoneViewHolder.image, null);
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
    // Inflated with a null parent, so the row's root layout params are not taken from the
    // RecyclerView.
    PhoneRowViewHolder phoneViewHolder = new PhoneRowViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(layoutRes, null));
    return phoneViewHolder;
  }

  public final void addPhones(List<LabelIcon> phones) {
    this.phones.addAll(phones);
    this.notifyDataSetChanged();
  }

  public PhoneAdapter(Context context, List<LabelIcon> phones, int layoutRes) {
    this.phones = phones;
    this.context = context;
    this.layoutRes = layoutRes;
  }
}
