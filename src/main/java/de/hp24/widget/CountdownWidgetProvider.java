package de.hp24.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import de.hp24.tile.StatusViewElement;
import de.hp24.tile.TileActivity;
import de.teldalia.hp24.R;

/**
 * Home-screen widget with the couple and the days until the wedding, read from the preferences
 * as the home screen's status row shows them. Redrawn on every update and on the explicit
 * broadcast hza.settings.updated that WeddianFolderPreferencesSync sends after a change.
 */
public class CountdownWidgetProvider extends AppWidgetProvider {

    public static final String ACTION_SETTINGS_UPDATED = "hza.settings.updated";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the standard widget broadcasts and calls onUpdate for them.
        super.onReceive(context, intent);
        // The settings broadcast is not a standard update, so every instance of this widget is
        // redrawn here.
        if (ACTION_SETTINGS_UPDATED.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, CountdownWidgetProvider.class)));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The content is the same for every instance, so one RemoteViews is built and sent to all
        // of them.
        StatusViewElement status = new StatusViewElement(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_countdown);
        views.setTextViewText(R.id.widgetCouple, status.getBridalCouple());
        views.setTextViewText(R.id.widgetDate, status.getWeddingDate());
        // With request code 0 and FLAG_UPDATE_CURRENT, all instances share one PendingIntent that
        // is updated, not duplicated.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, TileActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.widgetCouple, open);
        views.setOnClickPendingIntent(R.id.widgetDate, open);
        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
