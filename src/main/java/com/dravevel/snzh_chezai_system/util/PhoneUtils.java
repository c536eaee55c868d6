/*
 * Reads device identity and telephony details through Android system services. isPhone and
 * getPhoneType ask the TelephonyManager and give false or -1 when that service is absent. getIMEI
 * prefers ANDROID_ID and falls back to Build.SERIAL when that is empty, while getPhoneDeviceId
 * returns the serial directly.
 */
package com.dravevel.snzh_chezai_system.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 关于获取手机的信息的方法类
 */
public class PhoneUtils {


    /**
     * 是否是手机
     */
    public static boolean isPhone(Context context) {
        TelephonyManager manager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (manager != null) {
            int type = manager.getPhoneType();
            // Any radio type other than PHONE_TYPE_NONE counts as a phone, for example GSM or
            // CDMA.
            return type != TelephonyManager.PHONE_TYPE_NONE;
        } else {
            return false;
        }

    }

    /**
     * 获取手机类型
     */
    public static int getPhoneType(Context context) {

        TelephonyManager manager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        if (manager != null) {
            return manager.getPhoneType();
        } else {
            return -1;
        }
    }

    public static String getPhoneStatus(Context context) {

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String str = "";
        // The result is appended to "", so a null device id becomes the text "null" rather than
        // null.
        str += tm.getDeviceId();
        return str;
    }


    /**
     * 获取设备标识：ANDROID_ID，为空时使用 Build.SERIAL
     */
    public static String getIMEI(Context context) {

        String imei = "";
        // imei starts empty, so this check always passes and ANDROID_ID is always tried first.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Build.SERIAL;
        }
        return imei;
    }
    /**
     * 获取设备序列号
     */
    public static String getPhoneDeviceId(Context context) {
        return Build.SERIAL;
    }

    /**
     * 獲取當前的MAC ADDRESS
     */
    public static String getMac(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // Gives the Wi-Fi MAC address exactly as WifiInfo reports it for the current connection.
        return info.getMacAddress();
    }
}
