package com.solbevio.mode;

/**
 * Sync bookkeeping of an account: the sync start time, the last sync time and the sync count.
 */
public class SyncDataInfo {
    private int account_id;
    private long startMin;
    private long lastSyncMin;
    private int syncCount;

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public long getStartMin() {
        return startMin;
    }

    public void setStartMin(long startMin) {
        this.startMin = startMin;
    }

    public long getLastSyncMin() {
        return lastSyncMin;
    }

    public void setLastSyncMin(long lastSyncMin) {
        this.lastSyncMin = lastSyncMin;
    }

    public int getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }
}
