// Stand-in for the ShareSDK social login/share service, not the real SDK: it provides only the
// members this app calls, and no platform ever signs anyone in.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Receives the outcome of a platform action; action 8 is "show user".
 */
public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
