/*
 * Runs the startup check. getAppData requests the version list. When the reply passes handlerMsg,
 * handler parses that list into UserInfo. The installed app version is checked first, and only if
 * it matches does checkResource compare the stored H5 resource version. The outcome is posted as
 * an OpenEnum. In debug mode checkResource instead encrypts the local dist.zip into the data
 * directory with a new random key, and readH5Resources later decrypts that file on a background
 * thread and unzips its entries into an in-memory map keyed by file name.
 */
package com.nortenex.jsq.variable;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.nortenex.jsq.AppControl;
import com.nortenex.jsq.base.BaseAndroidViewModel;
import com.nortenex.jsq.data.AesUtils;
import com.nortenex.jsq.data.DataUtils;
import com.nortenex.jsq.data.GsonUtil;
import com.nortenex.jsq.data.LogUtils;
import com.nortenex.jsq.network.LocalDataManager;
import com.nortenex.jsq.pojo.UserInfo;
import com.nortenex.jsq.pojo2.Cmd;
import com.nortenex.jsq.pojo2.CmdRequest;
import com.nortenex.jsq.pojo2.CmdServer;
import com.nortenex.jsq.pojo2.MsgType;
import com.nortenex.jsq.pojo2.ReadPacket;
import com.nortenex.jsq.pojo2.SendPacket;
import com.nortenex.jsq.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class OpenViewModel extends BaseAndroidViewModel {

    /**
     * One of these is posted for each completed startup check.
     */
    public enum OpenEnum {
        needUpdateApk,
        needUpdateResource,
        goMain,
        getVersionError,
    }

    public OpenViewModel(Application application) {
        super(application);
    }

    private MutableLiveData<OpenEnum> mutableLiveData = new MutableLiveData<>();
    private LiveData<OpenEnum> liveData = mutableLiveData;

    /**
     * Nothing is parsed or posted unless handlerMsg, from the base class, accepts the reply.
     */
    public void handler(String uuid, ReadPacket readPacket) {
        LogUtils.eLog("OpenViewModel", "[handler]");
        if (handlerMsg(uuid, readPacket)) {
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // can build Version objects rather than untyped maps.
            List<UserInfo.Version> versions = (List<UserInfo.Version>) GsonUtil.getInstance().json2List(GsonUtil.getInstance().getJsonChile(readPacket.getData(), "version"),
                    new TypeToken<List<UserInfo.Version>>() {
                    }.getType());
            UserInfo.getInstance().setVersion(versions);
            // The APK check comes first, so the resource check is skipped whenever an app update
            // is needed.
            if (checkVersion()) {
                LogUtils.eLog("OpenViewModel", "handler");
                mutableLiveData.postValue(OpenEnum.needUpdateApk);
            } else {
                checkResource();
            }
        }
    }


    public void getAppData(String uuid) {

        // The packet carries the GET_FILE message type, while the request is registered under
        // USER_GET_VERSION.
        SendPacket data = new SendPacket();
        data.setMsgType(MsgType.GET_FILE);
        data.setCmdServer(CmdServer.USER_GET_VERSION);

        CmdRequest cmdRequest = new CmdRequest(uuid, Cmd.CMD4, CmdServer.USER_GET_VERSION.getValue(), data.getMsgType());
        // The CmdRequest context is used to build the packet bytes sent under CMD4.
        sendDataAndStartClock(Cmd.CMD4, cmdRequest, SendPacket.get(cmdRequest.getContext(), data), false);
    }

    private boolean checkVersion() {

        // An empty or missing list means no APK update. handler then calls checkResource, which
        // posts getVersionError unless no source version is stored yet.
        if (UserInfo.getInstance().getVersion() == null || UserInfo.getInstance().getVersion().size() < 1) {
            return false;
        }

        LogUtils.dLog("OpenViewMode", "checkVersion: version:" + UserInfo.getInstance().getVersion());

        for (UserInfo.Version version1 : UserInfo.getInstance().getVersion()) {
            if (version1.getName().equals(UserInfo.VersionType.APK)) {
                LogUtils.dLog("OpenViewMode", "checkVersion: AppVersionName:" + Utils.getAppVersionName(getApplication()) + "  version:" + version1.getVersion());
                // Plain string inequality, not ordering: installed "1.2.0" against server "1.2.1"
                // triggers an update, and so would a server version lower than the installed one.
                // The first mismatching APK entry decides.
                if (!Utils.getAppVersionName(getApplication()).equals(version1.getVersion())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 检测资源文件是否更新
     */
    public void checkResource() {
        // The debug path never compares versions and always ends with goMain.
        if (AppControl.getInstance().isDebug()) {
            File data = new File(getApplication().getFilesDir(), "data");
            if (data.exists()) {
                // Clearing and recreating the directory leaves the new encrypted file as its only
                // content, so readH5Resources finds that file.
                DataUtils.removeDir(data);
            }
            data.mkdirs();
            File file = new File(data, DataUtils.createSourceName());
            // A 21-character key is split below into its first 12 characters and its remaining 9.
            // It is saved under H5RESOURCE_KYE so readH5Resources can split it the same way.
            String key = DataUtils.getRandomString(21);
            LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.H5RESOURCE_KYE, key);

            InputStream inputStream = null;
            try {
                inputStream = getApplication().openFileInput("dist.zip");
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                //加密数据到本地
                try {
                    // The inner catch handles encryption failure on its own. On any failure the
                    // method still posts goMain.
                    AesUtils.encryptData(bytes, file, key.substring(0, 12), key.substring(12));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mutableLiveData.postValue(OpenEnum.goMain);
            return;
        }

        // An empty stored version means no resources are recorded yet, so an update is requested
        // before the server list is looked at.
        String versionName = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.SOURCE_VERSION);
        if (TextUtils.isEmpty(versionName)) {
            mutableLiveData.postValue(OpenEnum.needUpdateResource);
            return;
        }

        // Reached only when a source version is stored but no version list arrived.
        if (UserInfo.getInstance().getVersion() == null || UserInfo.getInstance().getVersion().size() < 1) {
            mutableLiveData.postValue(OpenEnum.getVersionError);
            return;
        }

        for (UserInfo.Version version1 : UserInfo.getInstance().getVersion()) {
            // Each H5 entry is compared by string equality, and any mismatch asks for an update.
            // If the list has no H5 entry at all, goMain is posted.
            if (version1.getName().equals(UserInfo.VersionType.H5)) {
                if (!versionName.equals(version1.getVersion())) {
                    mutableLiveData.postValue(OpenEnum.needUpdateResource);
                    return;
                }
            }
        }

        mutableLiveData.postValue(OpenEnum.goMain);
    }

    public LiveData<OpenEnum> getLiveData() {
        return liveData;
    }

    public void readH5Resources() {
        // Runs file reading, decryption and unzipping off the calling thread. Nothing is posted
        // when it ends, and each failure just returns or prints the exception.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File path = new File(getApplication().getFilesDir(), "data");
                // listFiles returns null when the directory is missing or unreadable.
                File[] files = path.listFiles();
                if (files == null)
                    return;
                File file = null;
                for (File f : files) {
                    if (f != null && !TextUtils.isEmpty(f.getName()) && f.exists()) {
                        // The first file whose name contains "-" is taken. listFiles gives no
                        // guaranteed order if several match.
                        if (f.getName().contains("-")) {
                            file = f;
                            break;
                        }
                    }
                }
                if (file == null)
                    return;
                String keyDecYe = LocalDataManager.getInstance().getString(LocalDataManager.CacheKey.H5RESOURCE_KYE);
                if (TextUtils.isEmpty(keyDecYe))
                    return;
                byte[] bytes = null;
                try {
                    // Uses the same 12-character and remaining-character split of the stored key
                    // that checkResource used to encrypt.
                    bytes = AesUtils.decryptData(file, keyDecYe.substring(0, 12), keyDecYe.substring(12));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bytes == null)
                    return;
                // When the cache has no map, a new empty HashMap is stored under H5RESOURCE_DATA,
                // and the entries below are put into this same object.
                Map<String, byte[]> map = (Map<String, byte[]>) LocalDataManager.getInstance().getObject(LocalDataManager.CacheKey.H5RESOURCE_DATA);
                if (map == null) {
                    map = new HashMap<>();
                    LocalDataManager.getInstance().setData(LocalDataManager.CacheKey.H5RESOURCE_DATA, map, null);
                }
                ByteArrayInputStream byteArrayInputStream = null;
                ZipInputStream zipInputStream = null;
                try {
                    byteArrayInputStream = new ByteArrayInputStream(bytes);
                    zipInputStream = new ZipInputStream(byteArrayInputStream);
                    ZipEntry zipEntry = null;
                    // getNextEntry moves to the next entry, and read then returns -1 at the end of
                    // that entry rather than at the end of the archive.
                    while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                        String name = zipEntry.getName();
                        if (name.contains("../")) {
                            //防止ZipSlip跨目录漏洞
                            continue;
                        }
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        int len;
                        byte[] buf = new byte[1024];
                        while ((len = zipInputStream.read(buf)) != -1) {
                            outputStream.write(buf, 0, len);
                            outputStream.flush();
                        }
                        // Directory parts are dropped: "dist/js/app.js" becomes "app.js". Two
                        // entries with the same base name in different folders share one key, so
                        // the later one overwrites the earlier.
                        if (name.contains("/")) {
                            name = name.substring(name.lastIndexOf("/") + 1);
                        }
                        // Directory entries such as "dist/js/" become empty names and are skipped.
                        if (!TextUtils.isEmpty(name)) {
                            map.put(name, outputStream.toByteArray());
                        }
                        outputStream.close();
                    }
                    // If an exception is thrown, entries already put into the map stay there.
                    zipInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
