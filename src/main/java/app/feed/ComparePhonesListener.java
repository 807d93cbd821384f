package app.feed;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bribezo.Compare;

/**
 * Opens the compare screen for two phones held in one item.
 */
public final class ComparePhonesListener implements View.OnClickListener {

    public final PhoneListAdapter holder;

    public final PhoneItem pair;

    public ComparePhonesListener(PhoneListAdapter holder, PhoneItem pair) {
        this.holder = holder;
        this.pair = pair;
    }

    @Override
    public final void onClick(View v) {

        Intent i = new Intent(holder.context, Compare.class);

        i.putExtra("phone1_id", pair.id);
        i.putExtra("phone1_name", pair.name);
        // The second phone's id and name come from the position and description fields of the same
        // item.
        i.putExtra("phone2_id", pair.position);
        i.putExtra("phone2_name", pair.description);

        holder.context.startActivity(i);

        // Only when the adapter has data is the switch animation turned off; this assumes the
        // context is that activity type.
        if (holder.hasData) {
            // Disable the transition animation.
            ((AppCompatActivity) holder.context).overridePendingTransition(0, 0);
        }
    }
}
