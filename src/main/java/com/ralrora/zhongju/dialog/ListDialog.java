/*
 * Dialog that shows a plain list of strings through SingleListAdapter; the caller attaches a click
 * listener after construction and closes the dialog itself.
 */
package com.ralrora.zhongju.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.adapter.SingleListAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选项列表弹窗：每行一个文字，点击回调行号，由调用方关闭
 */
public class ListDialog extends Dialog {
	private ListView listView;

	public ListDialog(Context context, String[] items) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_list);
		setCanceledOnTouchOutside(true);
		listView = (ListView) findViewById(R.id.dialog_list_listv);
		// Arrays.asList is a fixed-size view of the caller's array, so the items are copied into
		// an ArrayList for the adapter.
		listView.setAdapter(new SingleListAdapter(context, new ArrayList<String>(Arrays.asList(items))));
	}

	/**
	 * Clicks do nothing until this is set; the listener's position is the index into items.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
