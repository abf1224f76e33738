/*
 * Loads per-area server icons into ImageViews and caches the decoded bitmaps by area in a
 * process-wide singleton. A PNG in the app's files directory is used first; otherwise a bundled
 * mipmap with the same name is shown.
 */
package com.nortenex.jsq.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nortenex.jsq.App;
import com.nortenex.jsq.data.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IconManager {
    private static IconManager m_instance = new IconManager();

    private IconManager(){
        m_icons = new ConcurrentHashMap<String, Bitmap>();
    }

    public static IconManager getInstance(){
        return m_instance;
    }

    public void loadAreaIcon(ImageView view, String area){
        // A null area falls back to the key "default".
        if (area == null) area = "default";
        Bitmap bmp = m_icons.get(area);
        if (bmp == null) {
            File file = new File(App.getAppContext().getFilesDir(), "icon/" + "server_icon_" + area + ".png");
            LogUtils.eLog(getClass().getName(), "[loadAreaIcon]: path:" + file.getAbsolutePath() + "   exists:" + file.exists());
            if (file.exists()) {
                bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            // Only successful decodes are cached, so an area whose file is missing is looked up on
            // disk again on every call.
            if (bmp != null) {
                m_icons.put(area, bmp);
            }else{
                LogUtils.eLog(this.getClass().getName(), "[loadAreaIcon]: load wrong! area:" + area);
            }
        }
        if (bmp != null){
            view.setImageBitmap(bmp);
        }else{
            // getIdentifier looks the resource up by name; for example, area "us" looks for mipmap
            // server_icon_us in package com.nortenex.jsq. It returns 0 when no such resource
            // exists.
            view.setImageResource(view.getResources().getIdentifier("server_icon_" + area, "mipmap", "com.nortenex.jsq"));
        }
    }

    /**
     * A ConcurrentHashMap, so several threads can read and fill the cache.
     */
    private Map<String, Bitmap> m_icons;
}
