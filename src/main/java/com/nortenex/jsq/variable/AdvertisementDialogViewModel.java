/*
 * Drives a timed advertisement dialog shown before the main screen. The constructor reads the show
 * time in seconds from the AdvertisementInfo singleton. startTimer counts it down once a second
 * and writes the remaining seconds back into that singleton, which the bindable getters read.
 * Finishing, skipping or clicking the ad each open MainActivity and close the dialog; a click also
 * reports the click and opens the redirect URL in a browser. startTimer has to run before either
 * click listener fires, because both listeners cancel the timer it creates.
 */
package com.nortenex.jsq.variable;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.Bindable;

import com.bumptech.glide.Glide;
import com.nortenex.jsq.App;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.CmdManagr.AdClickHandler;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.AesUtils;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.dialog.Dialog2ShowAdvertisement;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.ui.MainActivity;
import com.nortenex.jsq.utils.ActivityUtil;
import com.nortenex.jsq.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AdvertisementDialogViewModel extends BaseViewModel {

    /**
     * Countdown length in milliseconds; a 5 second show time gives 5000.
     */
    int timer = 0;
    /**
     * Show time in seconds captured at construction; getSkipTime measures against this because the
     * singleton value shrinks with every tick.
     */
    int adTime = 0;
    int clickTime = 0;
    CountDownTimer AdvertisementTimer;
    Dialog2ShowAdvertisement dialog;
    boolean startTime;

    public AdvertisementDialogViewModel(Dialog2ShowAdvertisement dialog) {
        LogUtils.eLog("error", "1");
        this.dialog = dialog;
        timer = UserInfo.AdvertisementInfo.getInstance().getAdShowTime() * 1000;
        adTime = UserInfo.AdvertisementInfo.getInstance().getAdShowTime();
    }

    public void startTimer() {
        AdvertisementTimer = new CountDownTimer(timer, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                clickTime++;
                // Lowers the shared show time by one second per tick, so getAdShowTime and
                // getAdShowTimeText follow the countdown; for example, 5 becomes 4 after the first
                // tick.
                UserInfo.AdvertisementInfo.getInstance().setAdShowTime(UserInfo.AdvertisementInfo.getInstance().getAdShowTime() - 1);
                // refresh the bound countdown properties
                notifyPropertyChanged(2);
                notifyPropertyChanged(1);
            }

            @Override
            public void onFinish() {
                // start main ui program
                ActivityUtil.getCurActivity().startActivity(new Intent(ActivityUtil.getCurActivity(), MainActivity.class));
                dialog.dismissAllowingStateLoss();
                dialog = null;
            }
        };
        startTime = false;
        AdvertisementTimer.start();

    }

    public View.OnClickListener onSkipClicked() {
        // Starts the main screen, then cancels the timer so onFinish cannot launch MainActivity a
        // second time, then closes the dialog.
        return view -> {
            view.getContext().startActivity(new Intent(view.getContext(), MainActivity.class));
            AdvertisementTimer.cancel();
            dialog.dismiss();
        };
    }


    public View.OnClickListener onAdvertisementClick() {
        return view -> {
            // Cancelling first keeps onFinish from starting a second MainActivity while this click
            // is handled.
            AdvertisementTimer.cancel();
            String username = "";
            // The username is reported only when the stored login mode is a logged-in user;
            // otherwise an empty string goes with the click.
            if (AppControl.LoginMode.ValueOf(
                    LocalDataManager.getInstance().getInt(LocalDataManager.CacheKey.LOGIN_MODE)) ==
                    AppControl.LoginMode.LOGIN_USER) {
                username = UserInfo.getInstance().getUsername();
            }
            // Local click time as year-month-day followed by hour:minute:second in 24-hour form.
            String cTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
            AdClickHandler.AdClick("[AdvertisementDialogViewModel]", username, UserInfo.AdvertisementInfo.getInstance().getRedirectURL(), cTime);
            // The main screen is started before the browser, so the browser opens on top of it.
            view.getContext().startActivity(new Intent(view.getContext(), MainActivity.class));
            Utils.openBrowser(ActivityUtil.getCurActivity(), UserInfo.AdvertisementInfo.getInstance().getRedirectURL());
            dialog.dismiss();
        };
    }


    public void loadImage(ImageView imageView, String filePath) {
        // Reads the first file listed in the ad_config folder under the app's files directory; a
        // missing folder or an empty listing leaves the view unchanged.
        File f = new File(App.getAppContext().getFilesDir(), "ad_config");
        if (!f.exists() || !f.isDirectory()) {
            return;
        }

        File[] files = f.listFiles();
        if (files.length <= 0) {
            return;
        }

        File file = files[0];
        String saved_key = "";
        String saved_initkey = "";

        LocalDataManager prefs = LocalDataManager.getInstance();
        saved_key = prefs.getString(LocalDataManager.CacheKey.AD_CONFIG_KEY);

        // A stored value shorter than 12 characters throws on the split, and the catch below logs
        // it, leaving no image.
        try {
            // the first 12 characters are the init key, the rest is the key
            saved_initkey = saved_key.substring(0, 12);
            saved_key = saved_key.substring(12);
            // The decrypted bytes are read as a zip archive held entirely in memory.
            byte[] res = AesUtils.decryptData(file, saved_initkey, saved_key);
            boolean bstop = false;
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(res);

            ZipInputStream unzip = new ZipInputStream(byteArrayInputStream);
            ZipEntry zipEntry;
            int count;
            byte[] buffer = new byte[1024];


            // Entries whose names contain "../" are skipped. bstop is set as soon as the first
            // acceptable entry is read, so only that entry reaches Glide.
            while ((zipEntry = unzip.getNextEntry()) != null && !bstop) {
                String zipEntryName = zipEntry.getName();

                if (zipEntryName.contains("../")) {
                    continue;
                }

                bstop = true;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                while ((count = unzip.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                }

                byte imagbytes[] = baos.toByteArray();
                baos.reset();
                unzip.closeEntry();

                // Glide decodes the raw bytes itself; no image format is checked here.
                Glide.with(imageView.getContext())
                        .load(imagbytes)
                        .into(imageView);
            }

            unzip.close();


        } catch (Exception e) {
            // A failure in the key split, decryption or unzip ends here with one log line and no
            // image.
            LogUtils.eLog("error", "er");
        }
    }


    @Bindable
    public boolean isStartTime() {
        return startTime;
    }

    @Bindable
    public String getAdShowTimeText() {
        // Localized prefix plus the remaining seconds, for example the prefix followed by " 4".
        return ActivityUtil.getCurActivity().getResources().getString(R.string.resource_ad_text) + " " + UserInfo.AdvertisementInfo.getInstance().getAdShowTime();
    }

    @Bindable
    public int getAdShowTime() {
        return UserInfo.AdvertisementInfo.getInstance().getAdShowTime();
    }

    @Bindable
    public String getImageURL() {
        return UserInfo.AdvertisementInfo.getInstance().getImageURL();
    }

    @Bindable
    public int getSkipTime() {
        // Original show time minus the configured skip time; a show time of 5 and a skip time of 3
        // give 2.
        return adTime - UserInfo.AdvertisementInfo.getInstance().getAdSkipTime();
    }

}
