/*
 * Shows a purchase dialog for one goods item where the user sets a quantity and sees coupon hints.
 * The quantity lives in the goods bean's check number; typing in the count field and the minus and
 * plus buttons each update it and then call getRecommendBonus. That method splits the coupon list
 * into coupons already usable at that quantity and ones still out of reach, and showBonusTips then
 * picks a hint from those two lists. The pay action is left to the caller through
 * setOnPayClickListeners.
 */
package com.ralrora.zhongju.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.ZJClientApplication;
import com.ralrora.zhongju.bean.BonusBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.comparator.RecBonusComparator;
import com.ralrora.zhongju.comparator.UseBonusComparator;
import com.ralrora.zhongju.utils.StringUtils;
import com.ralrora.zhongju.utils.Tool;
import com.ralrora.zjsdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;

public class BuyDialog extends Dialog {
	private Activity context;
	private GoodsPhaseBean goodsBean;

	private ImageView goodsImage, reduceCount, addCount;
	private EditText countTxt;
	private TextView bonusTxt;
	private Button payBtn;

	/**
	 * Stays null when the two-argument constructor is used, and in that case the hint text is
	 * always hidden.
	 */
	private ArrayList<BonusBean> bonusList;// 全部优惠券
	private ArrayList<BonusBean> useBonusList = new ArrayList<BonusBean>();// 使用的优惠券
	private ArrayList<BonusBean> recBonusList = new ArrayList<BonusBean>();// 推荐的优惠券

	public BuyDialog(Activity context, GoodsPhaseBean mBean) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.goodsBean = mBean;
		setContentView(R.layout.dialog_buy);

		getWindow().getAttributes().gravity = Gravity.CENTER;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setCanceledOnTouchOutside(false);
		WindowManager wm = this.context.getWindowManager();
		Display display = wm.getDefaultDisplay(); // 获取屏幕分辨率对象
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// The dialog is sized to 70% of the screen width, e.g. 756 px on a 1080 px wide display.
		params.width = (int) (display.getWidth() * 0.7);
		getWindow().setAttributes(params);
		findViews();
		initViews();
	}

	public BuyDialog(Activity context, GoodsPhaseBean bean, ArrayList<BonusBean> bonusArray) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.goodsBean = bean;
		this.bonusList = bonusArray;

		setContentView(R.layout.dialog_buy);

		getWindow().getAttributes().gravity = Gravity.CENTER;
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setCanceledOnTouchOutside(false);
		WindowManager wm = this.context.getWindowManager();
		Display display = wm.getDefaultDisplay(); // 获取屏幕分辨率对象
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (display.getWidth() * 0.7);
		getWindow().setAttributes(params);
		findViews();
		initViews();
	}

	private void findViews() {
		goodsImage = (ImageView) findViewById(R.id.dialog_iv_goodsImage);
		reduceCount = (ImageView) findViewById(R.id.dialog_iv_reducecount);
		countTxt = (EditText) findViewById(R.id.dialog_tv_count);
		addCount = (ImageView) findViewById(R.id.dialog_iv_addcount);
		bonusTxt = (TextView) findViewById(R.id.dialog_tv_bonus);
		payBtn = (Button) findViewById(R.id.dialog_btn_pay);
	}

	private void initViews() {
		// 购买商品时，默认为最小值
		ZJClientApplication.getInstanse().display(goodsBean.getPicture(), goodsImage, true);
		goodsBean.setCheckNumber(goodsBean.getPriceMin());
		countTxt.setText(goodsBean.getCheckNumber() + "");
		// Keeps the cursor after the last digit; the listeners below repeat this after every
		// change.
		countTxt.setSelection(countTxt.getText().toString().length());

		// 获取添加商品时的优惠券
		getRecommendBonus();

		countTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String countStr = countTxt.getText().toString();
				if (!StringUtil.isEmpty(countStr)) {
					// A count that is not a multiple of priceMin only triggers a toast and is
					// still stored, e.g. with priceMin 10, typing 25 warns but sets the check
					// number to 25.
					int count = Integer.parseInt(countStr);
					if (count % goodsBean.getPriceMin() != 0) {
						Tool.showToast(context, "请输入" + goodsBean.getPriceMin() + "的倍数");
					}
					goodsBean.setCheckNumber(count);
				} else {
					// An empty field counts as zero, so every coupon with a positive cost moves to
					// the recommended list.
					goodsBean.setCheckNumber(0);
				}

				getRecommendBonus();
				countTxt.setSelection(countTxt.getText().toString().length());
			}
		});

		reduceCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentCount = goodsBean.getCheckNumber() - goodsBean.getPriceMin();
				// Clamped at zero, so with check number 5 and priceMin 10 the minus button gives
				// 0, not -5.
				currentCount = currentCount < 0 ? 0 : currentCount;
				goodsBean.setCheckNumber(currentCount);
				// setText also fires afterTextChanged, which parses the same number and runs
				// getRecommendBonus once more.
				countTxt.setText(currentCount + "");

				getRecommendBonus();
				countTxt.setSelection(countTxt.getText().toString().length());
			}
		});

		addCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentCount = goodsBean.getCheckNumber() + goodsBean.getPriceMin();
				goodsBean.setCheckNumber(currentCount);
				countTxt.setText(currentCount + "");

				getRecommendBonus();
				countTxt.setSelection(countTxt.getText().toString().length());
			}
		});
	}

	public void setOnPayClickListeners(android.view.View.OnClickListener mListener) {
		payBtn.setOnClickListener(mListener);
	}

	@Override
	public void show() {
		super.show();
	}

	/**
	 * Chooses the hint from the two lists: with only recommended coupons it shows how much more to
	 * buy for the first one, with both it shows the usable coupon's face value plus that gap, with
	 * only usable ones it shows the face value, and with neither it hides the text.
	 */
	private void showBonusTips() {
		bonusTxt.setVisibility(View.VISIBLE);
		if (useBonusList.isEmpty() && !recBonusList.isEmpty()) {
			BonusBean recbean = recBonusList.get(0);
			// needValue is the extra quantity the first recommended coupon still needs, e.g. cost
			// 100 at check number 30 gives 70.
			double needValue = recbean.getPriceCost() - goodsBean.getCheckNumber();

			String recStr = context.getString(R.string.buydialog_tips_type1, StringUtils.getDecimalFormat(needValue),
					StringUtils.getDecimalFormat(recbean.getPrice()));
			bonusTxt.setText(Html.fromHtml(recStr));

		} else if (!useBonusList.isEmpty() && !recBonusList.isEmpty()) {
			BonusBean usebean = useBonusList.get(0);
			BonusBean recbean = recBonusList.get(0);
			double needValue = recbean.getPriceCost() - goodsBean.getCheckNumber();

			String recStr = context.getString(R.string.buydialog_tips_type2, StringUtils.getDecimalFormat(usebean.getPrice()),
					StringUtils.getDecimalFormat(needValue), StringUtils.getDecimalFormat(recbean.getPrice()));
			bonusTxt.setText(Html.fromHtml(recStr));

		} else if (!useBonusList.isEmpty() && recBonusList.isEmpty()) {
			BonusBean bean = useBonusList.get(0);

			String recStr = context.getString(R.string.buydialog_tips_type3, StringUtils.getDecimalFormat(bean.getPrice()));
			bonusTxt.setText(Html.fromHtml(recStr));

		} else {
			bonusTxt.setVisibility(View.GONE);
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public boolean isShowing() {
		return super.isShowing();
	}

	/**
	 * Rebuilds both lists from scratch on each quantity change: a coupon is usable once the check
	 * number reaches its getPriceCost, otherwise it is recommended.
	 */
	private void getRecommendBonus() {
		useBonusList.clear();
		recBonusList.clear();

		if (bonusList != null && bonusList.size() > 0) {
			for (int i = 0; i < bonusList.size(); i++) {
				BonusBean bean = bonusList.get(i);

				// 能够使用的优惠券列表
				if (goodsBean.getCheckNumber() >= bean.getPriceCost()) {
					useBonusList.add(bean);

					// 未达到使用条件的优惠券列表
				} else if (goodsBean.getCheckNumber() < bean.getPriceCost()) {
					recBonusList.add(bean);
				}
			}

			// 可使用的优惠券排序
			Collections.sort(useBonusList, new UseBonusComparator());
			// 按照消费标准从小到大排序
			Collections.sort(recBonusList, new RecBonusComparator());

			// 去除与可使用优惠券面值相同的推荐优惠券
			if (useBonusList != null && useBonusList.size() > 0) {
				// Drops leading recommended coupons whose price equals the first usable coupon's
				// and stops at the first differing price; e.g. at check number 30 with usable cost
				// 20 price 5 and recommended cost 50 price 5 then cost 100 price 15, only the cost
				// 100 coupon remains.
				BonusBean utilBean = useBonusList.get(0);

				boolean isTrue = true;
				while (isTrue) {
					if (recBonusList.size() > 0) {
						BonusBean tempBean = recBonusList.get(0);

						if (utilBean.getPrice() == tempBean.getPrice()) {
							recBonusList.remove(tempBean);
						} else {
							isTrue = false;
						}
					} else {
						isTrue = false;
					}
				}
			}

			showBonusTips();

		} else {
			bonusTxt.setVisibility(View.GONE);
		}
	}
}
