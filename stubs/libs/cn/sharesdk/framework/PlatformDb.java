// Plain stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb): the authorised user's data of a platform.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the user's data in memory only, unlike ShareSDK, which persists it.
 */
public class PlatformDb {
    private final Map<String, String> data = new HashMap<>();

    public String get(String key) {
        return data.get(key);
    }

    void put(String key, String value) {
        data.put(key, value);
    }

    void clear() {
        data.clear();
    }

    public String getUserId() {
        return data.get("userID");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserIcon() {
        return data.get("icon");
    }
}
