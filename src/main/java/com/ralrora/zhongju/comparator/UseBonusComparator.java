/*
 * Sorts usable coupons so that the largest face value comes first.
 */
package com.ralrora.zhongju.comparator;

import com.ralrora.zhongju.bean.BonusBean;

import java.util.Comparator;

public class UseBonusComparator implements Comparator<BonusBean> {

	// 可使用优惠券列表，按照面值由大到小排序，第一张为最优
	@Override
	public int compare(BonusBean bean1, BonusBean bean2) {
		// Example: prices 5, 20, 10 sort to 20, 10, 5. Equal prices return 0, so a stable sort
		// keeps them in input order.
		return bean1.getPrice() > bean2.getPrice() ? -1 : bean1.getPrice() < bean2.getPrice() ? 1 : 0;
	}
}
