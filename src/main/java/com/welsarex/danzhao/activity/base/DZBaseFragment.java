/*
 * Gives fragments the "Data" preference helpers through mContext. mContext must be set before any
 * helper runs, because each helper dereferences it.
 */
package com.welsarex.danzhao.activity.base;

import android.content.SharedPreferences;

import com.nl.base.app.BaseFragment;

public class DZBaseFragment extends BaseFragment {

	public String getPreferenceString(String key, String defalt) {
		SharedPreferences sp = mContext.getSharedPreferences("Data",
				mContext.MODE_PRIVATE);
		return sp.getString(key, defalt);
	}

	public boolean putPreferenceString(String key, String value) {
		SharedPreferences sp = mContext.getSharedPreferences("Data",
				mContext.MODE_PRIVATE);
		return sp.edit().putString(key, value).commit();
	}

	public boolean removePreference(String key) {
		SharedPreferences sp = mContext.getSharedPreferences("Data",
				mContext.MODE_PRIVATE);
		return sp.edit().remove(key).commit();
	}
}
