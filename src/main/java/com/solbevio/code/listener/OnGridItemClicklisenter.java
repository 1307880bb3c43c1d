package com.solbevio.code.listener;

import com.solbevio.mode.RoleInfo;

/**
 * A tap on a role of MatchRoleDialog's grid (id 0: the "add role" item).
 */
public interface OnGridItemClicklisenter {
    void onItemClick(RoleInfo info, int position);
}
