/*
 * Finds nearby scales and binds one to the account. CsBtEngine delivers advertisements and
 * Bluetooth on/off events to this screen only between onResume and onPause. Frames and the adapter
 * grow together, one entry per MAC, so a tapped list position picks the matching frame.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.ScaleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans while shown and lists each scale whose advertisement arrives, once per MAC; while Bluetooth
 * is off it asks for it and searches when it comes on. A tap binds that scale: it is saved in
 * ScaleInfoDB (type_id 1 for a GATT body-fat scale) and Bluetooth is marked bound.
 */
public class BoundDeviceActivity extends CommonWhiteActivity implements CsBtEngine.OnCsBtBusinessListerner, AdapterView.OnItemClickListener {

    /**
     * Kept in the same order as the adapter rows; the MAC check reads it.
     */
    private final List<solbevioBroadcastFrame> frames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private CsBtEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_bound_device, getString(R.string.boundDevice));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.bound_device_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        engine = CsBtEngine.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener and receiver are set before BluetoothTurnOn, which also starts the search,
        // so the first results and state changes reach this screen.
        engine.setOnCsBtBusinessListerner(this);
        engine.registerReceiver(this);
        BluetoothTurnOn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undone in onPause: the listener is cleared, the receiver removed and the search stopped,
        // so a paused screen gets no callbacks.
        engine.setOnCsBtBusinessListerner(null);
        engine.unregisterReceiver(this);
        engine.stopSearch();
    }

    @Override
    public void broadcastSolbevioData(final solbevioBroadcastFrame frame) {
        // Both lists are changed on the UI thread only, which keeps the adapter update allowed and
        // frames in step with the rows whatever thread the engine calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (solbevioBroadcastFrame f : frames) {
                    if (f.mac.equals(frame.mac)) {
                        return;
                    }
                }
                frames.add(frame);
                // A frame without a name shows only its MAC; otherwise the label is the name, two
                // spaces, then the MAC.
                adapter.add((frame.name == null ? "" : frame.name + "  ") + frame.mac);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        solbevioBroadcastFrame frame = frames.get(position);
        DataEngine dataEngine = DataEngine.getInstance(this);
        ScaleInfo info = new ScaleInfo();
        info.setAccount_id(dataEngine.getAccount().getId());
        info.setName(frame.name);
        info.setMac(frame.mac);
        info.setType_id(frame.fatScale ? 1 : 0);
        info.setProduct_id(frame.productId);
        info.setVersion(frame.version);
        info.setProcotalType(frame.protocalType.toString());
        ScaleInfoDB.getInstance(this).createScaleInfo(info);
        // State 1 marks Bluetooth bound; the screen closes right after, so each visit binds one
        // scale.
        dataEngine.setBluetoothState(1);
        finish();
    }

    @Override
    public void BluetoothTurnOff() {
        findViewById(R.id.bluetoothState).setVisibility(View.VISIBLE);
    }

    @Override
    public void BluetoothTurnOn() {
        // The tip stays visible while Bluetooth is off; the search is started either way.
        findViewById(R.id.bluetoothState).setVisibility(engine.isBluetoothEnable() ? View.GONE : View.VISIBLE);
        engine.startSearch();
    }

    @Override
    public void specialFatScaleInfo(CsFatScale fatScale) {
    }

    @Override
    public void bluetoothStateChange(int state) {
    }

    @Override
    public void matchUserMsg(CsFatConfirm confirm) {
    }

    @Override
    public void onMeasuringHeart() {
    }

    @Override
    public void syncHistoryEnd() {
    }
}
