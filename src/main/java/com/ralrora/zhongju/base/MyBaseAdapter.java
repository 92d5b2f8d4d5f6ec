package com.ralrora.zhongju.base;

import android.widget.BaseAdapter;

/**
 * 自定义适配器基类
 */
public abstract class MyBaseAdapter extends BaseAdapter {
}
