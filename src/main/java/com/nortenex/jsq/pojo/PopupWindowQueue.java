/*
 * Takes dialog requests from any thread into a bounded queue and shows them one at a time on the
 * current activity. Producers call the add methods, which wrap an optional payload and a PopupType
 * in a PopuParam. The single worker thread started with the singleton takes at most one entry per
 * loop, looks up the current activity and posts the matching handler to its UI thread, where each
 * handler adds a dialog fragment under the activity's tag. The has-internet request instead goes
 * through TimeoutControlor and is enqueued from onTimeout, and the static waitForAdvertisement
 * flag pauses dequeuing without dropping entries.
 */
package com.nortenex.jsq.pojo;

import com.nortenex.jsq.base.BaseActivity;
import com.nortenex.jsq.common.TimeoutControlor;
import com.nortenex.jsq.common.TimeoutInterface;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.dialog.Dialog2Banner;
import com.nortenex.jsq.dialog.Dialog2LockApp;
import com.nortenex.jsq.dialog.Dialog2LogoutByOther;
import com.nortenex.jsq.dialog.Dialog2NoInternet;
import com.nortenex.jsq.dialog.Dialog2Notice;
import com.nortenex.jsq.dialog.Dialog2Purchase;
import com.nortenex.jsq.dialog.Dialog2RunInBackgroundPermission;
import com.nortenex.jsq.dialog.Dialog2SelectedNodeDelete;
import com.nortenex.jsq.dialog.Dialog2Update;
import com.nortenex.jsq.dialog.Dialog2UserLogin;
import com.nortenex.jsq.dialog.VpnServiceNotFoundDialog;
import com.nortenex.jsq.utils.ActivityUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class PopupWindowQueue implements Runnable, TimeoutInterface {
	
	/**
	 * Selects the handler in run; PopupHasInternet is the only type enqueued from onTimeout rather
	 * than by an add method.
	 */
	public enum PopupType {
		PopupNotice,
		PopupAppUpdate,
		PopupNoInternet,
		PopupLogout,
		PopupRunBackgroundPermission,
		PopupLockApp,
		PopupUserLogin,
		PopupPurchase,
		PopupNodeDeleted,
		PopupBannerMain,
		PopupNoVPN,
		PopupHasInternet,
	}

	/**
	 * Queue entry pairing a type with its payload, which the handlers cast: a Notice for
	 * PopupNotice, a Version for PopupAppUpdate, a String for PopupPurchase and PopupBannerMain,
	 * and null for the rest.
	 */
	public class PopuParam {
		PopuParam(Object obj, PopupType type) {
			this.obj = obj;
			this.type = type;
		}
		private Object obj;
		private PopupType type;
	}

	
	/**
	 * Holds at most 50 entries; offer returns false instead of blocking when full, and the add
	 * methods ignore that result, so a request made while 50 are pending is dropped.
	 */
	private LinkedBlockingQueue<PopuParam> popupQueue;
	private Thread m_workThread;
	/**
	 * Built during class initialization, so the queue and its worker thread exist before
	 * getInstance returns.
	 */
	private static PopupWindowQueue instance = new PopupWindowQueue();
	
	private PopupWindowQueue() {
		popupQueue = new LinkedBlockingQueue<PopuParam>(50);
		m_workThread = new Thread(this);
		m_workThread.start();
	}

	public static PopupWindowQueue getInstance() {
		return instance;
	}

	/**
	 * Interrupts the worker, which exits through the InterruptedException from wait; nothing
	 * restarts it, so entries offered afterwards stay queued.
	 */
	public void release() {
		m_workThread.interrupt();
	}

	/**
	 * Like the other handlers that add a dialog, runs on the UI thread and uses
	 * commitAllowingStateLoss so the dialog is added even if the activity has already saved its
	 * state.
	 */
	private void onPopupNotice(PopuParam param, BaseActivity activity) {
		LogUtils.dLog(this.getClass().getName(), "[onPopupNotice]: [activity]:" + activity.getClass());
		Dialog2Notice dlgNotice = Dialog2Notice.newInstance((UserInfo.Notice)param.obj);
		activity.getSupportFragmentManager().beginTransaction()
				.add(dlgNotice, activity.getTag())
				.commitAllowingStateLoss();
	}

	private void onAppUpdate(PopuParam param, BaseActivity activity) {
		LogUtils.dLog(this.getClass().getName(), "[onAppUpdate]: [activity]:" + activity.getClass());
		Dialog2Update update = Dialog2Update.newInstance((UserInfo.Version)param.obj);
		activity.getSupportFragmentManager().beginTransaction()
				.add(update,activity.getTag())
				.commitAllowingStateLoss();
	}

	private void onBackgroundPermission(PopuParam param, BaseActivity activity) {
		Dialog2RunInBackgroundPermission dlgRunInBackground = Dialog2RunInBackgroundPermission.getInstance();
		activity.getSupportFragmentManager().beginTransaction()
				.add(dlgRunInBackground,activity.getTag())
				.commitAllowingStateLoss()
		;
	}

	/**
	 * Adds the shared lock dialog only if that instance is not already added and no fragment holds
	 * the activity's tag, so repeated lock requests do not stack; the monitor is the same one the
	 * worker holds around each dequeue.
	 */
	private void onLockApp(PopuParam param, BaseActivity activity) {
		Dialog2LockApp dlgLockApp = Dialog2LockApp.getInstance();
		synchronized (this) {
			if(!dlgLockApp.isAdded()) {
				if(activity.getSupportFragmentManager().findFragmentByTag(activity.getTag()) == null) {
					activity.getSupportFragmentManager().beginTransaction()
							.add(dlgLockApp,activity.getTag())
							.commitAllowingStateLoss();
				}
			}
		}
	}

	/**
	 * Skips when the shared no-internet dialog reports it is showing and, like onLockApp, requires
	 * the activity's tag to be free; any exception from the transaction is swallowed so the UI
	 * thread carries on.
	 */
	private void onNoInternet(PopuParam param, BaseActivity activity) {
		Dialog2NoInternet dlgNoInternet = Dialog2NoInternet.getInstance();
		if(!dlgNoInternet.isShowed()) {
			try {
				synchronized (this) {
					if (activity.getSupportFragmentManager().findFragmentByTag(activity.getTag()) == null) {
						activity.getSupportFragmentManager().beginTransaction()
								.add(dlgNoInternet, activity.getTag())
								.commitAllowingStateLoss();
					}
				}
			} catch (Exception e) {}
		}
	}

	/**
	 * Adds no dialog; it only closes the shared no-internet dialog when that dialog reports being
	 * shown.
	 */
	private void onHasInternet(PopuParam param, BaseActivity activity) {
		if(Dialog2NoInternet.getInstance().isShowed()) {
			Dialog2NoInternet.getInstance().close();
		}
	}

	private void onLogoutByOther(PopuParam param, BaseActivity activity) {
		Dialog2LogoutByOther dlgLogoutByOther = new Dialog2LogoutByOther();
		activity.getSupportFragmentManager().beginTransaction()
				.add(dlgLogoutByOther,activity.getTag())
				.commitAllowingStateLoss()
		;
	}

	private void onUserLogin(PopuParam param, BaseActivity activity) {
		Dialog2UserLogin dlgUserLogin = new Dialog2UserLogin();
		activity.getSupportFragmentManager().beginTransaction()
				.add(dlgUserLogin,activity.getTag())
				.commitAllowingStateLoss()
		;
	}

	private void onUserPurchase(PopuParam param, BaseActivity activity) {
		Dialog2Purchase dlgPurchase = Dialog2Purchase.getInstance((String)param.obj);
		activity.getSupportFragmentManager().beginTransaction()
				.add(dlgPurchase,activity.getTag())
				.commitAllowingStateLoss()
		;
	}

	private void onSelectedNodeDeleted(PopuParam param, BaseActivity activity) {
		Dialog2SelectedNodeDelete dlgNodeDeleted = new Dialog2SelectedNodeDelete();
		activity.getSupportFragmentManager().beginTransaction()
				.add(dlgNodeDeleted,activity.getTag())
				.commitAllowingStateLoss()
		;
	}

	private void onMainScreenBanner(PopuParam param, BaseActivity activity) {
		Dialog2Banner dlgBanner = Dialog2Banner.getInstance((String)param.obj);
		activity.getSupportFragmentManager().beginTransaction()
				.add(dlgBanner,activity.getTag())
				.commitAllowingStateLoss()
		;
	}

	private void onNoVPN(PopuParam param, BaseActivity activity) {
		VpnServiceNotFoundDialog dlgNoVPN = VpnServiceNotFoundDialog.getInstance();
		activity.getSupportFragmentManager().beginTransaction()
				.add(dlgNoVPN,activity.getTag())
				.commitAllowingStateLoss()
		;
	}

	/**
	 * Logs the notice title and content before queuing, so a null notice throws here instead of
	 * reaching the worker.
	 */
	public void addNoticePopupWindow(UserInfo.Notice notice) {
		LogUtils.dLog(this.getClass().getName(), "[addNoticePopupWindow]: [notice title]:" + notice.getTitle() +"[notice content]:"+notice.getContent());
		popupQueue.offer(new PopuParam(notice, PopupType.PopupNotice));
	}

	public void addAppUpdatePopupWindow(UserInfo.Version version) {
		LogUtils.dLog(this.getClass().getName(), "[addAppUpdatePopupWindow]: [name]:" + version.getName() + "[sha256]:" + version.getSha256() + "[info]:" + version.getInfo());
		popupQueue.offer(new PopuParam(version, PopupType.PopupAppUpdate));
	}
	
	public void addNoInternetPopupWindows() {
		popupQueue.offer(new PopuParam(null, PopupType.PopupNoInternet));
	}

	/**
	 * Does not enqueue directly: it registers with TimeoutControlor under a tag made of this class
	 * name followed by "PopupHasInternet", passing 1000 and this object as listener and param; the
	 * entry is queued later by onTimeout.
	 */
	public void addHasInternetPopupWindows() {
		TimeoutControlor.getInstance().add(getClass().getName()+PopupType.PopupHasInternet,this,1000,this);
	}

	public void addLogoutByOtherWindows() {
		popupQueue.offer(new PopuParam(null, PopupType.PopupLogout));
	}

	public void addBannerWindow(String content) {
		popupQueue.offer(new PopuParam(content, PopupType.PopupBannerMain));
	}

	public void addNoVpnDialog() {
		popupQueue.offer(new PopuParam(null, PopupType.PopupNoVPN));
	}

	public void addBackgroundRunPermissionWindows() {
		popupQueue.offer(new PopuParam(null, PopupType.PopupRunBackgroundPermission));
	}

	public void addLockAppWindows() {
		popupQueue.offer(new PopuParam(null, PopupType.PopupLockApp));
	}

	public void addUserLoginPopupWindows() {
		popupQueue.offer(new PopuParam(null, PopupType.PopupUserLogin));
	}

	public void addPurchasePopupWindows(String productId) {
		popupQueue.offer(new PopuParam(productId, PopupType.PopupPurchase));
	}

	public void addNodeDeletedPopupWindows() {
		popupQueue.offer(new PopuParam(null, PopupType.PopupNodeDeleted));
	}

	@Override
	public void run() {
		// The worker loops until interrupted; the interrupt surfaces from wait() and
		// ends the thread.
		try {
			while (true) {
				synchronized (this) {
					if(!waitForAdvertisement) {
						// Does not block while holding this object's monitor; an empty queue is
						// rechecked after the wait below.
						PopuParam param = popupQueue.poll();
						// Looked up on each pass; if no activity is current, the entry just polled
						// is not put back and is discarded.
						BaseActivity activity = (BaseActivity) ActivityUtil.getCurActivity();
						if (param != null && activity != null) {
							LogUtils.dLog(this.getClass().getSimpleName(),"[run:] [PopupWindow type]:" + param.type);
							// Moves to the UI thread because fragment transactions must run there;
							// the worker goes on to its wait without waiting for the handler to
							// finish.
							activity.runOnUiThread(() -> {
								switch (param.type) {
									case PopupNotice:
										onPopupNotice(param, activity);
										break;
									case PopupAppUpdate:
										onAppUpdate(param, activity);
										break;
									case PopupNoInternet:
										onNoInternet(param, activity);
										break;
									case PopupHasInternet:
										onHasInternet(param, activity);
										break;
									case PopupLogout:
										onLogoutByOther(param, activity);
										break;
									case PopupRunBackgroundPermission:
										onBackgroundPermission(param, activity);
										break;
									case PopupLockApp:
										onLockApp(param, activity);
										break;
									case PopupUserLogin:
										onUserLogin(param, activity);
										break;
									case PopupPurchase:
										onUserPurchase(param, activity);
										break;
									case PopupNodeDeleted:
										onSelectedNodeDeleted(param, activity);
										break;
									case PopupBannerMain:
										onMainScreenBanner(param, activity);
										break;
									case PopupNoVPN:
										onNoVPN(param, activity);
										break;
								}
							});
						}
					}
					// Releases the monitor for up to 500 ms, so at most one entry is taken per
					// pass and a burst of requests is shown roughly one every half second;
					// onLockApp and onNoInternet can take the monitor during this gap.
					wait(500);
				}
			}
		} catch (InterruptedException e) {
			LogUtils.eLog(this.getClass().getName(), "[run]: exit");
		}
	}


	/**
	 * While true, the worker skips polling on each pass, so requests accumulate, up to the
	 * 50-entry limit, until it is set back to false.
	 */
	static boolean waitForAdvertisement = false;

	public static void setWaitForAdvertisement(boolean isWait) {
		waitForAdvertisement = isWait;
	}


	/**
	 * Matches by prefix against the tag built in addHasInternetPopupWindows and queues a
	 * PopupHasInternet entry, which then passes through the worker like any other.
	 */
	@Override
	public void onTimeout(String tag, Object param) {
		if(tag.startsWith(getClass().getName()+PopupType.PopupHasInternet)) {
			popupQueue.offer(new PopuParam(null, PopupType.PopupHasInternet));
		}
	}
}
