/*
 * Runs the splash flow: initData exits early when this instance is not the task root and was
 * opened from the launcher, otherwise it registers for the privacy-agree broadcast and either
 * shows the privacy dialog or calls showAdvertisement. That method, the permission callbacks and
 * the agree broadcast all lead to one delayed runTask on a shared Handler, which sends a
 * first-time user to the intro screen, shows an ad dialog when checkAdToShow passes, or calls
 * goMain. goMain replays stored update and ad-click packets, then opens MainActivity and finishes.
 * Back and onDestroy remove the pending runTask.
 */
package com.nortenex.jsq.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CmdManagr.Actions;
import com.nortenex.jsq.CmdManagr.AdClickHandler;
import com.nortenex.jsq.CmdManagr.AppUpdateHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.base.BaseMvvmActivity;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.databinding.ActivityOpenBinding;
import com.nortenex.jsq.dialog.Dialog2Msg;
import com.nortenex.jsq.dialog.Dialog2Permission;
import com.nortenex.jsq.dialog.Dialog2ShowAdvertisement;
import com.nortenex.jsq.dialog.Dialog2Update;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.PopupWindowQueue;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.SendPacket;
import com.nortenex.jsq.variable.OpenViewModel;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/*
 * 启动页：检查是否同意隐私政策，初次开启app时进入用户使用指导，
 * 否则按条件展示广告，然后跳转MainActivity
 */


public class OpenActivity extends BaseMvvmActivity<OpenViewModel, ActivityOpenBinding> implements
        Dialog2Permission.DialogPermission, Dialog2ShowAdvertisement.onAdvertisementClose, Dialog2Update.UpdateListener {
    private Disposable disposable;
//----------------------------------------------------------------------------------------

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open;
    }

    @Override
    protected int getNavigationBarColor() {
        return R.color.darkBlue;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.eLog("error", "back");
        try {
            // Removes a pending runTask so the splash flow cannot open another screen after the
            // user backs out; any exception here is swallowed.
            if (handler != null && runTask != null)
                handler.removeCallbacks(runTask);
        }catch (Exception e){

        }
    }

    /**
     * 广播处理
     * KEY_USER_AGREE:用户同意隐私政策，后续操作
     */
    private BroadcastReceiver Consumer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (Actions.stringOf(intent.getAction())) {
                case KEY_USER_AGREE:
                    LogUtils.dLog(getClass().getName(), "[Consumer] KEY_USER_AGREE");
                    // Agreement is stored before the ad step, so the check in initBroadcastActions
                    // skips the privacy dialog on later launches.
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.PRIVACY, true);
                    showAdvertisement();
                    break;
            }
        }
    };

    /**
     * 初始化本地广播
     * 启动时检测是否用户同意隐私政策
     */
    private void initBroadcastActions() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Actions.KEY_USER_AGREE.getKey());
        LocalBroadcastManager.getInstance(getApplication()).registerReceiver(Consumer, intentFilter);
        // Example: PRIVACY false shows Dialog2Msg and waits for KEY_USER_AGREE; true goes straight
        // to showAdvertisement. commitAllowingStateLoss lets the dialog be added even after state
        // has been saved.
        if(!LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.PRIVACY)){
            Dialog2Msg dialog2Msg = new Dialog2Msg(this, Dialog2Msg.DialogMsgEnum.privacy);
            getSupportFragmentManager().beginTransaction().add(dialog2Msg, getTag()).commitAllowingStateLoss();
        }else{
            showAdvertisement();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Stops a second splash instance opened from the launcher icon while the task already
        // exists; other non-root starts are only logged and continue.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            //不是任务栈根且由桌面图标启动时，直接结束本页面
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                LogUtils.eLog(getClass().getName(), "Main Activity is not the root.  Finishing Main Activity instead of launching.");
                finish();
                return;
            } else {
                LogUtils.eLog(getClass().getName(), "[initData] rebuild! action:" + action);
            }
        }
        initBroadcastActions();//初始化本地广播，并检测是否同意隐私政策
        PopupWindowQueue.setWaitForAdvertisement(true);
        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.ISSHARE, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.dLog(getClass().getSimpleName(), "[onDestroy]");
        LocalBroadcastManager.getInstance(getApplication()).unregisterReceiver(Consumer);
        // Removing runTask here keeps it from calling startActivity or committing fragment
        // transactions on a destroyed activity.
        handler.removeCallbacks(runTask);
        if (disposable != null) {

            disposable.dispose();
        }
    }


    public static final int STORAGE_PERMISSION_REQUEST_CODE = 1;//申请储存卡权限的requestCode

    //申请权限
    public void requestPermission(String... permissions) {
        //判断有没有获取储存卡权限，如果没权限则申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            showAdvertisement();
        } else {
            // The answer arrives in onRequestPermissionsResult with
            // STORAGE_PERMISSION_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    //申请权限结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // Only the first entry is checked, matching the single permission requested; an empty
            // result array, as when the request is interrupted, does nothing.
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showAdvertisement();
                } else {
                    // A denial shows Dialog2Permission, whose onRequestPermissionSuccess callback
                    // resumes the ad step.
                    Dialog2Permission dialog2Permission = new Dialog2Permission(this);
                    getSupportFragmentManager().beginTransaction().add(dialog2Permission, getTag())
                            .commitAllowingStateLoss();
                }
            }
        }
    }


    @Override
    public void onRequestPermissionSuccess() {
        showAdvertisement();
    }

    /**
     * Created with the activity on the main thread, so runTask runs there and may commit fragment
     * transactions.
     */
    Handler handler = new Handler();

    /**
     * 展示广告
     */
    void showAdvertisement() {
        // Waits one second before deciding; each call posts another runTask, and removeCallbacks
        // cancels all of them together.
        handler.postDelayed(runTask, 1000);
    }

    Runnable runTask = new Runnable() {
        @Override
        public void run() {
            //先判断是否从未使用过app
            if(LocalDataManager.getInstance().getBoolean(LocalDataManager.CacheKey.FIRST_TIME_LAUNCH)){
                // The first-launch flag is cleared before the intro opens, so the intro shows only
                // once; this branch does not call goMain.
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.FIRST_TIME_LAUNCH, false);
                startActivity(new Intent(OpenActivity.this, AppIntroActivity.class));
            }else {
                LogUtils.eLog(getClass().getName(), "[showAdvertisement] 1");
                UserInfo.AdvertisementInfo info = UserInfo.AdvertisementInfo.getInstance();
                if (info == null) {
                    //广告信息尚未获取到
                    LogUtils.eLog(getClass().getName(), "[showAdvertisement] info is null");
                    goMain();
                    return;
                }

                if (checkAdToShow(info)) {
                    LogUtils.eLog(getClass().getName(), "[showAdvertisement] show");
                    // The ad dialog takes over, and goMain is not called on this path.
                    Dialog2ShowAdvertisement dialog2ShowAdvertisement = new Dialog2ShowAdvertisement(OpenActivity.this, OpenActivity.this);
                    getSupportFragmentManager().beginTransaction().add(dialog2ShowAdvertisement, getTag())
                            .commitAllowingStateLoss();
                    return;
                }
                LogUtils.eLog(getClass().getName(), "[showAdvertisement] 2");
                goMain();
            }
        }
    };


    /**
     * 检查是否达到广告展示条件
     */
    boolean checkAdToShow(UserInfo.AdvertisementInfo info) {
        // One of today's showings is used up only after the time window check passes.
        String mTimeInSeconds = AppControl.getInstance().getTodayTime();
        // Stays false if either time fails to parse or the current time string is not a number, so
        // a bad window never shows the ad.
        boolean show = false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date startdate;
        try {
            startdate = simpleDateFormat.parse(info.getStartTime());
            Date endDate = simpleDateFormat.parse(info.getEndTime());
            // Both bounds are inclusive, and the current value is compared against the
            // milliseconds from Date.getTime().
            show = endDate.getTime() >= Long.parseLong(mTimeInSeconds) && startdate.getTime() <= Long.parseLong(mTimeInSeconds);
        } catch (Exception e) {
        }
        return show && checkTodayShowCount(info.getDays());
    }

    /**
     * 核查本日剩余展示次数
     * 检查本地记录的[ADD_SHOW_TODAY]日期是否和当前日期一致，如果一致则检查剩余展示次数是否大于0
     * 如果大于0则扣除一次展示次数，并返回true，否则返回false
     * 如果不一致，则以当前日期和设定的展示次数重新记录
     */
    boolean checkTodayShowCount(String ldays) {
        // The stored value has the form "yyyy-MM-dd,count", where count is the number of showings
        // left for that date.
        String last = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.ADD_SHOW_TODAY);
        try {
            //确认记录的日期是今天
            last = checkForDate(last, Integer.valueOf(ldays));
            String temp[] = last.split(",");
            String date = temp[0];
            int days = Integer.valueOf(temp[1]);
            // Example: "<today>,2" is stored as "<today>,1" and returns true; "<today>,0" returns
            // false; a stale date with ldays "3" is reset to today and stored with 2.
            if (days > 0) {
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.ADD_SHOW_TODAY, date + "," + (days - 1));
                return true;
            }
        } catch (Exception e) {
            LogUtils.eLog("error", "error");
        }
        return false;
    }

    String checkForDate(String dateStr, int days) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // With no record yet, counting starts today with the full count.
        if (dateStr == null) {
            LogUtils.eLog("error", "null   ");
            return simpleDateFormat.format(calendar.getTime()) + "," + days;
        }

        Date date1 = simpleDateFormat.parse(dateStr.split(",")[0]);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        // Compares the year, month and day of today against the stored date; time of day is
        // ignored.
        boolean isSameYear = calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR);
        boolean isSameMonth = isSameYear && calendar.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH);
        boolean isSameDate = isSameMonth && calendar.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH);

        if (isSameDate) {
            LogUtils.eLog("error", "errorafter");
            // Same day: the stored remaining count is kept rather than reset to days.
            return dateStr;
        }
        return simpleDateFormat.format(calendar.getTime()) + "," + days;
    }

    private void goMain() {
        LogUtils.eLog(getClass().getName(), "[goMain]");
        // Replays the last saved update packet with false before leaving; the ad-click replay
        // below is wrapped in try, so a bad packet there cannot block the move to MainActivity.
        String packet = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.APP_UPDATE_LAST_PACKET);
        if (packet != null && !TextUtils.isEmpty(packet)) {
            AppUpdateHandler.updateStatus(getTag(), GsonUtil.getInstance().json2Bean(packet, SendPacket.class), false);
        }
        String packet2 = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.AD_CLICK_LAST_PACKET);
        LogUtils.eLog(getClass().getName(), "packet2:" + packet2);
        if (packet2 != null && !TextUtils.isEmpty(packet2)) {
            try {
                AdClickHandler.updateStatus(getTag(), GsonUtil.getInstance().json2Bean(packet2, SendPacket.class), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash screen from the back stack.
        finish();
    }


    @Override
    public void onAdvertClose() {

    }

    @Override
    public void onUpdate(boolean status, Object bean) {
        // Only a false status continues to MainActivity; a true status does nothing here.
        if (!status) {
            goMain();
        }
    }

}
