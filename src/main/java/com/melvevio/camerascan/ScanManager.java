/*
 * Client for a system scan service reached over Binder. getService finds the service's binder by
 * reflection and wraps it as IScanInterface; the public methods forward scan, location, ID card,
 * GPIO and property calls to it. Each public method fetches the interface again when it is null.
 * If it is still null, or the remote call throws, the method returns a fallback such as -1,
 * -10001, null or the caller's default. Scan and location results arrive through the MyScanResult
 * and MyLocationResult stubs, which forward them to the one registered ScanResultCallback.
 * idcarderReadCard instead calls notifyIdcard directly on the caller's thread.
 */
package com.melvevio.camerascan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import com.renrazo.android.IDCReader.IDCardInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScanManager {
	private static final String SERVICE_ACTION = "szzt.action.camera.SCAN_SERVICE";
	private Context mContext;

	private IScanInterface mIScanInterface = null;
	/**
	 * Shared by all result paths. Each method that takes a callback replaces this one only when
	 * its argument is non-null, so passing null keeps the earlier callback.
	 */
	private ScanResultCallback mScanResultCallback = null;
	private MyScanResult myScanResult = new MyScanResult();
	private MyLocationResult myLocationResult = new MyLocationResult();
	private boolean isStartScan = false;
	/**
	 * Camera id passed to openScan and closeScan; the shown code never changes it from 0.
	 */
	private int mCamereId = 0;

	/**
	 * Plain holder for card fields. toString builds one labelled line per text field, leaves out
	 * data and bitmap, and prints null fields as "null".
	 */
	public static class IDCardInfo2 {
		// 姓名:
		public String name;
		// 性别:
		public String sex;
		// 出生日期:
		public String brithDay;
		// 地址:
		public String address;
		// 身份证号码:
		public String idCardNo;
		// 身份证签发单位:
		public String sina;
		// 身份证有效期的开始日期:startTime-endTime
		public String startTime;
		public String endTime;

		public String nation;
		public byte[] data;
		public Bitmap bitmap;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("姓名:                   ").append(name).append("\n");
			sb.append("性别:                  ").append(sex).append("\n");
			sb.append("出生日期:              ").append(brithDay).append("\n");
			sb.append("地址:                  ").append(address).append("\n");
			sb.append("身份证号码:            ").append(idCardNo).append("\n");
			sb.append("身份证签发单位:        ").append(sina).append("\n");
			sb.append("身份证有效期的开始日期:").append(startTime).append("\n");
			sb.append("身份证有效期的结束日期:").append(endTime).append("\n");
			sb.append("民族:                  ").append(nation).append("\n");
			return sb.toString();
		}
	}

	/** 解码、定位数据回调接口 **/
	public interface ScanResultCallback {
		/** 解码数据回调 **/
		void scanResult(String result);

		/** 定位数据回调 **/
		void updateLocationResult(Location location);

		void notifyIdcard(int cardState);
	}

	/**
	 * Tries to reach the service at once. If the service is not available yet, the interface stays
	 * null and every later call tries again.
	 */
	public ScanManager(Context context) {
		mContext = context;
		mIScanInterface = getService();
	}

	private void connectService(Context context) {
		Intent i = new Intent(SERVICE_ACTION);
		i.setPackage("com.szzt.camerascan");
		context.bindService(i, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			mIScanInterface = IScanInterface.Stub.asInterface(iBinder);
			// Reopens scanning on connect only if startScan ran without a stopScan after it.
			if (isStartScan) {
				try {
					mIScanInterface.openScan(mCamereId, myScanResult);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mIScanInterface = null;
		}
	};

	/**
	 * When the service process dies, this fetches the binder again. If the service has not
	 * restarted yet, the result is null and the next call retries.
	 */
	private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

		@Override
		public void binderDied() {
			mIScanInterface = getService();
		}
	};

	/**
	 * Uses reflection because android.os.ServiceManager is not part of the public SDK. Each
	 * reflection failure is printed, and the method returns null.
	 */
	private IBinder getServiceIBinder() {
		IBinder service = null;
		try {
			Class<?> serviceManager = Class.forName("android.os.ServiceManager");
			Method method = serviceManager.getMethod("getService", String.class);
			service = (IBinder) method.invoke(null, "melvevio_service");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return service;
	}

	private IScanInterface getService() {
		try {
			IBinder iBinder = getServiceIBinder();
			if (iBinder != null) {
				// Registers for death notices before returning the interface, so a later service
				// crash triggers a new fetch. If the binder is already dead, linkToDeath throws
				// RemoteException and the method returns null.
				iBinder.linkToDeath(mDeathRecipient, 0);
				return IScanInterface.Stub.asInterface(iBinder);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Called through Binder from the service. The null check covers results that arrive before any
	 * callback is registered.
	 */
	class MyScanResult extends IScanResult.Stub {
		@Override
		public void scanResult(String result) throws RemoteException {
			if (mScanResultCallback != null)
				mScanResultCallback.scanResult(result);
		}
	}

	class MyLocationResult extends ILocationResult.Stub {
		@Override
		public void locationUpdate(Location location) throws RemoteException {
			if (mScanResultCallback != null)
				mScanResultCallback.updateLocationResult(location);
		}
	}

	/**
	 * 打开解码功能
	 * 
	 * @param callback
	 *            解码数据回调接口
	 * 
	 */
	public int startScan(ScanResultCallback callback) {
		if (callback != null)
			mScanResultCallback = callback;
		// Set even when the service cannot be reached, so a later connection can still reopen
		// scanning.
		isStartScan = true;
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				// Returns the service's result. -1 means the interface was unavailable or the call
				// threw.
				return mIScanInterface.openScan(mCamereId, myScanResult);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 关闭解码功能
	 * 
	 */
	public int stopScan() {
		// Cleared first, so a later connection does not reopen the scan.
		isStartScan = false;
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				return mIScanInterface.closeScan(mCamereId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 打开定位功能
	 * 
	 * @param callback
	 * 
	 */
	public void startLocation(ScanResultCallback callback) {
		// Uses a minimum time of 1000 and a minimum distance of 1.
		startLocation(1000, 1, callback);
	}

	public void startLocation(long requestTime, ScanResultCallback callback) {
		if (callback != null)
			mScanResultCallback = callback;
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				// Only requestTime comes from the caller; the minimum time and distance are fixed
				// at 1000 and 1, matching the one-argument overload.
				mIScanInterface.startLocationWithTime(1000, 1, myLocationResult, requestTime);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 打开定位功能
	 * 
	 * @param minTime
	 * @param minDistance
	 * @param callback
	 * 
	 */
	public void startLocation(long minTime, float minDistance, ScanResultCallback callback) {
		if (callback != null)
			mScanResultCallback = callback;
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				mIScanInterface.startLocation(minTime, minDistance, myLocationResult);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * 打开定位功能
	 * 
	 * @param minTime
	 * @param minDistance
	 * @param requestTime 
	 * @param callback
	 * 
	 */
	public void startLocation(long minTime, float minDistance, long requestTime, ScanResultCallback callback) {
		if (callback != null)
			mScanResultCallback = callback;
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				mIScanInterface.startLocationWithTime(minTime, minDistance, myLocationResult,requestTime);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭定位功能
	 * 
	 */
	public void stopLocation() {
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				mIScanInterface.stopLocation();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开身份证
	 * 
	 */
	public int idcarderOpen() {
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				byte[] pkey = new byte[20];
				return mIScanInterface.idcarder_open(pkey, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Returned when no interface could be obtained or the remote call threw; the other
		// idcarder and gpio methods use the same value.
		return -10001;
	}

	/**
	 * 关闭身份证
	 * 
	 */
	public int idcarderClose() {
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				return mIScanInterface.idcarder_close();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -10001;
	}

	/**
	 * 获取身份证图片、数据
	 * 
	 * @return
	 */
	public IDCardInfo idcarderGetCardInfo() {
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				return mIScanInterface.idcarder_getCardInfo();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// A null result means no service or a failed call. IDCardReader treats null as no card and
		// skips the listener.
		return null;
	}

	public int idcarderCancle() {
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				return mIScanInterface.idcarder_cancle();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -10001;
	}

	/**
	 * 读取身份证图片、信息，通过 ScanResultCallback notifyIdcard(*)函数回调数据
	 * 
	 * @param delay
	 *            读卡超时时间ms
	 * @param callback
	 *            返回数据回调
	 */
	public void idcarderReadCard(int delay, ScanResultCallback callback) {
		if (callback != null)
			mScanResultCallback = callback;
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				// Blocks for up to delay ms. The result goes to notifyIdcard before this method
				// returns, all on the caller's thread. For example, IDCardReader's timer passes
				// 2000, so one tick can hold that thread for up to 2 s plus the callback's own
				// work. Without a service, no callback is made at all.
				int ret = mIScanInterface.idcarder_waitForCard(delay);
				if (mScanResultCallback != null) {
					mScanResultCallback.notifyIdcard(ret);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public int gpioCtl(int gpio, int val) {
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				return mIScanInterface.gpioCtl(gpio, val);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -10001;
	}

	public void setProperties(String key, String val) {
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				// Does nothing when the service cannot be reached.
				mIScanInterface.setProperties(key, val);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public String getProperties(String key, String defVal) {
		if (mIScanInterface == null) {
			mIScanInterface = getService();
		}
		if (mIScanInterface != null) {
			try {
				return mIScanInterface.getProperties(key, defVal);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Without a service, or after a failed call, returns the caller's default unchanged.
		return defVal;
	}
}
