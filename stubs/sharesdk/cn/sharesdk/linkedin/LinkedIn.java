// Stand-in for the ShareSDK library (not served): the platform's name.
package cn.sharesdk.linkedin;

public class LinkedIn {
    public static final String NAME = "LinkedIn";
}
