package com.bribezo;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

public class ManageSubscription extends AppCompatActivity {

    public Button monthlyButton;
    public Button yearlyButton;
    public LinearLayout buttonContainer;

    /**
     * Walks the view tree depth-first and sets the typeface on every TextView leaf; Buttons are
     * TextViews, so they are covered too. A ViewGroup is only recursed into, never given a
     * typeface itself. Any exception is swallowed, so a failure leaves the remaining views with
     * their previous font.
     */
    public static void applyTypeface(View view, Typeface typeface) {

        try {

            if (view instanceof ViewGroup) {

                ViewGroup viewGroup = (ViewGroup) view;

                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    applyTypeface(viewGroup.getChildAt(i), typeface);
                }

            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }

        } catch (Exception e) {
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Resources res = getResources();
        // The flag comes from resources, so it can differ per screen size or configuration; when
        // it is false the activity keeps the default orientation behaviour.
        boolean portraitOnly = res.getBoolean(R.bool.portrait_only);

        if (portraitOnly == true) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_manage_subscription);
        // The progress overlay is shown at once and nothing in this activity hides it again.
        findViewById(R.id.progressBarContainer).setVisibility(View.VISIBLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        monthlyButton = (Button) findViewById(R.id.subsMonthly);
        yearlyButton = (Button) findViewById(R.id.subsYearly);
        buttonContainer = (LinearLayout) findViewById(R.id.subscribeButtons);

        TextView title = (TextView) findViewById(R.id.subsTitle);
        TextView subTitle = (TextView) findViewById(R.id.subsSubTitle);

        monthlyButton.setTypeface(MainActivity.mediumTypeface);
        yearlyButton.setTypeface(MainActivity.mediumTypeface);
        title.setTypeface(MainActivity.mediumTypeface);
        subTitle.setTypeface(MainActivity.regularTypeface);

        // This runs after the specific typefaces are set and walks the scroll view. Any of the
        // four views above that sits inside it would be reset to the regular typeface here.
        applyTypeface(findViewById(R.id.scrollView), MainActivity.regularTypeface);

        // Sets an elevation of 0 on the button container through the view-compat helper.
        ViewCompat.setElevation(buttonContainer, 0.0F);

        // Both click handlers are empty, so tapping either subscription button currently does
        // nothing.
        monthlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        yearlyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
