// Plain stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), an outside service that is not rebuilt: hands out
// the local Platform of each name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            // ShareSDK's platform ids
            int id = "QZone".equals(name) ? 6 : "Wechat".equals(name) ? 22 : "WechatMoments".equals(name) ? 23
                    : "QQ".equals(name) ? 24 : 0;
            platform = new Platform(name, id);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /** The running application (the app does not initialise ShareSDK with a context). */
    static Context context() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
