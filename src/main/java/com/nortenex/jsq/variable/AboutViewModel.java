/*
 * Compares the installed app's version name with the server-supplied version list held by the
 * UserInfo singleton, so the about screen can tell whether an update exists.
 */
package com.nortenex.jsq.variable;

import android.app.Application;

import androidx.annotation.NonNull;

import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.utils.Utils;

public class AboutViewModel extends BaseAndroidViewModel {
    public AboutViewModel(@NonNull Application application) {
        super(application);
    }

    /*
     *@return: boolean  true:有新版本,false:没有新版本
     */
    public boolean checkVersion() {
        // A null or empty list yields false. Entries not named APK are skipped, and the first APK
        // entry whose version string differs from the installed name returns true, even when it is
        // lower.
        if (null != UserInfo.getInstance().getVersion() && UserInfo.getInstance().getVersion().size() >= 1) {
            for (UserInfo.Version version : UserInfo.getInstance().getVersion()) {
                if (!version.getName().equals(UserInfo.VersionType.APK)) {
                    continue;
                }
                if (!Utils.getAppVersionName(getApplication()).equals(version.getVersion())) {
                    return true;
                }
            }
        }
        return false;
    }

}
