/*
 * A menu row made of left text, right text and a right image, all configured from XML attributes.
 * The constructor inflates the row layout and stores the attribute values. `onFinishInflate` finds
 * the child views and applies the texts and visibility, so the getter and setters work only after
 * it has run. The right text can be read back, or replaced with a plain or styled string.
 */
package com.ralrora.zhongju.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrora.zhongju.R;

import java.lang.ref.SoftReference;

public class MenuItem1 extends RelativeLayout {

    private static final String tag = MenuItem1.class.getSimpleName();
    
    /** left text */
    private TextView tvLeft;
    /** right text */
    private TextView tvRight;
    private ImageView ivRight;
    /** text for left view */
    private CharSequence tvLeftText;
    /** text for right view */
    private CharSequence tvRightText;
    /** whether show imageview or not */
    private boolean showivRight;
    /** whether show textview or not */
    private boolean showtvRight;
    private SoftReference<Context> mContext = null;
    
    public MenuItem1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = new SoftReference<Context>(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.menu_item1, this, true);

        // The case numbers are positions in the `MenuItem1` styleable array, in the order its
        // attributes are declared.
        if (attrs != null && mContext != null) {
            TypedArray typedArray = mContext.get().obtainStyledAttributes(
                    attrs, R.styleable.MenuItem1);
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                switch (attr) {
                case 0:
                    tvLeftText = typedArray.getText(attr);
                    break;
                case 1:
                    tvRightText = typedArray.getText(attr);
                    break;
                case 2:
                    // Both flags default to false, so the right image and the right text stay
                    // hidden unless XML turns them on.
                    showivRight = typedArray.getBoolean(attr, false);
                    break;
                case 3:
                    showtvRight= typedArray.getBoolean(attr, false);
                    break;
                default:
                    break;
                }
            }
            typedArray.recycle();
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
        tvLeft.setText(tvLeftText);
        // The right text is set even when the view is then hidden. Later `setRightText` calls also
        // don't change its visibility.
        tvRight.setText(tvRightText);
        if(showivRight){
            ivRight.setVisibility(View.VISIBLE);
        }else {
            ivRight.setVisibility(View.GONE);  
        }
        
        if(showtvRight){
            tvRight.setVisibility(View.VISIBLE);
        }else {
            tvRight.setVisibility(View.GONE);  
        }
    }
    
    private void initView() {
        tvLeft=(TextView) findViewById(R.id.tvLeft);
        tvRight=(TextView) findViewById(R.id.tvRight);
        ivRight=(ImageView) findViewById(R.id.ivRight);
    }
    
    /**
     * Returns whatever text the right view holds, even while it is hidden.
     */
    public String getRightText(){
        return tvRight.getText().toString();
    }
    
    /**
     * The `Spanned` overload keeps styling, for example text built with `Html.fromHtml`.
     */
    public void setRightText(Spanned str){
        this.tvRight.setText(str);
    }
    
    public void setRightText(String str){
        this.tvRight.setText(str);
    }
    
}
