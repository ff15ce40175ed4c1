/*
 * Runs the login screen. On start it clears the stored token, animates the user panel and fills
 * the account date with today's date, which is then changed through a date picker. A long press on
 * the config icon opens a dialog that saves the web service root address and a numeric account id
 * through AndroidConfig. The login button checks name, password and date, parses the date back
 * with the same format that filled it, and sends its epoch milliseconds to UserService. A
 * non-empty token reply is stored in AppContext, then MainActivity starts and this screen
 * finishes; while resumed, a heartbeat receiver updates the status text.
 */
package com.melneria.prodog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melneria.prodog.R;
import com.melneria.prodog.common.HeartBeatBroadcastReceiver;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.UserService;
import com.melneria.util.DialogUtil;
import com.melneria.util.FormatUtil;

import java.text.ParseException;
import java.util.Date;

public class LoginActivity extends Activity {

	// 在线状态接收器
	private HeartBeatBroadcastReceiver heartBeatBroadcastReceiver;
	
	// 用户名输入框
	private EditText editTextName;
	// 密码输入框
	private EditText editTextPassword;
	// 账套日期。
	private EditText accountDateEditText;
	// 登录按钮
	private Button loginButton;
	// 配置按钮
	private ImageView configImageView;
	/**
	 * Shows online status; the heartbeat receiver built in onResume writes into it.
	 */
	private TextView statusTextView;
	// 登录logo
	private ImageView loginpicture;
	/**
	 * Panel holding the login inputs, animated once in init.
	 */
	private RelativeLayout rl_user;
	/**
	 * Built in init from the application context; carries out the login request and answers
	 * through a callback.
	 */
	private UserService userService;

	private Context mContext;
	/**
	 * Application object holding the session token shared with other screens; init sets it to null
	 * and a successful login sets it again.
	 */
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载应用布局
		setContentView(R.layout.activity_login);
		// 获取上下文
		mContext = this;
		// 找到需要的控件
		findView();
		// 初始化
		init();
	}

	/**
	 * Must run before init, which uses every field assigned here.
	 */
	private void findView() {
		this.rl_user = (RelativeLayout) findViewById(R.id.rl_user);
		this.loginButton = (Button) findViewById(R.id.login_button);
		this.editTextName = (EditText) findViewById(R.id.account);
		this.editTextPassword = (EditText) findViewById(R.id.password);
		this.accountDateEditText = (EditText) findViewById(R.id.accountDateEditText);
		this.loginpicture = (ImageView) findViewById(R.id.login_picture);
		this.configImageView = (ImageView) findViewById(R.id.configImageView);
		this.statusTextView = (TextView) findViewById(R.id.statusTextView);
	}

	private void init() {

		// 初始化应用上下文
		appContext = (AppContext) getApplicationContext();
		
		//清空token
		appContext.setToken(null);

		// 设置动画
		Animation anim = AnimationUtils.loadAnimation(this.mContext, R.anim.login_anim);
		// Keeps the panel in the animation's end state instead of snapping back when it finishes.
		anim.setFillAfter(true);
		this.rl_user.startAnimation(anim);

		// 设置登录点击事件。
		this.loginButton.setOnClickListener(loginOnClickListener);

		userService = new UserService(this.appContext);

		// Returns false, so the long press is not marked as consumed.
		this.configImageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showConigDialog();
				return false;
			}
		});

		// Today's date is written with the same format the login listener parses with, so an
		// untouched field always parses.
		accountDateEditText.setText(FormatUtil.getDefaultDateFormat().format(new Date()));
		// No input type means no soft keyboard, so the date is edited only through the picker.
		accountDateEditText.setInputType(InputType.TYPE_NULL);
		// A first tap on an unfocused field gives it focus instead of a click, so this listener
		// opens the picker then; the click listener below covers later taps while the field keeps
		// focus.
		accountDateEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					DialogUtil.showDatePicker(mContext, accountDateEditText);
				}
			}
		});

		// 设置点击帐套日期，弹出日期控件。
		accountDateEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.showDatePicker(mContext, accountDateEditText);
			}
		});
	}

	/**
	 * Prefills both fields with the saved values, so pressing OK unchanged writes the same values
	 * back.
	 */
	private void showConigDialog() {

		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.view_system_config, null);

		final EditText editTextWebServiceUrl = (EditText) view.findViewById(R.id.editTextWebServiceUrl);
		final EditText accountIdEditText = (EditText) view.findViewById(R.id.account_id_editText);

		editTextWebServiceUrl.setText(AndroidConfig.getWebServiceRootAddress(this));
		accountIdEditText.setText(AndroidConfig.getAccountId(this).toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统设置").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Long accountId;
				try {
					// An empty or non-numeric id such as "12a" makes parseLong throw; the early
					// return then skips both saves, so a changed address is also dropped.
					accountId =  Long.parseLong( accountIdEditText.getText().toString());
				} catch (NumberFormatException e) { // 帐套ID为空或不是数字，不保存
					Toast.makeText(LoginActivity.this, "帐套ID必须是数字，系统参数未保存。", Toast.LENGTH_SHORT).show();
					return;
				}
				// The address is saved as typed, with no format check.
				AndroidConfig.setWebServiceRootAddress(LoginActivity.this, editTextWebServiceUrl.getText().toString());
				
				AndroidConfig.setAccountId(LoginActivity.this, accountId);
				Toast.makeText(LoginActivity.this, "系统参数保存成功。", Toast.LENGTH_SHORT).show();
			}
		}).show();
	}

	@Override
	public void onBackPressed() {

		// Only "是" finishes the activity; "否" just closes the dialog.
		new AlertDialog.Builder(this).setTitle("退出").setMessage("您确定要退出程序吗?")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						LoginActivity.this.finish();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create().show();
	}

	// 登录点击事件
	private View.OnClickListener loginOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String userName = editTextName.getText().toString();
			String password = editTextPassword.getText().toString();
			String accountDateStr = accountDateEditText.getText().toString();

			// Checks run in order name, password, date; the first empty one shows a toast and
			// returns before any request is sent.
			if (userName == null || userName.length() == 0) {
				Toast.makeText(LoginActivity.this, "用户名不能为空。", Toast.LENGTH_SHORT).show();
				return;
			}

			if (password == null || password.length() == 0) {
				Toast.makeText(LoginActivity.this, "密码不能为空。", Toast.LENGTH_SHORT).show();
				return;
			}

			if (accountDateStr == null || accountDateStr.length() == 0) {
				Toast.makeText(LoginActivity.this, "账套日期不能为空。", Toast.LENGTH_SHORT).show();
				return;
			}

			Date accountDate;
			try {
				// A date that does not match the default format, e.g. text left in another pattern
				// by the picker, stops the login here.
				accountDate = FormatUtil.getDefaultDateFormat().parse(accountDateStr);
			} catch (ParseException e1) {
				Toast.makeText(LoginActivity.this, "账套日期不识别。", Toast.LENGTH_SHORT).show();
				return;
			}

			// The date goes to the service as milliseconds since the epoch; the reply arrives
			// later through the callback.
			userService.login(LoginActivity.this, userName, password, accountDate.getTime(), new DataReceive<String>() {

				@Override
				public void onDataReceived(String data) {
					// A null or empty reply is taken as a failed login; any non-empty string is
					// kept as the token.
					if (data != null && data.length() > 0) {
						//取到token，设置token。
						appContext.setToken(data);
						Intent intent = new Intent(mContext, MainActivity.class);
						LoginActivity.this.startActivity(intent);
						// Finishing removes this screen so back from MainActivity does not return
						// to it.
						LoginActivity.this.finish();
					} else {
						Toast.makeText(mContext, "用户名或密码错误", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melneria.android.heartbeat");
		// A new receiver is made on each resume because onPause unregisters the old one and drops
		// its reference.
		heartBeatBroadcastReceiver = new HeartBeatBroadcastReceiver(statusTextView);

		this.registerReceiver(heartBeatBroadcastReceiver, intentFilter);
	}

	@Override
	protected void onPause() {
		// Unregisters the receiver registered in onResume; the two calls pair up over each visible
		// period.
		this.unregisterReceiver(heartBeatBroadcastReceiver);
		heartBeatBroadcastReceiver = null;
		super.onPause();
	}

}
