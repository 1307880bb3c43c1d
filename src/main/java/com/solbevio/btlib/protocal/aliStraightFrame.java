package com.solbevio.btlib.protocal;

/**
 * ALIBABA scales send their frames in the okCloudV4StraightFrame layout.
 */
public class aliStraightFrame extends okCloudV4LayoutFrame {
}
