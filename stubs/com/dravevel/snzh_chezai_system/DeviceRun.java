/*
 * The start command (see README): runs MainActivity under Robolectric, the Android host, with the
 * device's scan service replaced by ScanServiceStandIn. Codes and card numbers come from -Dscan
 * and -Dcard (comma-separated). It is no test, and the plain test run leaves it out.
 */
package com.dravevel.snzh_chezai_system;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevio.camerascan.ScanServiceStandIn;
import com.renrazo.android.IDCReader.IDCardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceRun {
    @Test
    public void run() throws Exception {
        ScanServiceStandIn device = ScanServiceStandIn.register();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup screen = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) screen.getChildAt(0);
        ImageView photo = (ImageView) screen.getChildAt(1);
        waitFor(device::isReaderOpen);

        for (String code : list("scan")) {
            device.scan(code);
            waitFor(() -> code.equals(text.getText().toString()));
            System.out.println("scanned " + code + " -> screen: " + text.getText());
        }
        for (String cardNo : list("card")) {
            IDCardInfo card = new IDCardInfo();
            card.idCardNo = cardNo;
            card.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            device.putCard(card);
            waitFor(() -> cardNo.equals(text.getText().toString()));
            System.out.println("card " + cardNo + " -> screen: " + text.getText()
                    + (photo.getDrawable() != null ? ", with photo" : ", no photo"));
        }

        controller.pause().stop().destroy();
        System.out.println("destroyed: reader open " + device.isReaderOpen() + ", scanning " + device.isScanning());
    }

    private static String[] list(String property) {
        String value = System.getProperty(property, "");
        return value.isEmpty() ? new String[0] : value.split(",");
    }

    /** Runs the main looper until the condition holds, at most ten seconds. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            System.out.println("timed out waiting for the screen");
        }
    }
}
