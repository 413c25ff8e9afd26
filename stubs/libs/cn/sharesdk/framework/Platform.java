// Plain stand-in for ShareSDK (cn.sharesdk.framework.Platform), an outside service (WeChat/QQ sign-in) that is not
// rebuilt: showUser authorises at once with a local identity, stable per device (derived from the app's package
// and a random id kept in the app's preferences), and answers the listener on the main thread; nothing is sent.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final int id;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;
    private boolean authValid;

    Platform(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getSortId() {
        return id;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    public boolean isAuthValid() {
        return authValid;
    }

    public void removeAccount(boolean removeCookie) {
        authValid = false;
        db.clear();
    }

    /** Authorises with this device's local identity and tells the listener the user's data. */
    public void showUser(String account) {
        Context app = ShareSDK.context();
        SharedPreferences prefs = app.getSharedPreferences("sharesdk_standin", Context.MODE_PRIVATE);
        String device = prefs.getString("device", null);
        if (device == null) {
            device = UUID.randomUUID().toString();
            prefs.edit().putString("device", device).apply();
        }
        String key = UUID.nameUUIDFromBytes((app.getPackageName() + "/" + device).getBytes()).toString().replace("-", "");
        db.put("userID", "o" + key.substring(0, 27));
        db.put("unionid", "u" + key.substring(5, 32));
        db.put("nickname", name + " user " + key.substring(0, 4));
        db.put("icon", "");
        authValid = true;
        final HashMap<String, Object> res = new HashMap<>();
        res.put("openid", db.getUserId());
        res.put("unionid", db.get("unionid"));
        res.put("nickname", db.getUserName());
        complete(ACTION_USER_INFOR, res, platformActionListener);
    }

    /** Used by OnekeyShare: nothing is sent, the listener is told the share completed. */
    public void share(HashMap<String, Object> params, PlatformActionListener listener) {
        complete(ACTION_SHARE, new HashMap<>(params), listener);
    }

    private void complete(final int action, final HashMap<String, Object> res, final PlatformActionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete(Platform.this, action, res);
            }
        });
    }
}
