package com.solbevio.btlib.protocal;

/**
 * LEXIN scales send their frames in the okCloudV4StraightFrame layout.
 */
public class lxStraightFrame extends okCloudV4LayoutFrame {
}
