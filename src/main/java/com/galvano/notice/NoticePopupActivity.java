package com.galvano.notice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvano.WINGGL.R;

/**
 * Shows the title and message of the PopupNotificationConfig in its "popup_notification_config"
 * extra, with a button that closes it.
 */
public class NoticePopupActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_popup);
		
		PopupNotificationConfig config = getIntent().getParcelableExtra("popup_notification_config");
		((TextView)findViewById(R.id.popup_title)).setText(config.title);
		((TextView)findViewById(R.id.popup_message)).setText(config.message);
		
		findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
