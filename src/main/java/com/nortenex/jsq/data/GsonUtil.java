/*
 * One instance, built eagerly, holds two Gson configurations. The bean methods hand off to them
 * and log failures, while the field helpers parse reply text into a JsonObject and turn one member
 * into text through asText.
 */
package com.nortenex.jsq.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

/**
 * One shared Gson for beans, plus helpers that read single fields out of reply JSON as text.
 * Parse failures give null instead of throwing.
 */
public class GsonUtil {

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final GsonUtil instance = new GsonUtil();

    /**
     * Gson instances are thread-safe, so these shared ones can serve every caller.
     */
    private final Gson gson = new Gson();
    // Writes only fields marked @Expose, for classes that also hold locks or listeners.
    private final Gson gsonExpose = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static GsonUtil getInstance() {
        return instance;
    }

    private GsonUtil() {
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public String toJsonV1(Object object) {
        return gsonExpose.toJson(object);
    }

    public <T> T json2Bean(String json, Class<T> cls) {
        try {
            // Callers cannot tell malformed input from a literal JSON null, since both return
            // null.
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            LogUtils.eLog("GsonUtil", "[json2Bean]: " + e.getMessage());
            return null;
        }
    }

    /**
     * The result has whatever shape the type describes, a list or a single bean.
     */
    public <T> T json2List(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            LogUtils.eLog("GsonUtil", "[json2List]: " + e.getMessage());
            return null;
        }
    }

    public Map<String, Object> json2Map(String json) {
        // The anonymous TypeToken subclass keeps the generic type at runtime; Gson then reads
        // numbers as Double, so {"n":1} maps n to 1.0.
        return json2List(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }

    /**
     * A string or number comes back as its text, an object or array as its JSON; a missing key,
     * a JSON null or unparsable input gives null. For example {"a":{"b":1}} and "a" give {"b":1}.
     */
    public String getJsonChile(String json, String key) {
        try {
            // A top-level array or primitive makes getAsJsonObject throw, which the catch turns
            // into null.
            JsonObject object = JsonParser.parseString(json).getAsJsonObject();
            return asText(object.get(key));
        } catch (Exception e) {
            return null;
        }
    }

    public String getValue(String json, String key) {
        // Alias with the same rules and results as getJsonChile.
        return getJsonChile(json, key);
    }

    /**
     * Each element of the array under key, as text in the same way as getJsonChile; null when
     * the key is missing or not an array.
     */
    public ArrayList<String> getjsonArrString(String json, String key) {
        try {
            // A member that exists but is not an array makes getAsJsonArray throw, which ends as
            // null; a missing key returns null directly.
            JsonArray array = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray(key);
            if (array == null) {
                return null;
            }
            ArrayList<String> list = new ArrayList<>();
            for (JsonElement element : array) {
                // JSON nulls become null entries; ["a",1,{}] gives "a", "1" and "{}".
                list.add(asText(element));
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private static String asText(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // getAsString gives unquoted text for a string, while toString gives the JSON of an object
        // or array.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
