// Stand-in for ShareSDK's OnekeyShare: keeps what is set; show() opens the system share chooser with title, text and url.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void setNotification(int icon, String title) {
		params.put("notificationIcon", icon);
		params.put("notificationTitle", title);
	}

	public void setAddress(String address) { params.put("address", address); }
	public void setTitle(String title) { params.put("title", title); }
	public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
	public void setText(String text) { params.put("text", text); }
	public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
	public void setUrl(String url) { params.put("url", url); }
	public void setFilePath(String filePath) { params.put("filePath", filePath); }
	public void setComment(String comment) { params.put("comment", comment); }
	public void setSite(String site) { params.put("site", site); }
	public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
	public void setVenueName(String venueName) { params.put("venueName", venueName); }
	public void setVenueDescription(String venueDescription) { params.put("venueDescription", venueDescription); }
	public void setSilent(boolean silent) { params.put("silent", silent); }
	public void setPlatform(String platform) { params.put("platform", platform); }

	/**
	 * Only title, text and url reach the chooser; the platform and silent settings are kept but
	 * ignored, unlike ShareSDK, where they share straight to one platform without the edit page.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"));
		send.putExtra(Intent.EXTRA_TEXT, params.get("text") + " " + params.get("url"));
		Intent chooser = Intent.createChooser(send, (String) params.get("title"));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
