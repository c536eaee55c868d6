/*
 * Tests ScanManager against a ScanServiceStandIn registered with Robolectric's service manager, so
 * each call goes through the binder service named "melvevio_service". In the first two tests the
 * ScanServiceStandIn is registered before the ScanManager is built. The third test builds the
 * manager while the service is unavailable and then registers it. Location updates reach the test
 * through the shared callback, which appends them to the locations list.
 */
package com.melvevio.camerascan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {
    /**
     * Shared with the callback below and cleared per form, so each assertion counts only updates
     * since that form started.
     */
    private final List<Location> locations = new ArrayList<>();
    private final ScanManager.ScanResultCallback callback = new ScanManager.ScanResultCallback() {
        @Override
        public void scanResult(String result) {
        }

        @Override
        public void updateLocationResult(Location location) {
            locations.add(location);
        }

        @Override
        public void notifyIdcard(int cardState) {
        }
    };

    @Test
    public void everyLocationFormDeliversUpdatesUntilStopped() throws Exception {
        ScanServiceStandIn device = ScanServiceStandIn.register();
        ScanManager manager = new ScanManager(RuntimeEnvironment.getApplication());
        Location here = new Location("gps");
        // The four startLocation overloads; each must route updates to the same callback and be
        // undone by stopLocation.
        Runnable[] forms = {
                () -> manager.startLocation(callback),
                () -> manager.startLocation(5000L, callback),
                () -> manager.startLocation(2000L, 5f, callback),
                () -> manager.startLocation(2000L, 5f, 5000L, callback),
        };
        for (Runnable form : forms) {
            locations.clear();
            form.run();
            // Goes to whichever location callback the started form handed to the service.
            device.moveTo(here);
            assertEquals(1, locations.size());
            assertSame(here, locations.get(0));
            // After stopLocation the service holds no callback, so the next moveTo reaches nobody
            // and the count stays 1.
            manager.stopLocation();
            device.moveTo(here);
            assertEquals(1, locations.size());
        }
    }

    @Test
    public void deviceControlReachesTheService() {
        ScanServiceStandIn device = ScanServiceStandIn.register();
        ScanManager manager = new ScanManager(RuntimeEnvironment.getApplication());
        // The service records the value and returns 0, which the manager passes through.
        assertEquals(0, manager.gpioCtl(3, 1));
        assertEquals(Integer.valueOf(1), device.gpio(3));
        manager.setProperties("volume", "7");
        assertEquals("7", manager.getProperties("volume", "0"));
        // The service maps a missing key to the supplied default.
        assertEquals("0", manager.getProperties("unset", "0"));
        assertEquals(0, manager.idcarderCancle());
    }

    @Test
    public void fallbacksWithoutServiceAndLaterCallsRetryTheLookup() {
        ShadowServiceManager.setServiceAvailability("melvevio_service", false);
        ScanManager manager = new ScanManager(RuntimeEnvironment.getApplication());
        // Scan calls fall back to -1, while card-reader and GPIO calls fall back to -10001.
        assertEquals(-1, manager.startScan(callback));
        assertEquals(-1, manager.stopScan());
        assertEquals(-10001, manager.idcarderOpen());
        assertEquals(-10001, manager.idcarderClose());
        assertEquals(-10001, manager.idcarderCancle());
        assertEquals(-10001, manager.gpioCtl(3, 1));
        assertNull(manager.idcarderGetCardInfo());
        assertEquals("def", manager.getProperties("key", "def"));

        // Registering afterwards on the same manager must work, so the lookup is not cached as
        // failed.
        ScanServiceStandIn.register();
        ShadowServiceManager.setServiceAvailability("melvevio_service", true);
        assertEquals(0, manager.gpioCtl(3, 1));
    }
}
