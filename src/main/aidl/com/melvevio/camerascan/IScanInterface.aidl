package com.melvevio.camerascan;

import com.melvevio.camerascan.IScanResult;
import com.melvevio.camerascan.ILocationResult;
import com.renrazo.android.IDCReader.IDCardInfo;

/** The device's scan service, reached through ScanManager. */
interface IScanInterface {
    int openScan(int cameraId, IScanResult callback);
    int closeScan(int cameraId);
    void startLocation(long minTime, float minDistance, ILocationResult callback);
    void startLocationWithTime(long minTime, float minDistance, ILocationResult callback, long requestTime);
    void stopLocation();
    int idcarder_open(in byte[] pkey, int flag);
    int idcarder_close();
    IDCardInfo idcarder_getCardInfo();
    int idcarder_cancle();
    int idcarder_waitForCard(int delay);
    int gpioCtl(int gpio, int val);
    void setProperties(String key, String val);
    String getProperties(String key, String defVal);
}
