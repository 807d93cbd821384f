/*
 * Shows one phone's specification table, picture and comparison suggestions, and holds the network
 * and cipher helpers that Compare and MainActivity call. post encrypts a plain form with encrypt,
 * sends it as the field "data" in an HTTP POST and returns the raw reply; callers run decrypt on
 * it and parse the JSON. onCreate loads the picture and starts SpecsFetchTask, which fetches
 * through fetchSpecs off the UI thread, then decrypts and builds the table with addSpecGroup and
 * addSpecRow, the same helpers Compare uses for its two-column table. Any failure shows a retry
 * view.
 */
package com.bribezo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A phone's specification screen (extra "phone_id"), and the app's transport cipher: every request
 * body and reply between the app and its servers is AES text made URL-safe.
 */
public class Specification extends AppCompatActivity {

    /**
     * CBC needs a fresh IV per message, which encrypt supplies and prepends; PKCS5 padding rounds
     * the plain text up to whole 16-byte blocks.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The same key serves both directions, so the server must hold the same key bytes.
     */
    private static final SecretKeySpec KEY =
            new SecretKeySpec("bribezo-app-key1".getBytes(StandardCharsets.UTF_8), "AES");
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Encrypts the text under a fresh IV; the result is URL-safe Base64 of IV and cipher text, with
     * no padding, so it can go unencoded into a form field.
     */
    public static String encrypt(String plainText) throws Exception {
        // Example: "a=1" (3 bytes) pads to one 16-byte block; with the 16-byte IV that is 32
        // bytes, which encode to 43 Base64 characters without padding.
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, KEY, new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // copyOf sizes the output and keeps the IV first; arraycopy appends the cipher text after
        // it.
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
    }

    /**
     * Reverses {@link #encrypt}; throws on text that is not such a cipher text.
     */
    public static String decrypt(String cipherText) throws Exception {
        // trim removes whitespace around a server reply. A null argument throws
        // NullPointerException, which is how a failed fetch in SpecsFetchTask reaches its catch;
        // text shorter than 16 decoded bytes also throws.
        byte[] in = Base64.getUrlDecoder().decode(cipherText.trim());
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 bytes are the IV and the rest is cipher text; a wrong key or corrupt data
        // usually fails the padding check and throws.
        cipher.init(Cipher.DECRYPT_MODE, KEY, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    public static int dpToPx(Context context, float dp) {
        // Example: 8 dp at density 2.0 gives 16 px; 3 dp at density 1.5 gives 4.5, which rounds to
        // 5.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_specification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // 0 when the extra is missing; final so the click listener below can capture it.
        final int phoneId = getIntent().getIntExtra("phone_id", 0);
        ImageView image = findViewById(R.id.phoneImage);
        // With images off the view keeps its layout image, and the tap still opens the gallery.
        if (MainActivity.loadImages) {
            Picasso.with(this).load(String.format(MainActivity.BIG_THUMBNAIL_URL, phoneId))
                    .placeholder(R.drawable.default_phone).into(image);
        }
        // The picture opens the phone's gallery.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gallery = new Intent(Specification.this, ImageGallery.class);
                gallery.putExtra("phone_id", phoneId);
                startActivity(gallery);
            }
        });
        new SpecsFetchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phoneId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the phone id to the spec server and returns its reply, still encrypted; throws when
     * the server cannot be reached.
     */
    public static String fetchSpecs(int phoneId) throws Exception {
        // phone_id and the access key make up the plain form that post encrypts.
        return post("https://app.catalog.example/phone-specs.php",
                "phone_id=" + phoneId + "&access_key=YOUR_ACCESS_KEY");
    }

    /**
     * Posts the form (plain "k=v&...") to the server in the app's transport form and returns the
     * reply, still encrypted; throws when the server cannot be reached.
     */
    public static String post(String url, String form) throws Exception {
        // URL-safe Base64 uses only letters, digits, '-' and '_', all of which stay literal in
        // form encoding, so the body needs no further escaping.
        String body = "data=" + encrypt(form);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 10 s per read; going over throws SocketTimeoutException, which post
        // passes on.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);
        // The body is written and its stream closed before the reply is read; for an HTTP error
        // status getInputStream throws, so post throws too.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder reply = new StringBuilder();
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            // readLine drops line breaks, joining a multi-line reply into the single Base64 text
            // that decrypt expects.
            for (String line; (line = in.readLine()) != null; ) {
                reply.append(line);
            }
        }
        return reply.toString();
    }

    /** Adds a group heading to a spec table. */
    public static void addSpecGroup(ViewGroup table, String name) {
        // Inflated against the table for its layout params but not attached, then added
        // explicitly.
        TextView group = (TextView) LayoutInflater.from(table.getContext()).inflate(R.layout.spec_group, table, false);
        group.setText(name);
        table.addView(group);
    }

    /** Adds a row to a spec table: its name and value, and a second phone's value unless null. */
    public static View addSpecRow(ViewGroup table, String name, String value, String value2) {
        View row = LayoutInflater.from(table.getContext()).inflate(R.layout.spec_row, table, false);
        ((TextView) row.findViewById(R.id.specName)).setText(name);
        ((TextView) row.findViewById(R.id.specValue)).setText(value);
        // Compare always passes a second value ("-" where a phone lacks the row); this screen
        // passes null, leaving specValue2 as the layout defines it.
        if (value2 != null) {
            TextView second = row.findViewById(R.id.specValue2);
            second.setText(value2);
            second.setVisibility(View.VISIBLE);
        }
        table.addView(row);
        return row;
    }

    /**
     * Fetches the specs of one phone (params[0] is its id) and shows them.
     */
    public class SpecsFetchTask extends AsyncTask<Integer, Void, String> {
        public final Specification specification = Specification.this;
        /**
         * Set in doInBackground and read by show in onPostExecute; AsyncTask makes the background
         * write visible there.
         */
        public int phoneId;

        @Override
        protected String doInBackground(Integer... params) {
            phoneId = params[0];
            try {
                return fetchSpecs(phoneId);
            } catch (Exception e) {
                LogM.e("MyLogs", "Specs: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A failed fetch arrives as null and makes decrypt throw, ending at the retry view
                // below, as do bad JSON and a false "success".
                JSONObject phone = new JSONObject(decrypt(result));
                if (phone.getBoolean("success")) {
                    show(phone);
                    // Only on success is the whole progress container hidden.
                    findViewById(R.id.progressBarContainer).setVisibility(View.GONE);
                    return;
                }
            } catch (Exception e) {
                LogM.e("MyLogs", "Specs: " + e);
            }
            // Every failure path ends here: the spinner is hidden and the retry view shown, with a
            // listener that receives this task.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            View retry = findViewById(R.id.noConnection);
            retry.setVisibility(View.VISIBLE);
            retry.setOnClickListener(new SpecificationRetryClickListener(this));
        }

        /**
         * Shows the name, the spec rows (a link opens on a tap, any value shows whole on a long
         * press) and the comparisons.
         */
        private void show(JSONObject phone) throws Exception {
            String name = phone.getString("phone_name");
            // The name goes both to the toolbar title and to the header view.
            setTitle(name);
            ((TextView) findViewById(R.id.phoneName)).setText(name);
            ViewGroup table = findViewById(R.id.specContainer);
            JSONArray groups = phone.getJSONArray("specs");
            for (int g = 0; g < groups.length(); g++) {
                addSpecGroup(table, groups.getJSONObject(g).getString("name"));
                JSONArray rows = groups.getJSONObject(g).getJSONArray("rows");
                for (int r = 0; r < rows.length(); r++) {
                    String value = rows.getJSONObject(r).getString("value");
                    // addSpecRow returns the row, so the value view can be taken from it to attach
                    // listeners.
                    TextView valueView = addSpecRow(table, rows.getJSONObject(r).getString("name"), value, null)
                            .findViewById(R.id.specValue);
                    valueView.setOnLongClickListener(new SpecificationLongClickToastListener(this, value));
                    if (value.startsWith("https://") || value.startsWith("http://")) {
                        valueView.setTextColor(0xFF1565C0);
                        valueView.setOnClickListener(new SpecificationLinkClickListener(this, value));
                    }
                }
            }
            JSONArray pairs = phone.getJSONArray("compare");
            List<CompareItem> items = new ArrayList<>();
            for (int i = 0; i < pairs.length(); i++) {
                int otherId = pairs.getJSONObject(i).getInt("phone_id");
                // Each suggestion pairs this phone with another, whose thumbnail is built from its
                // id: 57 gives the BIG_THUMBNAIL_URL path ending "57.jpg".
                items.add(new CompareItem(phoneId, name, otherId, pairs.getJSONObject(i).getString("phone_name"),
                        String.format(MainActivity.BIG_THUMBNAIL_URL, otherId)));
            }
            // With no suggestions, compareContainer keeps the visibility its layout gives it.
            if (!items.isEmpty()) {
                RecyclerView list = findViewById(R.id.compareList);
                list.setLayoutManager(new LinearLayoutManager(specification));
                list.setAdapter(new RecyclerViewCompareAdapter(specification, items, R.layout.card_view_compare));
                findViewById(R.id.compareContainer).setVisibility(View.VISIBLE);
            }
        }
    }
}
