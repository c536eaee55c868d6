/*
 * Checks PhoneUtils' readings from the telephony service, Settings, Build and the Wi-Fi service,
 * each set through Robolectric before the call. isPhone follows the phone type. getPhoneStatus
 * returns the telephony device id once READ_PHONE_STATE is granted. getPhoneDeviceId gives
 * Build.SERIAL. getIMEI gives android_id when one is set and the serial otherwise. getMac gives
 * the Wi-Fi connection's MAC address.
 */
package com.dravevel.snzh_chezai_system.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void phoneTypeAndStatusComeFromTelephony() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        assertTrue(PhoneUtils.isPhone(context));
        assertEquals(TelephonyManager.PHONE_TYPE_GSM, PhoneUtils.getPhoneType(context));
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        // With PHONE_TYPE_NONE the same context no longer counts as a phone.
        assertFalse(PhoneUtils.isPhone(context));

        // The permission is granted first, since reading the device id needs READ_PHONE_STATE.
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony).setDeviceId("867530900000001");
        assertEquals("867530900000001", PhoneUtils.getPhoneStatus(context));
    }

    @Test
    public void deviceIdIsAndroidIdElseSerial() {
        // SERIAL is a static final field, so it can only be set through reflection.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SER-1");
        assertEquals("SER-1", PhoneUtils.getPhoneDeviceId(context));
        // With no android_id stored yet, getIMEI falls back to the serial.
        assertEquals("SER-1", PhoneUtils.getIMEI(context));
        // A device hands Settings.System's android_id on to Settings.Secure; Robolectric keeps it
        // in Settings.System itself.
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", PhoneUtils.getIMEI(context));
    }

    @Test
    public void macComesFromWifi() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // WifiInfo has no public constructor, so the shadow builds one whose MAC address can be
        // set.
        android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("00:11:22:33:44:55");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("00:11:22:33:44:55", PhoneUtils.getMac(context));
    }
}
