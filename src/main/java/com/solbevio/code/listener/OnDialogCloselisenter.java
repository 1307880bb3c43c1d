package com.solbevio.code.listener;

/**
 * MatchRoleDialog closed by the user, or by its auto-close delay.
 */
public interface OnDialogCloselisenter {
    void onDialogClose();

    void onDiaglogOverTime();
}
