/*
 * Looks up a string resource by id through the application context.
 */
package com.nortenex.jsq.data;

import com.nortenex.jsq.App;

public class ResourceUtil {

    public static String getStringFromResouceId(int id){
        return App.getAppContext().getString(id);
    }
}
