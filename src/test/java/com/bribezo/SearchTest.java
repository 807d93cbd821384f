/*
 * Drives the Search activity's two tabs: a phone tab that searches the phone list cached by a
 * loaded home, and a news tab that queries the stub server. The helpers open the home or Search,
 * submit a query through the toolbar SearchView, and settle until both tabs have hidden their
 * spinners. tab picks a fragment by class from the fragment manager, and phoneNames and newsTitles
 * read the tabs' adapters. clearQuery resets the static Search.lastQuery after each test so that a
 * saved query does not carry into the next. The cases are word matching, news results, saved
 * suggestions, an empty query, and retry after a server failure.
 */
package com.bribezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.feed.LabelIcon;
import app.feed.NewsItem;
import stubserver.StubServer;

public class SearchTest extends AppTestSupport {

    @After
    public void clearQuery() {
        // lastQuery is static, so without this reset it would outlive each test's activities.
        Search.lastQuery = "";
    }

    /** The home, once it has loaded (and cached the phone list for search). */
    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home's spinner hiding means its load has finished, and the phone tab needs that
        // cached list.
        waitUntil(() -> home.findViewById(R.id.progressBarContainer).getVisibility() == View.GONE);
        return home;
    }

    /** Home, then its search menu item, as a user gets there. */
    private static Search fromHome() {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.search);
        return open(shadowOf(home).getNextStartedActivity());
    }

    private static Search open(Intent intent) {
        Search search = Robolectric.buildActivity(Search.class, intent).setup().get();
        settle(search);
        return search;
    }

    /** Waits until neither tab shows its spinner (results, no results or the retry view). */
    private static void settle(Search search) {
        idle();
        waitUntil(() -> done(tab(search, Search.PhoneSearchFragment.class))
                && done(tab(search, Search.NewsSearchFragment.class)));
    }

    private static boolean done(Fragment tab) {
        // A tab counts as done when either its overlay or its spinner is hidden, which covers
        // results, no results and the retry view alike.
        return visibility(tab, R.id.progressBarContainer) != View.VISIBLE
                || visibility(tab, R.id.progressBar) != View.VISIBLE;
    }

    private static SearchView searchView(Search search) {
        Toolbar toolbar = search.findViewById(R.id.toolbar);
        return (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
    }

    private static void submit(Search search, String query) {
        // Passing true submits the query, as pressing search on the keyboard does, rather than
        // only filling in the text.
        searchView(search).setQuery(query, true);
        settle(search);
    }

    private static <T extends Fragment> T tab(Search search, Class<T> type) {
        // The first fragment of the requested class wins; if there is none, the test fails with an
        // AssertionError that names the missing tab.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static List<String> phoneNames(Search search) {
        List<String> names = new ArrayList<>();
        for (LabelIcon phone : tab(search, Search.PhoneSearchFragment.class).adapter.phones) {
            names.add(phone.label);
        }
        return names;
    }

    private static List<String> newsTitles(Search search) {
        List<String> titles = new ArrayList<>();
        for (NewsItem item : tab(search, Search.NewsSearchFragment.class).adapter.items) {
            titles.add(item.title);
        }
        return titles;
    }

    private static View firstCard(RecyclerView list) {
        // An exact width of 720 with an unspecified height lets the list measure its rows; layout
        // then creates the first child so it can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 4000);
        return list.getChildAt(0);
    }

    private static int visibility(Fragment tab, int id) {
        return tab.getView().findViewById(id).getVisibility();
    }

    @Test
    public void phoneQueryMatchesEveryWordInTheCachedPhonesAndATapOpensTheSpecification() {
        Search search = fromHome();
        assertEquals(0, ((ViewPager) search.findViewById(R.id.container)).getCurrentItem());

        submit(search, "Orbit 5G");

        Toolbar toolbar = search.findViewById(R.id.toolbar);
        // Submitting collapses the search action view.
        assertFalse(toolbar.getMenu().findItem(R.id.search).isActionViewExpanded());
        // Both words must match, so only these two cached phones remain, in this order.
        assertEquals(List.of("Orbit X1", "Orbit X1 Mini"), phoneNames(search));
        Search.PhoneSearchFragment phones = tab(search, Search.PhoneSearchFragment.class);
        assertEquals(View.GONE, visibility(phones, R.id.no_result_found));
        assertEquals(View.GONE, visibility(phones, R.id.progressBarContainer));
        firstCard(phones.recyclerView).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(Specification.class.getName(), started.getComponent().getClassName());
        // The tapped phone's id reaches Specification as phone_id.
        assertEquals(2505, started.getIntExtra("phone_id", 0));
    }

    @Test
    public void newsQueryShowsTheServersMatchingNewsAndATapOpensIt() {
        Search search = fromHome();

        submit(search, "nova review");

        // The server's two matches come back in this order.
        assertEquals(List.of("Nova Max Pro review: big and fast", "Nova Lite review"), newsTitles(search));
        // No phone has "review" in its name or search text.
        assertTrue(phoneNames(search).isEmpty());
        assertEquals(View.VISIBLE, visibility(tab(search, Search.PhoneSearchFragment.class), R.id.no_result_found));
        Search.NewsSearchFragment news = tab(search, Search.NewsSearchFragment.class);
        assertEquals(View.GONE, visibility(news, R.id.no_result_found));
        firstCard(news.recyclerView).performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(News.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.mobilenews.example/2025/06/nova-max-pro-review/", started.getStringExtra("url"));
    }

    @Test
    public void submittedQueryIsSavedAndComesBackAsASuggestionThatSearchesAgain() {
        home();
        // The first Search is built without an intent and fully destroyed, so the suggestion below
        // cannot come from that instance's own state.
        ActivityController<Search> first = Robolectric.buildActivity(Search.class).setup();
        submit(first.get(), "Nova 5G");
        first.get().finish();
        first.pause().stop().destroy();

        // tab_index 1 opens on the second page of the ViewPager.
        Search search = open(new Intent(RuntimeEnvironment.getApplication(), Search.class).putExtra("tab_index", 1));
        assertEquals(1, ((ViewPager) search.findViewById(R.id.container)).getCurrentItem());
        SearchView view = searchView(search);
        // Passing false only types the text, so the suggestions filter on nov without a submit.
        view.setQuery("nov", false);
        assertEquals(1, search.suggestionsAdapter.getCount());
        // With a null convertView, getView builds a new row; the FrameLayout only serves as its
        // parent.
        TextView row = (TextView) search.suggestionsAdapter.getView(0, null, new FrameLayout(search));
        assertEquals("Nova 5G", row.getText().toString());

        // A tap on the suggestion runs it in both tabs.
        assertTrue(phoneNames(search).isEmpty());
        ((AutoCompleteTextView) view.findViewById(R.id.search_src_text))
                .getOnItemClickListener().onItemClick(null, null, 0, 0);
        settle(search);
        // The suggestion becomes the last query, and both tabs show its results.
        assertEquals("Nova 5G", Search.lastQuery);
        assertEquals(List.of("Nova Star 5G", "Nova Max Pro"), phoneNames(search));
        assertEquals(List.of("Nova Star 5G launched"), newsTitles(search));
    }

    @Test
    public void emptyQueryShowsNoPhones() {
        Search search = fromHome();
        Search.PhoneSearchFragment phones = tab(search, Search.PhoneSearchFragment.class);

        // startSearch is called on the phone fragment itself with an empty string, bypassing the
        // SearchView.
        phones.startSearch("");
        settle(search);

        assertTrue(phoneNames(search).isEmpty());
        assertEquals(View.VISIBLE, visibility(phones, R.id.no_result_found));
    }

    @Test
    public void failuresShowRetryAndRetryRepeatsTheLastQuery() throws Exception {
        // No home loaded, so no cached phones; and the server is down.
        StubServer.stop();
        Search search;
        try {
            search = open(new Intent(RuntimeEnvironment.getApplication(), Search.class));
            submit(search, "nova 5g");
        } finally {
            StubServer.ensureStarted();
        }
        Search.PhoneSearchFragment phones = tab(search, Search.PhoneSearchFragment.class);
        Search.NewsSearchFragment news = tab(search, Search.NewsSearchFragment.class);
        assertEquals(View.VISIBLE, visibility(phones, R.id.noConnection));
        assertEquals(View.VISIBLE, visibility(news, R.id.noConnection));

        // Loading the home now caches the phones that the phone tab's retry needs.
        home();
        // Each retry repeats the last query, nova 5g; the lowercase query still finds Nova Star
        // 5G.
        phones.getView().findViewById(R.id.noConnection).performClick();
        news.getView().findViewById(R.id.noConnection).performClick();
        settle(search);

        assertEquals(View.GONE, visibility(phones, R.id.noConnection));
        assertEquals(View.GONE, visibility(news, R.id.noConnection));
        assertEquals(List.of("Nova Star 5G launched"), newsTitles(search));
        assertEquals(List.of("Nova Star 5G", "Nova Max Pro"), phoneNames(search));
    }
}
