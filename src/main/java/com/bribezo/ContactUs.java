/*
 * Sends a contact form to the helpdesk. onCreate sets fonts and a submit button that requires all
 * four fields to be non-empty before starting SubmitTask. SubmitTask shows a non-cancelable
 * progress dialog, form-encodes the name, email, subject and message together with an access key,
 * encrypts the joined string and posts it as a single data field. The reply body is decrypted and
 * parsed as JSON, and its success flag decides whether the form is cleared with a success toast or
 * kept with an error toast.
 */
package com.bribezo;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;

public class ContactUs extends AppCompatActivity {

    public Button submitButton;

    /**
     * Performs one submission: the dialog opens on the UI thread, the network work runs on a pool
     * thread, and the result is handled back on the UI thread.
     */
    public final class SubmitTask extends AsyncTask<String, String, Boolean> {

        public final EditText nameField;

        public final EditText emailField;

        public final EditText subjectField;

        public final EditText messageField;

        public ProgressDialog progressDialog;

        /**
         * Looks up the same views as onCreate, so it must be built on the UI thread after
         * setContentView, as the click listener does.
         */
        public SubmitTask() {
            this.nameField = findViewById(R.id.etName);
            this.emailField = findViewById(R.id.etEmail);
            this.subjectField = findViewById(R.id.etSubject);
            this.messageField = findViewById(R.id.etMessage);
        }

        @Override
        public final Boolean doInBackground(String[] params) {
            try {
                ArrayList fields = new ArrayList();
                try {
                    // Each value is URL-encoded as UTF-8 so that an & or = in user text cannot
                    // split the fields; for example, A&B is sent as A%26B.
                    fields.add("name=" + URLEncoder.encode(this.nameField.getText().toString(), "UTF-8"));
                    fields.add("email=" + URLEncoder.encode(this.emailField.getText().toString(), "UTF-8"));
                    fields.add("subject=" + URLEncoder.encode(this.subjectField.getText().toString(), "UTF-8"));
                    fields.add("message=" + URLEncoder.encode(this.messageField.getText().toString(), "UTF-8"));
                    fields.add("access_key=YOUR_ACCESS_KEY");
                } catch (Exception e) {
                    e.toString();
                }
                String data = "";
                try {
                    data = TextUtils.join("&", fields.toArray());
                    data = Specification.encrypt(data);
                } catch (Exception e) {
                    e.toString();
                }
                byte[] bytes = ("data=" + data).getBytes(StandardCharsets.UTF_8);
                HttpURLConnection connection = (HttpURLConnection) new URL("https://app.helpdesk.example/contact-us.php").openConnection();
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("charset", "utf-8");
                // Content-Length is the byte count of the body just built.
                connection.setRequestProperty("Content-Length", Integer.toString(bytes.length));
                // A server that does not answer within these limits, 10 s to read and 15 s to
                // connect, makes the call throw, and the task returns false.
                connection.setReadTimeout(10000);
                connection.setConnectTimeout(15000);
                new DataOutputStream(connection.getOutputStream()).write(bytes);
                StringBuffer stringBuffer = new StringBuffer();
                // Lines are appended without separators, so the whole body is read as one string
                // before decryption.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuffer.append(readLine);
                }
                bufferedReader.close();
                connection.disconnect();
                String response = stringBuffer.toString();
                // Success means the body decrypts into JSON that reports success; a parse or decrypt
                // error reaches the catch blocks and returns false.
                return response != null && new JSONObject(Specification.decrypt(response)).optBoolean("success");
            } catch (IllegalArgumentException e) {
                e.toString();
                return Boolean.FALSE;
            } catch (IOException e) {
                e.toString();
                return Boolean.FALSE;
            } catch (Exception e) {
                e.toString();
                return Boolean.FALSE;
            }
        }

        @Override
        public final void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // The dialog is dismissed on either result before the toast.
            this.progressDialog.dismiss();
            // Only a success clears the fields; on failure the text stays for another try.
            if (success.booleanValue()) {
                this.nameField.setText("");
                this.emailField.setText("");
                this.subjectField.setText("");
                this.messageField.setText("");
                Toast.makeText(ContactUs.this, R.string.submit_success, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(ContactUs.this, R.string.something_went_wrong_try_again, Toast.LENGTH_LONG).show();
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            ProgressDialog dialog = new ProgressDialog(ContactUs.this);
            this.progressDialog = dialog;
            dialog.setMessage("Submitting...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.show();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_contact_us);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView descriptionView = findViewById(R.id.tvDesc);
        EditText nameField = findViewById(R.id.etName);
        EditText emailField = findViewById(R.id.etEmail);
        EditText subjectField = findViewById(R.id.etSubject);
        EditText messageField = findViewById(R.id.etMessage);
        this.submitButton = findViewById(R.id.btnSubmit);
        descriptionView.setTypeface(MainActivity.regularTypeface);
        nameField.setTypeface(MainActivity.regularTypeface);
        emailField.setTypeface(MainActivity.regularTypeface);
        subjectField.setTypeface(MainActivity.regularTypeface);
        messageField.setTypeface(MainActivity.regularTypeface);
        this.submitButton.setTypeface(MainActivity.mediumTypeface);
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The check is for exactly empty text, so a field holding only spaces passes; the
                // email's form is not checked.
                if (nameField.getText().toString().equals("") || emailField.getText().toString().equals("") || subjectField.getText().toString().equals("") || messageField.getText().toString().equals("")) {
                    Toast.makeText(ContactUs.this, R.string.submit_field_required, Toast.LENGTH_LONG).show();
                    return;
                }
                // Each valid tap builds a new task; while it runs, the non-cancelable dialog
                // covers the button.
                ContactUs.this.new SubmitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
            }
        });
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's Up arrow acts as back; other items go to the default handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
