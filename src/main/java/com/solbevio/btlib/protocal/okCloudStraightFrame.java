package com.solbevio.btlib.protocal;

/**
 * OKOKCloud scales send their frames in the okCloudV4StraightFrame layout.
 */
public class okCloudStraightFrame extends okCloudV4LayoutFrame {
}
