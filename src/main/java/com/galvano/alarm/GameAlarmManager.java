package com.galvano.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.galvano.notice.GalvanoNoticeReceiver;

/**
 * Schedules the game's local alarms, one per key, as broadcasts to GalvanoNoticeReceiver. The
 * enabled state and the notification image path are kept in SharedPreferences, so an alarm that
 * fires after the game has gone still knows them.
 */
public class GameAlarmManager
{
    private Context context_;
    
    public GameAlarmManager( Context context)
    {
        context_ = context;
    }
    
    public void setNotificationImagePath( String image_path)
    {
        getPreferences().edit().putString( AlarmConstValue.PREF_NOTIFICATION_IMAGE_PATH.get(), image_path).apply();
    }
    
    public String getNotificationImagePath()
    {
        return getPreferences().getString( AlarmConstValue.PREF_NOTIFICATION_IMAGE_PATH.get(), "");
    }
    
    public void setAlarmEnable( boolean enable)
    {
        getPreferences().edit().putBoolean( AlarmConstValue.PREF_ALARM_ENABLE.get(), enable).apply();
    }
    
    public boolean isAlarmEnable()
    {
        return getPreferences().getBoolean( AlarmConstValue.PREF_ALARM_ENABLE.get(), true);
    }
    
    /**
     * Sets the alarm for now + seconds. Registering the same key again replaces its alarm.
     */
    public void registAlarm( String key, String title, String message, int seconds)
    {
        Log.i( AlarmConstValue.DEBUG_TAG.get(), "regist alarm : " + key + " after " + seconds + " sec");
        Intent intent = alarmIntent( key);
        intent.putExtra( AlarmConstValue.ALARM_TITLE.get(), title);
        intent.putExtra( AlarmConstValue.ALARM_MESSAGE.get(), message);
        
        getAlarmManager().set( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + seconds * 1000L, getPendingIntent( key, intent));
    }
    
    public void unregistAlarm( String key)
    {
        Log.i( AlarmConstValue.DEBUG_TAG.get(), "unregist alarm : " + key);
        PendingIntent pendingIntent = getPendingIntent( key, alarmIntent( key));
        getAlarmManager().cancel( pendingIntent);
        pendingIntent.cancel();
    }
    
    // The key is the intent's data, so each key has its own PendingIntent even when hash codes meet.
    private Intent alarmIntent( String key)
    {
        return new Intent( context_, GalvanoNoticeReceiver.class).setAction( AlarmConstValue.ALARM_ACTION.get()).setData( Uri.fromParts( "alarm", key, null));
    }
    
    private PendingIntent getPendingIntent( String key, Intent intent)
    {
        return PendingIntent.getBroadcast( context_, key.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    
    private AlarmManager getAlarmManager()
    {
        return (AlarmManager)context_.getSystemService( Context.ALARM_SERVICE);
    }
    
    private SharedPreferences getPreferences()
    {
        return context_.getSharedPreferences( AlarmConstValue.PREFERENCES_NAME.get(), Context.MODE_PRIVATE);
    }
}
