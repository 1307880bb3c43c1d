// Stands in for the scale (a Bluetooth LE device), driving Robolectric's Bluetooth shadows. It advertises in
// solbevioBroadcastFrame's layout; as a GATT scale it waits asleep until stepped on, then accepts the app's
// connection, offers BtGattAttr's service, notifies weighings in okCloudV4StraightFrame's layout and answers the
// commands written to TX (CsBtUtil_v11). Weight in kg, impedance in ohm; property byte: kg, one decimal.
package com.solbevio.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.solbevio.btlib.model.BtGattAttr;
import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.btlib.util.CsBtUtil_v11;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class ScaleStandIn {
    private static final int KG_ONE_DECIMAL = 0b100;

    private final String mac, name;
    private final boolean fatScale;
    private final CsBtUtil_v11.Protocal_Type type;
    private final int version;
    private final BluetoothDevice device;
    private final List<BluetoothGatt> requests = new ArrayList<>();
    private final Set<UUID> subscribed = new HashSet<>();
    /** The role list the app wrote: role id to its last weight in tenths of a kg. */
    private final Map<Integer, Integer> users = new LinkedHashMap<>();
    /** Locked weighings made while no app was connected. */
    private final List<byte[]> history = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean awake;
    private float kg;
    private int seqNo, lastCmdId;
    private int selectedUserId;

    public ScaleStandIn(String mac, String name, boolean fatScale, CsBtUtil_v11.Protocal_Type type, int version) {
        this.mac = mac;
        this.name = name;
        this.fatScale = fatScale;
        this.type = type;
        this.version = version;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            requests.add(g);
            if (awake) {
                connect();
            }
        });
    }

    /** The phone's Bluetooth switch: sets the adapter and sends the system's state broadcast. */
    public static void bluetooth(Context context, boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
                on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /** An idle advertisement: running scans hear it, and so do scans started later. */
    public void advertise() {
        ScanResult result = advertisement(0, 0, 0);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
        hear(result);
    }

    /** A broadcast scale's weighing frame: cmdId 1 is the locked weighing. */
    public void broadcast(float kg, float ohm, int cmdId) {
        if (cmdId == 1 && lastCmdId != 1) {
            seqNo++;
        }
        lastCmdId = cmdId;
        hear(advertisement(cmdId, kg, ohm));
    }

    /** A live reading on RX; bpm above 0 also sets the heart-rate flag (measuring) and carries the rate. */
    public void live(float kg, float ohm, int bpm) {
        stepOn(kg);
        notify(BtGattAttr.SOLBEVIO_CHAR_RX_UUID, weighing(kg, ohm, bpm, 0, bpm > 0));
    }

    /** The locked reading on RESULT; with no app connected it is kept for the history. */
    public void lock(float kg, float ohm, int bpm) {
        stepOn(kg);
        byte[] frame = weighing(kg, ohm, bpm, System.currentTimeMillis() / 1000, false);
        if (!notify(BtGattAttr.SOLBEVIO_CHAR_RESULT_UUID, frame)) {
            history.add(frame);
        }
    }

    public void weigh(float kg, float ohm) {
        live(kg, ohm, 0);
        lock(kg, ohm, 0);
    }

    /** "Which user?": the users of the role list within 3 kg of the weight, or all when none is. */
    public void confirm(float kg) {
        stepOn(kg);
        List<Integer> ids = new ArrayList<>();
        for (Map.Entry<Integer, Integer> u : users.entrySet()) {
            if (Math.abs(u.getValue() - kg * 10) <= 30) {
                ids.add(u.getKey());
            }
        }
        notify(BtGattAttr.SOLBEVIO_CHAR_RX_UUID, confirmFrame(kg, ids.isEmpty() ? users.keySet() : ids));
    }

    /** Any bytes on a characteristic, e.g. a frame of another kind. */
    public boolean send(String uuid, byte[] bytes) {
        return notify(uuid, bytes);
    }

    public int selectedUserId() {
        return selectedUserId;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed();
    }

    private void stepOn(float kg) {
        this.kg = kg;
        awake = true;
        connect();
    }

    /** Connects the app's pending auto-connect requests (the last one stays). */
    private void connect() {
        List<BluetoothGatt> pending = new ArrayList<>(requests);
        requests.clear();
        for (BluetoothGatt g : pending) {
            ShadowBluetoothGatt s = shadowOf(g);
            if (s.isClosed()) {
                continue;
            }
            gatt = g;
            app = s.getGattCallback();
            subscribed.clear();
            s.setGattCallback(new Server(app));
            s.addDiscoverableService(service());
            s.notifyConnection(mac);
        }
    }

    private boolean notify(String uuid, byte[] bytes) {
        UUID id = UUID.fromString(uuid);
        if (!isConnected() || !subscribed.contains(id)) {
            return false;
        }
        BluetoothGattCharacteristic c = gatt.getService(UUID.fromString(BtGattAttr.SOLBEVIO_SERVICE_UUID)).getCharacteristic(id);
        c.setValue(bytes);
        app.onCharacteristicChanged(gatt, c, bytes);
        return true;
    }

    private void answer(byte[] cmd) {
        ByteBuffer b = ByteBuffer.wrap(cmd);
        switch (b.get()) {
            case (byte) 0xA1:
                selectedUserId = b.getInt();
                notify(BtGattAttr.SOLBEVIO_CHAR_RX_UUID, confirmFrame(kg, Arrays.asList(selectedUserId)));
                break;
            case (byte) 0xA2:
                if (b.get() == 0) {
                    users.clear();
                }
                b.get();
                users.put(b.getInt(), (int) b.getShort());
                break;
            case (byte) 0xA3:
                for (byte[] frame : history) {
                    notify(BtGattAttr.BODY_COMPOSITION_HISTORY, frame);
                }
                history.clear();
                notify(BtGattAttr.BODY_COMPOSITION_HISTORY, new byte[]{CsBtUtil_v11.HISTORY_END});
                break;
        }
    }

    /** The scale's side of the link: it sees what the app writes before the app hears the write is done. */
    private class Server extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Server(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                subscribed.add(d.getCharacteristic().getUuid());
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] cmd = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            answer(cmd);
        }
    }

    private static BluetoothGattService service() {
        BluetoothGattService s = new BluetoothGattService(UUID.fromString(BtGattAttr.SOLBEVIO_SERVICE_UUID),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String uuid : new String[]{BtGattAttr.SOLBEVIO_CHAR_RX_UUID, BtGattAttr.SOLBEVIO_CHAR_RESULT_UUID,
                BtGattAttr.BODY_COMPOSITION_HISTORY}) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(BtGattAttr.CLIENT_CHARACTERISTIC_CONFIG),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            s.addCharacteristic(c);
        }
        s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BtGattAttr.SOLBEVIO_CHAR_TX_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        return s;
    }

    /** C5, property, seconds (big-endian), weight and impedance (low byte first), heart rate. */
    private static byte[] weighing(float kg, float ohm, int bpm, long seconds, boolean measuringHeart) {
        int w = Math.round(kg * 10), r = Math.round(ohm * 10);
        return ByteBuffer.allocate(11).put((byte) 0xC5).put(property(r, measuringHeart)).putInt((int) seconds)
                .put(low(w)).put(low(r)).put((byte) bpm).array();
    }

    private static byte[] confirmFrame(float kg, Iterable<Integer> ids) {
        ByteBuffer b = ByteBuffer.allocate(64).put(CsFatConfirm.HEAD).put(property(0, false)).put(low(Math.round(kg * 10)));
        int count = b.position();
        b.put((byte) 0);
        for (int id : ids) {
            b.putInt(id);
            b.put(count, (byte) (b.get(count) + 1));
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    private ScanResult advertisement(int cmdId, float kg, float ohm) {
        int r = Math.round(ohm * 10);
        byte[] data = ByteBuffer.allocate(13).put(solbevioBroadcastFrame.HEAD).put((byte) (fatScale ? 1 : 0))
                .put((byte) type.ordinal()).put((byte) version).put((byte) 1).put((byte) 0).put((byte) cmdId)
                .put((byte) seqNo).put(property(r, false)).put(low(Math.round(kg * 10))).put(low(r)).array();
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = ByteBuffer.allocate(n.length + data.length + 6).put((byte) (n.length + 1)).put((byte) 0x09).put(n)
                .put((byte) (data.length + 3)).put((byte) 0xFF).put(low(solbevioBroadcastFrame.MANUFACTURER_ID))
                .put(data).array();
        return new ScanResult(device, ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos());
    }

    private static void hear(ScanResult result) {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        for (ScanCallback cb : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    /** kg with one decimal, the impedance flag when measured, the heart-rate flag while measuring. */
    private static byte property(int impedance, boolean measuringHeart) {
        return (byte) (KG_ONE_DECIMAL | (impedance > 0 ? 2 : 0) | (measuringHeart ? 1 : 0));
    }

    private static byte[] low(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}
