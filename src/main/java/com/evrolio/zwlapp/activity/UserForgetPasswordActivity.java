/*
 * Lets a user reset a forgotten password by phone. The get-code button asks the server to text a
 * verification code and starts a 60-second countdown on its own label. The submit button checks
 * the form and sends phone, new password and code to the reset endpoint. The label doubles as the
 * countdown state, so a new code can be requested only once it reads the getCode string again. On
 * success a dialog sends the user to the login screen.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.util.StringUtil;

/**
 * 忘记密码
 */
@ContentView(R.layout.activity_user_forget_password)
public class UserForgetPasswordActivity extends BaseActivity {

	@ViewInject(R.id.user_forget_password_toolbar)
	private Toolbar toolbar;

	@ViewInject(R.id.user_forget_password_phone)
	private EditText user_forget_password_phone;
	@ViewInject(R.id.user_forget_password_code)
	private EditText user_forget_password_code;
	@ViewInject(R.id.user_forget_password_getcode)
	private TextView user_forget_password_getcode;

	@ViewInject(R.id.user_forget_password_password)
	private EditText user_forget_password_password;
	@ViewInject(R.id.user_forget_password_password2)
	private EditText user_forget_password_password2;

	/**
	 * Seconds left in the countdown. timeGoing sets it to 60, the runnable lowers it, and a failed
	 * code request forces it to 0 so the next tick restores the label.
	 */
	private long syms;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs once a second on the main thread. Starting from 60, the label reads 60s when
			// the countdown starts and again at the first tick, then counts down to 1s. The tick
			// after syms reaches 0 puts back the getCode text and stops rescheduling.
			if (syms > 0) {
				user_forget_password_getcode.setText(syms + "s");
				handler.postDelayed(this, 1000);
				syms--;
			} else {
				user_forget_password_getcode.setText(getString(R.string.getCode));
			}
		}
	};

	private void timeGoing() {
		syms = 60;
		user_forget_password_getcode.setText(syms + "s");
		handler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initToolbar(toolbar);
	}

	@OnClick({ R.id.user_forget_password_getcode })
	public void user_forget_password_getcode(View v) {
		// Taps are ignored while the label shows a count, which blocks repeat requests during the
		// countdown.
		if (getString(R.string.getCode).equals(user_forget_password_getcode.getText().toString())) {
			String phone = user_forget_password_phone.getText().toString();
			if (StringUtil.isBlank(phone)) {
				UiUtil.showToast(this, "请填写手机号");
			} else {
				// The countdown starts before the request is sent, so a failed send still shows a
				// count until the next tick after the error resets syms.
				timeGoing();
				HttpUtil.send(this, HttpUtil.URL_MESSAGESEND_FINDPASSWORD,
						initHttpParam(new String[] { "phone" }, new Object[] { phone }), new HttpCallback() {
							@Override
							public void success(String result) {
								UiUtil.showToast(UserForgetPasswordActivity.this, "验证码发送成功");
							}

							@Override
							public void error() {
								syms = 0;
							}
						}, true);
			}
		}
	}

	@OnClick({ R.id.user_forget_password_submit })
	public void user_forget_password_submit(View v) {
		String phone = user_forget_password_phone.getText().toString();
		String code = user_forget_password_code.getText().toString();
		String password = user_forget_password_password.getText().toString();
		String password2 = user_forget_password_password2.getText().toString();

		// Checks run top to bottom and stop at the first problem, moving focus to that field. The
		// two passwords are compared only after both are filled.
		if (StringUtil.isBlank(phone)) {
			UiUtil.showToast(this, "请输入手机号");
			user_forget_password_phone.requestFocus();
		} else if (StringUtil.isBlank(code)) {
			UiUtil.showToast(this, "请输入验证码");
			user_forget_password_code.requestFocus();
		} else if (StringUtil.isBlank(password)) {
			UiUtil.showToast(this, "请输入新密码");
			user_forget_password_password.requestFocus();
		} else if (StringUtil.isBlank(password2)) {
			UiUtil.showToast(this, "请再次输入新密码");
			user_forget_password_password2.requestFocus();
		} else if (!password.equals(password2)) {
			UiUtil.showToast(this, "两次输入的密码不一致");
			user_forget_password_password.requestFocus();
		} else {
			HttpUtil.send(this, HttpUtil.URL_USER_FIND_PASSWORD, initHttpParam(new String[] { "phone", "password", "verificationCode" }, new Object[] { phone, password, code }), new HttpCallback() {
				@Override
				public void success(String result) {
					UiUtil.showDialog(UserForgetPasswordActivity.this, "密码重置成功，请重新登录", new UiUtil.DialogCallback() {
						@Override
						public void ok() {
							UiUtil.toUserLogin(UserForgetPasswordActivity.this);
						}

						@Override
						public void cancel() {
						}
					});
				}
			}, true);
		}
	}

}
