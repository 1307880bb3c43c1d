package com.solbevio.btlib.protocal;

import com.solbevio.btlib.model.WeightParserReturn;
import com.solbevio.btlib.model.exception.FrameFormatIllegalException;
import com.solbevio.btlib.util.BytesUtil;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.btlib.util.WeightUnitUtil;

/**
 * One scale advertisement, the manufacturer-specific data under MANUFACTURER_ID:
 * [0] 0xC8; [1] 1 for a GATT body-fat scale, 0 for a broadcast scale; [2] Protocal_Type ordinal;
 * [3] version; [4] product id; [5] deviceType; [6] cmdId (1 = locked weighing); [7] measureSeqNo;
 * [8] property byte, [9..10] weight, [11..12] impedance, encoded as bytes 1, 6..7 and 8..9 of
 * okCloudV4StraightFrame (low byte first).
 */
public class solbevioBroadcastFrame {
    public static final int MANUFACTURER_ID = 0xFFFF;
    public static final byte HEAD = (byte) 0xC8;

    public String mac;
    public String name;
    public boolean fatScale;
    public CsBtUtil_v11.Protocal_Type protocalType;
    public int version;
    public int productId;
    public int deviceType;
    public int cmdId;
    public int measureSeqNo;
    /** In kg. */
    public double weight;
    public String scaleWeight;
    /** The standard property byte. */
    public byte scaleProperty;
    public float r1;

    public solbevioBroadcastFrame(String mac, String name, byte[] data) throws FrameFormatIllegalException {
        if (data == null || data.length < 13 || data[0] != HEAD
                || BytesUtil.byteToInt(data[2]) >= CsBtUtil_v11.Protocal_Type.values().length) {
            throw new FrameFormatIllegalException("not a scale advertisement");
        }
        this.mac = mac;
        this.name = name;
        fatScale = data[1] == 1;
        protocalType = CsBtUtil_v11.Protocal_Type.values()[data[2]];
        version = BytesUtil.byteToInt(data[3]);
        productId = BytesUtil.byteToInt(data[4]);
        deviceType = BytesUtil.byteToInt(data[5]);
        cmdId = BytesUtil.byteToInt(data[6]);
        measureSeqNo = BytesUtil.byteToInt(data[7]);
        WeightParserReturn wpr = WeightUnitUtil.Parser(data[10], data[9], data[8]);
        weight = wpr.kgWeight;
        scaleWeight = wpr.scaleWeight;
        scaleProperty = WeightUnitUtil.standardProperty(data[8]);
        r1 = BytesUtil.bytesToInt(new byte[]{data[12], data[11]}) * 0.1f;
    }
}
