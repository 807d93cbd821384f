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
 * Shows phones as name plus thumbnail in a caller-chosen layout.
 */
public final class PhoneAdapter extends RecyclerView.Adapter {
  public final List<LabelIcon> phones;
  public final Context context;
  public final int layoutRes;

  @Override
  public final int a() {
    return phones.size();
  }

  @Override
  public final void d(RecyclerView.ViewHolder viewHolder, int position) {
    PhoneViewHolder2 phoneViewHolder = (PhoneViewHolder2) viewHolder;
    LabelIcon phone = phones.get(position);
    phoneViewHolder.name.setTypeface(MainActivity.regularTypeface);
    phoneViewHolder.name.setText(phone.label);
    View.OnClickListener phoneClickListener = new PhoneClickListener(this, phone);
    phoneViewHolder.a.setOnClickListener(phoneClickListener);
    if (MainActivity.loadImages) {
      // The thumbnail URL comes from the format string filled with the phone's numeric id.
      d6.y_2 request = d6.u_2.g(context).e(String.format(MainActivity.BIG_THUMBNAIL_URL_FORMAT, Integer.valueOf(phone.iconRes)));
      request.e(R.drawable.default_phone);
      request.d(phoneViewHolder.image, null);
    }
  }

  @Override
  public final RecyclerView.ViewHolder e(RecyclerView recyclerView, int viewType) {
    PhoneViewHolder2 phoneViewHolder = new PhoneViewHolder2(LayoutInflater.from(recyclerView.getContext()).inflate(layoutRes, null));
    return phoneViewHolder;
  }

  /**
   * Appends to the shared list and refreshes every row.
   */
  public final void addPhones(List<LabelIcon> phones) {
    this.phones.addAll(phones);
    this.c();
  }

  public PhoneAdapter(Context context, ArrayList<LabelIcon> phones, int layoutRes) {
    this.phones = phones;
    this.context = context;
    this.layoutRes = layoutRes;
  }
}
