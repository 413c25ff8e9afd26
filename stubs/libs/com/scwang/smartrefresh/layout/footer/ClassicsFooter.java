// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): ClassicsFooter, only its state texts (read by BallPulseFooter).
package com.scwang.smartrefresh.layout.footer;

public class ClassicsFooter {
    public static String REFRESH_FOOTER_PULLING = "Pull up to load more";
    public static String REFRESH_FOOTER_RELEASE = "Release to load more";
    public static String REFRESH_FOOTER_LOADING = "Loading...";
    public static String REFRESH_FOOTER_REFRESHING = "Wait for refreshing...";
    public static String REFRESH_FOOTER_FINISH = "Load finish";
    public static String REFRESH_FOOTER_FAILED = "Load failed";
    public static String REFRESH_FOOTER_NOTHING = "No more data";
}
