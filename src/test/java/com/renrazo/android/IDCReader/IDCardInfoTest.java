/*
 * Checks that IDCardInfo survives a Parcel round trip and that both card classes print aligned
 * label lines without the raw byte data.
 */
package com.renrazo.android.IDCReader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Parcel;

import com.melvevio.camerascan.ScanManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IDCardInfoTest {
    @Test
    public void parcelRoundTripKeepsEveryField() {
        IDCardInfo info = new IDCardInfo();
        info.name = "张三";
        info.sex = "男";
        info.brithDay = "19900101";
        info.address = "北京市";
        info.idCardNo = "110101199001011234";
        info.sina = "北京市公安局";
        info.startTime = "20100101";
        info.endTime = "20300101";
        info.nation = "汉";
        info.bitmap = Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888);
        info.data = new byte[]{1, 2, 3};

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the position at the end; rewinding lets the creator read from the start.
        parcel.setDataPosition(0);
        IDCardInfo copy = IDCardInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Equal text means every text field came back unchanged.
        assertEquals(info.toString(), copy.toString());
        assertEquals(3, copy.bitmap.getWidth());
        assertEquals(5, copy.bitmap.getHeight());
        assertArrayEquals(info.data, copy.data);
        // %-24s left-justifies the label in 24 columns: five characters plus 19 spaces.
        assertTrue(info.toString().contains(String.format("%-24s", "身份证号码") + "110101199001011234\n"));
        assertTrue(info.toString().contains(String.format("%-24s", "民族") + "汉\n"));
    }

    @Test
    public void idCardInfo2TextLeavesOutDataAndBitmap() {
        ScanManager.IDCardInfo2 info = new ScanManager.IDCardInfo2();
        info.name = "李四";
        info.idCardNo = "110101199001011234";
        info.data = new byte[]{9};
        String text = info.toString();
        assertTrue(text.startsWith("姓名:                   李四\n"));
        assertTrue(text.contains("身份证号码:            110101199001011234\n"));
        assertTrue(text.contains("民族:                  null\n"));
        // Nine text fields, each ending in a newline; split drops the trailing empty piece.
        assertEquals(9, text.split("\n").length);
        // "[B@" starts Java's default byte-array text, so data is not printed.
        assertFalse(text.contains("[B@"));
    }
}
