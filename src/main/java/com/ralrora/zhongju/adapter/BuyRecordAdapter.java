/*
 * Binds each purchase record to a recycled row of adapter_buyrecord, choosing which sections and
 * buttons show from the record's state code. convertView looks up every child view and runs a
 * state switch that sets visibility, colours and click handlers. It then fills the text, image,
 * progress and number fields that every state shares. The signed-in user's id is read once at
 * construction and compared with each record's lucky member id. Clicks on the pay, delete, cancel,
 * tvRezj and lucky-number views go to empty protected hooks, so they do nothing unless a subclass
 * overrides them.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class BuyRecordAdapter extends BaseListAdapter<BuyRecordBean> {
	//购买记录的界面(现在又堆积了已经揭晓的里面)
	private String userId;
	public BuyRecordAdapter(Context context, ArrayList<BuyRecordBean> data) {
		super(context, data);
		userId = ShareProUtil.getInstance(context).getStringValue("user_id");
	}
	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so a non-null convertView still carries the visibility, text, colour
		// and tag of the record it last showed; that is why every state branch below sets each
		// toggled view explicitly.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_buyrecord, null);
		}
		LinearLayout llDiscloseTime=ViewHolder.get(convertView, R.id.adapter_buyrecord_llDiscloseTime);
		LinearLayout llDisclose=ViewHolder.get(convertView, R.id.adapter_buyrecord_llDisclose);//已经开奖
		LinearLayout llLuckNo=ViewHolder.get(convertView, R.id.adapter_buyrecord_llLuckNo);
		RelativeLayout rlJindu=ViewHolder.get(convertView, R.id.adapter_buyrecord_rlJindu);//进行中
		TextView tvPhase=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvPhase);//期号
		TextView tvState=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvState);
		ImageView ivPic=ViewHolder.get(convertView, R.id.adapter_buyrecord_ivPic);
		TextView tvName=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvName);
		TextView tvNubmer=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvNumber);
		TextView tvTime=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvTime);
		TextView tvTimepub=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvTimepub);
		ProgressBar pbProgress=ViewHolder.get(convertView, R.id.adapter_buyrecord_Pb);
		TextView tvAllPrice=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvAllPrice);
		TextView tvRemainPrice=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvRemainPrice);
		TextView tvUserName=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvUserName);
		TextView tvJoinNamber=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvJoinNamber);
		TextView tvluckNamber=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvluckNamber);
		TextView tvLuckNo=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvLuckNo);
		TextView tvDelete=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvDelete);
		TextView tvPay=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvPay);
		TextView tvRezj=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvRezj);
		TextView tvLogistics=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvLogistics);
		TextView tvConfirm=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvConfirm);
		TextView tvBaskOrder=ViewHolder.get(convertView, R.id.adapter_buyrecord_tvBaskOrder);
		ImageView stateView=ViewHolder.get(convertView, R.id.adapter_buyrecord_ivState);
		
		// With null data the row is returned unbound.
		if (data!=null) {
			final BuyRecordBean bean=data.get(position);
			// Each case sets the same set of toggled views so nothing leaks from a row's previous
			// state; state 0 makes tvRezj INVISIBLE, which keeps its space, while the other states
			// show it.
			switch (bean.getState()) {
				case 0://待付款
					llLuckNo.setVisibility(View.GONE);
					tvPhase.setVisibility(View.GONE);
					tvState.setText("待付款");
					tvPay.setVisibility(View.VISIBLE);
					tvRezj.setVisibility(View.INVISIBLE);
					tvLogistics.setVisibility(View.GONE);
					tvConfirm.setVisibility(View.GONE);
					tvBaskOrder.setVisibility(View.GONE);
					stateView.setVisibility(View.GONE);
					tvState.setTextColor(Color.parseColor("#ed2636"));
					// The bean rides on the view's tag, which is reset on every bind, and the
					// listener reads it back at click time, so a recycled row reports the record
					// it currently shows.
					tvPay.setTag(bean);
					tvPay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BuyRecordBean bean=(BuyRecordBean)v.getTag();
							payViewClick(bean);
						}
					});
					//还没有关联的订单,删除订单
					if("0".equals(bean.getPayId())&&!StringUtil.isEmpty(bean.getPayId())){
						tvDelete.setVisibility(View.VISIBLE);
						tvConfirm.setVisibility(View.GONE);
						tvDelete.setTag(bean);
						tvDelete.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BuyRecordBean bean=(BuyRecordBean) v.getTag();
								deleteViewClick(bean);
							}
						});
					}else{
						tvConfirm.setVisibility(View.VISIBLE);
						tvDelete.setVisibility(View.GONE);
						tvConfirm.setText("取消订单");
						tvConfirm.setTag(bean);
						tvConfirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BuyRecordBean bean=(BuyRecordBean) v.getTag();
								cancelViewClick(bean);
							}
						});
					}
					// When the record has no picture of its own but has goods pictures, the first
					// one is written into the bean so the image display after the switch shows it;
					// this changes the data item itself.
					if(bean.getGoodsPictures()!=null&&bean.getGoodsPictures().length>0&&StringUtil.isEmpty(bean.getPicture())){
						bean.setPicture(bean.getGoodsPictures()[0]);
					}
					llDiscloseTime.setVisibility(View.GONE);
					llDisclose.setVisibility(View.GONE);
					rlJindu.setVisibility(View.GONE);
					break;
				case 1://进行中
					llLuckNo.setVisibility(View.VISIBLE);
					tvPhase.setVisibility(View.VISIBLE);
					tvState.setText("进行中");
					tvState.setTextColor(Color.parseColor("#649ff4"));
					tvDelete.setVisibility(View.GONE);
					tvPay.setVisibility(View.GONE);
					tvRezj.setVisibility(View.VISIBLE);
					tvLogistics.setVisibility(View.GONE);
					tvConfirm.setVisibility(View.GONE);
					tvBaskOrder.setVisibility(View.GONE);
					stateView.setVisibility(View.GONE);
					tvRezj.setTag(bean);
					tvRezj.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BuyRecordBean bean=(BuyRecordBean) v.getTag();
							buyViewClick(bean);
						}
					});
					llDiscloseTime.setVisibility(View.GONE);
					llDisclose.setVisibility(View.GONE);
					rlJindu.setVisibility(View.VISIBLE);
					break;
				case 2://已揭晓
					llLuckNo.setVisibility(View.VISIBLE);
					tvPhase.setVisibility(View.VISIBLE);
					tvState.setText("已揭晓");
					tvState.setTextColor(context.getResources().getColor(R.color.textcolor66));
					tvDelete.setVisibility(View.GONE);
					tvPay.setVisibility(View.GONE);
					tvRezj.setVisibility(View.VISIBLE);
					tvLogistics.setVisibility(View.GONE);
					tvConfirm.setVisibility(View.GONE);
					tvBaskOrder.setVisibility(View.GONE);
					// A lucky member id equal to the current user's id shows the state icon and
					// gives the disclosure block a different background; otherwise the icon hides
					// and the background is set back, which a recycled row needs.
					if(userId.equals(bean.getGoodsphaseLuckMemberId())){
						stateView.setVisibility(View.VISIBLE);
						llDisclose.setBackgroundColor(Color.rgb(254, 228, 186));
					}else{
						stateView.setVisibility(View.GONE);
						llDisclose.setBackgroundColor(Color.rgb(246, 246, 246));
					}
					
					tvRezj.setTag(bean);
					tvRezj.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BuyRecordBean bean=(BuyRecordBean) v.getTag();
							buyViewClick(bean);
						}
					});
					llDiscloseTime.setVisibility(View.VISIBLE);
					llDisclose.setVisibility(View.VISIBLE);
					rlJindu.setVisibility(View.GONE);
					break;
				// State 5 repeats the state 2 layout and differs only in its label text.
				case 5://已结束
					llLuckNo.setVisibility(View.VISIBLE);
					tvPhase.setVisibility(View.VISIBLE);
					tvState.setText("已结束");
					tvState.setTextColor(context.getResources().getColor(R.color.textcolor66));
					tvDelete.setVisibility(View.GONE);
					tvPay.setVisibility(View.GONE);
					tvRezj.setVisibility(View.VISIBLE);
					tvLogistics.setVisibility(View.GONE);
					tvConfirm.setVisibility(View.GONE);
					tvBaskOrder.setVisibility(View.GONE);
					if(userId.equals(bean.getGoodsphaseLuckMemberId())){
						stateView.setVisibility(View.VISIBLE);
						llDisclose.setBackgroundColor(Color.rgb(254, 228, 186));
					}else{
						stateView.setVisibility(View.GONE);
						llDisclose.setBackgroundColor(Color.rgb(246, 246, 246));
					}
					tvRezj.setTag(bean);
					tvRezj.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BuyRecordBean bean=(BuyRecordBean) v.getTag();
							buyViewClick(bean);
						}
					});
					llDiscloseTime.setVisibility(View.VISIBLE);
					llDisclose.setVisibility(View.VISIBLE);
					rlJindu.setVisibility(View.GONE);
					break;
			}
			// The fields below are filled in every state, even for sections the switch hid; an
			// empty phase shows the 未分配 placeholder.
			tvPhase.setText("期号："+(StringUtil.isEmpty(bean.getGoodsphasePhase())?"未分配":bean.getGoodsphasePhase()));
			ZJClientApplication.getInstanse().display(bean.getPicture(), ivPic, true);
			tvName.setText(Html.fromHtml(bean.getGoodsName()));
			tvNubmer.setText(bean.getPriceJoin()+"次");
			// Pending records show their item time and the others their pay time; both are in
			// seconds, and the 1000L factor keeps the product in long arithmetic (2,000,000,000 s
			// times 1000 would overflow int).
			if(bean.getState()==0){
				tvTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getItime()*1000L));
			}else{
				tvTime.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getTimePay()*1000L));
			}
			tvTimepub.setText(DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", bean.getGoodsphaseTimePub()*1000L));
			// The bar fills with the sold share: max is the total and progress is the total minus
			// the remainder, so a total of 100 with 30 remaining fills 70 of 100.
			pbProgress.setMax(bean.getGoodsphasePrice());
			pbProgress.setProgress(bean.getGoodsphasePrice()-bean.getGoodsphasePriceWill());
			tvAllPrice.setText("总需："+bean.getGoodsphasePrice()+"人次");
			tvRemainPrice.setText("剩余："+bean.getGoodsphasePriceWill()+"人次");
			// The lucky member name is parsed as HTML and is set only when it is non-empty.
			if(!StringUtil.isEmpty(bean.getGoodsphaseLuckMemberName())){
				tvUserName.setText(Html.fromHtml(bean.getGoodsphaseLuckMemberName()));
			}
			tvJoinNamber.setText(bean.getGoodsphaseLuckJoinPrice()+"人次");
			// Stored numbers are shown offset by 80000000, so lucky number 57 displays as
			// 80000057; the long literal makes the sum a long before it becomes a string.
			tvluckNamber.setText((80000000l+bean.getGoodsphaseLuckNo())+"");
			// Only the first of the joined numbers is shown, with the same offset; Long.parseLong
			// throws NumberFormatException if that entry is not a decimal integer.
			if(bean.getNosJoin()!=null&&bean.getNosJoin().length>0){
				long no=Long.parseLong(bean.getNosJoin()[0]);
				tvLuckNo.setText((80000000l+no)+"");
			}
			// The lucky-number area is wired in every state, although state 0 hides it.
			llLuckNo.setTag(bean);
			llLuckNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BuyRecordBean bean=(BuyRecordBean) v.getTag();
					lookZonejuNo(bean);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Called with the tagged bean when tvConfirm is tapped in state 0; empty unless a subclass
	 * overrides it.
	 */
	protected void cancelViewClick(BuyRecordBean bean) {
		
	}
	/**
	 * Called from tvRezj taps in states 1, 2 and 5.
	 */
	protected void buyViewClick(BuyRecordBean bean) {
		
	}
	/**
	 * Called from tvPay taps in state 0.
	 */
	protected void payViewClick(BuyRecordBean bean) {
		
	}
	/**
	 * Called from tvDelete taps, which are only offered when payId is "0".
	 */
	protected void deleteViewClick(BuyRecordBean bean) {
		
	}
	/**
	 * Called from taps on the lucky-number area.
	 */
	protected void lookZonejuNo(BuyRecordBean bean) {
		
	}


}
