/*
 * Lets the user pick a section for a newly placed widget from a dialog listing
 * R.array.widget_options. The tapped row is stored under "appwidget_" plus the widget id, where
 * BribeZoWidgetService's factory reads it as its section and BribeZoWidget.onDeleted later removes
 * it. The widget's views are then built by calling onUpdate directly, the result becomes RESULT_OK
 * with the id, and dismissing the dialog finishes the activity.
 */
package com.bribezo;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * The configuration screen for the {@link BribeZoWidget BribeZoWidget} AppWidget.
 */
public class BribeZoWidgetConfigureActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;
    public int widgetId = DEFAULT_VALUE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so that leaving early reports cancel, which makes the host drop the widget
        // that was being added.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID
            );
        }

        // Without a valid id there is nothing to configure, so the activity ends at once with the
        // cancel result.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Choose");
        alert.setItems(
                R.array.widget_options,
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Context context = BribeZoWidgetConfigureActivity.this;
                    int widgetId = BribeZoWidgetConfigureActivity.this.widgetId;

                    SharedPreferences.Editor editor =
                            context.getSharedPreferences(
                                    "com.bribezo.BribeZoWidget",
                                    MODE_PRIVATE
                            ).edit();
                    // which is the 0-based row of widget_options and is used directly as an index
                    // into SECTION_TYPES and SECTION_LABELS, so the array needs its entries in
                    // that same order.
                    editor.putInt("appwidget_" + widgetId, which);
                    editor.apply();

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    // The system skips onUpdate for a widget with a configure activity, so its views
                    // are built here; the factory they bind reads the chosen section.
                    new BribeZoWidget().onUpdate(context, appWidgetManager, new int[]{widgetId});
                    appWidgetManager.notifyAppWidgetViewDataChanged(
                            BribeZoWidgetConfigureActivity.this.widgetId,
                            R.id.flipper
                    );
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            BribeZoWidgetConfigureActivity.this.widgetId);
                    // Tapping a list item also dismisses the dialog, and its dismiss listener then
                    // finishes with this OK result.
                    setResult(RESULT_OK, resultValue);
                }
            }
        );
        // Also runs on back or a tap outside the dialog, finishing with the earlier
        // RESULT_CANCELED.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialog) {
                finish();
           }
        });

        alert.show();
    }
}
