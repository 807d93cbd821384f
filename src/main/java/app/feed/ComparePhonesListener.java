/*
 * Opens the Compare screen for two phones when a view is clicked, passing ids and names read from
 * one PhoneItem as intent extras and starting it from the adapter's context.
 */
package app.feed;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bribezo.Compare;

public final class ComparePhonesListener implements View.OnClickListener {

    public final PhoneListAdapter adapter;

    public final PhoneItem pair;

    public ComparePhonesListener(PhoneListAdapter adapter, PhoneItem pair) {
        this.adapter = adapter;
        this.pair = pair;
    }

    @Override
    public final void onClick(View v) {

        Intent i = new Intent(adapter.context, Compare.class);

        i.putExtra("phone1_id", pair.id);
        i.putExtra("phone1_name", pair.name);
        // The second phone's id and name come from the item's position and description fields.
        i.putExtra("phone2_id", pair.position);
        i.putExtra("phone2_name", pair.description);

        adapter.context.startActivity(i);

        // The cast means that when hasData is true, the adapter's context must be an
        // AppCompatActivity, or this throws ClassCastException.
        if (adapter.hasData) {
            // Disable the transition animation.
            ((AppCompatActivity) adapter.context).overridePendingTransition(0, 0);
        }
    }
}
