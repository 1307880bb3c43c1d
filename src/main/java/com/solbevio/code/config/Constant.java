package com.solbevio.code.config;

public class Constant {
    /** Set when a weighing was saved; MainActivity then shows its first tab once and clears it. */
    public static boolean upScaleSuccess = false;
}
