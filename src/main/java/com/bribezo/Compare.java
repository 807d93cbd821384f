/*
 * Shows two phones' specifications in one table. onCreate reads both ids and names from the
 * launching intent, titles the screen "A vs B" and starts CompareFetchTask on the thread pool. The
 * task fetches and decrypts each phone's reply through Specification's helpers and hands both
 * objects to showTable on the UI thread, which merges their groups and rows and fills
 * specContainer through Specification's row helpers. A failed fetch or an unsuccessful reply shows
 * a retry view that starts a new task with the same ids.
 */
package com.bribezo;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two phones' specifications side by side (extras phone1_id, phone1_name, phone2_id, phone2_name).
 */
public class Compare extends AppCompatActivity {

    /**
     * Ids default to 0 when the intent lacks them; they are kept as fields so the retry listener
     * can refetch the same pair.
     */
    public int phone1Id, phone2Id;
    public String phone1Name, phone2Name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource qualifiers decide per device whether the screen is locked to portrait.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_compare);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        phone1Id = getIntent().getIntExtra("phone1_id", 0);
        phone1Name = getIntent().getStringExtra("phone1_name");
        phone2Id = getIntent().getIntExtra("phone2_id", 0);
        phone2Name = getIntent().getStringExtra("phone2_name");
        setTitle(phone1Name + " vs " + phone2Name);
        // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of queueing
        // it behind them on the default serial executor.
        new CompareFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phone1Id, phone2Id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Fetches the specs of both phones (params are their ids) as Specification does. */
    public class CompareFetchTask extends AsyncTask<Integer, Void, JSONObject[]> {

        @Override
        protected JSONObject[] doInBackground(Integer... ids) {
            try {
                // One slot per id, fetched in order: with ids 12 and 34 the reply for 12 lands in
                // phones[0], which showTable uses as the left column.
                JSONObject[] phones = new JSONObject[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    phones[i] = new JSONObject(Specification.decrypt(Specification.fetchSpecs(ids[i])));
                    // One reply whose "success" is false fails the whole comparison, even if the
                    // other phone loaded.
                    if (!phones[i].getBoolean("success")) {
                        return null;
                    }
                }
                return phones;
            } catch (Exception e) {
                LogM.e("MyLogs", "Compare: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject[] phones) {
            // Null means some fetch failed; only the spinner is hidden, and the retry view is
            // shown in its place.
            if (phones == null) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                View retry = findViewById(R.id.noConnection);
                retry.setVisibility(View.VISIBLE);
                retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                        findViewById(R.id.noConnection).setVisibility(View.GONE);
                        // An AsyncTask instance runs only once, so each retry needs a new task.
                        new CompareFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phone1Id, phone2Id);
                    }
                });
                return;
            }
            // A malformed reply is only logged; the progress container is still hidden, leaving
            // whatever rows were added before the exception.
            try {
                showTable(phones);
            } catch (Exception e) {
                LogM.e("MyLogs", "Compare: " + e);
            }
            findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Lists the groups and rows of both phones in the order they first appear, each row with both
     * values ("-" where a phone has no such row).
     */
    private void showTable(JSONObject[] phones) throws Exception {
        // LinkedHashMap keeps first-seen order, so phone 0's groups and rows come first and
        // anything only phone 1 has is appended after them.
        Map<String, Map<String, String[]>> groups = new LinkedHashMap<>();
        for (int p = 0; p < 2; p++) {
            JSONArray specs = phones[p].getJSONArray("specs");
            for (int g = 0; g < specs.length(); g++) {
                Map<String, String[]> rows = groups.computeIfAbsent(specs.getJSONObject(g).getString("name"),
                        k -> new LinkedHashMap<>());
                JSONArray list = specs.getJSONObject(g).getJSONArray("rows");
                for (int r = 0; r < list.length(); r++) {
                    // Example: both phones have "Display"/"Size" and only phone 1 has
                    // "Display"/"Type"; Size ends as {"6.1", "6.7"} and Type as {"-", "LCD"}. A
                    // row name repeated within one phone overwrites that phone's earlier value.
                    rows.computeIfAbsent(list.getJSONObject(r).getString("name"), k -> new String[]{"-", "-"})[p] =
                            list.getJSONObject(r).getString("value");
                }
            }
        }
        ViewGroup table = findViewById(R.id.specContainer);
        // A header row with an empty name and the two phone names heads both value columns.
        Specification.addSpecRow(table, "", phones[0].getString("phone_name"), phones[1].getString("phone_name"));
        for (Map.Entry<String, Map<String, String[]>> group : groups.entrySet()) {
            Specification.addSpecGroup(table, group.getKey());
            for (Map.Entry<String, String[]> row : group.getValue().entrySet()) {
                Specification.addSpecRow(table, row.getKey(), row.getValue()[0], row.getValue()[1]);
            }
        }
    }
}
