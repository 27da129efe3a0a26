/*
 * Shows the installed app's versionName in the about layout and falls back to an empty string when
 * it cannot be read.
 */
package com.welsarex.danzhao.activity.more;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;

/**
 * 关于我们: shows the app version. The back arrow calls finish(View) through android:onClick.
 */
public class AboutUsActivity extends DZBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which makes the window reject later feature requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_us);

		TextView tvVersion = (TextView) findViewById(R.id.abs_version_tv);
		tvVersion.setText("版本号：" + getVersionName());
	}

	private String getVersionName() {
		try {
			String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// An empty result leaves the label reading just "版本号：".
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
