package com.welsarex.danzhao.activity.base;

import android.content.SharedPreferences;

import com.nl.base.app.BaseFragment;

public class DZBaseFragment extends BaseFragment {

	/**
	 * Uses mContext, so call only after it is set, as ClassifyFragment does in onCreateView; the
	 * file is the shared "Data" one.
	 */
	public String getPreferenceString(String key, String defalt) {
		SharedPreferences mImage_SP = mContext.getSharedPreferences("Data",
				mContext.MODE_PRIVATE);
		return mImage_SP.getString(key, defalt);
	}

	public boolean putPreferenceString(String key, String value) {
		SharedPreferences mImage_SP = mContext.getSharedPreferences("Data",
				mContext.MODE_PRIVATE);
		return mImage_SP.edit().putString(key, value).commit();
	}

	public boolean removePreference(String key) {
		SharedPreferences mImage_SP = mContext.getSharedPreferences("Data",
				mContext.MODE_PRIVATE);
		return mImage_SP.edit().remove(key).commit();
	}
}
