// Stand-in for the ShareSDK library (not served): the platform's name.
package cn.sharesdk.twitter;

public class Twitter {
    public static final String NAME = "Twitter";
}
