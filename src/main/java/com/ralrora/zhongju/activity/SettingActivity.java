/*
 * Settings screen that sends menu taps to other screens, measures and clears a cache folder on
 * external storage, opens the help page built from a server config value, dials the service line
 * after confirmation, and logs out. path is built once in init and read by both the size display
 * and the cleanup. setCacheSize runs at start and after each cleanup so the shown size stays
 * current. Network calls share the inherited request queue, which onDestroy stops.
 */
package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.leiliang.corelib.util.JSONTokeners;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.dialog.CustomDialog;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.StringRequest;
import com.ralrora.zhongju.utils.RequestUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zhongju.utils.TotalFileSize;
import com.ralrora.zhongju.view.MenuItem1;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

	@ViewById(R.id.setting_miCache)
	protected MenuItem1 cacheItem;
	
	private String path;
	
	@AfterViews
	protected void init() {
		context = SettingActivity.this;
		// Cache root on external storage. Both the cleanup and the size display depend on it being
		// set here before either runs.
		path = Environment.getExternalStorageDirectory().toString() + File.separator + getString(R.string.app_cache_catalog);
		initViews();
		tv_center_title.setText("设置");
		setCacheSize();
	}
	
	@Click({R.id.setting_miPeopleinfo, 
			R.id.setting_miUpdatePwd,
			R.id.setting_miSetphone,
			R.id.setting_miUpdatePaypwd,
			R.id.setting_miHelp,
			R.id.setting_miFeedback,
			R.id.setting_miService,
			R.id.setting_miCache,
			R.id.setting_miUpdate,
			R.id.setting_tv_logout})
	protected void menuItemClick(View v) {
		switch (v.getId()) {
		case R.id.setting_miPeopleinfo:
			skipActivity(PeopleInfoActivity_.class);
			break;
		case R.id.setting_miUpdatePwd:
			skipActivity(UpdatePwdActivity_.class);
			break;
		case R.id.setting_miSetphone:
			skipActivity(BindingPhoneActivity_.class);
			break;
		case R.id.setting_miUpdatePaypwd:
			skipActivity(UpdataPayPwdActivity.class);
			break;
		case R.id.setting_miHelp:
			getHelpUrl();
			break;
		case R.id.setting_miFeedback:
			skipActivity(FeedbackActivity_.class);
			break;
		case R.id.setting_miService:
			callService();
			break;
		case R.id.setting_miCache:
			Tool.showToast(context, "正在清理");
			// Cleanup and recount run one after the other on the UI thread, before the completion
			// toast.
			File file = new File(path);
			deleteFile(file);
			setCacheSize();
			Tool.showToast(context, "清理完成");
			break;
		case R.id.setting_miUpdate:
			getNewVersion();
			break;
		case R.id.setting_tv_logout:
			logout();
			break;
		}
	}
	
	private ProgressDialog dialog;
	/**
	 * 获取帮助的地址
	 */
	private void getHelpUrl() {
		dialog = ProgressDialog.show(context, "", "正在加载请稍后...");
		String url = HttpApi.getOrderConfigurl("get");
		HashMap<String, String> params = new HashMap<String, String>();
		// Asks the config endpoint for the app's base address.
		params.put("config", "app.app_base_url");
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		try {
			url = RequestUtil.getURLBuilder(url, params);
			request = new StringRequest(context, Request.Method.GET, url,
				new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// Quotes and backslashes are stripped from the parsed value before "help" is
					// appended. For example, a value "abc\/" becomes abc/ and then abc/help.
					String result = new JSONTokeners().JSONTokener(response).replaceAll("\"", "").replaceAll("\\\\", "");
					Bundle bundle = new Bundle();
					bundle.putString("intent_title_name", "帮助中心");
					bundle.putString("intent_weburl", result+"help");
					bundle.putBoolean("title_isshow", false);
					skipActivity(BrowserActivity_.class, bundle);
					dialog.dismiss();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Tool.showToast(context, error.getMessage());
					dialog.dismiss();
				}
			}
			);
			requestQueue.add(request);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			dialog.dismiss();
		}
	}
	
	
	/**
	 * 退出登录
	 */
	private void logout() {
		// Blanking both cookies and the stored user name and id marks the user as logged out for
		// later requests.
		ShareProUtil.getInstance(context).putValue("snqu_cookie", "");
		ShareProUtil.getInstance(context).putValue("zhongju_cookie", "");
		ShareProUtil.getInstance(context).putValue("user_name", "");
		ShareProUtil.getInstance(context).putValue("user_id", "");
		
		// Both broadcasts carry isLogout=true for receivers of these actions.
		Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.user_refresh");
		intent.putExtra("isLogout", true);
		sendBroadcast(intent);
		
		Intent intent2 = new Intent("com.ralrora.zhongju.app.broadcast.refresh_shopbus");
		intent2.putExtra("isLogout", true);
		sendBroadcast(intent2);
		
		// Push delivery is stopped for this device before the screen closes.
		JPushInterface.stopPush(context);
		finish();
	}
	
	/**
	 * 设置可清除的总缓存大小
	 */
	private void setCacheSize() {
		// Any exception while measuring leaves total at 0, which shows as (0.00M).
		long total = 0;
		try {
			total = new TotalFileSize().getTotalSizeOfFilesInDir(new File(path));
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		double M = 0;
		if (0 != total) {
			// Converts bytes to megabytes for two-decimal display. For example, 1572864 bytes
			// gives 1.5, shown as (1.50M).
			M = (total / 1024.0) / (1024.0);
		}
		
		String devider = "("+String.format("%.2f", M)+"M)";
		cacheItem.setRightText(devider);
	}
	
	/**
	 * 清除可删除的缓存
	 * @param file 缓存目录
	 */
	protected void deleteFile(File file) {
		// Deletes files at every depth but keeps the folders. listFiles returns null for a missing
		// folder or a plain file, which ends that branch.
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				} else {
					deleteFile(files[i]);
				}
			}
		}
	}
	
	/**
	 * 拨打客服热线
	 */
	private void callService() {
		final CustomDialog dialog = new CustomDialog(context);
		dialog.setMessageTxet("确定拨打客户热线吗？");
		dialog.setConfirmTxet("确定");
		dialog.setCancelTxet("取消");
		dialog.setOnConfirmClickListeners(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				String number = getString(R.string.custom_service);
				// ACTION_CALL dials the number from resources directly rather than opening the
				// dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
				startActivity(intent);
				dialog.dismiss();
			}
		});
		
		dialog.setOnCancelClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();

	}
	
/*********************************友盟数据统计*********************************/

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
		// The shared queue is stopped before the base teardown so queued requests are no longer
		// dispatched after this screen closes.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
