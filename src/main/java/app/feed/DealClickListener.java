/*
 * Click handler for one deal row that starts the Deals activity from the adapter's context,
 * passing the deal's id as the int extra deal_id.
 */
package app.feed;

import android.content.Intent;
import android.view.View;

import com.bribezo.Deals;

public final class DealClickListener implements View.OnClickListener {
    public final DealListAdapter adapter;
    public final DealItem item;

    public DealClickListener(DealListAdapter adapter, DealItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, Deals.class);
        intent.putExtra("deal_id", item.id);
        adapter.context.startActivity(intent);
    }
}
