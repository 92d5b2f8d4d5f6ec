/*
 * Renders a goods detail list in which the item at position 0 is a GoodsPhaseBean shown as a
 * header, and every later item is either a String date label or an OrderBean participation record.
 * One adapter_goodsdetail layout holds both shapes, the header panel llMain and the record row
 * rlMain, and each bind shows one and hides the other. Click targets get the bean as their view
 * tag and the listeners read it back from that tag, so they act on whatever the row last bound.
 * Taps open the publish, bask-order, graphic detail, share or member activities.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leiliang.corelib.ViewHolder;
import com.ralrora.zhongju.R;
import com.ralrora.zhongju.activity.GraphicDetailsActivity_;
import com.ralrora.zhongju.activity.LuckBaskOrderActivity_;
import com.ralrora.zhongju.activity.PeopleActivity_;
import com.ralrora.zhongju.activity.ShareGoodsActivity_;
import com.ralrora.zhongju.activity.WQPublishActivity_;
import com.ralrora.zhongju.base.BaseListAdapter;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.bean.OrderBean;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.view.MyRollPicView;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;

public class GoodsDetailAdapter extends BaseListAdapter<Object>{

	public GoodsDetailAdapter(Context context, ArrayList<Object> data)
	{
		super(context, data);
	}

	@Override
	public View convertView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_goodsdetail, null);
		}

		RelativeLayout rlMain = ViewHolder.get(convertView, R.id.adapter_goodsdetail_rlMain);
		LinearLayout llMain = ViewHolder.get(convertView, R.id.adapter_goodsdetail_llMain);
		
		MyRollPicView myRollPicView = ViewHolder.get(convertView, R.id.adapter_goodsdetail_myrolView);
		RelativeLayout rlPublish = ViewHolder.get(convertView, R.id.adapter_goodsdetail_rlPublish);
		RelativeLayout rlBaskOrder = ViewHolder.get(convertView, R.id.adapter_goodsdetail_rlBaskOrder);
		TextView goodsSupplier = ViewHolder.get(convertView, R.id.adapter_goodsdetail_tvSupplier);
		TextView goodsName = ViewHolder.get(convertView, R.id.adapter_goodsdetail_goodsname); 
		TextView goodsPhase = ViewHolder.get(convertView, R.id.adapter_goodsdetail_goodsphase);
		TextView picsView = ViewHolder.get(convertView, R.id.adapter_goodsdetail_pics);
		RelativeLayout shareView = ViewHolder.get(convertView, R.id.adapter_goodsdetail_rlShare);
		
		ProgressBar participationProgress = ViewHolder.get(convertView, R.id.adapter_goodsdetail_Pb);
		TextView totalPrice = ViewHolder.get(convertView, R.id.adapter_goodsdetail_tvAllPrice);
		TextView remainPrice = ViewHolder.get(convertView, R.id.adapter_goodsdetail_tvRemainPrice);
		
		TextView participationRecord = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationRecord);
		TextView participationTime = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationTime);
		TextView participationUser = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationUser);
		TextView participationCity = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationCity);
		TextView participationCount = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationCount);
		View orderView = ViewHolder.get(convertView, R.id.adapter_goodsdetail_participationOrder);
		View leftView1 = ViewHolder.get(convertView, R.id.adapter_goodsdetail_left1);
		View leftView2 = ViewHolder.get(convertView, R.id.adapter_goodsdetail_left2);
		View leftView3 = ViewHolder.get(convertView, R.id.adapter_goodsdetail_left3);
		
		// Position 0 must hold the GoodsPhaseBean; any other type there fails the cast below.
		if (position == 0)
		{
			// Both panels are set on every bind because a recycled view may have been a record row
			// before.
			rlMain.setVisibility(View.GONE);
			llMain.setVisibility(View.VISIBLE);
			
			GoodsPhaseBean goods = (GoodsPhaseBean) data.get(position);
			
			myRollPicView.setZoomable(false);
			myRollPicView.startInit(goods.getPictures());
			
			// The listeners are created before the tags are set further down, which works because
			// they only read the tag when clicked.
			rlPublish.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(context, WQPublishActivity_.class);
					GoodsPhaseBean goods = (GoodsPhaseBean)v.getTag();
					i.putExtra("goodsInfo", goods);
					context.startActivity(i);			
				}
			});
			
			rlBaskOrder.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					Intent i = new Intent(context, LuckBaskOrderActivity_.class);
					GoodsPhaseBean goodsBean = (GoodsPhaseBean) v.getTag();
					i.putExtra("goodsId", goodsBean.getGoodsId());
					context.startActivity(i);
				}
			});
			
			picsView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent i = new Intent(context, GraphicDetailsActivity_.class);
					GoodsPhaseBean goodsPhase = (GoodsPhaseBean) v.getTag();
					i.putExtra("goodsId", goodsPhase.getGoodsId());
					context.startActivity(i);
				}
			});
			
			shareView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GoodsPhaseBean goods = (GoodsPhaseBean)v.getTag();
					Bundle bundle = new Bundle();
					bundle.putParcelable("goodsBean", goods);
					Intent intent = new Intent();
					intent.putExtra("intent_data", bundle);
					intent.setClass(context, ShareGoodsActivity_.class);
					context.startActivity(intent);
				}
			});
			
			// Each clickable view carries the current header bean so the click handlers above read
			// it back instead of capturing a local variable.
			rlPublish.setTag(goods);
			rlBaskOrder.setTag(goods);
			picsView.setTag(goods);
			shareView.setTag(goods);
			
			goodsPhase.setText("期号：第" + goods.getPhase() + "期");
			
			// The bar's range is the total count needed and its progress the count already taken,
			// so price 100 with priceYet 40 fills it to 40 percent.
			participationProgress.setMax(goods.getPrice());
			participationProgress.setProgress(goods.getPriceYet());
			
			totalPrice.setText("总需：" + goods.getPrice() + "人次");
			remainPrice.setText("剩余：" + goods.getPriceWill() + "人次");
			// The supplier line is hidden when the name is empty, but its text is still filled in
			// below in both cases.
			if (StringUtil.isEmpty(goods.getSupplierName())) {
				goodsSupplier.setVisibility(View.GONE);
			} else {
				goodsSupplier.setVisibility(View.VISIBLE);
			}
			goodsSupplier.setText(Html.fromHtml(context.getString(R.string.goods_supplier, goods.getSupplierName())));
			
			int resId;
			// State 0 picks buy_yijiexiao_goodsdetail; 1 and every other value pick
			// buy_jinxingzhong_goodsdetail.
			switch (goods.getState())
			{
			case 0:
				resId = R.drawable.buy_yijiexiao_goodsdetail;
				break;
			case 1:
				resId = R.drawable.buy_jinxingzhong_goodsdetail;
				break;
			default:
				resId = R.drawable.buy_jinxingzhong_goodsdetail;
				break;
			}
			// Prefix the caption with the state icon as an inline image
			String nameString = "<img src='" + resId + "'/> " + goods.getGoodsCaption();
			// Html.fromHtml hands the img src, here the drawable resource id as text, to the image
			// getter from getImageGetterInstance, sized by goodsdetail_goods_name_size.
			goodsName.setText(Html.fromHtml(nameString, getImageGetterInstance(R.dimen.goodsdetail_goods_name_size), null));
		}
		else
		{
			rlMain.setVisibility(View.VISIBLE);
			llMain.setVisibility(View.GONE);
			
			// The item type is told apart by the cast: a String item becomes a date label row, and
			// when the cast throws, the item is treated as an OrderBean in the catch block.
			try {
				String datetime = (String) data.get(position);
				participationTime.setText(datetime);
				
				// A date label shows the time and the first two left decorations while hiding the
				// third decoration and the order details; the catch block sets the opposite
				// combination.
				participationTime.setVisibility(View.VISIBLE);
				leftView1.setVisibility(View.VISIBLE);
				leftView2.setVisibility(View.VISIBLE);
				leftView3.setVisibility(View.GONE);
				orderView.setVisibility(View.GONE);
			} catch (Exception e) {
				participationTime.setVisibility(View.GONE);
				leftView1.setVisibility(View.GONE);
				leftView2.setVisibility(View.GONE);
				leftView3.setVisibility(View.VISIBLE);
				orderView.setVisibility(View.VISIBLE);
				
				OrderBean orderBean = (OrderBean) data.get(position);
				if (!StringUtil.isEmpty(orderBean.getBuyerName())) {
					participationUser.setText(Html.fromHtml(orderBean.getBuyerName()));
				} else {
					participationUser.setText("");
				}
				// The ternary covers the whole concatenation: a null address gives an empty line,
				// otherwise address A and IP B give the text "A IP：B".
				participationCity.setText(orderBean.getAddrJoin() == null ? "" : orderBean.getAddrJoin() + " IP：" + orderBean.getIpJoin());
				
				// getTimePay is multiplied by 1000 before formatting, so the value is read as
				// seconds since the epoch and shown to the second after the participation count.
				participationCount.setText(Html.fromHtml(context.getString(R.string.goods_participation_count, orderBean.getPriceJoin())) + 
											"   " + DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", orderBean.getTimePay() * 1000l));
				
				// The row's tag is the OrderBean so the listener opens PeopleActivity_ with that
				// bean's member id.
				rlMain.setTag(orderBean);
				rlMain.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						OrderBean orderBean = (OrderBean) v.getTag();
						Intent intent = new Intent(context, PeopleActivity_.class);
						intent.putExtra("memberId", orderBean.getMemberId());
						context.startActivity(intent);
					}
				});
			}
		}
		
		return convertView;
	}
}
