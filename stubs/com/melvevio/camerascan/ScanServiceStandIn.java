/*
 * Stand-in for the device's scan service ("melvevio_service"): the scanner, the ID-card reader,
 * location, GPIO and properties of the vehicle-mounted checker, which these machines lack. It does
 * the device's part plainly; register it under Robolectric with register().
 */
package com.melvevio.camerascan;

import android.location.Location;
import android.os.RemoteException;

import com.renrazo.android.IDCReader.IDCardInfo;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.HashMap;
import java.util.Map;

public class ScanServiceStandIn extends IScanInterface.Stub {
    /** The code a wait returns on timeout, cancel or a closed reader. */
    public static final int NO_CARD = -1;

    private IScanResult scanResult;
    private ILocationResult locationResult;
    private boolean readerOpen;
    private IDCardInfo card;
    private int cancels;
    private final Map<Integer, Integer> gpios = new HashMap<>();
    private final Map<String, String> properties = new HashMap<>();

    /** Registers a new stand-in as the device's service and returns it. */
    public static ScanServiceStandIn register() {
        ScanServiceStandIn standIn = new ScanServiceStandIn();
        ShadowServiceManager.addBinderService("melvevio_service", IScanInterface.class, standIn);
        return standIn;
    }

    @Override
    public synchronized int openScan(int cameraId, IScanResult callback) {
        scanResult = callback;
        return 0;
    }

    @Override
    public synchronized int closeScan(int cameraId) {
        scanResult = null;
        return 0;
    }

    /** The scanner reads a code: it goes to the open scan's callback. */
    public void scan(String code) throws RemoteException {
        IScanResult callback;
        synchronized (this) {
            callback = scanResult;
        }
        if (callback != null) {
            callback.scanResult(code);
        }
    }

    public synchronized boolean isScanning() {
        return scanResult != null;
    }

    @Override
    public synchronized void startLocation(long minTime, float minDistance, ILocationResult callback) {
        locationResult = callback;
    }

    @Override
    public synchronized void startLocationWithTime(long minTime, float minDistance, ILocationResult callback, long requestTime) {
        locationResult = callback;
    }

    @Override
    public synchronized void stopLocation() {
        locationResult = null;
    }

    /** The device moves: the location goes to the started location's callback. */
    public void moveTo(Location location) throws RemoteException {
        ILocationResult callback;
        synchronized (this) {
            callback = locationResult;
        }
        if (callback != null) {
            callback.locationUpdate(location);
        }
    }

    @Override
    public synchronized int idcarder_open(byte[] pkey, int flag) {
        readerOpen = true;
        notifyAll();
        return 1;
    }

    @Override
    public synchronized int idcarder_close() {
        readerOpen = false;
        // Like a cancel, a close ends the waits begun before it, even if the reader opens again.
        cancels++;
        notifyAll();
        return 0;
    }

    public synchronized boolean isReaderOpen() {
        return readerOpen;
    }

    /** Lays a card on the reader. */
    public synchronized void putCard(IDCardInfo info) {
        card = info;
        notifyAll();
    }

    /** Waits up to delay ms: 0 once a card lies on the open reader, else NO_CARD. */
    @Override
    public synchronized int idcarder_waitForCard(int delay) {
        long end = System.currentTimeMillis() + delay;
        int cancelsAtStart = cancels;
        while (readerOpen && card == null && cancels == cancelsAtStart) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return readerOpen && card != null ? 0 : NO_CARD;
    }

    /** Takes the card off the reader; null when none lies there. */
    @Override
    public synchronized IDCardInfo idcarder_getCardInfo() {
        IDCardInfo info = card;
        card = null;
        return info;
    }

    @Override
    public synchronized int idcarder_cancle() {
        cancels++;
        notifyAll();
        return 0;
    }

    @Override
    public synchronized int gpioCtl(int gpio, int val) {
        gpios.put(gpio, val);
        return 0;
    }

    public synchronized Integer gpio(int gpio) {
        return gpios.get(gpio);
    }

    @Override
    public synchronized void setProperties(String key, String val) {
        properties.put(key, val);
    }

    @Override
    public synchronized String getProperties(String key, String defVal) {
        String val = properties.get(key);
        return val == null ? defVal : val;
    }
}
