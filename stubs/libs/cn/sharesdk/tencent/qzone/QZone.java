// Plain stand-in for ShareSDK's QQ Zone platform (cn.sharesdk.tencent.qzone.QZone): only its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
