/*
 * Holds everything GalvanoNotification needs for one notification: the style name, icon and layout
 * resource ids, optional font sizes and colours, the text, an image URL and the activity to open.
 * It is Parcelable so it can travel inside an Intent. context is not written to the parcel, so a
 * copy read back has a null context and must be given one before it is shown.
 */
package com.galvano.notice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class NotificationConfig implements Parcelable
{
	public Context context;
	public String 	type;
	public int 		icon;
	public int 		large_icon;
	
	public int 		layout;
	public int 		layout_title;
	public int 		layout_message;
	public int 		title_font_size;
	public int 		message_font_size;	
	public int 		title_font_color;
	public int 		message_font_color;
	
	public String 	title;
	public String 	message;
	public String 	image_url;
	public Class<?>  activityClass;
	
	/**
	 * The font fields start at -1, which GetRemoteViewStyle reads as "leave unchanged". The
	 * resource ids stay 0 until the caller sets them.
	 */
	public NotificationConfig()
	{
		type = "";
		title = "";
		message = "";
		title_font_size = -1;
		message_font_size = -1;
		title_font_color = -1;
		message_font_color = -1;
	}
	
	public int describeContents()
    {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flag) 
	{	
		// Fields are written in a fixed order that readFromParcel must mirror exactly; reordering
		// or adding a field on only one side shifts every later value.
		dest.writeString(type);
		dest.writeInt(icon);
		dest.writeInt(large_icon);
		dest.writeInt(layout);
		dest.writeInt(layout_title);
		dest.writeInt(layout_message);
		dest.writeInt(title_font_size);
		dest.writeInt(message_font_size);
		dest.writeInt(title_font_color);
		dest.writeInt(message_font_color);
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(image_url);
		// The Class object goes through writeValue, and on read it is cast back from readValue.
		dest.writeValue(activityClass); 
	}

	public static final Parcelable.Creator<NotificationConfig> CREATOR = new Parcelable.Creator<NotificationConfig>()
	{
		public NotificationConfig createFromParcel(Parcel in)
		{
			return new NotificationConfig(in);
	    }

	    public NotificationConfig[] newArray(int size)
	    {
	    	return new NotificationConfig[size];
	    }
	};
	
	public NotificationConfig(Parcel in)
	{
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in)
	{		
		// readString returns null when null was written, so type, title, message and image_url can
		// be null after unparcelling even though the default constructor never leaves them null.
		type 	= in.readString();
		icon 	= in.readInt();
		large_icon = in.readInt();
		layout = in.readInt();
		layout_title = in.readInt();
		layout_message = in.readInt();
		title_font_size = in.readInt();
		message_font_size = in.readInt();
		title_font_color = in.readInt();
		message_font_color = in.readInt();
		title 	= in.readString();
		message = in.readString();
		image_url = in.readString();
		activityClass = (Class<?>) in.readValue(null);
	}
}
