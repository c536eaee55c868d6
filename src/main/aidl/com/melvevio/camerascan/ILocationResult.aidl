package com.melvevio.camerascan;

import android.location.Location;

interface ILocationResult {
    void locationUpdate(in Location location);
}
