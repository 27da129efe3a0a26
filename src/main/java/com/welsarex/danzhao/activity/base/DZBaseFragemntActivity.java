/*
 * Gives BaseFragmentActivity subclasses the same helpers as DZBaseActivity: string values in the
 * private "Data" preferences file, shared with the other DZ base classes, and finish(View) as a
 * click target.
 */
package com.welsarex.danzhao.activity.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.nl.base.app.BaseFragmentActivity;

public class DZBaseFragemntActivity extends BaseFragmentActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public String getPreferenceString(String key, String defalt) {
		SharedPreferences sp = this.getSharedPreferences("Data",
				this.MODE_PRIVATE);
		return sp.getString(key, defalt);
	}

	public boolean putPreferenceString(String key, String value) {
		SharedPreferences sp = this.getSharedPreferences("Data",
				this.MODE_PRIVATE);
		// commit blocks until the value is written and reports whether the write succeeded.
		return sp.edit().putString(key, value).commit();
	}

	public boolean removePreference(String key) {
		SharedPreferences sp = this.getSharedPreferences("Data",
				this.MODE_PRIVATE);
		return sp.edit().remove(key).commit();
	}

	public void finish(View target) {
		this.finish();
	}
}
