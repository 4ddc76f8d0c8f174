/*
 * Builds one RemoteViews from the infowidget layout, whose text starts SelectPref through an
 * immutable PendingIntent when tapped. It pushes that view to the widgets. onUpdate hands its work
 * to the static updateWidget, which other code can call without the ids the framework passes.
 */
package com.org.teledata.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.org.teledata.R;
import com.org.teledata.SelectPref;

/**
 * Home screen widget: the app's name, which opens the main menu when tapped.
 */
public class InfoWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidget(context);
    }

    /** Re-renders every placed InfoWidget. */
    public static void updateWidget(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.infowidget);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, SelectPref.class), PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widgetText, pendingIntent);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // The ids come from AppWidgetManager for this provider class, not from onUpdate's
        // appWidgetIds, so every placed instance gets the same views.
        manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, InfoWidget.class)), views);
    }
}
