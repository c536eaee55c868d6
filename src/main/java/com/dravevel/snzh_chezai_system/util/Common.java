/*
 * Collects file, time and sound helpers. The file helpers create a directory and a file and write
 * or append text. fileDownload saves a voice clip to external storage on a background thread and
 * records its name in the "voiceSP" preference once the whole clip has arrived. The time helpers
 * convert a millisecond string to "yyyy-MM-dd HH:mm" text and count whole minutes between two such
 * texts. A static MediaPlayer is replaced each time an instance is built with a raw resource, and
 * playSound starts the player loaded last, so a constructor call must come first.
 */
package com.dravevel.snzh_chezai_system.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {
    public static final String DOOR_UP = "5A5A017D";
    public static final String DOOR_DOWN = "5A5A018D";
    public static final String DOOR_ZERO = "5A5A019D";
    public static final String DOOR_IN = "5A5A01F5";

    private static String path = Environment.getExternalStorageDirectory().getPath();

    /**
     * @param //rootPath 路径
     * @param //fileName 文件名称
     * @return
     * @Description: 创建一个空文件
     */
    public static File makeFilePath(String rootPath, String fileName) {
        // The directory is created first because createNewFile fails when the parent does not
        // exist. A failure is only printed, and the File object is still returned.
        makeRootDirectory(rootPath);
        File file = null;
        try {
            file = new File(rootPath + "/" + fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * @param //filePath 路径
     * @return
     * @Description: 创建目录, 对新建一个空文件夹
     */
    public static void makeRootDirectory(String filePath) {
        File file = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                // mkdir creates only the last path element, so the parent of filePath must already
                // exist. A false result is ignored.
                file.mkdir();
            }
        } catch (Exception e) {
            Log.i("error:", e + "");
        }
    }

    //把Log写入本地文件中去
    public static void writeFile(String path, String info, boolean append) throws IOException {
        try {
            File f = new File(path);
            // The append branch seeks to the current end and adds CRLF after the text. The
            // overwrite branch replaces the file and writes no line break.
            if (append) {
                RandomAccessFile randomFile = new RandomAccessFile(f, "rw");
                try {
                    long fileLength = f.length();
                    randomFile.seek(fileLength);
                    randomFile.write(info.getBytes());
                    randomFile.write("\r\n".getBytes());   //写入换行
                } finally {
                    randomFile.close();
                }
            } else {
                FileOutputStream out = new FileOutputStream(f);
                try {
                    out.write(info.getBytes());
                } finally {
                    out.close();
                }
            }
        } catch (Exception e) {
            // Every failure is caught and printed here, so the declared IOException never reaches
            // the caller.
            e.printStackTrace();
        }
    }

    /**
     * 两个时间差 分
     */
    public static long getMinute(String startTime, String endTime) {
        if (startTime == null || startTime.equals("") || endTime == null || endTime.equals("")) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d2 = null;
        Date d1 = null;
        try {
            // Both inputs must match yyyy-MM-dd HH:mm; otherwise, as for a missing time, 0.
            d1 = format.parse(startTime);
            d2 = format.parse(endTime);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        long diff = d2.getTime() - d1.getTime();
        // Integer division truncates toward zero: "10:00" to "10:59" on the same day gives 59, not
        // 60, and an end before the start gives a negative count.
        long minutes = diff / (1000 * 60);
        return minutes;
    }

    /**
     * 把毫秒转换成时间字符串
     */
    public static String getDate(String string) {
        // The string must be a decimal millisecond count; any other text throws
        // NumberFormatException to the caller. Formatting uses the device's default time zone.
        long time = Long.parseLong(string);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 下载语音
     * 把URL转换成文件存入本地
     */
    public static void fileDownload(final String url, final String voiceName) {
        // The work runs on its own thread so the caller is not blocked. Nothing is reported back
        // except log output and the "voiceSP" preference.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL urlFile = new URL(url);
                    URLConnection con = urlFile.openConnection();
                    con.setRequestProperty("Charset", "UTF-8");
                    con.connect();
                    // getContentLength returns -1 when the server sends no length, and that value
                    // skips the completeness check below.
                    int filesize = con.getContentLength();                    //文件的大小
                    InputStream is = con.getInputStream();
                    Log.e("", "文件长度 = " + filesize);
                    String path = Environment.getExternalStorageDirectory() + "/";
                    String fileName = path + voiceName + ".mp3";
                    // Canonical paths resolve segments such as ".." in voiceName, so a name that
                    // would land outside the storage root is refused.
                    if (!isInsideFolder(new File(path), new File(fileName))) {
                        Log.e("文件-----", "文件路径无效！");
                        is.close();
                        return;
                    }
                    // An existing file is never downloaded again or overwritten.
                    if (!new File(fileName).exists()) {               //判断文件是否已经存在
                        byte[] bs = new byte[1024];
                        int len;
                        OutputStream os = new FileOutputStream(fileName);
                        try {
                            while ((len = is.read(bs)) != -1)
                                os.write(bs, 0, len);
                            // A dropped connection can end the stream before its length.
                            if (filesize >= 0 && new File(fileName).length() != filesize)
                                throw new IOException("下载不完整");
                        } catch (IOException e) {
                            // No partial clip stays to count as cached: the next request downloads
                            // it again.
                            os.close();
                            // Both streams are closed before the delete so the partial file is
                            // released. Rethrowing sends the error to the outer catch, where it is
                            // printed.
                            is.close();
                            new File(fileName).delete();
                            throw e;
                        }
                        Log.e("文件不存在", "下载成功！");
                        os.close();
                        is.close();

                        // The name is appended with no separator, so "voiceSP" holds names run
                        // together, for example "ab" after "a" then "b".
                        SpFile.putString("voiceSP", SpFile.getString("voiceSP") + voiceName);
                    } else {
                        is.close();
                        Log.e("文件-----", "文件已经存在！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The trailing separator stops a sibling such as "/sdcard2" from matching the base "/sdcard"
     * by prefix alone.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * This is an instance method, so it needs a Common object. A failure while checking also gives
     * false.
     */
    public boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }
        return true;
    }


    public static MediaPlayer mediaPlayer = null;
    /**
     * The previous player is released before it is replaced, so only one static player holds
     * resources at a time.
     */
    public Common(Context context, int resId) {
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context,resId);
    }
    public  static void playSound() {
                  // Throws NullPointerException if no constructor has run, or if
                  // MediaPlayer.create returned null for the resource.
                  mediaPlayer.start();
    }
}
