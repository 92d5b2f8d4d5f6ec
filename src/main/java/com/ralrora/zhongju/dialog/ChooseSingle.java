/*
 * Shows one wheel of the given strings and reports the entry under the selection when asked; the
 * caller decides when to read it through the submit button listener.
 */
package com.ralrora.zhongju.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.ralrora.zhongju.R;
import com.ralrora.zjsdk.wheel.widget.WheelView;
import com.ralrora.zjsdk.wheel.widget.adapters.ArrayWheelAdapter;

/** 单列选择弹窗 */
public class ChooseSingle extends Dialog {
    private WheelView wheelView;
    private Context mContext;
    private String[] mData;
    private Button submitView;

    public ChooseSingle(Context context, String[] data) {
        super(context, R.style.iphone_progress_dialog);
        this.setContentView(R.layout.dialog_choosesingle);
        mContext=context;
        mData=data;
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        initView();
        initWheelView();
    }

    private void initView() {
        wheelView=(WheelView) findViewById(R.id.digsingle_wheelView);
        submitView=(Button) findViewById(R.id.digsingle_submitView);
    }

    private void initWheelView() {
        ArrayWheelAdapter<String> awa = new ArrayWheelAdapter<>(mContext, mData);
        wheelView.setVisibleItems(7);
        wheelView.setCyclic(false);
        // The wheel opens on the first entry, so getValue returns mData[0] until the user scrolls.
        wheelView.setCurrentItem(0);
        wheelView.setViewAdapter(awa);
    }

    public String getValue(){
        // Indexes the array passed to the constructor directly, so later changes to its elements
        // show up here.
        return mData[wheelView.getCurrentItem()];
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        submitView.setOnClickListener(onClickListener);
    }

}
