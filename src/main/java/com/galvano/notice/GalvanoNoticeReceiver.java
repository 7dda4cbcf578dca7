package com.galvano.notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.galvano.WINGGL.R;
import com.galvano.alarm.AlarmConstValue;
import com.galvano.alarm.GameAlarmManager;
import com.galvano.common.ConstValue;

/**
 * Shows a fired game alarm or a GCM message as a notification, and as a popup when the message
 * asks for one. A GCM message's data (the intent extras) are strings: type, title, message,
 * image_url, title_font_size, message_font_size, title_font_color, message_font_color (a color
 * string such as "#FF0000") and popup ("true" to show the popup too).
 */
public class GalvanoNoticeReceiver extends BroadcastReceiver
{
	private static final String TAG = "GalvanoNoticeReceiver";
	private static final String GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Context app_context = context.getApplicationContext();
		NotificationConfig config = new NotificationConfig();
		PopupNotificationConfig popup_config = null;
		config.context = app_context;
		config.icon = R.drawable.ic_launcher;
		config.large_icon = R.drawable.ic_launcher;
		config.activityClass = ConstValue.getActivityClass(app_context);
		// Read only by the "color" and "bigcolortext" types.
		config.layout = R.layout.notice_notification;
		config.layout_title = R.id.notice_title;
		config.layout_message = R.id.notice_message;
		
		if(AlarmConstValue.ALARM_ACTION.get().equals(intent.getAction()))
		{
			GameAlarmManager alarm_manager = new GameAlarmManager(app_context);
			if(!alarm_manager.isAlarmEnable())
			{
				Log.i(TAG, "alarm is disabled");
				return;
			}
			String image_path = alarm_manager.getNotificationImagePath();
			config.type = image_path.length() > 0 ? "bigpicture" : "normal";
			// The image loader reads URIs, so a plain file path becomes a file:// one.
			config.image_url = image_path.contains("://") ? image_path : "file://" + image_path;
			config.title = intent.getStringExtra(AlarmConstValue.ALARM_TITLE.get());
			config.message = intent.getStringExtra(AlarmConstValue.ALARM_MESSAGE.get());
		}
		else if(GCM_RECEIVE.equals(intent.getAction()) && intent.getExtras() != null)
		{
			Bundle data = intent.getExtras();
			config.type = data.getString("type", "");
			config.title = data.getString("title", "");
			config.message = data.getString("message", "");
			config.image_url = data.getString("image_url");
			config.title_font_size = getValue(data, "title_font_size", false);
			config.message_font_size = getValue(data, "message_font_size", false);
			config.title_font_color = getValue(data, "title_font_color", true);
			config.message_font_color = getValue(data, "message_font_color", true);
			if("true".equals(data.getString("popup")))
			{
				popup_config = new PopupNotificationConfig();
				popup_config.context = app_context;
				popup_config.title = config.title;
				popup_config.message = config.message;
			}
		}
		else
		{
			return;
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationManager manager = (NotificationManager)app_context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(GalvanoNotification.CHANNEL_ID, app_context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		
		if(config.type.equals("bigpicture"))
		{
			// The picture is loaded synchronously, so it is shown from a thread of its own.
			final NotificationConfig notification_config = config;
			final PopupNotificationConfig popup = popup_config;
			final PendingResult result = goAsync();
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						new GalvanoNotification().showNotification(notification_config, popup);
					}
					finally
					{
						result.finish();
					}
				}
			}).start();
		}
		else
		{
			new GalvanoNotification().showNotification(config, popup_config);
		}
	}
	
	// -1 (unset) when the message gives no value or one that does not parse.
	private static int getValue(Bundle data, String key, boolean is_color)
	{
		String value = data.getString(key);
		if(value == null)
		{
			return -1;
		}
		try
		{
			return is_color ? Color.parseColor(value) : Integer.parseInt(value);
		}
		catch(IllegalArgumentException e)
		{
			Log.e(TAG, "bad " + key + " : " + value);
			return -1;
		}
	}
}
