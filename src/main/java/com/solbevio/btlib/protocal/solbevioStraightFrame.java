package com.solbevio.btlib.protocal;

/**
 * OKOK scales send their frames in the okCloudV4StraightFrame layout.
 */
public class solbevioStraightFrame extends okCloudV4LayoutFrame {
}
