/*
 * Receives IDCardReader's results: each scanned string, and a read card's number and bitmap.
 */
package com.dravevel.chezaiid;

import android.graphics.Bitmap;

public interface IdcardInterface {
    void Scan(String scan);

    void Idcard(String cardNo, Bitmap bitmap);
}
