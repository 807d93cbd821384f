/*
 * Checks the Specification screen against the server the tests talk to: launch() starts it with a
 * phone id extra and runs pending work, row() finds a spec row by the text of its name view, and
 * text() reads one view inside a row. The tests cover the loaded title and rows, taps that start
 * ImageGallery, WebBrowser and Compare with the right extras, the long-press toast, a hidden
 * comparison block for another phone, and the retry view after a failed fetch.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class SpecificationTest extends AppTestSupport {

    private static Specification launch(int phoneId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Specification.class).putExtra("phone_id", phoneId);
        Specification activity = Robolectric.buildActivity(Specification.class, intent).setup().get();
        // The tests read the loaded rows right after launch returns, so the activity's pending
        // work is run here first.
        idle();
        return activity;
    }

    /** The row of a spec table with that name (the first one). */
    static View row(Activity activity, String name) {
        ViewGroup table = activity.findViewById(R.id.specContainer);
        // Children without a specName view are skipped, and the first match in child order wins,
        // so a name that appears in two tables gives the upper row.
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView rowName = table.getChildAt(i).findViewById(R.id.specName);
            if (rowName != null && rowName.getText().toString().equals(name)) {
                return table.getChildAt(i);
            }
        }
        // Failing here instead of returning null makes a missing row show up by its name rather
        // than as a NullPointerException.
        throw new AssertionError("no row " + name);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheServersSpecsAndThePictureOpensTheGallery() {
        Specification activity = launch(2500);

        assertEquals("Nova Star 5G", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarContainer).getVisibility());
        assertEquals("6.5 inches", text(row(activity, "Size"), R.id.specValue));
        assertEquals("5000 mAh", text(row(activity, "Battery"), R.id.specValue));

        activity.findViewById(R.id.phoneImage).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageGallery.class.getName(), started.getComponent().getClassName());
        assertEquals(2500, started.getIntExtra("phone_id", 0));
    }

    @Test
    public void linksOpenValuesShowWholeAndAComparisonOpensCompare() {
        Specification activity = launch(2500);

        row(activity, "Official page").findViewById(R.id.specValue).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowser.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.mobilesite.example/phones/nova-star-5g", started.getStringExtra("url"));
        View battery = row(activity, "Battery").findViewById(R.id.specValue);
        // A plain value has no click listener, yet a long press is handled and shows the whole
        // value as a toast.
        assertFalse(battery.hasOnClickListeners());
        assertTrue(battery.performLongClick());
        assertEquals("5000 mAh", ShadowToast.getTextOfLatestToast());

        RecyclerView pairs = activity.findViewById(R.id.compareList);
        // A RecyclerView creates no child views until it is measured and laid out, so these two
        // calls are what make the one comparison entry clickable.
        pairs.measure(0, 0);
        pairs.layout(0, 0, 720, 2000);
        assertEquals(1, pairs.getChildCount());
        pairs.getChildAt(0).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Compare.class.getName(), started.getComponent().getClassName());
        assertEquals(2500, started.getIntExtra("phone1_id", 0));
        assertEquals("Nova Star 5G", started.getStringExtra("phone1_name"));
        assertEquals(2503, started.getIntExtra("phone2_id", 0));
        assertEquals("Kite Air 5G", started.getStringExtra("phone2_name"));

        // Phone 2501 is expected to have no comparisons, so its whole compare block is hidden.
        assertEquals(View.GONE, launch(2501).findViewById(R.id.compareContainer).getVisibility());
    }

    @Test
    public void failedFetchShowsRetryAndRetryLoads() throws Exception {
        // An unknown id also ends in a failed fetch, so the retry view shows.
        assertEquals(View.VISIBLE, launch(9999).findViewById(R.id.noConnection).getVisibility());
        // Stopping the server makes the fetch for a known id fail; the finally restarts it even if
        // launch throws, so the retry below and later tests can reach it.
        StubServer.stop();
        Specification activity;
        try {
            activity = launch(2500);
        } finally {
            StubServer.ensureStarted();
        }
        View retry = activity.findViewById(R.id.noConnection);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // The click starts a new fetch against the restarted server, and idle() lets it finish
        // before the rows are read.
        retry.performClick();
        idle();

        assertEquals(View.GONE, activity.findViewById(R.id.progressBarContainer).getVisibility());
        assertEquals("6.5 inches", text(row(activity, "Size"), R.id.specValue));
    }
}
