/*
 * Builds the "mine" menu: row 0 is a user header, and rows 1 onward are the ten fixed labels added
 * by the constructor. Every row uses one layout holding both a header block and a label. getView
 * shows one of them and hides the other according to the position. getItem and getView both
 * subtract one from the position to index the label list.
 */
package com.ralrora.zhongju.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MineAdapter extends MyBaseAdapter {
	private LayoutInflater inflater;
	private Context ctx;
	private List<String> list = null;

	public MineAdapter(Context ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.list = new ArrayList<String>();
		list.add("设置");
		list.add("我参与的记录");
		list.add("获得的商品");
		list.add("晒单");
		list.add("只能参与");
		list.add("收货地址");
		list.add("收支记录");
		list.add("积分");
		list.add("好友聚单");
		list.add("我的好友");

	}

	@Override
	public int getCount() {
		// The extra row is the header, so the ten labels give 11 rows.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// row 0 is the user header, list entries start at row 1
		return (position == 0) ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder;
		if (converView == null) {
			converView = inflater.inflate(R.layout.listv_item_mine, null);
			holder = new ViewHolder();
			holder.rl = (RelativeLayout) converView.findViewById(R.id.item_mine_rlUser);
			holder.tv = (TextView) converView.findViewById(R.id.item_mine_tv);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// Both branches set both visibilities, because a recycled view may come from the other
		// kind of row.
		if (position == 0) {
			holder.rl.setVisibility(View.VISIBLE);
			holder.tv.setVisibility(View.GONE);
		} else {
			holder.rl.setVisibility(View.GONE);
			holder.tv.setVisibility(View.VISIBLE);
			holder.tv.setText(list.get(position - 1));
		}
		return converView;
	}

	static class ViewHolder {
		RelativeLayout rl;
		TextView tv;
	}

}
