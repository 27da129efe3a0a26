/*
 * Handles phone number and verification code entry for both sign-up and password recovery, chosen
 * by the "operationType" extra. Two TextWatchers keep the buttons in step with the input. The code
 * button opens only for an 11-character trimmed number, and the register button only when that
 * number and a non-empty code are both present. Pressing the code button starts a 60-second
 * MyCountDownTimer that relabels it each second and reopens it at the end if the number is still
 * valid. The register button stops the timer and opens RegisterInfoActivity or
 * ResetPasswordActivity.
 */
package com.welsarex.danzhao.activity.init;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsarex.danzhao.Const;
import com.welsarex.danzhao.R;
import com.welsarex.danzhao.activity.base.DZBaseActivity;

public class RegisterActivity extends DZBaseActivity implements
		android.view.View.OnClickListener {
	private TextView tvTitle;
	private ImageView imgBack;
	private Button btnRegister;
	private Button btnGetVertificationCode; // 获取验证码
	private ImageView imgPhoneCancel;
	private ImageView imgVertificationCodeCancel;
	private EditText etPhone;
	private EditText etVertificationCode;
	private MyCountDownTimer timer;
	private int operationType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
		initData();
	}

	private void initViews() {
		// 60000 ms in 1000 ms ticks gives the 60-second lockout. It is created here so that
		// onClick and onDestroy always find a timer.
		timer = new MyCountDownTimer(60000, 1000);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgBack.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(this);
		btnGetVertificationCode = (Button) findViewById(R.id.btnGetVertificationCode);
		btnGetVertificationCode.setOnClickListener(this);
		// Both buttons start unclickable; only the watchers below or the timer's onFinish enable
		// them.
		btnRegister.setClickable(false);
		btnGetVertificationCode.setClickable(false);

		imgPhoneCancel = (ImageView) findViewById(R.id.imgPhoneCancel);
		imgVertificationCodeCancel = (ImageView) findViewById(R.id.imgVertificationCodeCancel);
		imgPhoneCancel.setOnClickListener(this);
		imgVertificationCodeCancel.setOnClickListener(this);

		etPhone = (EditText) findViewById(R.id.etPhone);
		etPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both buttons are recomputed from the whole current text on every edit. Example:
				// typing the 11th digit enables the code button, and also the register button if a
				// code is already present; deleting back to 10 digits disables both.
				if (!TextUtils.isEmpty(etPhone.getText().toString().trim())) {
					// 如果输入了手机号，则显示清除输入框的清除按钮
					imgPhoneCancel.setVisibility(View.VISIBLE);
					// 当手机号输入11位，则启用获取验证码的按钮
					if (etPhone.getText().toString().trim().length() == 11) {
						btnGetVertificationCode
								.setBackgroundResource(R.drawable.common_btn_bg);
						btnGetVertificationCode.setClickable(true);
						// The code watcher runs only when the code field changes, so without this
						// check a code typed before the number reached 11 characters would leave
						// register disabled.
						if (!TextUtils.isEmpty(etVertificationCode.getText().toString().trim())) {
							btnRegister.setBackgroundResource(R.drawable.common_btn_bg);
							btnRegister.setClickable(true);
						}
					} else {
						// Any length other than 11, including 12 or more, disables both buttons.
						btnGetVertificationCode
								.setBackgroundResource(R.drawable.common_btn_unclick_bg);
						btnGetVertificationCode.setClickable(false);
						btnRegister.setBackgroundResource(R.drawable.common_btn_unclick_bg);
						btnRegister.setClickable(false);
					}
				} else {
					imgPhoneCancel.setVisibility(View.GONE);
					btnGetVertificationCode
							.setBackgroundResource(R.drawable.common_btn_unclick_bg);
					btnGetVertificationCode.setClickable(false);
					btnRegister.setBackgroundResource(R.drawable.common_btn_unclick_bg);
					btnRegister.setClickable(false);
				}
			}
		});
		etVertificationCode = (EditText) findViewById(R.id.etVertificationCode);
		etVertificationCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the phone watcher, so register is enabled whichever field is completed
				// last; a length of 11 already implies the number is non-empty.
				if (!TextUtils.isEmpty(etVertificationCode.getText().toString()
						.trim())
						&& !TextUtils.isEmpty(etPhone.getText().toString()
								.trim()) && etPhone.getText().toString().trim().length() == 11) {
					// 如果输入了验证码且手机号为11位，则显示清除按钮并启用注册按钮
					imgVertificationCodeCancel.setVisibility(View.VISIBLE);
					btnRegister.setBackgroundResource(R.drawable.common_btn_bg);
					btnRegister.setClickable(true);
				} else {
					imgVertificationCodeCancel.setVisibility(View.GONE);
					btnRegister
							.setBackgroundResource(R.drawable.common_btn_unclick_bg);
					btnRegister.setClickable(false);
				}
			}
		});

	}

	private void initData() {
		// Defaults to 0 when the extra is missing; only Const.REGISTER and Const.RESET_PASSWORD
		// set a title.
		operationType = getIntent().getIntExtra("operationType", 0);
		switch (operationType) {
		case Const.REGISTER:
			tvTitle.setText("注册");
			break;
		case Const.RESET_PASSWORD:
			tvTitle.setText("找回密码");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRegister:
			// Stops the countdown before leaving, so it no longer relabels the code button.
			if (timer != null) {
				timer.cancel();
			}
			Intent intent = new Intent();
			if (Const.REGISTER == operationType) {
				intent.setClass(this, RegisterInfoActivity.class);
			} else if (Const.RESET_PASSWORD == operationType) {
				intent.setClass(this, ResetPasswordActivity.class);
				// The recovery screen receives Const.GET_PASSWORD as its own "operationType", not
				// the value this screen was given.
				intent.putExtra("operationType", Const.GET_PASSWORD);
			}
			startActivity(intent);
			break;
		case R.id.imgPhoneCancel:
			// Setting empty text fires the phone watcher, which hides this button and disables
			// both actions.
			etPhone.setText("");
			break;
		case R.id.imgVertificationCodeCancel:
			etVertificationCode.setText("");
			break;
		case R.id.btnGetVertificationCode:
			// The button is disabled at once so it cannot restart the countdown while counting;
			// onFinish decides whether to reopen it.
			timer.start();
			btnGetVertificationCode
					.setBackgroundResource(R.drawable.common_btn_unclick_bg);
			btnGetVertificationCode.setClickable(false);
			break;
		case R.id.imgBack:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// a running countdown would go on updating this closed screen
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Inner class, so its callbacks can rewrite this activity's button and read the phone field.
	 */
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btnGetVertificationCode.setText("获取验证码");
			// Reopens the button only if the number is still 11 characters; otherwise the phone
			// watcher enables it once the number becomes valid.
			if (!TextUtils.isEmpty(etPhone.getText().toString().trim())
					&& etPhone.getText().toString().trim().length() == 11) {
				// 当手机号输入11位，则启用获取验证码的按钮
				btnGetVertificationCode
						.setBackgroundResource(R.drawable.common_btn_bg);
				btnGetVertificationCode.setClickable(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division gives whole seconds, e.g. 59400 ms left shows "(59)秒后可重新获取".
			btnGetVertificationCode.setText("("
					+ millisUntilFinished / 1000 + ")秒后可重新获取");
		}
	}

}
