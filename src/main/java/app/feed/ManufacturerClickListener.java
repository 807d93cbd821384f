/*
 * Click handler for one manufacturer row that starts the Manufacturer activity from the adapter's
 * context, passing the manufacturer's id and url as the extras manufacturer_id and
 * manufacturer_url.
 */
package app.feed;

import android.content.Intent;
import android.view.View;

import com.bribezo.Manufacturer;

public final class ManufacturerClickListener implements View.OnClickListener {
    public final ManufacturerListAdapter adapter;
    public final ManufacturerItem manufacturer;

    public ManufacturerClickListener(ManufacturerListAdapter adapter, ManufacturerItem manufacturer) {
        this.adapter = adapter;
        this.manufacturer = manufacturer;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, Manufacturer.class);
        intent.putExtra("manufacturer_id", manufacturer.id);
        intent.putExtra("manufacturer_url", manufacturer.url);
        adapter.context.startActivity(intent);
    }
}
