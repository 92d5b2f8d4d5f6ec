/*
 * Runs a three-minute countdown on the get-code label of the change-payment-password screen.
 * Clicking the label disables it and starts ShortMessageCountDownTimer. The timer writes the
 * remaining seconds each second, then re-enables the label with "重新获取" when done, and onDestroy
 * cancels it.
 */
package com.ralrora.zhongju.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class UpdataPayPwdActivity extends BaseActivity {

	private TextView tvGetChecknum;
	private Context ctx;
	private ShortMessageCountDownTimer smcCountDownTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepaypwd);
		ctx = this;
		initViews();
		initListeners();
	}

	protected void initViews() {
		super.initViews();
		tv_center_title.setText("修改支付密码");
		tvGetChecknum = (TextView) findViewById(R.id.updatepaypwd_tvGetchecknum);
	}

	protected void initListeners() {
		super.initListeners();
		tvGetChecknum.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.updatepaypwd_tvGetchecknum:
			getCheckNum();
			break;
		default:
			break;
		}
	}

	private void getCheckNum() {
		tvGetChecknum.setClickable(false);
		// 3 * 60 * 1000 = 180000 ms, ticking every 1000 ms, so the label starts at "180 S".
		startCountTime(3 * 60 * 1000, 1000);
	}

	private void startCountTime(long allTime, long time) {
		// Cancelling any running timer first keeps two timers from writing to the same label.
		stopCountTime();
		smcCountDownTimer = new ShortMessageCountDownTimer(allTime, time);
		smcCountDownTimer.start();
	}

	private void stopCountTime() {
		if (smcCountDownTimer != null) {
			smcCountDownTimer.cancel();
		}
	}

	class ShortMessageCountDownTimer extends CountDownTimer {

		public ShortMessageCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// Integer division gives whole seconds; for example, 180000 ms shows "180 S".
			tvGetChecknum.setText(millisInFuture / 1000 + " S");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvGetChecknum.setText(millisUntilFinished / 1000 + " S");
		}

		@Override
		public void onFinish() {
			tvGetChecknum.setText("重新获取");
			tvGetChecknum.setClickable(true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Cancelled before teardown, so no later tick or finish touches the label.
		stopCountTime();
		super.onDestroy();
	}

}
