/*
 * Shows and removes an ongoing notification built from a custom RemoteViews layout. Its five
 * buttons each launch a different activity through their own PendingIntent. showNotification and
 * hideNotification share notification id 0, so each show replaces the previous notification and
 * hide removes it.
 */
package com.solbebex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.solbebex.cleaner.R;
import com.solbebex.ui.CoolerAnimationActivity;
import com.ralmerex.MainActivity;
import com.solbebex.ui.SettingActivity;
import com.solbebex.ui.ToolBoxActivity;
import com.solbebex.ui.TranperentActivity;

public class NotificationUtils {

	
	public static boolean openFlash = true;
	public static void showNotification(Context context) {

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.action_notification);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context).setSmallIcon(R.drawable.logo).setContent(remoteViews);

		Intent intentMain = new Intent(context, MainActivity.class);
		Intent intentToolbox = new Intent(context, ToolBoxActivity.class);
		Intent intentFan = new Intent(context, CoolerAnimationActivity.class);
		Intent intentBoots = new Intent(context, TranperentActivity.class);
		Intent intentSetting = new Intent(context, SettingActivity.class);

		// FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same intent and request
		// code and creates a new one. Main and toolbox share request code 2 but target different
		// activities, so they do not match each other.
		PendingIntent pendingIntentMain = PendingIntent.getActivity(context, 2,
				intentMain, PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntent pendingIntentToolbox = PendingIntent.getActivity(context,
				2, intentToolbox, PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntent pendingIntentFan = PendingIntent.getActivity(context, 1,
				intentFan, PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntent pendingIntentBoots = PendingIntent.getActivity(context,
				3, intentBoots, PendingIntent.FLAG_CANCEL_CURRENT);
		PendingIntent pendingIntentSetting = PendingIntent.getActivity(context,
				4, intentSetting, PendingIntent.FLAG_CANCEL_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.main, pendingIntentMain);
		remoteViews.setOnClickPendingIntent(R.id.toolbox, pendingIntentToolbox);
		remoteViews.setOnClickPendingIntent(R.id.fan, pendingIntentFan);
		remoteViews.setOnClickPendingIntent(R.id.boots, pendingIntentBoots);
		remoteViews.setOnClickPendingIntent(R.id.setting, pendingIntentSetting);

		// Ongoing with auto-cancel off keeps the notification in place until hideNotification
		// cancels id 0; tapping a button does not dismiss it.
		builder.setAutoCancel(false);
		builder.setOngoing(true);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = builder.build();

		// Adds FLAG_NO_CLEAR to the flags the builder set, ongoing included.
		notification.flags |= Notification.FLAG_NO_CLEAR;

		// The id 0 here must match the one passed to cancel in hideNotification.
		notificationManager.notify(0, notification);

	}

	/**
	 * Removes only the notification this app posted under id 0.
	 */
	public static void hideNotification(Context context) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}
}
