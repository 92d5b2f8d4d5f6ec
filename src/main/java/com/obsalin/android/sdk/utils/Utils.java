/*
 * Static helpers that read device, SIM, network, installed-app and ROM facts from Android system
 * services and build properties; the class keeps no state beyond its constant property keys.
 * getRunningApp builds on getAppInfo, and getSystem picks a ROM label by asking isEMUI, then
 * isMIUI, then isFlyme, taking the first that matches. Property values come from three readers:
 * BuildProperties, a getprop child process, or reflection on SystemProperties. Each reader
 * swallows its own failure and returns false, null or a default instead of throwing, so callers
 * must expect those values.
 */
package com.obsalin.android.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Utils {

	/*** 手机品牌 ***/
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	/**
	 * Used twice: as one of the three presence checks in isMIUI, and as the property that
	 * getSystemProperty() reads through getprop for the version text.
	 */
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";
	/**
	 * Only the presence of this key is tested, in isEMUI; its value is never read here.
	 */
	private static final String KEY_EMUI_VERSION_CODE = "ro.build.hw_emui_api_level";
	
	/**
	 * 获取移动运营商代码列表
	 */
	public static ArrayList<Integer> getProvidersName(Context context, DualSimManager manage) {
		// One code per active SIM slot, with slot 0 always first: two entries when the second slot
		// is active, otherwise one. Each slot's identifier from DualSimManager.getIMEI is
		// classified by getIMSIStatus.
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (manage.isSecondSimActive()) {
			result.add(getIMSIStatus(manage.getIMEI(0)));
			result.add(getIMSIStatus(manage.getIMEI(1)));
		} else {
			result.add(getIMSIStatus(manage.getIMEI(0)));
		}
		return result;
	}
	
	/**
	 * 移动运营商名称判断
	 */
	private static int getIMSIStatus(String imsi) {
		// Classifies by five-character prefix, checked in order: the first two prefixes give 1,
		// the next gives 2, the next 3, and anything else 0; e.g. "46001..." returns 2. A null
		// argument throws NullPointerException at startsWith.
		if(imsi.startsWith("46000") || imsi.startsWith("46002")){
		    return 1;
		} else
		if(imsi.startsWith("46001")){
		    return 2;
		} else
		if(imsi.startsWith("46003")){
		    return 3;
		}
		return 0;
	}
	
	/**
	 * 获取唯一标识
	 */
	public static String[] getSubscriberId(Context ctx) {
		// The subscriber ID is tried first. If there is no telephony service, the empty string is
		// kept and returned. A null result or a SecurityException falls back to the Secure
		// android_id setting.
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String strResult = "";
		if (telephonyManager != null) {
			try {
				strResult = telephonyManager.getSubscriberId();
			} catch (SecurityException e) {
				strResult = null;// 无读取权限时用android_id
			}
		}
		if (strResult == null) {
			strResult = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
		}
		// Wrapped in a one-element array; callers read index 0.
		return new String[] { strResult };
	}
	
	/**
	 * 获取非系统应用信息
	 */
	public static ArrayList<AppInfo> getAppInfo(Context context){
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		
		// Flags 0 asks for no extra package detail, since only the label, package name and version
		// name are used.
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {// 过滤，只获取非系统应用
				AppInfo tmpInfo = new AppInfo();
				tmpInfo.setAppName(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
				tmpInfo.setPackageName(packageInfo.packageName);
				tmpInfo.setVersionName(packageInfo.versionName);
				appInfos.add(tmpInfo);
			}
		}
		
		return appInfos;
	}
	
	/**
	 * 获取当前正在运行的进程信息
	 */
	public static ArrayList<AppInfo> getRunningApp(Context context){
		// First pass collects the package names of non-system apps hosted by running processes. A
		// name is added once for each process that lists it, so duplicates are possible.
		ArrayList<String> appInfos = new ArrayList<String>();
		
		//获得当前正在运行的进程列表  
        ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : processList) {
        	String[] pkgNameList = appProcess.pkgList;//获得运行在该进程的所有应用包名列表  
        	// The full installed list is fetched again for every running process.
        	List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);// 获取手机所有应用
            for(int i = 0; i < pkgNameList.length; i++) {
                for(int j = 0; j < packages.size(); j++) {
                	PackageInfo packageInfo = packages.get(j);
            		if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && packageInfo.packageName.equals(pkgNameList[i])) {// 过滤，只获取非系统应用
            			//将应用包名存入appInfos中
            			appInfos.add(String.valueOf(pkgNameList[i]));
    				}
                }
            }
        }
        
        // Second pass joins those names against getAppInfo and copies each match into a fresh
        // AppInfo, so the result follows the order of the running names and keeps their
        // duplicates.
        ArrayList<AppInfo> arrayList = getAppInfo(context);// 获取所有非系统应用
        ArrayList<AppInfo> result = new ArrayList<AppInfo>();
        for(int i = 0, c = appInfos.size(); i < c; i++) {
        	for(AppInfo pageName: arrayList){
        		if(pageName.getPackageName().equals(appInfos.get(i))) {
        			AppInfo info = new AppInfo();
        			info.setAppName(pageName.appName);
        			info.setPackageName(pageName.packageName);
        			info.setVersionName(pageName.versionName);
        			result.add(info);
        		}
        	}
        }
        
        return result;
	}

	/**
	 * 判断是否是平板
	 */
	public static boolean isPad(Context context) {
		// Masks the screen-size bits and treats 3 and above as a pad, which covers
		// SCREENLAYOUT_SIZE_LARGE (3) and SCREENLAYOUT_SIZE_XLARGE (4).
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= 3;
	}

	/**
	 * Mac地址
	 */
	public static String getMac(Context ctx) {
		// Returns null when the Wi-Fi service is absent, otherwise whatever the current connection
		// info reports.
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		String macAddress = null;
		if (wifiManager != null) {
			WifiInfo wi = wifiManager.getConnectionInfo();
			macAddress = wi.getMacAddress();
		}
		return macAddress;
	}

	/**
	 * 电话号码
	 */
	public static String getPhone(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		// Empty string when there is no telephony service, otherwise the raw getLine1Number
		// result.
		String strResult = "";
		if (telephonyManager != null) {
			strResult = telephonyManager.getLine1Number();
		}
		return strResult;
	}

	/**
	 * 获取应用程序名称
	 */
	public static String getAppName(Context ctx) {
		// Any failure, including a label that is a CharSequence but not a String and so fails the
		// cast, leaves the empty string.
		String appName = "";
		try {
			PackageManager packManager = ctx.getPackageManager();
			ApplicationInfo appInfo = ctx.getApplicationInfo();
			appName = (String) packManager.getApplicationLabel(appInfo);
		} catch (Exception e) {

		}
		return appName;
	}

	/**
	 * 网络类型（0:无网络或其他网络1:wifi4:移动网络）
	 */
	public static int getNetWorkType(Context context) {
		// Maps by the active network's type name: WIFI gives 1 and MOBILE gives 4. No connected
		// network, or any other type name, gives 0.
		int result = 0;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			String type = networkInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				result = 1;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				result = 4;
			}
		} else {
			result = 0;
		}
		return result;
	}

	/**
	 * 获取wifi的ssid(判断wifi是否连接)
	 */
	public static String getWifiSsid(Context context) {

		String ssid = "";
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks the TYPE_WIFI network itself rather than the active one, so a connected Wi-Fi
		// counts even when another network is the default.
		NetworkInfo wifiNetworkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo.isConnected()) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			ssid = wifiInfo.getSSID();
		}

		// Strips the double quotes the platform puts around an SSID, so "\"home\"" becomes home.
		// An unconnected Wi-Fi yields the empty string.
		return ssid.replaceAll("\"", "");
	}

	/**
	 * 获取系统开发版本 如：4.4.4、4.3.2等
	 */
	public static String getSysteamVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机制造商 vendor(如HTC、联想、华为)
	 */
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * 获取手机型号 如：HUAWEI P7-L09
	 */
	public static String getPhoneModel() {
		return Build.MODEL;
	}
	
	/**
	 * 获取手机系统类型
	 */
	public static String getSystem() {
		// The first matching check wins, in the order isEMUI, isMIUI, isFlyme, so a build that
		// answers to more than one check gets the earliest label. The version part comes from a
		// different property reader in each branch.
		String string = "";// 手机系统类型
		if (isEMUI()) {
			string = "HuaWei System " + getHuaWeiOs();
		} else if (isMIUI()) {
			// getSystemProperty() can return null, which string concatenation renders as "null".
			string = "XiaoMi System " + getSystemProperty();
		} else if (isFlyme()) {
			string = "MeiZu System " + getMeizuFlymeOSFlag();
		} else {
			string = "Native System";
		}
		return string;
	}
	
	/**
	 * 检查华为EMUI标记
	 */
	public static boolean isEMUI() {
		boolean _isEMUI = false;
		try {
			// Only whether the key exists matters. An IOException from BuildProperties leaves the
			// answer false.
			_isEMUI = (BuildProperties.newInstance().getProperty(KEY_EMUI_VERSION_CODE, null) != null);
		} catch (final IOException e) {
			// ignore
		}
		return _isEMUI;
	}
	
	/**
	 * 检测魅族Flyme标记
	 */
	public static boolean isFlyme() {
		boolean _isFlyme = false;
		try {
			// Detection rests only on Build exposing a public method named hasSmartBar. getMethod
			// throws instead of returning null when the method is missing, so the catch is the
			// path that yields false.
			final Method method = Build.class.getMethod("hasSmartBar");
			if (method != null) {
				_isFlyme = true;
			}
		} catch (final Exception e) {
			// ignore
		}
		return _isFlyme;
	}

	/**
	 * 检查小米miui标记
	 */
	public static boolean isMIUI() {
		boolean _isMIUI = false;
		try {
			final BuildProperties prop = BuildProperties.newInstance();
			// Any one of the three keys being present is enough. The || short-circuits, so later
			// keys are read only when the earlier ones are absent.
			_isMIUI = (prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
					|| prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
					|| prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null);
		} catch (final IOException e) {
			// ignore
		}
		return _isMIUI;
	}
	
	/**
	 * 通过getprop读取MIUI版本名，失败时返回null
	 */
	public static String getSystemProperty() {
		String miuiVersionName = "";
		BufferedReader input = null;
		java.lang.Process p = null;
		try {
			// Runs getprop as a child process and reads only the first line of its output;
			// readLine gives null if nothing is printed.
			p = Runtime.getRuntime().exec("getprop " + KEY_MIUI_VERSION_NAME);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			miuiVersionName = input.readLine();
			input.close();
		} catch (IOException ex) {
			// The finally block still runs before null is returned, closing the reader and
			// destroying the process.
			return null;
		} finally {
			// Covers the path where readLine threw before the close in the try was reached.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (p != null) {
				p.destroy();
			}
		}
		return miuiVersionName;
	}
	
	/**
	 * 得到魅族flyme标志
	 */
	public static String getMeizuFlymeOSFlag() {
		// Empty string when the property or SystemProperties is unavailable.
		return getSystemProperty("ro.build.display.id", "");
	}
	
	/**
	 * 得到华为Huawei标志
	 */
	public static String getHuaWeiOs() {
		// Uses the key itself as the default, so an unavailable value returns the literal key
		// text.
		return getSystemProperty("ro.build.version.emui", "ro.build.version.emui");
	}

	/**
	 * 反射获取信息
	 */
	private static String getSystemProperty(String key, String defaultValue) {
		String value = defaultValue;
		try {
			// SystemProperties is a hidden platform class, so it is reached by reflection. invoke
			// passes the class object as receiver, which a static method ignores.
			Class<?> clz = Class.forName("android.os.SystemProperties");
			Method get = clz.getMethod("get", String.class, String.class);
			value = (String) get.invoke(clz, key, defaultValue);
		} catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | IllegalArgumentException
				| InvocationTargetException e) {
			// Any reflection failure returns the caller's default, the same value a missing
			// property gives.
			return defaultValue;
		}
		return value;
	}
}
