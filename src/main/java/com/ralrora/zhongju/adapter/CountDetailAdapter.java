/*
 * Lists purchase records for a count detail, each with its pay time extended by a three-digit
 * fraction, its timeCalc value and its member name. Only the first row shows the equals icon, and
 * only the last row hides its divider line.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.CountBuyRecordBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class CountDetailAdapter extends BaseListAdapter<CountBuyRecordBean> {

	public CountDetailAdapter(Context context, ArrayList<CountBuyRecordBean> data) {
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=inflater.inflate(R.layout.adapter_countdetail, null);
		}
		TextView tvTime=ViewHolder.get(convertView, R.id.adapter_countdetail_tvTime);
		TextView tvName=ViewHolder.get(convertView, R.id.adapter_countdetail_tvName);
		TextView tvLuck=ViewHolder.get(convertView, R.id.adapter_countdetail_tvLuck);
		ImageView ivEqual=ViewHolder.get(convertView, R.id.adapter_countdetail_ivEqual);
		View llLine=ViewHolder.get(convertView, R.id.adapter_countdetail_llLine);
		
		CountBuyRecordBean bean=data.get(position);
		// Both position checks set visibility in either branch because a recycled row may have
		// been first or last before.
		if(position==0){
			ivEqual.setVisibility(View.VISIBLE);
		}else{
			ivEqual.setVisibility(View.GONE);
		}
		if(position==data.size()-1){
			llLine.setVisibility(View.GONE);
		}else{
			llLine.setVisibility(View.VISIBLE);
		}
		String datetime=DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getTimePay()*1000L);
		String timecalc=bean.getTimeCalc();
		// Appends the last three characters of timeCalc as a fractional part, so timeCalc
		// "103015427" adds ".427"; substring throws if timeCalc has fewer than three characters.
		datetime+="."+timecalc.substring(timecalc.length()-3,timecalc.length());
		tvTime.setText(datetime);
		tvLuck.setText(timecalc);
		// An empty member name clears the recycled text.
		if(!StringUtil.isEmpty(bean.getMemberName())){
			tvName.setText(Html.fromHtml(bean.getMemberName()));
		}else{
			tvName.setText("");
		}
		return convertView;
	}


}
