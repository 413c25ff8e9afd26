// Plain stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ): only its name, as ShareSDK.getPlatform takes it.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
