/*
 * Shows one goods round as a card: the constructor inflates the card layout, and `initViews` looks
 * up its child views and may fix the picture height on tall screens. After that, `fillData` copies
 * one `GoodsPhaseBean` into those views on each call. The goods picture, head image and bag image
 * views are public, so callers can reach them directly. `getShopbusView` hands out the bag image.
 */
package com.ralrora.zhongju.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.entity.LastGoodsOrder;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.utils.SystemUtil;
import com.ralrora.zjsdk.utils.StringUtil;

@SuppressLint("NewApi")
public class CardItemView extends LinearLayout {
	private Context context;
	private TextView tvGoodsName;
	private TextView tvAllPrice;
	private TextView tvRemainPrice;
	private TextView tvBuyCount;
	private TextView tvPeopleName;
	private TextView tvPg;
	public ImageView ivGoodsPic;
	public CircleImageView ivHead;
	public ImageView ivBag;
	private ProgressBar pb;
	private TextView tvYiyuanzj;

	public CardItemView(Context context) {
		this(context, null);
	}

	public CardItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflate(context, R.layout.adapter_dragview, this);
		initViews();
	}

	/**
	 * Must run after the layout is inflated, or every `findViewById` here returns null.
	 */
	private void initViews() {
		tvGoodsName = (TextView) findViewById(R.id.adapter_dragview_tvGoodsName);
		tvAllPrice = (TextView) findViewById(R.id.adapter_dragview_tvAllPrice);
		tvBuyCount = (TextView) findViewById(R.id.adapter_dragview_tvBuyCount);
		tvPeopleName = (TextView) findViewById(R.id.adapter_dragview_tvPeople);
		tvPg = (TextView) findViewById(R.id.adapter_dragview_tvPd);
		tvRemainPrice = (TextView) findViewById(R.id.adapter_dragview_tvRemainPrice);
		ivGoodsPic = (ImageView) findViewById(R.id.adapter_dragview_ivPic);
		ivHead = (CircleImageView) findViewById(R.id.adapter_dragview_ivHead);
		ivBag = (ImageView) findViewById(R.id.adapter_dragview_ivBag);
		pb = (ProgressBar) findViewById(R.id.adapter_dragview_Pb);
		tvYiyuanzj = (TextView) findViewById(R.id.adapter_dragview_tvYiyuanzj);

		// 适配很高的屏幕 ,固定一个值
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight(); // 获取屏幕高度
		// Screens taller than 2000 px get a fixed 220 dp picture height instead of the height set
		// in the layout.
		if (height > 2000) {
			ivGoodsPic.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, SystemUtil.dip2px(context, 220)));
		}

	}

	/**
	 * 处理数据
	 * 
	 * @param bean
	 */
	public void fillData(GoodsPhaseBean bean) {
		// Every field is overwritten on each call, so a recycled card shows no data left over from
		// an earlier bean.
		tvGoodsName.setText(bean.getGoodsName());
		tvAllPrice.setText("总需：" + bean.getPrice() + "人次");
		tvRemainPrice.setText("剩余：" + bean.getPriceWill() + "人次");
		ZJClientApplication.getInstanse().display(bean.getPicture(), ivGoodsPic,
				R.drawable.ic_default_goods, null, true);
		// The percent is computed in float and then truncated. For example, 150 of 300 gives 50,
		// and 1 of 300 gives 0.33, which becomes 0.
		int g = (int) (bean.getPriceYet() * 1.f / bean.getPrice() * 100);
		// A nonzero sale that truncates to 0% is shown as 1%, so 1 of 300 reads "1%". Only a sale
		// count of exactly 0 shows 0%.
		tvPg.setText(Html.fromHtml("开奖进度：<font color=\"#f02637\">"
				+ (bean.getPriceYet() == 0 || g != 0 ? g : 1) + "%</font>"));
		pb.setMax(bean.getPrice());
		pb.setProgress(bean.getPriceYet());
		tvYiyuanzj.setText(bean.getPriceMin() + "元众聚");
		
		LastGoodsOrder lgo = bean.getOrder();
		// The buyer row appears only when there is an order and both its buyer id and buyer name
		// are non-empty. Otherwise all three buyer views are hidden.
		if(lgo != null && !StringUtil.isEmpty(lgo.getBuyerId()) && !StringUtil.isEmpty(lgo.getBuyerName())){
			ZJClientApplication.getInstanse().display(lgo.getMemberAvatar(), ivHead,
					false);
			tvPeopleName.setText(Html.fromHtml(lgo.getBuyerName()));
			// A time of 0 clears the buy-count text, while the row is still made
			// visible below.
			if(0 != lgo.getTimePay()){
				// The time is multiplied by 1000L in long arithmetic, so a large value can't
				// overflow int before it is passed to `DateUtil.ourTime`.
				tvBuyCount.setText(DateUtil.ourTime(context, lgo.getTimePay() * 1000L)
						+ "购买" + lgo.getPriceJoin() + "人次");
			}else{
				tvBuyCount.setText("");
			}
			ivHead.setVisibility(VISIBLE);
			tvPeopleName.setVisibility(VISIBLE);
			tvBuyCount.setVisibility(VISIBLE);
		}else{
			ivHead.setVisibility(GONE);
			tvPeopleName.setVisibility(GONE);
			tvBuyCount.setVisibility(GONE);
		}
	}
	/**
	 * 获取购物袋View
	 * @return View
	 */
	public View getShopbusView() {
		return ivBag;
	}
}
