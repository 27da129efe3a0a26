// Stand-in for the ShareSDK social login/share service, not the real SDK: it provides only the
// members this app calls, and no platform ever signs anyone in.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

/**
 * Collects what to share. The stand-in has no share screen: show only logs the title.
 */
public class OnekeyShare {
	private String title;
	private String text;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private boolean ssoDisabled;

	public OnekeyShare() {
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		Log.i("OnekeyShare", "sharing is not available (stand-in): " + title + " " + url);
	}
}
