package com.ralrora.zhongju.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.SimpleIvAdapter;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.net.HttpApi;
import com.ralrora.zhongju.net.ManagerCallBack;
import com.ralrora.zhongju.net.MyHttpRequest;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 晒单：为一条中奖记录写晒单内容、选图片，上传图片后提交晒单
 */
public class MainBaskOrderActivity extends BaseActivity {

	private static final int PICK_CODE = 100;

	private EditText etContent;
	private GridView gvPics;
	private SimpleIvAdapter adapter;
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private BuyRecordBean orderBean;
	private ProgressDialog dialog;
	private ReceiveBroadCast broadCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainbaskorder);
		context = this;
		orderBean = getIntent().getBundleExtra(INTENT_DATA).getParcelable("orderBean");
		initViews();
		initListeners();
		initBroadCast();
	}

	@Override
	protected void initViews() {
		super.initViews();
		tv_center_title.setText("晒单");
		tv_right_title.setText("提交");
		tv_right_title_layout.setOnClickListener(this);
		TextView tvGoodsName = (TextView) findViewById(R.id.mainbaskorder_tvGoodsName);
		TextView tvPhase = (TextView) findViewById(R.id.mainbaskorder_tvPhase);
		etContent = (EditText) findViewById(R.id.mainbaskorder_etContent);
		gvPics = (GridView) findViewById(R.id.mainbaskorder_gvPics);
		tvGoodsName.setText(orderBean.getGoodsName());
		tvPhase.setText("期号：" + orderBean.getGoodsphasePhase());
		adapter = new SimpleIvAdapter(context, imagePaths);
		gvPics.setAdapter(adapter);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		findViewById(R.id.mainbaskorder_tvAddPic).setOnClickListener(this);
		gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 查看/删除图片，删除结果由广播 baskorder_pocdel_refresh 返回
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imagePaths", new ArrayList<String>(imagePaths));
				skipActivity(BaskOrderPicActivity_.class, bundle);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mainbaskorder_tvAddPic:
			Intent photo = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(photo, PICK_CODE);
			break;
		case R.id.tv_right_title_layout:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// 复制到本页的缓存目录：图片页删除的是这份副本，不是相册里的原图
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				File dir = new File(getCacheDir(), "baskorder");
				dir.mkdirs();
				File file = new File(dir, "img" + System.currentTimeMillis() + ".jpg");
				is = getContentResolver().openInputStream(data.getData());
				fos = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				imagePaths.add(file.getAbsolutePath());
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				Tool.showToast(context, "图片读取失败");
			} finally {
				Tool.closeQuietly(fos);
				Tool.closeQuietly(is);
			}
		}
	}

	private void submit() {
		String content = etContent.getText().toString().trim();
		if (StringUtil.isEmpty(content)) {
			Tool.showToast(context, "请输入晒单内容");
		} else if (imagePaths.isEmpty()) {
			Tool.showToast(context, "请添加晒单图片");
		} else {
			dialog = ProgressDialog.show(context, "", "正在上传图片...");
			new UploadTask().execute(content);
		}
	}

	/**
	 * 提交晒单
	 * @param pictures 上传后的图片地址，以","分隔
	 */
	private void submitShare(String content, String pictures) {
		String url = HttpApi.getShareurl("post");
		String cookile = ShareProUtil.getInstance(context).getStringValue("zhongju_cookie");
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", orderBean.getOrderId());
		params.addBodyParameter("descrinfo", content);
		params.addBodyParameter("picture", pictures);
		params.addHeader("Cookie", cookile);
		MyHttpRequest.sendPost(params, url, new ManagerCallBack<String>() {
			@Override
			public void onSuccess(String returnContent) {
				super.onSuccess(returnContent);
				dialog.dismiss();
				Tool.showToast(context, "晒单成功");
				Intent intent = new Intent("com.ralrora.zhongju.app.broadcast.baskorder_refresh");
				sendBroadcast(intent);
				finish();
			}

			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				dialog.dismiss();
				showError(msg);
			}
		});
	}

	private void showError(String msg) {
		if ("请登录".equals(msg) || "请重新登录".equals(msg)) {
			skipActivity(LoginActivity.class);
		}
		Tool.showToast(context, msg);
	}

	/**
	 * 上传全部图片（multipart，每张一个 upfile 部分），返回图片地址的 JSON 数组
	 */
	private class UploadTask extends AsyncTask<String, Integer, String> {

		private String content;
		private String error;

		@Override
		protected String doInBackground(String... params) {
			content = params[0];
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "******";
			HttpURLConnection conn = null;
			DataOutputStream dos = null;
			FileInputStream fis = null;
			try {
				URL url = new URL(HttpApi.getUploadurl("upimgs"));
				conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(6000);
				conn.setRequestProperty("Charset", "UTF-8");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
				conn.setRequestProperty("Cookie", ShareProUtil.getInstance(context).getStringValue("zhongju_cookie"));
				dos = new DataOutputStream(conn.getOutputStream());
				byte[] buffer = new byte[8192];
				for (String filePath : imagePaths) {
					dos.writeBytes(twoHyphens + boundary + end);
					dos.writeBytes("Content-Disposition: form-data; name=\"upfile\"; filename=\""
							+ filePath.substring(filePath.lastIndexOf("/") + 1) + "\"" + end);
					dos.writeBytes(end);
					fis = new FileInputStream(filePath);
					int count;
					while ((count = fis.read(buffer)) != -1) {
						dos.write(buffer, 0, count);
					}
					fis.close();
					dos.writeBytes(end);
				}
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				dos.flush();
				dos.close();
				int res = conn.getResponseCode();
				if (res == 200) {
					BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					br.close();
					JSONArray ja = new JSONArray(sb.toString());
					StringBuilder pictures = new StringBuilder();
					for (int i = 0; i < ja.length(); i++) {
						if (i > 0) {
							pictures.append(",");
						}
						pictures.append(ja.getString(i));
					}
					return pictures.toString();
				} else if (res == 403) {
					error = "请重新登录";
				} else {
					error = "图片上传失败";
				}
			} catch (Exception e) {
				e.printStackTrace();
				error = "图片上传失败";
			} finally {
				Tool.closeQuietly(fis);
				Tool.closeQuietly(dos);
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String pictures) {
			if (pictures == null) {
				dialog.dismiss();
				showError(error);
			} else {
				submitShare(content, pictures);
			}
		}
	}

	private void initBroadCast() {
		broadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrora.zhongju.app.broadcast.baskorder_pocdel_refresh");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(broadCast, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(broadCast, filter);
		}
	}

	/**
	 * 图片页删除了图片，从列表中移除
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.ralrora.zhongju.app.broadcast.baskorder_pocdel_refresh".equals(intent.getAction())) {
				imagePaths.remove(intent.getStringExtra("deletePath"));
				adapter.notifyDataSetChanged();
			}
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
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadCast);
	}
}
