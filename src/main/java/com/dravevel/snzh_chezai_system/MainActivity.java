/*
 * Shows what an ID reader delivers. onCreate opens the "config" preferences through SpFile and
 * builds a vertical layout with one text view above one image view. It then gives IDCardReader a
 * callback and starts the reader. Both callback methods post their work to the UI thread: a
 * scanned code replaces the text, and a card replaces the text with its number and the image with
 * its photo. onDestroy closes the reader before the activity ends, so the device's reader and
 * scanning stop along with the screen.
 */
package com.dravevel.snzh_chezai_system;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.chezaiid.IDCardReader;
import com.dravevel.chezaiid.IdcardInterface;
import com.dravevel.snzh_chezai_system.util.SpFile;

/**
 * Launcher: opens the preferences, starts the reader and shows each scanned code and card number
 * with its photo.
 */
public class MainActivity extends Activity {
    private TextView textView;
    private ImageView imageView;
    private IDCardReader idCardReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SpFile's getters give defaults and its setters do nothing until a file is opened, so the
        // file is opened before anything else runs.
        SpFile.initSpFile(this, "config");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(this);
        imageView = new ImageView(this);
        layout.addView(textView);
        layout.addView(imageView);
        // The order of addView fixes the children: the text is child 0 and the image is child 1,
        // and MainActivityTest finds the views by these positions.
        setContentView(layout);

        idCardReader = new IDCardReader(this);
        // The reader calls back on worker threads.
        idCardReader.setIdcardInterface(new IdcardInterface() {
            @Override
            public void Scan(final String scan) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(scan);
                    }
                });
            }

            @Override
            public void Idcard(final String cardNo, final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(cardNo);
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
        // The reader starts only after the callback is set, so the first read already has
        // somewhere to go.
        idCardReader.startReader();
    }

    @Override
    protected void onDestroy() {
        // The reader is closed before super.onDestroy, while the activity still exists.
        idCardReader.closeIDreader();
        super.onDestroy();
    }
}
