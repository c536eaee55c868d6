/*
 * Drives an ID card reader and a scanner through ScanManager and passes results to an
 * IdcardInterface listener. The constructor starts scanning and a timer that polls for a card
 * every second. startReader queues work on a single-thread pool: it retries opening the reader
 * until the open succeeds, then waits for a card. Scan strings and card reads both arrive in one
 * shared callback, which forwards them to the listener and queues another card wait after each
 * scan. closeIDreader stops the timer and the pool before closing the reader and stopping the
 * scan.
 */
package com.dravevel.chezaiid;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.melvevio.camerascan.ScanManager;
import com.dravevel.chezaiid.util.Util;
import com.renrazo.android.IDCReader.IDCardInfo;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IDCardReader {
	private Context context;
	/**
	 * Set from idcarderOpen's return value, true only when it is positive; startReader and idopen
	 * read it to choose between opening the reader and waiting for a card.
	 */
	private boolean is_id_open = false;
	private static Util util;

	ExecutorService pool = Executors.newSingleThreadExecutor();
	private IdcardInterface idcardInterface;
	Timer timer = new Timer();
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Waits up to 2000 ms for a card. ScanManager calls notifyIdcard on this same timer
			// thread, so a card read here also runs the listener and the one-second sleep before
			// the next tick.
			manager.idcarderReadCard(2000, callback);
		}
	};

	ScanManager.ScanResultCallback callback = new ScanManager.ScanResultCallback() {
		@Override
		public void scanResult(String result) {
			try {
				Log.e("ic_number:", result);
				// If no listener was set, the NullPointerException is caught below, and neither
				// the flag reset nor the next card wait happens.
				idcardInterface.Scan(result);
				is_id_open = false;
				pool.execute(idRead);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void updateLocationResult(Location location) {

		}

		@Override
		public void notifyIdcard(int cardState) {
			if (cardState == 0) {
				try {
					IDCardInfo idcardInfo = manager.idcarderGetCardInfo();
					if (idcardInfo != null) {
						util.playSound();
						// The inner catch keeps a listener exception from skipping the one-second
						// pause that follows a successful read.
						try {
							idcardInterface.Idcard(idcardInfo.idCardNo, idcardInfo.bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Thread.sleep(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	Runnable idRead = new Runnable() {
		@Override
		public void run() {
			manager.idcarderReadCard(5000, callback);
		}
	};

	Runnable idopen = new Runnable() {
		@Override
		public void run() {
			int opened = manager.idcarderOpen();
			is_id_open = (opened > 0);
			Log.e("is_id_open", is_id_open + ":" + opened);
			// closeIDreader shut the pool down: nothing more is queued.
			if (pool.isShutdown()) {
				return;
			}
			// A failed open requeues this task at once. The pool therefore keeps retrying until
			// the open succeeds or the pool is shut down.
			if (!is_id_open) {
				pool.execute(idopen);
			} else {
				pool.execute(idRead);
			}
		}
	};

	Runnable openIDReader = new Runnable() {
		@Override
		public void run() {
			try {
				is_id_open = manager.idcarderOpen() > 0;
				Log.e("is_id_open", "" + is_id_open);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public IDCardReader(Context context){
		this.context = context;

		util = new Util(context);
		manager = new ScanManager(context);
		// Scheduled only after manager is assigned, because the task uses it: the first poll comes
		// after 1 s, then one every 1 s.
		timer.scheduleAtFixedRate(timerTask, 1000, 1000);
		manager.startScan(callback);
	}

	private ScanManager manager;

	public void setIdcardInterface(IdcardInterface idcardInterface){
		this.idcardInterface = idcardInterface;
	}

	public void closeIDreader(){
		// The timer and the pool stop first, so neither polls or reopens the closed reader.
		timer.cancel();
		// shutdownNow interrupts any running task. After this, startReader's pool.execute throws
		// RejectedExecutionException, so startReader must not be called after closing.
		pool.shutdownNow();
		manager.idcarderClose();
		manager.stopScan();
	}

	public void startReader(){
		if (!is_id_open) {
			pool.execute(idopen);
		} else {
			pool.execute(idRead);
		}
	}
}
