/*
 * Click listener that opens the Specification activity for one phone, passing its phoneId under
 * the "phone_id" extra from the adapter's context.
 */
package app.feed;

import android.content.Intent;
import android.view.View;

import com.bribezo.Specification;

public final class PhoneClickListener implements View.OnClickListener {
  public final PhoneAdapter adapter;
  public final LabelIcon phone;

  @Override
  public final void onClick(View view) {
    Intent intent = new Intent(adapter.context, Specification.class);
    intent.putExtra("phone_id", phone.phoneId);
    adapter.context.startActivity(intent);
  }

  public PhoneClickListener(PhoneAdapter phoneAdapter, LabelIcon phone) {
    this.adapter = phoneAdapter;
    this.phone = phone;
  }
}
