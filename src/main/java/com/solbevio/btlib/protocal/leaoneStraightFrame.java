package com.solbevio.btlib.protocal;

/**
 * LEAONE scales send their frames in the okCloudV4StraightFrame layout.
 */
public class leaoneStraightFrame extends okCloudV4LayoutFrame {
}
