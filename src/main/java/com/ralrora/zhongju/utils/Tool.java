/*
 * Shows short toasts, hides or shows the soft keyboard and closes streams quietly. It also sets a
 * ListView's or GridView's height to the sum of its measured rows, so the list can sit inside a
 * scrolling parent without scrolling itself. The height helpers build each needed row view from
 * the adapter and measure it unconstrained. They do nothing until an adapter is set and must be
 * called again after the data changes.
 */
package com.ralrora.zhongju.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.Closeable;
import java.io.IOException;

/**
 * 界面工具：提示、软键盘、嵌套列表高度
 */
public class Tool {

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 隐藏软键盘（context为Activity时取其当前焦点窗口） */
	public static void hiddenSoftKeyboard(Context context) {
		// A non-Activity context gives no window token here, so nothing is hidden.
		if (!(context instanceof Activity)) {
			return;
		}
		View view = ((Activity) context).getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view's token is used; it still identifies the
			// activity's window.
			view = ((Activity) context).getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftKeyboard(Context context, EditText editText) {
		// The view is made focusable and focused first, because showSoftInput acts on the view
		// with input focus.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 按所有行的高度设置ListView高度（用在ScrollView里） */
	public static void setListViewHeightOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			total += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 100 px with 2 px dividers give
		// 304.
		params.height = total + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/** 按行数设置GridView高度（用在ScrollView里），numColumns为列数 */
	public static void setGridViewHeightOnChildren(GridView gridView, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int total = 0;
		int rows = 0;
		// Only the first item of each row is measured, stepping by numColumns: 7 items in 3
		// columns measure items 0, 3 and 6. numColumns must be positive for the loop to end.
		for (int i = 0; i < adapter.getCount(); i += numColumns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			total += item.getMeasuredHeight();
			rows++;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Adds the vertical spacing between rows: 3 rows of 100 px with 10 px spacing give 320.
		params.height = total + gridView.getVerticalSpacing() * Math.max(rows - 1, 0);
		gridView.setLayoutParams(params);
	}

	/** 关闭流，关闭失败只打印 */
	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
