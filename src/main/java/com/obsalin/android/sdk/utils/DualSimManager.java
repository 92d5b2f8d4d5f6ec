package com.obsalin.android.sdk.utils;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * 双卡信息
 */
public class DualSimManager {

    private Context context;
    private TelephonyManager telephonyManager;

    public DualSimManager(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 第二张卡是否可用
     */
    public boolean isSecondSimActive() {
        return telephonyManager.getPhoneCount() > 1
                && telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 卡槽slot中卡的用户标识(IMSI)，无卡时为""
     */
    public String getIMEI(int slot) {
        SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
        String imsi = null;
        if (info != null) {
            imsi = telephonyManager.createForSubscriptionId(info.getSubscriptionId()).getSubscriberId();
        }
        return imsi == null ? "" : imsi;
    }
}
