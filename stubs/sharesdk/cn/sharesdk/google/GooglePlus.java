// Stand-in for the ShareSDK library (not served): the platform's name.
package cn.sharesdk.google;

public class GooglePlus {
    public static final String NAME = "GooglePlus";
}
