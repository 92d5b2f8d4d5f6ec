/*
 * Holds a static list of activities. Each add first removes entries that are already finishing,
 * then appends the new one.
 */
package com.ralrora.zhongju.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已打开的Activity栈
 */
public class ActivityUtil {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next();
			if (a.isFinishing()) {
				it.remove();
			}
		}
		activities.add(activity);
	}
}
