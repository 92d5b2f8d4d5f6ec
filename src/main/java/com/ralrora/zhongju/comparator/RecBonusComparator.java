/*
 * Orders coupons by ascending getPriceCost, so the coupon needing the smallest spend comes first;
 * equal costs compare as zero.
 */
package com.ralrora.zhongju.comparator;

import com.ralrora.zhongju.bean.BonusBean;

import java.util.Comparator;

public class RecBonusComparator implements Comparator<BonusBean> {

	// 推荐优惠券列表，按照使用条件由少到多排序
	@Override
	public int compare(BonusBean bean1, BonusBean bean2) {
		return bean1.getPriceCost() < bean2.getPriceCost() ? -1 : bean1.getPriceCost() > bean2.getPriceCost() ? 1 : 0;
	}
}
