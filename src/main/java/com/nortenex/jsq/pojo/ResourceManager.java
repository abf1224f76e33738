/*
 * Manages the app's downloaded and bundled resources: update APKs, an H5 resource zip, icon
 * archives and an ad config blob, all under the app's storage directories. The save methods write
 * one kind each. The H5 data and the ad config are AES-encrypted with a random 21-character string
 * kept in LocalDataManager, and each save records the matching version key there. checkVersions
 * compares those stored versions with the server's list and queues downloads or update popups. The
 * two loadH5ResourceToMemory paths read either the bundled raw resource or the saved encrypted
 * file, unzip it and publish a name-to-bytes map under H5RESOURCE_DATA.
 */
package com.nortenex.jsq.pojo;

import android.os.Build;
import android.text.TextUtils;

import com.nortenex.jsq.App;
import com.nortenex.jsq.R;
import com.nortenex.jsq.data.AesUtils;
import com.nortenex.jsq.data.CLibUtils;
import com.nortenex.jsq.data.DataUtils;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.data.ResourceUtil;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ResourceManager {
    private static String TAG = "ResourceManager";
    /**
     * Key handed to the native decryption of the bundled raw resource in loadDefaultH5Resource;
     * unlike the downloaded copies, this key is not kept in LocalDataManager.
     */
    private static String defaultH5ResourceKey = "0123456789abcdef";

    /**
     * Only computes the path saveAPK writes to, without creating or checking anything on disk, so
     * both methods must keep the same directory choice and naming.
     */
    public static File getAPKFile(String version) {
        File dataDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            dataDir = new File(App.getAppContext().getExternalCacheDir(), "apk");

        } else {
            dataDir = new File(App.getAppContext().getFilesDir(), "apk");
        }
        // Dots become underscores, so package "a.b" with version "1.2.3" gives "a_b_1_2_3", and
        // the file is "a_b_1_2_3.apk".
        String fileNameStr = (App.getAppContext().getPackageName() + "." + version).replaceAll("\\.", "_");
        LogUtils.eLog("file name:", " " + fileNameStr);
        File apkFile = new File(dataDir, fileNameStr + ".apk");
        return apkFile;
    }

    /**
     * Returns the absolute path of the written APK, or null when opening or writing the file
     * throws.
     */
    static String saveAPK(byte[] apkData, String version) {
        File dataDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            dataDir = new File(App.getAppContext().getExternalCacheDir(), "apk");

        } else {
            dataDir = new File(App.getAppContext().getFilesDir(), "apk");
        }

        String fileNameStr = (App.getAppContext().getPackageName() + "." + version).replaceAll("\\.", "_");
        LogUtils.eLog("packageinstaller:", " " + fileNameStr);


        // Wiping the directory first leaves at most this one APK in it, so older versions are
        // dropped on every save.
        if (dataDir.exists()) {
            DataUtils.removeDir(dataDir);
        }
        dataDir.mkdirs();

        File apkFile = new File(dataDir, fileNameStr + ".apk");

        String filePath = null;
        try {
            OutputStream os = new FileOutputStream(apkFile);
            os.write(apkData);
            os.flush();
            os.close();
            filePath = apkFile.getAbsolutePath();
            LogUtils.dLog("test", "[saveAPK]: [file]:" + filePath);

        } catch (FileNotFoundException e) {
            LogUtils.eLog(TAG, "[saveAPK]: [file path]:" + apkFile.getAbsolutePath());
        } catch (IOException e) {
            LogUtils.eLog(TAG, "[saveAPK]: [file path]:" + apkFile.getAbsolutePath());
        }
        return filePath;
    }

    /**
     * Replaces the stored H5 resource with an encrypted copy and returns true only when encryption
     * and both LocalDataManager writes complete.
     */
    static boolean saveH5Resource(byte[] h5ResourceData, String version) {
        File dataDir;
        dataDir = new File(App.getAppContext().getFilesDir(), "data");
        if (dataDir.exists()) {
            DataUtils.removeDir(dataDir);
        }
        dataDir.mkdirs();
        File sourceFile = new File(dataDir, DataUtils.createSourceName());
        // The random string serves as two parts: its first 12 characters and the remaining 9 (12 +
        // 9 = 21) are passed separately to AesUtils, and the loaders split the stored value the
        // same way.
        String encryptStr = DataUtils.getRandomString(21);
        boolean ret = false;
        try {
            AesUtils.encryptData(h5ResourceData, sourceFile, encryptStr.substring(0, 12), encryptStr.substring(12));
            // The key and version are saved only after encryption succeeds, so a failed write
            // never records a version that checkVersions would treat as already installed.
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.H5RESOURCE_KYE, encryptStr);
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SOURCE_VERSION, version);
            LogUtils.dLog(TAG, "[saveH5Resource]: [file path]:" + sourceFile.getAbsolutePath());
            ret = true;
        } catch (Exception e) {
            LogUtils.eLog(TAG, "[saveH5Resource] error: [file path]:" + sourceFile.getAbsolutePath());
        }
        return ret;
    }

    /**
     * Unzips the icon archive into the "icon" directory without clearing it, so same-named files
     * are overwritten and all others remain.
     */
    static boolean saveIcon(byte[] iconData, String version) {
        File dataDir;
        dataDir = new File(App.getAppContext().getFilesDir(), "icon");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }

        try {
            LogUtils.eLog(TAG, "[saveIcon] name:" + dataDir.getAbsolutePath());
            ByteArrayInputStream bais = new ByteArrayInputStream(iconData);
            ZipInputStream zipInputStream = new ZipInputStream(bais);
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                LogUtils.eLog(TAG, "[saveIcon] name:" + entryName);
                if (entryName.contains("../")) {
                    //说明有上级目录
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    File file = new File(dataDir.getAbsolutePath() + File.separator + entryName);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    // Parent directories exist only if a directory entry for them came earlier;
                    // otherwise this throws, the rest of the archive is abandoned and ICON_VERSION
                    // stays unchanged.
                    FileOutputStream fos = new FileOutputStream(new File(dataDir.getAbsolutePath() + File.separator + entryName));
                    BufferedOutputStream bos = new BufferedOutputStream(fos, 1024);
                    int size;
                    byte[] buf = new byte[1024];
                    while ((size = zipInputStream.read(buf)) != -1) {
                        bos.write(buf, 0, size);
                    }
                    bos.flush();
                    bos.close();
                }
            }
            zipInputStream.close();

            // Reached only when the whole archive was read without an IOException.
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.ICON_VERSION, version);


        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stores the ad config encrypted; when the existing file decrypts to bytes identical to the
     * new data, only AD_CONFIG_VERSION is updated and nothing is rewritten.
     */
    static boolean saveADConfig(byte[] iconData, String version) {
        File dataDir;
        dataDir = new File(App.getAppContext().getFilesDir(), "ad_config");
        if (dataDir.exists()) {

            //判断是否一样
            if (dataDir.list() != null && dataDir.list().length > 0) {
                try {
                    // Only the first entry listFiles returns is compared; a missing stored key or
                    // a failed decryption throws into the empty catch and falls through to the
                    // rewrite.
                    File file = dataDir.listFiles()[0];
                    String encryptStr = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.AD_CONFIG_KEY);
                    byte[] bytes = AesUtils.decryptData(file, encryptStr.substring(0, 12), encryptStr.substring(12));
                    if (Arrays.equals(bytes, iconData)) {
                        LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.AD_CONFIG_VERSION, version);
                        LogUtils.dLog(TAG, "[saveADConfig] same image");
                        return true;
                    }
                } catch (Exception e) {

                }
            }
            // Reached when the contents differ or the comparison failed, so the old file and key
            // are replaced.
            DataUtils.removeDir(dataDir);
        }
        dataDir.mkdirs();

        File sourceFile = new File(dataDir, DataUtils.createSourceName());
        String encryptStr = DataUtils.getRandomString(21);
        boolean ret = false;
        try {
            AesUtils.encryptData(iconData, sourceFile, encryptStr.substring(0, 12), encryptStr.substring(12));
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.AD_CONFIG_KEY, encryptStr);
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.AD_CONFIG_VERSION, version);
            LogUtils.dLog(TAG, "[saveADConfig]");
            ret = true;
        } catch (Exception e) {
            LogUtils.dLog(TAG, "[saveADConfig]: [file path]:" + sourceFile.getAbsolutePath());
        }
        return ret;
    }

    /**
     * Runs on a new thread: reads the bundled raw resource, decrypts it natively, unzips it into
     * memory and sets SOURCE_VERSION to the bundled version string, so checkVersions then compares
     * the server against the built-in copy.
     */
    public static void loadDefaultH5Resource() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = null;
                try {
                    inputStream = App.getAppContext().getResources().openRawResource(R.raw.h5resource);
                    DataInputStream dis = new DataInputStream(inputStream);
                    // The buffer size comes from available(), and readFully then expects exactly
                    // that many bytes.
                    int len = inputStream.available();
                    byte[] buffer = new byte[len];
                    dis.readFully(buffer);

                    // The return value is ignored and the same buffer is unzipped next, so the
                    // call must decrypt the data in place.
                    CLibUtils.decrypetData(buffer, buffer.length, defaultH5ResourceKey);
                    loadH5ResourceToMemory(buffer);
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.SOURCE_VERSION, ResourceUtil.getStringFromResouceId(R.string.resource_h5_version));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Unzips the data into a map keyed by each entry's file name and stores it only when at least
     * one entry was read; if an exception occurs, nothing is stored and any earlier map stays in
     * place.
     */
    private static void loadH5ResourceToMemory(byte[] h5Resource) {
        Map<String, byte[]> sourceMap = new HashMap<>();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(h5Resource);
            ZipInputStream zipInputStream = new ZipInputStream(bais);
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String entryName = zipEntry.getName();
                if (entryName.contains("../")) {
                    //说明有上级目录
                    continue;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                int size;
                byte[] buf = new byte[1024];
                while ((size = zipInputStream.read(buf)) != -1) {
                    baos.write(buf, 0, size);
                    baos.flush();
                }

                String name = entryName;
                // Keys are base names only, so "js/app.js" and "css/app.js" both become "app.js"
                // and the later entry overwrites the earlier one.
                if (name.contains("/")) {
                    name = name.substring(name.lastIndexOf("/") + 1);
                }
                // Directory entries such as "img/" reduce to an empty name and are not stored.
                if (!TextUtils.isEmpty(name)) {
                    sourceMap.put(name, baos.toByteArray());
                }
                baos.close();
            }
            zipInputStream.close();
            LogUtils.dLog(TAG, "[loadH5ResourceToMemory]: [size]:" + sourceMap.size());
            // An empty archive therefore leaves the previous H5RESOURCE_DATA untouched.
            if (sourceMap.size() > 0) {
                LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.H5RESOURCE_DATA, sourceMap, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new thread: finds the encrypted file saved by saveH5Resource, decrypts it with the
     * stored key and hands the bytes to the private overload. It returns silently at any missing
     * step: no directory listing, no matching file, no key, or failed decryption.
     */
    public static void loadH5ResourceToMemory() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File dataDir = new File(App.getAppContext().getFilesDir(), "data");
                File files[] = dataDir.listFiles();
                if (files == null) return;
                File file = null;
                for (File item : files) {
                    // the search stops at the first unusable entry
                    if (item == null || TextUtils.isEmpty(item.getName()) || !item.exists()) {
                        break;
                    }
                    // Entries whose names lack "-" are skipped; the first name containing it is
                    // taken.
                    if (item.getName().contains("-")) {
                        file = item;
                        break;
                    }
                }
                if (file == null) return;
                String encryptStr = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.H5RESOURCE_KYE);
                if (TextUtils.isEmpty(encryptStr)) return;

                byte[] h5Resource = null;
                try {
                    // A stored key shorter than 12 characters makes substring throw; the exception
                    // is caught, and the null result ends the run.
                    h5Resource = AesUtils.decryptData(file, encryptStr.substring(0, 12), encryptStr.substring(12));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (h5Resource == null) return;
                loadH5ResourceToMemory(h5Resource);
            }
        });
        thread.start();
    }

    /**
     * Queues an update popup for each APK entry that versionCompare rates as newer, and returns
     * true if at least one was queued; a null list returns false.
     */
    public static boolean checkApkVersion() {
        List<UserInfo.Version> vers = UserInfo.getInstance().getVersion();
        if (vers == null) return false;
        boolean ret = false;
        for (UserInfo.Version ver : vers) {
            ResourceType type = ResourceType.stringOf(ver.getName());
            switch (type) {
                case RT_APK:
                    if (Utils.versionCompare(Utils.getAppVersionName(App.getAppContext()), ver.getVersion()) == 1) {
                        //需要升级
                        PopupWindowQueue.getInstance().addAppUpdatePopupWindow(ver);
                        ret = true;
                    }
                    break;
            }
        }
        return ret;
    }

    /**
     * Handles each server version entry by type. The APK type queues an update popup, while the
     * H5, ad config and icon types queue a download when the stored local version is missing,
     * empty or rated older. Other types, including RT_OTHER and RT_UNKNOW, match no case and are
     * ignored.
     */
    public static void checkVersions(List<UserInfo.Version> vers) {
        if (vers == null || vers.size() <= 0) {
            return;
        }
        for (UserInfo.Version ver : vers) {
            ResourceType type = ResourceType.stringOf(ver.getName());
            switch (type) {
                case RT_APK:
                    LogUtils.dLog(TAG, "[checkVersion] APK [local version]:" + Utils.getAppVersionName(App.getAppContext()) + "[login version]:" + ver.getVersion());
                    if (Utils.versionCompare(Utils.getAppVersionName(App.getAppContext()), ver.getVersion()) == 1) {
                        //需要升级
                        PopupWindowQueue.getInstance().addAppUpdatePopupWindow(ver);
                    }
                    break;
                case RT_H5:
                    String tmpVer = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.SOURCE_VERSION);
                    LogUtils.dLog(TAG, "[checkVersion] H5 [local version]:" + tmpVer + "[login version]:" + ver.getVersion());
                    if (tmpVer == null || tmpVer.isEmpty() || Utils.versionCompare(tmpVer, ver.getVersion()) == 1) {
                        // Only the H5 download goes through the delayed queue, with a delay
                        // argument of 10000; the ad config and icon downloads are queued at once.
                        DownloadTask.getInstance().addDownloadTaskDelay(ver, type, TAG, true, 10000);
                    }
                    break;
                case RT_AD_CONFIG:
                    String tmpAdVer = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.AD_CONFIG_VERSION);
                    LogUtils.dLog(TAG, "[checkVersion] ad_config [local version]:" + tmpAdVer + "[login version]:" + ver.getVersion() + "[info]:" + ver.getInfo());
                    if (tmpAdVer == null || tmpAdVer.isEmpty() || Utils.versionCompare(tmpAdVer, ver.getVersion()) == 1) {
                        DownloadTask.getInstance().addDownloadTask(ver, type, TAG, true);
                    }
                    break;
                case RT_ICON:
                    String tmpIconVer = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.ICON_VERSION);
                    LogUtils.dLog(TAG, "[checkVersion] icon [local version]:" + tmpIconVer + "[login version]:" + ver.getVersion() + "[info]:" + ver.getInfo());
                    if (tmpIconVer == null || tmpIconVer.isEmpty() || Utils.versionCompare(tmpIconVer, ver.getVersion()) == 1) {
                        DownloadTask.getInstance().addDownloadTask(ver, type, TAG, true);
                    }
                    break;
            }
        }
    }

    /**
     * Maps the name strings in the server's version list to resource kinds; matching is exact and
     * case-sensitive, so "H5Resource" must arrive with this exact spelling.
     */
    public enum ResourceType {
        RT_UNKNOW(""),
        RT_OTHER("other"),
        RT_APK("apk"),
        RT_AD_CONFIG("ad_config"),
        RT_ICON("icon"),
        RT_H5("H5Resource");

        String key;

        ResourceType(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /**
         * Never returns null: an unmatched or null value yields RT_UNKNOW, because equals(null) is
         * false, so the switches in checkVersions and checkApkVersion cannot be given null.
         */
        public static ResourceType stringOf(String value) {
            for (ResourceType type : ResourceType.values()) {
                if (type.getKey().equals(value)) {
                    return type;
                }
            }
            return RT_UNKNOW;
        }
    }

}
