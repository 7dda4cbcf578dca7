package com.galvano.notice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries what NoticePopupActivity shows. The context is not parcelled and is null on the
 * receiving side.
 */
public class PopupNotificationConfig implements Parcelable
{
	public Context context;
	public String 	title;
	public String 	message;
	
	public PopupNotificationConfig()
	{
		title = "";
		message = "";
	}
	
	public int describeContents()
    {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flag) 
	{	
		// Field order here must match readFromParcel exactly.
		dest.writeString(title);
		dest.writeString(message);
	}

	public static final Parcelable.Creator<PopupNotificationConfig> CREATOR = new Parcelable.Creator<PopupNotificationConfig>()
	{
		public PopupNotificationConfig createFromParcel(Parcel in)
		{
			return new PopupNotificationConfig(in);
	    }

	    public PopupNotificationConfig[] newArray(int size)
	    {
	    	return new PopupNotificationConfig[size];
	    }
	};
	
	public PopupNotificationConfig(Parcel in)
	{
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in)
	{		
		title 	= in.readString();
		message = in.readString();
	}
}
