/*
 * Holds one GATT connection and one scan at a time for the whole app, with the connection and
 * queue state guarded by the instance lock through synchronized methods. GATT requests do not
 * overlap: notification setup, a marker that reports state 6 and every outgoing command all join
 * the gattOps queue, and a request the stack accepts holds the queue until its write callback.
 * Incoming characteristic values are copied and then parsed on the LEAONE handler thread if
 * initHandle has opened it, or at once otherwise. Every result reaches the listener through post,
 * so listener code runs on the main thread in posting order.
 */
package com.solbevio.code.engine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.solbevio.btlib.model.BtGattAttr;
import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.model.exception.FrameFormatIllegalException;
import com.solbevio.btlib.protocal.iStraightFrame;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.btlib.protocal.straightFrameFactory;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The shared Bluetooth engine. startSearch scans and hands on every scale advertisement
 * (solbevioBroadcastFrame). connectDevice connects GATT to a body-fat scale, turns on the
 * notifications of BtGattAttr's RX, RESULT and HISTORY characteristics, sends the role list and
 * parses what they notify; commands go to TX (CsBtUtil_v11). bluetoothStateChange codes: 1
 * connecting, 2 disconnected, 4 connected, 5 services found, 6 notifications on. Every callback
 * reaches the listener held at that moment on the main thread.
 */
public class CsBtEngine {
    private static final String TAG = "CsBtEngine";
    /**
     * The scale's GATT service; every characteristic used here is looked up under it.
     */
    private static final UUID SERVICE = UUID.fromString(BtGattAttr.SOLBEVIO_SERVICE_UUID);
    /**
     * Characteristics whose notifications onServicesFound turns on, in this order.
     */
    private static final String[] NOTIFY_UUIDS = {BtGattAttr.SOLBEVIO_CHAR_RX_UUID,
            BtGattAttr.SOLBEVIO_CHAR_RESULT_UUID, BtGattAttr.BODY_COMPOSITION_HISTORY};
    private static CsBtEngine instance;

    public boolean preWeightUnLockFlag = true;
    public int preWeightSeqNo;
    public long preWeightTime;

    private final Context context;
    private final BluetoothAdapter adapter;
    /**
     * Delivers every listener callback on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when a posted event runs, not when it is posted, so a listener set in between receives
     * the event.
     */
    private OnCsBtBusinessListerner listener;
    private BluetoothLeScanner scanner;
    private BluetoothGatt gatt;
    private boolean connected;
    /**
     * Chosen in connectDevice from the scale's protocol type; parseFrame hands it the frames it
     * does not handle itself.
     */
    private iStraightFrame parser;
    /** GATT allows one operation at a time; each op says whether it waits for its callback. */
    private final LinkedList<GattOp> gattOps = new LinkedList<>();
    /**
     * True while an accepted GATT request waits for its callback; nextGattOp starts nothing until
     * it clears.
     */
    private boolean gattBusy;
    /**
     * Created by initHandle and quit by closeHandle; frameHandler is non-null only in between.
     */
    private HandlerThread frameThread;
    private Handler frameHandler;
    /**
     * Guards against registering stateReceiver twice, or unregistering it when it is not
     * registered, which Android rejects with IllegalArgumentException.
     */
    private boolean receiverRegistered;

    public interface OnCsBtBusinessListerner {
        void BluetoothTurnOff();

        void BluetoothTurnOn();

        void broadcastSolbevioData(solbevioBroadcastFrame frame);

        void specialFatScaleInfo(CsFatScale fatScale);

        void bluetoothStateChange(int state);

        void matchUserMsg(CsFatConfirm confirm);

        void onMeasuringHeart();

        void syncHistoryEnd();
    }

    /**
     * A listener call captured now and made later on the main thread.
     */
    private interface Event {
        void send(OnCsBtBusinessListerner l);
    }

    /**
     * start returns true when it began a request whose write callback will call onGattOpDone, and
     * false when the queue should move on at once.
     */
    private interface GattOp {
        boolean start(BluetoothGatt g);
    }

    private CsBtEngine(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Without a BluetoothManager the adapter is null and isBluetoothEnable returns false, so
        // scanning and connecting do nothing.
        adapter = manager == null ? null : manager.getAdapter();
    }

    public static synchronized CsBtEngine getInstance(Context context) {
        if (instance == null) {
            instance = new CsBtEngine(context);
        }
        return instance;
    }

    public void setOnCsBtBusinessListerner(OnCsBtBusinessListerner listener) {
        this.listener = listener;
    }

    /**
     * If no listener is set when the runnable runs, the event is dropped.
     */
    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    event.send(listener);
                }
            }
        });
    }

    private void postState(final int state) {
        post(new Event() {
            @Override
            public void send(OnCsBtBusinessListerner l) {
                l.bluetoothStateChange(state);
            }
        });
    }

    public boolean isBluetoothEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public boolean isLocationEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // From Android 9 the system-wide location switch is checked. Before that, location counts
        // as on when either the GPS or the network provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A missing extra gives ERROR, which is ignored, like the turning-on and turning-off
            // states.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                post(new Event() {
                    @Override
                    public void send(OnCsBtBusinessListerner l) {
                        l.BluetoothTurnOn();
                    }
                });
            } else if (state == BluetoothAdapter.STATE_OFF) {
                post(new Event() {
                    @Override
                    public void send(OnCsBtBusinessListerner l) {
                        l.BluetoothTurnOff();
                    }
                });
            }
        }
    };

    public synchronized void registerReceiver(Context context) {
        if (!receiverRegistered) {
            context.getApplicationContext().registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            receiverRegistered = true;
        }
    }

    public synchronized void unregisterReceiver(Context context) {
        if (receiverRegistered) {
            context.getApplicationContext().unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Advertisements without a scan record are skipped.
            ScanRecord record = result.getScanRecord();
            if (record == null) {
                return;
            }
            try {
                // The frame constructor throws FrameFormatIllegalException for advertisements that
                // do not come from a scale; those are logged and dropped.
                final solbevioBroadcastFrame frame = new solbevioBroadcastFrame(result.getDevice().getAddress(),
                        record.getDeviceName(), record.getManufacturerSpecificData(solbevioBroadcastFrame.MANUFACTURER_ID));
                post(new Event() {
                    @Override
                    public void send(OnCsBtBusinessListerner l) {
                        l.broadcastSolbevioData(frame);
                    }
                });
            } catch (FrameFormatIllegalException e) {
                LogUtil.i(TAG, "not a scale: " + result.getDevice().getAddress());
            }
        }
    };

    public synchronized void startSearch() {
        // Stopping first keeps one scan at a time, since a second startScan with the same callback
        // would be refused.
        stopSearch();
        if (isBluetoothEnable()) {
            // The scanner is fetched only after the enabled check, as it is unavailable while
            // Bluetooth is off.
            scanner = adapter.getBluetoothLeScanner();
            scanner.startScan(scanCallback);
        }
    }

    /** The scanner refuses stopScan once Bluetooth is off; the scan has ended then anyway. */
    public synchronized void stopSearch() {
        if (scanner != null && isBluetoothEnable()) {
            scanner.stopScan(scanCallback);
        }
        scanner = null;
    }

    /** Auto-connects: the attempt waits until the scale wakes up, until stopAutoConnect. */
    public synchronized void connectDevice(String mac, String procotalType, int productId) {
        // Any earlier connection and its pending requests are dropped before the new attempt.
        closeGatt();
        if (!isBluetoothEnable()) {
            return;
        }
        // valueOf throws IllegalArgumentException when procotalType is not the name of a
        // Protocal_Type constant.
        parser = straightFrameFactory.getInstance(CsBtUtil_v11.Protocal_Type.valueOf(procotalType));
        postState(1);
        // The returned object is kept at once, so stopAutoConnect and closeGatt can cancel the
        // attempt before it connects.
        gatt = adapter.getRemoteDevice(mac).connectGatt(context, true, gattCallback);
    }

    /** Gives up an attempt that has not connected yet. */
    public synchronized void stopAutoConnect() {
        // Once connected, the link is kept; disconnectGatt ends it.
        if (!connected) {
            closeGatt();
        }
    }

    public synchronized void disconnectGatt() {
        if (gatt != null) {
            // The GATT object is kept; when the disconnect callback arrives, onGattState closes it
            // and posts state 2.
            gatt.disconnect();
        }
    }

    public synchronized void closeGatt() {
        if (gatt != null) {
            gatt.close();
        }
        gatt = null;
        connected = false;
        // The queue and busy flag are reset so the next connection starts with nothing in flight.
        gattOps.clear();
        gattBusy = false;
    }

    /**
     * These callbacks arrive on a Bluetooth binder thread and forward to synchronized methods, so
     * they never run at the same time as the public methods.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            onGattState(g, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            onServicesFound(g);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // The status is not checked, so a failed write also frees the queue for the next
            // request.
            onGattOpDone();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            onGattOpDone();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // The older form reads the characteristic's shared value, which a later notification
            // may change, so a copy is parsed instead.
            onFrame(c.getValue().clone(), c.getUuid().toString());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            // Newer Android passes the value directly. It is copied too, since parsing may happen
            // later on the frame thread.
            onFrame(value.clone(), c.getUuid().toString());
        }
    };

    private synchronized void onGattState(BluetoothGatt g, int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The callback's object becomes the current GATT, and the queue starts empty for this
            // link.
            gatt = g;
            connected = true;
            gattOps.clear();
            gattBusy = false;
            postState(4);
            // Service discovery answers in onServicesFound, which sets up notifications.
            g.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A disconnect from an older GATT that has already been replaced only closes that
            // object and leaves the current one alone; state 2 is posted either way.
            if (gatt == g) {
                closeGatt();
            } else {
                g.close();
            }
            postState(2);
        }
    }

    private synchronized void onServicesFound(BluetoothGatt g) {
        // State 5 is posted even when the scale lacks the service; in that case no notifications
        // or role list follow.
        postState(5);
        BluetoothGattService service = g.getService(SERVICE);
        if (service == null) {
            return;
        }
        for (String uuid : NOTIFY_UUIDS) {
            BluetoothGattCharacteristic c = service.getCharacteristic(UUID.fromString(uuid));
            if (c == null) {
                continue;
            }
            // Notifications need both this local switch and the descriptor write below, which
            // tells the scale to send them.
            g.setCharacteristicNotification(c, true);
            final BluetoothGattDescriptor d = c.getDescriptor(UUID.fromString(BtGattAttr.CLIENT_CHARACTERISTIC_CONFIG));
            if (d != null) {
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // The write is queued because a second descriptor write started before the first
                // one answers would be refused.
                gattOps.add(new GattOp() {
                    @Override
                    public boolean start(BluetoothGatt gg) {
                        return gg.writeDescriptor(d);
                    }
                });
            }
        }
        // This runs only after every descriptor write above has answered, so state 6 means
        // notifications are on. It returns false so the queue carries on.
        gattOps.add(new GattOp() {
            @Override
            public boolean start(BluetoothGatt gg) {
                postState(6);
                return false;
            }
        });
        // Role commands are queued behind the marker, so the scale receives them only after its
        // notifications are on.
        queueRoleList();
        nextGattOp();
    }

    private synchronized void onGattOpDone() {
        gattBusy = false;
        nextGattOp();
    }

    /** Re-entrant: a GATT that answers inside start runs the rest itself. */
    private synchronized void nextGattOp() {
        // Trace for a queue of two descriptor writes, the marker and one role command: the first
        // write starts and sets gattBusy, which ends the loop. Its callback starts the second
        // write. After that callback, the marker returns false and the role command starts in the
        // same loop.
        while (!gattBusy && gatt != null && !gattOps.isEmpty()) {
            GattOp op = gattOps.poll();
            gattBusy = true;
            if (!op.start(gatt)) {
                // A refused request or the marker brings no callback, so the flag is cleared and
                // the next op starts.
                gattBusy = false;
            }
        }
    }

    private synchronized void write(final byte[] bytes) {
        // Commands given while no link is up are dropped, not kept for later.
        if (!connected) {
            return;
        }
        gattOps.add(new GattOp() {
            @Override
            public boolean start(BluetoothGatt g) {
                // The TX characteristic is looked up when the op starts; if it is missing, the
                // command is skipped.
                BluetoothGattService service = g.getService(SERVICE);
                BluetoothGattCharacteristic c = service == null ? null
                        : service.getCharacteristic(UUID.fromString(BtGattAttr.SOLBEVIO_CHAR_TX_UUID));
                if (c == null) {
                    return false;
                }
                c.setValue(bytes);
                return g.writeCharacteristic(c);
            }
        });
        nextGattOp();
    }

    /** Each role of the account with its last weight, so the scale can propose the user. */
    private void queueRoleList() {
        // Each command carries its index i and the role count, so roles are sent in the order
        // findRoleALL returns them.
        ArrayList<RoleInfo> roles = DataEngine.getInstance(context).findRoleALL();
        for (int i = 0; i < roles.size(); i++) {
            WeightEntity last = RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(roles.get(i).getId());
            // A role with no stored weighing is sent with weight 0.
            write(CsBtUtil_v11.roleInfoCmd(i, roles.size(), roles.get(i).getId(), last == null ? 0 : last.getWeight()));
        }
    }

    public synchronized void reSendAllRoleInfoV11() {
        // The roles are queued behind any request already pending.
        queueRoleList();
    }

    public void syncSelectedUserId(int roleId) {
        write(CsBtUtil_v11.selectUserCmd(roleId));
    }

    public void syncWriteHistory() {
        write(CsBtUtil_v11.historyRequestCmd());
    }

    /** LEAONE frames are parsed on the handler thread while it is open. */
    public synchronized void initHandle(Context context) {
        // Closing first means a repeated call replaces the thread instead of leaving the old one
        // running.
        closeHandle();
        frameThread = new HandlerThread("LEAONE frames");
        frameThread.start();
        frameHandler = new Handler(frameThread.getLooper());
    }

    public synchronized void closeHandle() {
        if (frameThread != null) {
            // quit drops frames still waiting in the queue, so they are never parsed.
            frameThread.quit();
        }
        frameThread = null;
        frameHandler = null;
    }

    private synchronized void onFrame(final byte[] bytes, final String uuid) {
        // Empty values are dropped, which also keeps bytes[0] in parseFrame in range.
        if (bytes.length == 0) {
            return;
        }
        // On the handler thread, frames are parsed one at a time in arrival order. Without it,
        // they are parsed here on the callback thread while the engine lock is held.
        if (frameHandler != null) {
            frameHandler.post(new Runnable() {
                @Override
                public void run() {
                    parseFrame(bytes, uuid);
                }
            });
        } else {
            parseFrame(bytes, uuid);
        }
    }

    private void parseFrame(byte[] bytes, String uuid) {
        try {
            // A lone HISTORY_END byte counts as the end of history only when it comes from the
            // history characteristic; from elsewhere it falls through to the checks below.
            if (bytes.length == 1 && bytes[0] == CsBtUtil_v11.HISTORY_END
                    && uuid.equalsIgnoreCase(BtGattAttr.BODY_COMPOSITION_HISTORY)) {
                post(new Event() {
                    @Override
                    public void send(OnCsBtBusinessListerner l) {
                        l.syncHistoryEnd();
                    }
                });
            } else if (bytes[0] == CsFatConfirm.HEAD) {
                final CsFatConfirm confirm = new CsFatConfirm(bytes);
                post(new Event() {
                    @Override
                    public void send(OnCsBtBusinessListerner l) {
                        l.matchUserMsg(confirm);
                    }
                });
            } else if (parser.process(bytes, uuid, 0) == iStraightFrame.enumProcessResult.Received_Scale_Data) {
                final CsFatScale fatScale = parser.getFatScale();
                // The heart-rate notice is posted before the measurement, and the main handler
                // runs them in that order.
                if (fatScale.getHeartRateMeasuringType() == 1) {
                    post(new Event() {
                        @Override
                        public void send(OnCsBtBusinessListerner l) {
                            l.onMeasuringHeart();
                        }
                    });
                }
                post(new Event() {
                    @Override
                    public void send(OnCsBtBusinessListerner l) {
                        l.specialFatScaleInfo(fatScale);
                    }
                });
            }
        } catch (FrameFormatIllegalException e) {
            // A malformed frame is logged and skipped.
            LogUtil.i(TAG, e.getMessage());
        }
    }
}
