// Stand-in for Banner 1.x (com.youth.banner.BannerConfig): the indicator position the app asks for.
package com.youth.banner;

public class BannerConfig {
    public static final int CENTER = 6;
}
