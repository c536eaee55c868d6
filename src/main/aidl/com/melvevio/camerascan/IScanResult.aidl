package com.melvevio.camerascan;

interface IScanResult {
    void scanResult(String result);
}
