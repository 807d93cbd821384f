/*
 * Drives the phone comparison screen through Robolectric against the stub server and checks what
 * it renders. Both tests go through launch. It passes two phone ids and names as extras, runs the
 * activity to resumed and then idles, so the background loads have finished before any assertion.
 */
package com.bribezo;

import static com.bribezo.SpecificationTest.row;
import static com.bribezo.SpecificationTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CompareTest extends AppTestSupport {

    /**
     * The extras use the keys phone1_id, phone1_name, phone2_id and phone2_name. The two names
     * become the title, as the "A vs B" check below shows.
     */
    private static Compare launch(int phone1, String name1, int phone2, String name2) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Compare.class)
                .putExtra("phone1_id", phone1).putExtra("phone1_name", name1)
                .putExtra("phone2_id", phone2).putExtra("phone2_name", name2);
        Compare activity = Robolectric.buildActivity(Compare.class, intent).setup().get();
        // Without this idle, the specs fetched in the background would not yet be in the layout.
        idle();
        return activity;
    }

    @Test
    public void showsBothPhonesSpecsSideBySide() {
        Compare activity = launch(2500, "Nova Star 5G", 2501, "Nova Lite");

        assertEquals("Nova Star 5G vs Nova Lite", activity.getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarContainer).getVisibility());
        // The header row is the one whose label is empty, and its two value cells hold the phone
        // names.
        View header = row(activity, "");
        assertEquals("Nova Star 5G", text(header, R.id.specValue));
        assertEquals("Nova Lite", text(header, R.id.specValue2));
        assertEquals("6.1 inches", text(row(activity, "Size"), R.id.specValue2));
        // A row only one phone has shows "-" for the other.
        assertEquals("50 MP + 8 MP", text(row(activity, "Rear"), R.id.specValue));
        assertEquals("-", text(row(activity, "Rear"), R.id.specValue2));
        assertEquals("-", text(row(activity, "Review"), R.id.specValue));
    }

    @Test
    public void anUnknownPhoneShowsTheRetryView() {
        // The stub server has no phone with id 9999, so the whole comparison fails rather than
        // showing only one side.
        Compare activity = launch(2500, "Nova Star 5G", 9999, "?");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noConnection).getVisibility());
        // No spec rows are added when the load fails, so the container stays empty.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.specContainer)).getChildCount());
    }
}
