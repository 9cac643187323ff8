/*
 * Drives a home-screen list widget. Every broadcast the provider receives is queued to
 * DrasanexAppWidgetService, and updateWidget rebuilds the RemoteViews for the given widget ids.
 * updateWidget adjusts the refresh spinner and icon or the skin flag according to an action code,
 * points the list at UpdateService, and attaches broadcast PendingIntents for refresh, skin change
 * and logo clicks, each naming its kind in "extra_name_widget_action". After toggle or connect
 * clicks, a main-looper handler sends a silent refresh back to this provider two seconds later.
 */
package com.drasanex.yeelib.ui.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.drasanex.yeelib.R;
import com.drasanex.yeelib.managers.AppManager;
import com.drasanex.yeelib.data.AppConfigurationProvider;

/**
 * Every broadcast goes to DrasanexAppWidgetService. Widget clicks arrive as "widget_on_click" with
 * the kind in "extra_name_widget_action".
 */
public class DrasanexAppWidgetProvider extends AppWidgetProvider {
  private static final String TAG = "DrasanexAppWidgetProvider";
  /**
   * Static, so it is shared by all widget instances in the process; it is loaded once from
   * AppConfigurationProvider and saved back on every toggle, so after a restart its value comes
   * from there.
   */
  private static boolean skinEnabled;
  /**
   * Bound to the main looper, so a delayed message still runs after the onReceive call that posted
   * it has returned.
   */
  private static Handler refreshHandler;

  static {
    skinEnabled = AppConfigurationProvider.isWidgetSkinEnabled();
    refreshHandler = new Handler(Looper.getMainLooper()) {
      @Override public void handleMessage(Message msg) {
        // Code 1 is the only message this class posts, from onReceive.
        if(msg.what == 1) {
          Log.d(TAG, "send delay refresh widget msg to update widget!");
          Intent intent = new Intent();
          intent.setAction("widget_on_click");
          intent.setClass(AppManager.appContext, DrasanexAppWidgetProvider.class);
          // The silent kind passes through onReceive like any click and reaches the service, but
          // it is not one of the kinds that schedules another delayed refresh, so it cannot start
          // a loop.
          intent.putExtra("extra_name_widget_action", "list_view_refresh_silent");
          AppManager.appContext.sendBroadcast(intent);
        }
      }
    };
  }

  public DrasanexAppWidgetProvider() {
    super();
    // The returned instance is discarded; the call is made only for whatever setup getInstance
    // performs.
    AppManager.getInstance();
  }

  /**
   * Action 3 stores extraName for UpdateService, and any unlisted code changes nothing but still
   * rebuilds and pushes the views. For example, action 1 with the skin off turns the skin on,
   * saves it, and the background below gets black_40_transparent.
   */
  public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, int action, String extraName) {
    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_layout);
    Log.d(TAG, "action = " + action);
    switch (action) {
      case 0:
        // refresh finished
        views.setViewVisibility(R.id.widget_progress_refresh, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_image_refresh, View.VISIBLE);
        UpdateService.extraName = null;
        break;
      case 2:
        // refresh in progress
        views.setViewVisibility(R.id.widget_progress_refresh, View.VISIBLE);
        views.setViewVisibility(R.id.widget_image_refresh, View.INVISIBLE);
        break;
      case 1:
        // toggle widget skin
        skinEnabled = !skinEnabled;
        AppConfigurationProvider.setWidgetSkinEnabled(skinEnabled);
        break;
      case 3:
        UpdateService.extraName = extraName;
        break;
      default:
        break;
    }

    int layoutId = skinEnabled ? R.id.app_widget_layout: R.id.app_widget_layout;
    int colorId = skinEnabled ? R.color.black_40_transparent : R.color.black_00_transparent;
    // RemoteViews can only invoke methods by name on the host side, so the color is resolved to an
    // int here and applied through setBackgroundColor.
    views.setInt(layoutId, "setBackgroundColor", ContextCompat.getColor(context, colorId));

    // UpdateService supplies the list rows; the widget id array is attached under
    // EXTRA_APPWIDGET_ID.
    Intent intent = new Intent(context, UpdateService.class);
    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
    views.setRemoteAdapter(R.id.app_widget_lv, intent);

    Intent listViewClickIntent = new Intent();
    listViewClickIntent.setClass(context, DrasanexAppWidgetProvider.class);
    // This is the template for row clicks, so it must stay FLAG_MUTABLE for any fill-in intent a
    // row sets to be merged into it; it carries no action or extra of its own.
    PendingIntent listViewClickPendingIntent = PendingIntent.getBroadcast(context, 20180000, listViewClickIntent, PendingIntent.FLAG_MUTABLE);
    views.setPendingIntentTemplate(R.id.app_widget_lv, listViewClickPendingIntent);

    // The request codes 20180000 to 20180003 are distinct so that these PendingIntents do not
    // replace one another, because their intents differ only in extras, which PendingIntent
    // matching ignores.
    Intent listViewRefreshIntent = new Intent();
    listViewRefreshIntent.setAction("widget_on_click");
    listViewRefreshIntent.setClass(context, DrasanexAppWidgetProvider.class);
    listViewRefreshIntent.putExtra("extra_name_widget_action", "list_view_refresh");
    PendingIntent listViewRefreshPendingIntent = PendingIntent.getBroadcast(context, 20180001, listViewRefreshIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    views.setOnClickPendingIntent(R.id.widget_image_refresh, listViewRefreshPendingIntent);

    Intent listChangeSkinIntent = new Intent();
    listChangeSkinIntent.setAction("widget_on_click");
    listChangeSkinIntent.setClass(context, DrasanexAppWidgetProvider.class);
    listChangeSkinIntent.putExtra("extra_name_widget_action", "list_view_change_skin");
    PendingIntent listViewChangeSkinPendingIntent = PendingIntent.getBroadcast(context, 20180002, listChangeSkinIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    views.setOnClickPendingIntent(R.id.widget_change_lv_color, listViewChangeSkinPendingIntent);

    Intent launchAppOnClickIntent = new Intent(context, UpdateService.class);
    launchAppOnClickIntent.setAction("widget_on_click");
    // setClass replaces the UpdateService target from the constructor, so a logo click is also
    // delivered as a broadcast to this provider.
    launchAppOnClickIntent.setClass(context, DrasanexAppWidgetProvider.class);
    launchAppOnClickIntent.putExtra("extra_name_widget_action", "launch_on_click");
    PendingIntent launchAppOnClickPendingIntent = PendingIntent.getBroadcast(context, 20180003, launchAppOnClickIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    views.setOnClickPendingIntent(R.id.widget_image_logo_view, launchAppOnClickPendingIntent);

    // The list adapter is told to reload its rows, and then the new views are pushed, both for
    // every id passed in.
    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.app_widget_lv);
    appWidgetManager.updateAppWidget(appWidgetIds, views);
  }

  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    Log.d(TAG, "onAppWidgetOptionChanged");
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);

  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    Log.d(TAG, "onDeleted");
    super.onDeleted(context, appWidgetIds);
  }

  @Override
  public void onDisabled(Context context) {
    Log.d(TAG, "onDisabled!!");
    super.onDisabled(context);
  }

  @Override
  public void onEnabled(Context context) {
    Log.d(TAG, "onEnabled!!");
    super.onEnabled(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.d(TAG, "onReceive, intent action: " + intent.getAction());
    // super.onReceive is not called, so AppWidgetProvider does not dispatch intents to onUpdate,
    // onDeleted or the other callbacks below; all handling is left to the service.
    DrasanexAppWidgetService.enqueue(context, intent);

    if(intent != null && "widget_on_click".equals(intent.getAction())) {
      String actionName = intent.getStringExtra("extra_name_widget_action");
      if(actionName != null && (actionName.equals("toggle_on_click")
        || actionName.equals("connect_on_click"))) {
        //if an action was executed, update the widget after 2 seconds to refresh the item view
        refreshHandler.sendEmptyMessageDelayed(1, 2000);
      }
    }
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    Log.d(TAG, "onUpdate");
  }
}
