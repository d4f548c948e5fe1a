/*
 * A Gson-mapped push payload holding a title, description and url that builds an Android
 * notification from them. isValid guards getNotificationBuilder, so invalid content yields a null
 * builder instead of a notification. The builder sets the title as both ticker and content title,
 * and it adds big-text style, auto-cancel, a vibration pattern and a sound taken from the app's
 * raw resources. SNSContentDefault extends this builder with a large icon.
 */
package com.dorrono.amazonsns.models;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.gson.annotations.SerializedName;
import com.dorrono.amazonsns.SNSHelper;

public class SNSContent implements Model {
	
	@SerializedName("Title")
	private String title;
	@SerializedName("Description")
	private String description;
	@SerializedName("Url")
	private String url;

	public NotificationCompat.Builder getNotificationBuilder(Context context, int iconResourceId) {
		NotificationCompat.Builder builder;
		if (!isValid()) {
			builder = null;
		} else {
			builder = new NotificationCompat.Builder(context);
			// BigTextStyle, which shows the full description when the notification is expanded, is
			// applied only from Jelly Bean on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
				style = style.bigText(this.getDescription());
				builder.setStyle(style);
			}
			builder.setAutoCancel(true);
			builder.setSmallIcon(iconResourceId);
			builder.setTicker(this.getTitle());
			builder.setContentTitle(this.getTitle());
			builder.setContentText(this.getDescription());
			builder.setVibrate(new long[] {0, 125, 25, 125, 125, 125, 25, 125});
			// The resource id is found by reflection. If raw/alert_notification is missing, the id
			// is 0 and the URI ends in "/0".
			int sound = SNSHelper.getResourceId(context.getPackageName(), "raw", "alert_notification");
			Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + sound);
			builder.setSound(soundUri);
		}
		return builder;
	}
	
	@Override
	public boolean isValid() {
		// All three fields must be non-null and non-empty, url included, even though the builder
		// does not read it.
		return (this.getDescription() != null && this.getDescription().length() != 0 && 
				this.getTitle() != null && this.getTitle().length() != 0 && 
				this.getUrl() != null && this.getUrl().length() != 0);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
