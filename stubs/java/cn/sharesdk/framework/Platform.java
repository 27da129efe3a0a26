// Stand-in for the ShareSDK social login/share service, not the real SDK: it provides only the
// members this app calls, and no platform ever signs anyone in.
package cn.sharesdk.framework;

/**
 * One social platform. showUser cannot sign in here, so it reports an error to the listener.
 */
public class Platform {
	/** The "show user" action code passed to the listener. */
	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb(null);
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * true turns single sign-on through the platform's own client off.
	 */
	public void SSOSetting(boolean disabled) {
		// Stored but never read in this stub, so it has no effect; in ShareSDK it decides whether
		// sign-in uses the platform's client.
		this.ssoDisabled = disabled;
	}

	/**
	 * Asks for the user's profile (account null = the signed-in user). The stand-in has no sign-in,
	 * so the listener always gets onError for action 8.
	 */
	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new UnsupportedOperationException(
					"social sign-in is not available (ShareSDK stand-in, platform " + name + ")"));
		}
	}
}
