package com.solbevio.btlib.model;

/**
 * The scale's GATT service. RX notifies live weighings and the "which user" message, RESULT the
 * locked weighing, HISTORY the stored weighings and then the history end; TX takes the commands.
 */
public class BtGattAttr {
    public static final String SOLBEVIO_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static final String SOLBEVIO_CHAR_RX_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
    public static final String SOLBEVIO_CHAR_TX_UUID = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static final String SOLBEVIO_CHAR_RESULT_UUID = "0000fff3-0000-1000-8000-00805f9b34fb";
    public static final String BODY_COMPOSITION_HISTORY = "0000fff4-0000-1000-8000-00805f9b34fb";
    public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
