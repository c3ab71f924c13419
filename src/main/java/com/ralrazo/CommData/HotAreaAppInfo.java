/*
 * Describes the target app of a hot area (its package, class, action, name, intent URI and launch
 * type) and converts it to and from a JSON string. The string constructor reads the keys named by
 * the HOT_AREA_CONFIG constants, and toJsonString writes the same keys, so its output can be
 * passed back in. The default constructor gives empty strings with the activity type.
 */
package com.ralrazo.CommData;

import org.json.JSONException;
import org.json.JSONObject;

public class HotAreaAppInfo {

    public static final String HOT_AREA_CONFIG_PACKAGE_NAME = "packagename";
    public static final String HOT_AREA_CONFIG_CLASS_NAME = "classname";
    public static final String HOT_AREA_CONFIG_ACTION_NAME = "action";
    public static final String HOT_AREA_CONFIG_APP_NAME = "appname";
    public static final String HOT_AREA_CONFIG_INTENT_URI = "intenturi";
    public static final String HOT_AREA_CONFIG_TYPE = "type";

    /**
     * Values the type field is meant to hold; only activity is set by this class itself.
     */
    public static final String HOT_AREA_TYPE_ACTICITY = "activity";
    public static final String HOT_AREA_TYPE_BROADCASTRECEIVER = "broadcastreceiver";
    public static final String HOT_AREA_TYPE_NONE = "none";

    private String packageName;
    private String className;
    private String action;
    private String appName;
    private String intentUri;
    private String type;

    public HotAreaAppInfo() {
        packageName = "";
        className = "";
        action = "";
        appName = "";
        intentUri = "";
        type = HOT_AREA_TYPE_ACTICITY;
    }

    /**
     * A null string leaves every field null rather than empty, and the type is not defaulted to
     * activity.
     */
    public HotAreaAppInfo(String configString) {
        if (configString != null) {
            try {
                JSONObject jsonObject = new JSONObject(configString);
                // getString throws when a key is missing, so fields read before that key keep
                // their values and the rest stay null.
                packageName = jsonObject.getString(HOT_AREA_CONFIG_PACKAGE_NAME);
                className = jsonObject.getString(HOT_AREA_CONFIG_CLASS_NAME);
                action = jsonObject.getString(HOT_AREA_CONFIG_ACTION_NAME);
                appName = jsonObject.getString(HOT_AREA_CONFIG_APP_NAME);
                intentUri = jsonObject.getString(HOT_AREA_CONFIG_INTENT_URI);
                type = jsonObject.getString(HOT_AREA_CONFIG_TYPE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIntentUri() {
        return intentUri;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns this so a caller can set the type while chaining, as in new
     * HotAreaAppInfo().setType(HOT_AREA_TYPE_NONE).
     */
    public HotAreaAppInfo setType(String type) {
        this.type = type;
        return this;
    }

    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key instead of storing it, so a null
            // field drops out and parsing the result back fails at that key.
            jsonObject.put(HOT_AREA_CONFIG_PACKAGE_NAME, packageName);
            jsonObject.put(HOT_AREA_CONFIG_CLASS_NAME, className);
            jsonObject.put(HOT_AREA_CONFIG_ACTION_NAME, action);
            jsonObject.put(HOT_AREA_CONFIG_APP_NAME, appName);
            jsonObject.put(HOT_AREA_CONFIG_INTENT_URI, intentUri);
            jsonObject.put(HOT_AREA_CONFIG_TYPE, type);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws, so callers get null instead of a string.
        return null;
    }

}
