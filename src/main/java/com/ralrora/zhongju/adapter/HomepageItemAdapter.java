/*
 * Binds a list of goods phases to home-page rows. Each row shows the goods name, the total and
 * remaining person-times, a picture, a draw-progress bar and, when there is one, the latest buyer.
 * getView inflates a row only once, keeps its child views in a ViewHolder stored as the view's
 * tag, and on every bind refills all fields from the bean at that position. Taps on the buy label,
 * the row, the cart icon and the buyer area go to four protected hooks with empty bodies, so a
 * subclass overrides only the ones it needs.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.base.MyBaseAdapter;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.entity.LastGoodsOrder;
import com.ralrora.zhongju.utils.DateUtil;
import com.ralrora.zhongju.view.CircleImageView;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.List;

public class HomepageItemAdapter extends MyBaseAdapter {
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Kept by reference, so later changes the caller makes to this list are seen by the next
	 * getCount and getView calls.
	 */
	private List<GoodsPhaseBean> list;

	public HomepageItemAdapter(Context ctx, List<GoodsPhaseBean> list) {
		this.ctx = ctx;
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		// A null converView means no recycled row is available, so the layout is inflated and its
		// children are looked up once; otherwise the cached holder comes back from the tag.
		if (converView == null) {
			converView = inflater.inflate(R.layout.adapter_homepageitem, null);
			holder = new ViewHolder();
			holder.ivPic = (ImageView) converView.findViewById(R.id.adapter_homepagei_ivGoodsPic);
			holder.tvAllPrice = (TextView) converView.findViewById(R.id.adapter_homepagei_tvAllPrice);
			holder.tvGoodsName = (TextView) converView.findViewById(R.id.adapter_homepagei_tvGoodsName);
			holder.tvPb = (TextView) converView.findViewById(R.id.adapter_homepagei_tvPb);
			holder.tvRemainPrice = (TextView) converView.findViewById(R.id.adapter_homepagei_tvRemainPrice);
			holder.pb = (ProgressBar) converView.findViewById(R.id.adapter_homepagei_Pb);
			holder.ivHead = (CircleImageView) converView.findViewById(R.id.adapter_homepagei_ivHead);
			holder.tvPeople = (TextView) converView.findViewById(R.id.adapter_homepagei_tvPeople);
			holder.tvBuyCount = (TextView) converView.findViewById(R.id.adapter_homepagei_tvBuyCount);
			holder.tvBuyView = (TextView) converView.findViewById(R.id.adapter_homepageitem_tvYiyuanzj);
			holder.ivBuy=(ImageView) converView.findViewById(R.id.adapter_homepageitem_ivBuy);
			holder.userView = converView.findViewById(R.id.adapter_homepagei_llUser);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		final GoodsPhaseBean bean = list.get(position);
		// An empty name is cleared explicitly, because a recycled row would otherwise keep the
		// previous item's name.
		if (!StringUtil.isEmpty(bean.getGoodsName())) {
			holder.tvGoodsName.setText(Html.fromHtml(bean.getGoodsName()));
		} else {
			holder.tvGoodsName.setText("");
		}
		holder.tvAllPrice.setText("总需：" + bean.getPrice() + "人次");
		holder.tvRemainPrice.setText("剩余：" + bean.getPriceWill() + "人次");

		ZJClientApplication.getInstanse().display(bean.getPicture(), holder.ivPic, R.drawable.ic_default_goods, null, true);

		// Percentage sold, computed as priceYet / price * 100 in float and truncated to int. For
		// example, 250 of 1000 gives 25.
		int progress = (int) ((bean.getPriceYet() * 1.0f / bean.getPrice()) * 100);
		// With 3 of 1000 sold the value is 0.3, which truncates to 0. The label then shows 1% so
		// that a phase with any sales never reads 0%, while the bar below still gets 0.
		holder.tvPb.setText(Html.fromHtml("开奖进度：<font color=\"#f02637\">" + (bean.getPriceYet() != 0 && progress == 0 ? 1 : progress) + "%</font>"));
		holder.pb.setProgress(progress);

		final LastGoodsOrder lgo = bean.getOrder();
		// The buyer block appears only when there is an order with a non-empty buyer id. Otherwise
		// the avatar, name and purchase line are hidden together.
		if (lgo != null && !StringUtil.isEmpty(lgo.getBuyerId())) {
			ZJClientApplication.getInstanse().display(lgo.getMemberAvatar(), holder.ivHead,false);
			if (!StringUtil.isEmpty(lgo.getBuyerName()))
				holder.tvPeople.setText(Html.fromHtml(lgo.getBuyerName()));
			else
				holder.tvPeople.setText("");
			// A zero pay time clears the line. Any other value is multiplied by 1000, from seconds
			// to the milliseconds that DateUtil.ourTime receives.
			if (0 != lgo.getTimePay())
				holder.tvBuyCount.setText(DateUtil.ourTime(ctx, lgo.getTimePay() * 1000) + "购买" + lgo.getPriceJoin() + "人次");
			else
				holder.tvBuyCount.setText("");
			holder.ivHead.setVisibility(View.VISIBLE);
			holder.tvPeople.setVisibility(View.VISIBLE);
			holder.tvBuyCount.setVisibility(View.VISIBLE);
		} else {
			holder.ivHead.setVisibility(View.GONE);
			holder.tvPeople.setVisibility(View.GONE);
			holder.tvBuyCount.setVisibility(View.GONE);
		}
		holder.tvBuyView.setText(bean.getPriceMin()+"元众聚");
		// Listeners are reattached on every bind and capture this position's final bean, because a
		// recycled row would otherwise act on the item it showed before.
		holder.tvBuyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buyViewClick(bean);
			}
		});
		converView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itemViewClick(bean);
			}
		});
		holder.ivBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addShopbus(bean);
			}
		});
		// The avatar and the surrounding user area both lead to userViewClick with the same bean.
		holder.ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				userViewClick(bean);
			}
		});
		holder.userView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				userViewClick(bean);
			}
		});
		return converView;
	}

	/**
	 * 某个item点击事件
	 */
	protected void itemViewClick(GoodsPhaseBean bean) {
	}
	/**
	 * 一元众聚
	 */
	protected void buyViewClick(GoodsPhaseBean bean) {
	}
	/**
	 * 加入购物车
	 */
	protected void addShopbus(GoodsPhaseBean bean) {
	}
	/**
	 * 头像点击事件
	 */
	protected void userViewClick(GoodsPhaseBean bean) {
	}
	/**
	 * Holds the child views of one inflated row, found once and kept in the row's tag so that
	 * rebinding skips findViewById.
	 */
	class ViewHolder {
		TextView tvAllPrice, tvGoodsName, tvRemainPrice, tvPb, tvBuyCount;
		TextView tvBuyView, tvPeople;
		ProgressBar pb;
		ImageView ivPic,ivBuy;
		View userView;
		CircleImageView ivHead;
	}
}
