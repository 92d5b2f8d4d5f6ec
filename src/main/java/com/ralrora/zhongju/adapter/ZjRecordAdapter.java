/*
 * Shows ten hard-coded records, each titled with the same goods name preceded by an inline
 * drawable, rendered through Html.fromHtml and a custom ImageGetter. The page value given to the
 * constructor picks the layout. With 0, the row sections are left as they are. With any other
 * value, even positions show the joined and progress sections, and odd positions show disclose
 * time, winner and lucky number. getItem returns null, so callers can't read a model from it.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrora.zhongju.R;

/**
 * @describe [中局记录适配器]
 */
public class ZjRecordAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private int page; // 记录是否是中奖公告还是中奖记录

	public ZjRecordAdapter(Context ctx, int page) {
		super();
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		this.page = page;
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_zjrecord, null);
			viewHolder = new ViewHolder();
			viewHolder.llAlreadyJoin = (LinearLayout) convertView.findViewById(R.id.adapter_zjrecord_llAlreadyJoin);
			viewHolder.llDiscloseTime = (LinearLayout) convertView.findViewById(R.id.adapter_zjrecord_llDiscloseTime);
			viewHolder.llGetMan = (LinearLayout) convertView.findViewById(R.id.adapter_zjrecord_llGetMan);
			viewHolder.llLuckNum = (LinearLayout) convertView.findViewById(R.id.adapter_zjrecord_llLuckNum);
			viewHolder.rlJindu = (RelativeLayout) convertView.findViewById(R.id.adapter_zjrecord_rlJindu);
			viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.adapter_zjrecord_name);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 商品名字一定要用HTML才能实现
		String nameString = "<img src='" + R.drawable.buy_yijiexiao_goodsdetail + "'/> 苹果手表 Apple Watch Sport 运动 智能 手表 38毫米 黑色";
		// The img src holds the drawable resource id written as a decimal string. The ImageGetter
		// parses it back with Integer.parseInt, so the src must stay a plain integer.
		viewHolder.nameTxt.setText(Html.fromHtml(nameString, getImageGetterInstance(R.dimen.default_textsize3), null));

		// With page 0 no visibility is set here, so the sections keep whatever state the inflated
		// or recycled row already has.
		if (page != 0) {
			if (position % 2 == 0) {
				viewHolder.llAlreadyJoin.setVisibility(View.VISIBLE);
				viewHolder.llDiscloseTime.setVisibility(View.GONE);
				viewHolder.llGetMan.setVisibility(View.GONE);
				viewHolder.llLuckNum.setVisibility(View.GONE);
				viewHolder.rlJindu.setVisibility(View.VISIBLE);
			} else {
				viewHolder.llAlreadyJoin.setVisibility(View.GONE);
				viewHolder.llDiscloseTime.setVisibility(View.VISIBLE);
				viewHolder.llGetMan.setVisibility(View.VISIBLE);
				viewHolder.llLuckNum.setVisibility(View.VISIBLE);
				viewHolder.rlJindu.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Builds a new getter on each call, and every drawable it returns is scaled to 1.2 times the
	 * given text dimension. For a 20 px dimension and a drawable 40 wide and 20 high, the height
	 * is 24 and the width is 2.0 * 24 = 48.
	 */
	public Html.ImageGetter getImageGetterInstance(final int resId) {
		final Html.ImageGetter imgGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;

				// 图片高度为文字高度的1.2倍
				int mTextTotalHeight = (int) (ctx.getResources().getDimension(resId) * 1.2);

				int bmId = Integer.parseInt(source);

				drawable = ctx.getResources().getDrawable(bmId);

				// The width keeps the aspect ratio at the text height. A width that comes out as 0
				// falls back to the intrinsic width.
				int bmWidth = (int) (((float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight()) * mTextTotalHeight);
				int bmHeight = mTextTotalHeight;

				if (bmWidth == 0)
					bmWidth = drawable.getIntrinsicWidth();

				drawable.setBounds(0, 0, bmWidth, bmHeight);
				return drawable;
			}
		};

		return imgGetter;
	}

	static class ViewHolder {
		TextView nameTxt; // 商品名字

		LinearLayout llAlreadyJoin; // 已经参加
		LinearLayout llDiscloseTime; // 揭晓时间
		LinearLayout llGetMan; // 获奖用户
		LinearLayout llLuckNum; // 幸运号码
		RelativeLayout rlJindu; // 进度
	}
}
