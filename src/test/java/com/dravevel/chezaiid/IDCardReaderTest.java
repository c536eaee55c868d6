/*
 * Checks IDCardReader against the device object from ScanServiceStandIn.register(). In each test
 * the device is driven directly, and the reader's callbacks add text lines to a blocking queue
 * that the test reads with a time limit. A card line carries the number of tones played so far and
 * marks whether the photo is the very bitmap put on the device. One string therefore shows both
 * that the beep came first and that the photo was passed on unchanged. The tests cover
 * startReader, a reader opened from outside, scanned codes, and closing.
 */
package com.dravevel.chezaiid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.melvevio.camerascan.ScanServiceStandIn;
import com.renrazo.android.IDCReader.IDCardInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IDCardReaderTest {
    /**
     * The queue is thread-safe because the callbacks arrive on the reader's worker threads, not on
     * the test thread.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    private ScanServiceStandIn device;
    private IDCardReader reader;

    @Before
    public void setUp() {
        device = ScanServiceStandIn.register();
        reader = new IDCardReader(RuntimeEnvironment.getApplication());
        reader.setIdcardInterface(new IdcardInterface() {
            @Override
            public void Scan(String scan) {
                events.add("scan " + scan);
            }

            @Override
            public void Idcard(String cardNo, Bitmap bitmap) {
                // The beep has to be played already when the card is handed on.
                events.add("card " + cardNo + " beeps " + ShadowToneGenerator.getPlayedTones().size()
                        + (bitmap == photo ? " photo" : ""));
            }
        });
    }

    private void putCard(String cardNo) {
        IDCardInfo card = new IDCardInfo();
        card.idCardNo = cardNo;
        card.bitmap = photo;
        device.putCard(card);
    }

    /**
     * Returns null after 10 seconds without an event, so a missing event fails the assertEquals
     * instead of hanging the test.
     */
    private String next() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void startReaderOpensReaderAndReadsCardAfterBeep() throws Exception {
        reader.startReader();
        putCard("N1");
        assertEquals("card N1 beeps 1 photo", next());
        assertTrue(device.isReaderOpen());
        // Reading the card used it up: the device has no card left to give.
        assertNull(device.idcarder_getCardInfo());
    }

    @Test
    public void timerPollsAnOpenReaderWithoutStartReader() throws Exception {
        // The device's reader is opened directly, not through startReader, yet the reader's own
        // timer must still notice it is open and read the card.
        device.idcarder_open(new byte[20], 0);
        putCard("N2");
        assertEquals("card N2 beeps 1 photo", next());
    }

    @Test
    public void scannedCodeIsHandedOn() throws Exception {
        // No startReader call was made, so scanning is already running once the reader has been
        // constructed in setUp.
        assertTrue(device.isScanning());
        device.scan("CODE-7");
        assertEquals("scan CODE-7", next());
    }

    @Test
    public void closeClosesReaderAndStopsScanning() throws Exception {
        device.idcarder_open(new byte[20], 0);
        reader.closeIDreader();
        assertFalse(device.isReaderOpen());
        assertFalse(device.isScanning());
        // Another reader opens the device's reader: the closed one no longer polls it.
        device.idcarder_open(new byte[20], 0);
        putCard("N4");
        // The test waits 2.5 seconds, and null here means no card event arrived from the closed
        // reader.
        assertNull(events.poll(2500, TimeUnit.MILLISECONDS));
    }
}
