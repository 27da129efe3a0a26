/*
 * Gives tab fragments helpers that work from the subclass's own inflated view and context: view
 * lookups in mView, toasts, and one lazily created ProgressDialog bound to the hosting activity.
 * onDestroy dismisses that dialog before the fragment is destroyed.
 */
package com.nl.base.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

/**
 * Base of the tab fragments. Subclasses inflate mView in onCreateView and set mContext (and
 * mActivity) from it; findViewById searches mView, so it works before the view is attached.
 */
public class BaseFragment extends Fragment {
	protected View mView;
	protected Context mContext;
	protected Activity mActivity;
	private ProgressDialog mProgressDialog;

	public View findViewById(int id) {
		// Returns null until onCreateView has set mView.
		if (mView == null) {
			return null;
		}
		return mView.findViewById(id);
	}

	public void showToast(String msg) {
		toast(msg, Toast.LENGTH_LONG);
	}

	public void showShortToast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	private void toast(String msg, int duration) {
		// Falls back to the attached activity when mContext is unset; with neither, the toast is
		// dropped.
		Context context = mContext != null ? mContext : getActivity();
		if (context != null) {
			Toast.makeText(context, msg, duration).show();
		}
	}

	/**
	 * Shows the wait dialog; when it is already showing, only its message changes.
	 */
	public void showProgressDialog(String msg) {
		Activity activity = getActivity();
		// A detached fragment gets null from getActivity, so the activity the subclass stored is
		// used instead.
		if (activity == null) {
			activity = mActivity;
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			// Created once against whichever activity was found first, then reused for every later
			// call.
			mProgressDialog = new ProgressDialog(activity);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(msg);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		dismissProgressDialog();
		super.onDestroy();
	}
}
