// Stand-in for the ShareSDK social login/share service, not the real SDK: it provides only the
// members this app calls, and no platform ever signs anyone in.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point: hands out one Platform object per platform name.
 */
public class ShareSDK {
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
	private static Context appContext;

	public static synchronized void initSDK(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
	}

	/**
	 * Returns the platform of that name, the same object on every call; null for a null name.
	 */
	public static synchronized Platform getPlatform(String name) {
		if (name == null) {
			return null;
		}
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = new Platform(name);
			PLATFORMS.put(name, platform);
		}
		return platform;
	}
}
