package com.solbevio.btlib.protocal;

/**
 * JD scales send their frames in the okCloudV4StraightFrame layout.
 */
public class jdStraightFrame extends okCloudV4LayoutFrame {
}
