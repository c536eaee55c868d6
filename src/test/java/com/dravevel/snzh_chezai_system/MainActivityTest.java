/*
 * Runs MainActivity through its whole life against the registered device. It finds the text and
 * image views by their place in the layout, then feeds in a scanned code and after that a card,
 * and waits until each reaches the screen. Finally it destroys the activity and checks that the
 * device's reader is closed and scanning has stopped.
 */
package com.dravevel.snzh_chezai_system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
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
public class MainActivityTest {
    @Test
    public void showsScannedCodesAndCardsAndClosesReaderOnDestroy() throws Exception {
        ScanServiceStandIn device = ScanServiceStandIn.register();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The content frame's first child is the activity's LinearLayout, which holds the text at
        // index 0 and the image at index 1, in the order onCreate adds them.
        ViewGroup screen = (ViewGroup) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) screen.getChildAt(0);
        ImageView photo = (ImageView) screen.getChildAt(1);
        // The reader may open after setup() returns, so the test waits for it instead of asserting
        // at once.
        DeviceRun.waitFor(device::isReaderOpen);
        assertTrue(device.isScanning());

        device.scan("QR-1");
        // The callback reaches the view through runOnUiThread, so waitFor polls until the text
        // shows up.
        DeviceRun.waitFor(() -> "QR-1".equals(text.getText().toString()));
        assertEquals("QR-1", text.getText().toString());

        IDCardInfo card = new IDCardInfo();
        card.idCardNo = "110101199001011234";
        card.bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        device.putCard(card);
        DeviceRun.waitFor(() -> card.idCardNo.equals(text.getText().toString()));
        assertEquals(card.idCardNo, text.getText().toString());
        // A drawable on the image view shows that the card's bitmap was set.
        assertNotNull(photo.getDrawable());

        // Destroy is reached through pause and stop, the order the lifecycle requires.
        controller.pause().stop().destroy();
        assertFalse(device.isReaderOpen());
        assertFalse(device.isScanning());
    }
}
