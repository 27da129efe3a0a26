// Stand-in for the ShareSDK social login/share service, not the real SDK: it provides only the
// members this app calls, and no platform ever signs anyone in.
package cn.sharesdk.framework;

/**
 * What a platform knows about its signed-in user. In this stand-in nobody signs in, so the
 * user id is null.
 */
public class PlatformDb {
	private final String userId;

	PlatformDb(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
