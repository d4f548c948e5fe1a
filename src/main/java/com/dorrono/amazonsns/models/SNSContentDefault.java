/*
 * Extends the notification payload with a large icon that is either the app icon or a downloaded
 * image. When an image URL is given, the image is fetched synchronously, copied into a new bitmap,
 * and the app icon is optionally drawn centered on top. toString lists each field and writes null
 * where a field is missing.
 */
package com.dorrono.amazonsns.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.NotificationCompat;

import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SNSContentDefault extends SNSContent {
	
	@SerializedName("HiddenLargeIcon")
	private boolean hiddenLargeIcon;
	@SerializedName("Image")
	private String image;

	@SuppressWarnings("deprecation")
	@Override
	public NotificationCompat.Builder getNotificationBuilder(Context context, int iconResourceId) {
		NotificationCompat.Builder builder;
		if (!isValid()) {
			builder = null;
		} else {
			builder = super.getNotificationBuilder(context, iconResourceId);
			// super returns null only for invalid content, which the isValid check above already
			// excludes.
			if (builder == null) {
				builder = null;
			} else {
				// The app icon is the default large icon, used when there is no image or the
				// download fails.
				Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), iconResourceId);
				if (this.getImage() != null && this.getImage().length() > 0) {
					Bitmap newsImage = SNSContentDefault.getBitmapFromURL(this.getImage());
					if (newsImage != null) {
						// The copy uses RGB_565, which has no alpha channel, so transparent areas
						// of the downloaded image are not kept.
						largeIcon = Bitmap.createBitmap(newsImage.getWidth(), newsImage.getHeight(), Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(largeIcon);
						canvas.drawBitmap(newsImage, 0, 0, null);
						if (!this.isHiddenLargeIcon()) {
							Bitmap appIcon = BitmapFactory.decodeResource(context.getResources(), iconResourceId);
							// Integer division runs before the float conversion. For example, a
							// 200x100 image with a 48x48 icon gives an offset of (76, 26).
							float centerWidth = newsImage.getWidth() / 2 - appIcon.getWidth() / 2;
							float centerHeight = newsImage.getHeight() / 2 - appIcon.getHeight() / 2;
							canvas.drawBitmap(appIcon, centerWidth, centerHeight, null);
						}
					}
				}
				builder.setLargeIcon(largeIcon);
			}
		}
		return builder;
	}

	/**
	 * Downloads on the calling thread, so the builder must not be called on the main thread. Any
	 * exception, such as a bad URL, an IO error or a failed connection, gives null.
	 */
	private static Bitmap getBitmapFromURL(String src) {
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        Bitmap myBitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	        return myBitmap;
	    } catch (Exception e) {
	        return null;
	    }
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		if (this.getTitle() == null) { buffer.append("[title: null]"); } else { buffer.append("[title: " + this.getTitle() + "]"); }
		buffer.append(",");
		if (this.getDescription() == null) { buffer.append("[description: null]"); } else { buffer.append("[description: " + this.getDescription() + "]"); }
		buffer.append(",");
		if (this.getUrl() == null) { buffer.append("[url: null]"); } else { buffer.append("[url: " + this.getUrl() + "]"); }
		buffer.append(",");
		buffer.append("[hiddenLargeIcon: " + hiddenLargeIcon + "],");
		if (this.image == null) { buffer.append("[image: null]"); } else { buffer.append("[image: " + this.image + "]"); }
		return buffer.toString();
	}
	
	public boolean isHiddenLargeIcon() {
		return hiddenLargeIcon;
	}

	public void setHiddenLargeIcon(boolean hiddenLargeIcon) {
		this.hiddenLargeIcon = hiddenLargeIcon;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
}
