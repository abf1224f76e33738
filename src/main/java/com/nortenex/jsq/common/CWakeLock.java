/*
 * Static helpers that acquire and release a PowerManager wake lock supplied by the caller.
 */
package com.nortenex.jsq.common;

import android.os.PowerManager;

import com.nortenex.jsq.data.LogUtils;

public class CWakeLock {
	private static String TAG = "CWakeLock";
	
	public static boolean lockWake(PowerManager.WakeLock wl)
	{
		if(wl!=null){
			// This is a timed acquire, so the system drops the lock after 600000 ms (ten minutes)
			// even if unlockWake is never called.
			wl.acquire(600000);
			return true;
		}else{
			return false;
		}
	}
	
	public static void unlockWake(PowerManager.WakeLock wl)
	{
		try {
			// The isHeld check skips locks that are not held, and any other failure is only
			// logged.
			if(wl!=null && wl.isHeld()){
			wl.release();
			}
		}catch (Exception e){
			LogUtils.eLog(TAG, "[unlockWake] error");
		}
	}
	
	public static PowerManager.WakeLock newInstance(String tag)
	{
		return null;
	}
	
}
