/*
 * Shows an array of image URIs as full-width pictures. Each bind asks the application's display
 * helper to load data[position] into the row's ImageView with ic_default_goods as placeholder.
 * When loading completes, the image is rescaled to the screen width and its layout set to match
 * parent width and wrap content height.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseArrayAdapter;
import com.ralrora.zjsdk.imageloader.core.assist.FailReason;
import com.ralrora.zjsdk.imageloader.core.listener.ImageLoadingListener;

public class GraphicDetailAdapter extends BaseArrayAdapter<String> {

	public GraphicDetailAdapter(Context context, String[] data){
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.adapter_graphicdetail, parent, false);
		}
		
		final ImageView img = ViewHolder.get(convertView, R.id.adapter_graphicdetail_img);
		ZJClientApplication.getInstanse().display(data[position], img, R.drawable.ic_default_goods, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Layout params are set only after a successful load, so failed or pending rows
				// keep the inflated layout's params.
				img.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				img.setImageBitmap(getZoomBitmap(loadedImage));
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		}, true);
		return convertView;
	}

	/**
	 * Scales both axes by screen width over bitmap width, keeping the aspect ratio: a 540 by 300
	 * bitmap on a 1080 pixel wide screen gets scale 2.0 and becomes 1080 by 600.
	 */
	private Bitmap getZoomBitmap(Bitmap bitmap){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenW = metrics.widthPixels;

		float scale = screenW * 1.0F /bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}
}
