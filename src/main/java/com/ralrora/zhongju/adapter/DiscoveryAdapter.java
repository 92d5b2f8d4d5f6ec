/*
 * Shows one image per row, loaded asynchronously with a default goods drawable as placeholder.
 * When a load completes, the callback resets the view's layout params to full width and wrapped
 * height. It then swaps in a copy scaled so its width matches the screen width. The start, failure
 * and cancel callbacks do nothing.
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
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.DiscoveryBean;
import com.ralrora.zjsdk.imageloader.core.assist.FailReason;
import com.ralrora.zjsdk.imageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class DiscoveryAdapter extends BaseListAdapter<DiscoveryBean>{
	
	public DiscoveryAdapter(Context context, ArrayList<DiscoveryBean> data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_discovery, null);
		}
		// Declared final so the load callback can reach this same view object.
		final ImageView imageView=ViewHolder.get(convertView, R.id.adapter_imageview);
		ZJClientApplication.getInstanse().display(data.get(position).getImage(), imageView,R.drawable.ic_default_goods,new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Width matches the parent and height wraps, so the view takes the scaled bitmap's
				// height.
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
				imageView.setImageBitmap(getZoomBitmap(loadedImage));
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		}, false);
		return convertView;
	}
	
	/**
	 * 
	 * 根据屏幕的大小对图片进行缩放
	 * @param bitmap
	 * @return
	 */
	private Bitmap getZoomBitmap(Bitmap bitmap) {
		DisplayMetrics dm=context.getResources().getDisplayMetrics();//获取默认显示屏相关信息
		int width=dm.widthPixels;//屏幕宽度
		// One factor on both axes keeps the aspect ratio: a 540x300 bitmap on a 1080-pixel-wide
		// screen gives 2.0 and a 1080x600 result, while a bitmap wider than the screen is shrunk
		// instead.
		float scaleWidth=width*1.0f/bitmap.getWidth();//放大缩小的比例
		Matrix matrix=new Matrix();//按比例放大缩小
		matrix.postScale(scaleWidth, scaleWidth);
		// The last argument turns on filtering for smoother scaling, and the input bitmap itself
		// is not modified.
		Bitmap resizeBmp=Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

}
