// Stand-in for Banner 1.x (com.youth.banner.BannerConfig): indicator positions.
package com.youth.banner;

public class BannerConfig {
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
