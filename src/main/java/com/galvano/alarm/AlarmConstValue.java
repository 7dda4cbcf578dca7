package com.galvano.alarm;

/**
 * Each constant carries the literal returned by get(): the log tag, the alarm broadcast's action and
 * extras, and the preferences that keep the alarm settings until an alarm fires.
 */
public enum AlarmConstValue
{
    DEBUG_TAG("GameAlarm"),
    
    ALARM_ACTION("com.galvano.alarm.ALARM"),
    ALARM_TITLE("alarm_title"),
    ALARM_MESSAGE("alarm_message"),
    
    PREFERENCES_NAME("game_alarm"),
    PREF_ALARM_ENABLE("alarm_enable"),
    PREF_NOTIFICATION_IMAGE_PATH("notification_image_path"),
    ;
    
    public String get(){ return value; }
    
    private String value;
    
    AlarmConstValue(String value)
    {
        this.value = value;
    }
}
