// Stand-in for the ShareSDK library (not served): the platform's name.
package cn.sharesdk.facebook;

public class Facebook {
    public static final String NAME = "Facebook";
}
