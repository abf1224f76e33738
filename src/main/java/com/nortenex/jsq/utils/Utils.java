/*
 * Static helpers shared across screens: whole-string input checks, numeric version comparison, a
 * double-click guard shared by every screen, device and package lookups, reading the bundled node
 * list, and intents that open system screens. The only mutable state is the last accepted click
 * time. Methods that start activities add FLAG_ACTIVITY_NEW_TASK, so any Context can be passed,
 * not only an activity.
 */
package com.nortenex.jsq.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.nortenex.jsq.BuildConfig;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.pojo.AppModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

    /**
     * These patterns are used with matches(), so the whole text must fit: "abc123" passes, while
     * "abc 123" and "abc12" fail.
     */
    private static final Pattern USER_NAME = Pattern.compile("[A-Za-z0-9]{6,20}");
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    // national number without the area code chosen beside the field
    private static final Pattern MOBILE = Pattern.compile("[0-9]{6,15}");
    /**
     * Window in milliseconds inside which a second click counts as a repeat.
     */
    private static final long DOUBLE_CLICK_MS = 500;
    /**
     * Static, so an accepted click on one screen also blocks a click on another screen within the
     * window.
     */
    private static long lastClickTime;

    // ---------------------------------------------------------------- input checks

    /**
     * 6 to 20 letters or digits, as toast_user_user_rule tells the user.
     */
    public static boolean isLegalUserName(String name) {
        return name != null && USER_NAME.matcher(name).matches();
    }

    public static boolean isLegalEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    /**
     * Compares dotted versions part by part as numbers: 1 when remote is newer than local, -1 when
     * it is older, 0 when equal. A missing part counts as 0, so "5.1" equals "5.1.0".
     */
    public static int versionCompare(String local, String remote) {
        // A null version becomes an empty array and compares as all zeros, so versionCompare(null,
        // "0.0") is 0.
        String[] a = local == null ? new String[0] : local.trim().split("\\.");
        String[] b = remote == null ? new String[0] : remote.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Parts compare as numbers, not as text: "5.2" against "5.10" compares 2 with 10 and
            // returns 1. A part that is not a number, such as "beta", reads as 0.
            int x = i < a.length ? string2Int(a[i], 0) : 0;
            int y = i < b.length ? string2Int(b[i], 0) : 0;
            if (x != y) {
                return y > x ? 1 : -1;
            }
        }
        return 0;
    }

    public static int string2Int(String value, int def) {
        try {
            // Any failure, including a null value or text such as "12a", returns def instead of
            // throwing.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes. The time is
        // only stored on an accepted click, so taps at 0, 300 and 600 ms return false, true,
        // false.
        if (now - lastClickTime < DOUBLE_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    // ---------------------------------------------------------------- device and app

    public static String getChannel(Context context) {
        return BuildConfig.FLAVOR;
    }

    public static String getApplicationLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id is turned into "", so callers always get a string.
        return id == null ? "" : id;
    }

    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "", so the result is never null.
            return "";
        }
    }

    /**
     * product,model,board,incremental,brand,bootloader,hardware,display
     */
    public static String deviceInfo() {
        return Build.PRODUCT + "," + Build.MODEL + "," + Build.BOARD + "," + Build.VERSION.INCREMENTAL + ","
                + Build.BRAND + "," + Build.BOOTLOADER + "," + Build.HARDWARE + "," + Build.DISPLAY;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service without a limit. The match is an exact,
        // case-sensitive comparison with the fully qualified class name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkPermission(Context context, String permission) {
        // Only a granted permission returns true.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The hex text of the bundled node list (res/raw/nodes), encrypted with Encryptor; "" when it
     * cannot be read.
     */
    public static String getNodeList(Context context) {
        // try-with-resources closes the raw stream on every path, including the failure path.
        try (InputStream in = context.getResources().openRawResource(R.raw.nodes)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // read returns -1 at the end of the stream, which ends the loop. All bytes are
            // gathered before decoding, so a UTF-8 character split across two 4096-byte reads
            // still decodes correctly.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // Trimmed so that leading or trailing whitespace or newlines in the resource do not
            // reach the caller.
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            // Any read failure is logged and turned into "", so callers must treat "" as having no
            // list.
            LogUtils.eLog("Utils", "[getNodeList]: " + e.getMessage());
            return "";
        }
    }

    /**
     * Icons of the installed apps among the given package names; names not installed are skipped.
     */
    public static List<AppModel> scanLocalInstallAppList(Context context, List<String> packages) {
        List<AppModel> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // packages must not be null, because the for-each would throw. The result keeps the input
        // order with missing names dropped, so it can be shorter than the input.
        for (String name : packages) {
            if (name == null || name.trim().isEmpty()) {
                continue;
            }
            try {
                // Only the icon goes into AppModel. The name is trimmed first, so " com.example "
                // is still found.
                apps.add(new AppModel(pm.getApplicationInfo(name.trim(), 0).loadIcon(pm)));
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.dLog("Utils", "[scanLocalInstallAppList] not installed: " + name);
            }
        }
        return apps;
    }

    // ---------------------------------------------------------------- system screens

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view still supplies the window token that
            // hideSoftInputFromWindow needs.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyString(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The package name becomes the clip's label, and the text is the clip's content.
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getPackageName(), text));
    }

    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the system installer for the APK at path. From Android 7 the file (saved under
     * files/apk by ResourceManager) is shared through the FileProvider "<package>.fileprovider".
     */
    public static void instAllApk(Context context, String path) {
        File apk = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match the FileProvider declared for this package, and the file
            // must lie under one of its configured paths, or getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
