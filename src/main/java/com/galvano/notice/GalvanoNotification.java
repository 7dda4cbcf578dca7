/*
 * Posts one system notification built from a NotificationConfig in one of five styles, and can
 * also start a popup activity from a PopupNotificationConfig. showNotification picks the style by
 * matching config.type against fixed strings. Each style method builds a PendingIntent to
 * config.activityClass, asks for vibration plus the default notification sound, and posts under
 * the same ID, so a new notification replaces the one already shown. The two colour styles share
 * GetRemoteViewStyle to fill a custom layout. The big-picture style downloads its image with
 * Universal Image Loader on the calling thread before posting.
 */
package com.galvano.notice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

class GalvanoNotification
{
	private static final String TAG = "GalvanoNotification";
	/**
	 * Every style posts under this one ID, so notifications never stack: each call overwrites
	 * whatever this class showed last.
	 */
	private static final int NOTIFICATION_ID = 1;
	/** Channel that every style posts to (SDK 26+); GalvanoNoticeReceiver creates it. */
	static final String CHANNEL_ID = "galvano_notice";
		
	public GalvanoNotification()
	{
	}
	
	/**
	 * Either argument may be null and is then skipped; when both are given the notification is
	 * posted first and the popup started after it.
	 */
	public void showNotification(NotificationConfig notification_config, PopupNotificationConfig popup_config)
	{
		if(notification_config != null)
		{
			Log.i(TAG, "notify type : " + notification_config.type);
			// Matching is exact and case-sensitive, so "Normal" falls through to the error log. An
			// empty type, which is the default from NotificationConfig's constructor, also reaches
			// only the log and posts nothing.
			if(notification_config.type.compareTo("normal") == 0)
			{
				notificationNormal(notification_config);
			}
			else if(notification_config.type.compareTo("bigtext") == 0)
			{
				notificationBigText(notification_config);
			}
			else if(notification_config.type.compareTo("bigpicture") == 0)
			{
				notificationWithBigPicture(notification_config);
			}
			else if(notification_config.type.compareTo("color") == 0)
			{
				notificationWithColorFont(notification_config);
			}
			else if(notification_config.type.compareTo("bigcolortext") == 0)
			{
				notificationColorFontBigText(notification_config);
			}
			else
			{
				Log.e(TAG, "unknown notify type : " + notification_config.type);
			}
		}
		
		if(popup_config != null)
		{
			notificationPopup(popup_config);
		}
	}
	
	private void notificationNormal(NotificationConfig config)
	{
		// icon
		Bitmap large_icon_bitmap = BitmapFactory.decodeResource(config.context.getResources(), config.large_icon);
				
		// intent
		Intent intent = new Intent(config.context, config.activityClass);
     	// Request code 0 with FLAG_UPDATE_CURRENT makes every style reuse one PendingIntent slot,
     	// and each post updates its target in place. FLAG_IMMUTABLE stops the holder of the intent
     	// from filling in or changing it.
     	PendingIntent pendingIntent = PendingIntent.getActivity(config.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			    	
		// notification 생성
		NotificationCompat.Builder builder = new NotificationCompat.Builder(config.context, CHANNEL_ID)
		.setAutoCancel(true)
		.setSmallIcon(config.icon)
		.setLargeIcon(large_icon_bitmap)
		.setTicker(config.title)
		.setContentTitle(config.title)
		.setContentText(config.message)
		.setContentIntent(pendingIntent);
					
		// 디폴트설정 (진동)
		builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		// setDefaults requests only vibration, so the default notification ringtone is attached
		// separately. On SDK 26 and later, the channel's own sound and vibration settings apply
		// instead.
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				
		// notification 생성
		NotificationManager notificationManager = (NotificationManager)config.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
	
	private void notificationBigText(NotificationConfig config)
	{
		// icon
		Bitmap large_icon_bitmap = BitmapFactory.decodeResource(config.context.getResources(), config.large_icon);
				
		// intent
		Intent intent = new Intent(config.context, config.activityClass);
     	PendingIntent pendingIntent = PendingIntent.getActivity(config.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			    	
		// notification 생성
		NotificationCompat.Builder builder = new NotificationCompat.Builder(config.context, CHANNEL_ID)
		.setSmallIcon(config.icon)
		.setLargeIcon(large_icon_bitmap)
		.setTicker(config.title)
		.setContentTitle(config.title)
		.setContentText(config.message)
		.setAutoCancel(true);
					
		// big text 설정
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
		// The summary line is the fixed text "Galvano" and is not taken from config. The expanded
		// view shows the full message through bigText, while the collapsed view shows it as normal
		// content text.
		style.setSummaryText("Galvano");
		style.setBigContentTitle(config.title);
		style.bigText(config.message);
				
		builder.setStyle(style);
				
		builder.setContentIntent(pendingIntent);
		// 디폴트설정 (진동)
		builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				
		// notification 생성
		NotificationManager notificationManager = (NotificationManager)config.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}	
	
	private void notificationWithColorFont(NotificationConfig config)
	{
		// icon
		Bitmap large_icon_bitmap = BitmapFactory.decodeResource(config.context.getResources(), config.large_icon);
				
		// intent
		Intent intent = new Intent(config.context, config.activityClass);
     	PendingIntent pendingIntent = PendingIntent.getActivity(config.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
     	// The custom layout replaces the standard content area. The title and message are still
     	// set on the builder, which uses them for the ticker.
     	RemoteViews remoteViews = GetRemoteViewStyle(config);
		    	
		// notification 생성
		NotificationCompat.Builder builder = new NotificationCompat.Builder(config.context, CHANNEL_ID)
		.setAutoCancel(true)
		.setSmallIcon(config.icon)
		.setLargeIcon(large_icon_bitmap)
		.setTicker(config.title)
		.setContentTitle(config.title)
		.setContentText(config.message)
		.setContentIntent(pendingIntent)
		.setContent(remoteViews);
					
		// 디폴트설정 (진동)
		builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				
		// notification 생성
		NotificationManager notificationManager = (NotificationManager)config.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}
	
	private void notificationColorFontBigText(NotificationConfig config)
	{
		// icon
		Bitmap large_icon_bitmap = BitmapFactory.decodeResource(config.context.getResources(), config.large_icon);
				
		// intent
		Intent intent = new Intent(config.context, config.activityClass);
     	PendingIntent pendingIntent = PendingIntent.getActivity(config.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			    				
		// notification 생성
		NotificationCompat.Builder builder = new NotificationCompat.Builder(config.context, CHANNEL_ID)
		.setSmallIcon(config.icon)
		.setLargeIcon(large_icon_bitmap)
		.setTicker(config.title)
		.setContentTitle(config.title)
		.setContentText(config.message)
		.setAutoCancel(true);
			
		// PendingIntent 설정		
		builder.setContentIntent(pendingIntent);
		// 디폴트설정 (진동)
		builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				
		// Here the custom layout is assigned to the built Notification rather than passed to the
		// builder. As a result, contentView holds GetRemoteViewStyle's views whatever content the
		// builder produced.
		Notification noti = builder.build();
		
		// RemoteView 설정
		noti.contentView = GetRemoteViewStyle(config);
				
		// Notificatio 생성
		NotificationManager notificationManager = (NotificationManager)config.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(NOTIFICATION_ID, noti);
	}
	
	public  void notificationWithBigPicture(NotificationConfig config)
    {
    	Log.i(TAG, "download success");
    	
    	// 이미지 다운로드
    	try
    	{
			// universal image loader configuration
			ImageLoaderConfiguration image_loader_config = new ImageLoaderConfiguration.Builder(config.context.getApplicationContext()).build();
			// The ImageLoader singleton must be initialised before loadImageSync. Because destroy
			// runs after every load, each call to this method goes through init again.
			if(!ImageLoader.getInstance().isInited())
			{				
				ImageLoader.getInstance().init(image_loader_config);
			}
			
			// This call blocks the calling thread until the image is downloaded and decoded, so
			// the notification appears only after the download finishes.
			Bitmap notify_image = ImageLoader.getInstance().loadImageSync(config.image_url);
			ImageLoader.getInstance().destroy();
			
	    	// intent
			Intent intent = new Intent(config.context, config.activityClass);
	     	PendingIntent pendingIntent = PendingIntent.getActivity(config.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				    	
			// notification 생성
			NotificationCompat.Builder builder = new NotificationCompat.Builder(config.context, CHANNEL_ID)
			.setSmallIcon(config.icon)
			.setTicker(config.title)
			.setContentTitle(config.title)
			.setContentText(config.message)
			.setAutoCancel(true);
						
			// big picture 설정
			NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();			
			style.setBigContentTitle(config.title);
			style.setSummaryText(config.message);
			style.bigPicture(notify_image);
					
			builder.setStyle(style);
					
			builder.setContentIntent(pendingIntent);
			// 디폴트설정 (진동)
			builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
					
			// Notificatio 생성
			NotificationManager notificationManager = (NotificationManager)config.context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFICATION_ID, builder.build());
    	}
    	catch (Exception e)
    	{
			// Any exception from the download, the build or the post is only printed, and no
			// notification is shown for this call.
			e.printStackTrace();
		}
    }
	
	// 커스텀뷰 세팅
	private RemoteViews GetRemoteViewStyle(NotificationConfig config)
	{
		// config.layout must be a layout resource in this app's package. layout_title and
		// layout_message must be TextView ids inside it, because both get setTextViewText.
		RemoteViews remoteViews = new RemoteViews(config.context.getPackageName(), config.layout);
		remoteViews.setTextViewText(config.layout_title, config.title);
		remoteViews.setTextViewText(config.layout_message, config.message);
			
		// -1 is the sentinel that NotificationConfig's constructor sets, meaning "keep the
		// layout's own value". Opaque white is also the int -1 (0xFFFFFFFF), so a colour of
		// exactly white is treated as unset and skipped.
		if(config.title_font_size != -1)
		{
			// setFloat calls TextView.setTextSize(float) by reflection, and the int is widened to
			// float. That overload takes scaled pixels, so a size of 14 becomes 14sp.
			remoteViews.setFloat(config.layout_title, "setTextSize", config.title_font_size);
		}
		if(config.title_font_color != -1)
		{
			remoteViews.setTextColor(config.layout_title, config.title_font_color);
		}
		if(config.message_font_size != -1)
		{
			remoteViews.setFloat(config.layout_message, "setTextSize", config.message_font_size);
		}
		if(config.message_font_color != -1)
		{
			remoteViews.setTextColor(config.layout_message, config.message_font_color);
		}
		return remoteViews;
	}
	
    private void notificationPopup(PopupNotificationConfig popup_config)
    {
    	Log.i(TAG, "create popup activity");
    	// The popup is a full activity launched directly, not a notification, so it appears even
    	// when notification_config is null.
    	Intent intent = new Intent(popup_config.context, NoticePopupActivity.class);
		// NEW_TASK is needed because popup_config.context may not be an Activity, for example a
		// receiver's context, and starting an activity from such a context requires it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The config reaches the popup activity only through this extra, under the key
		// "popup_notification_config".
		intent.putExtra("popup_notification_config", popup_config);
		popup_config.context.startActivity(intent);
    }
}
