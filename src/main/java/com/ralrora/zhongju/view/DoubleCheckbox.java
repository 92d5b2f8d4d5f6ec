/*
 * Shows a labelled option as two check boxes that always share one checked state. The text box
 * also switches between a checked and an unchecked text colour. The constructor inflates the
 * layout and reads the XML attributes into fields. `onFinishInflate` then finds the child views
 * and applies those fields. `setChecked`, `setText` and `onClickListener` work on those children,
 * so they need `onFinishInflate` to have run first.
 */
package com.ralrora.zhongju.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.ralrora.zhongju.R;

import java.lang.ref.SoftReference;

public class DoubleCheckbox extends RelativeLayout {
	/** text */
	private CheckBox cbText;
	/**
	 * The second box shows only the drawable set from the attribute read into `mLine`, drawn on
	 * its left.
	 */
	private CheckBox cbLine;
	private SoftReference<Context> mContext = null;
	private CharSequence cb1text;
	private int mLine;
	private int mTextcolor;
	private boolean checked;
	private RelativeLayout rlMain;
	private int checkedColor;
	private int norColor;
	
	public DoubleCheckbox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DoubleCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = new SoftReference<Context>(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_doublecheckbox, this, true);

		// The case numbers are positions in the `DoubleCheckbox` styleable array, so they follow
		// the order in which its attributes are declared.
		if (attrs != null && mContext != null) {
			TypedArray typedArray = mContext.get().obtainStyledAttributes(
					attrs, R.styleable.DoubleCheckbox);
			for (int i = 0; i < typedArray.getIndexCount(); i++) {
				int attr = typedArray.getIndex(i);
				switch (attr) {
				case 0:
					cb1text = typedArray.getText(attr);
					break;
				case 1:
					mTextcolor = typedArray.getColor(attr, 0);
					break;
				case 2:
					mLine = typedArray.getResourceId(2, 0);
					break;
				case 3:
					checked = typedArray.getBoolean(attr, false);
					break;
				case 4:
					// Both colours default to 0 when the attribute is missing. That is a fully
					// transparent ARGB value, so unset text would not be visible.
					checkedColor = typedArray.getColor(attr, 0);
					break;
				case 5:
					norColor = typedArray.getColor(attr, 0);
					break;
				}
			}
			typedArray.recycle();
		}
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
		cbText.setText(cb1text);
		// `setCompoundDrawables` draws nothing unless the drawable has bounds, so the bounds are
		// set to the drawable's own minimum size.
		Drawable drawable= getResources().getDrawable(mLine); 
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
		cbLine.setCompoundDrawables(drawable,null,null,null);//画在左边
		
		// Applies the state read from XML, which also sets the starting text colour.
		setChecked(checked);
	}
	
	private void initViews(){
		cbLine = (CheckBox) findViewById(R.id.doublecb_cb2);
		cbText = (CheckBox) findViewById(R.id.doublecb_cb1);
		rlMain = (RelativeLayout) findViewById(R.id.doublecb_rlMain);
	}
	
	/**
	 * The listener goes on the inner layout, not on this view itself. Nothing here changes the
	 * checked state on click, so the caller must call `setChecked`.
	 */
	public void onClickListener(View.OnClickListener onClickListener){
		rlMain.setOnClickListener(onClickListener);
	}
	
	/**
	 * Both boxes are updated together, which keeps them in step.
	 */
	public void setChecked(boolean checked){
		cbText.setChecked(checked);
		cbLine.setChecked(checked);
		if(checked){
			cbText.setTextColor(checkedColor);
		}else{
			cbText.setTextColor(norColor);
		}
	}
	
	public void setText(CharSequence text){
		cbText.setText(text);
	}
}
