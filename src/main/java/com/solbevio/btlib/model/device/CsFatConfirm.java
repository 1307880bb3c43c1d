package com.solbevio.btlib.model.device;

import com.solbevio.btlib.model.WeightParserReturn;
import com.solbevio.btlib.model.exception.FrameFormatIllegalException;
import com.solbevio.btlib.util.BytesUtil;
import com.solbevio.btlib.util.WeightUnitUtil;

import java.util.ArrayList;

/**
 * The scale's "which user?" message, notified on SOLBEVIO_CHAR_RX_UUID:
 * [0] 0xC6; [1] property byte, [2..3] weight (low byte first), encoded as bytes 1 and 6..7 of
 * okCloudV4StraightFrame; [4] n, the number of candidate roles; [5..] n role ids, 4 bytes each, big-endian.
 */
public class CsFatConfirm {
    public static final byte HEAD = (byte) 0xC6;

    private double weight;
    private byte scaleProperty;
    private String scaleWeight;
    private ArrayList<Integer> matchedRoleList = new ArrayList<>();

    public CsFatConfirm(byte[] bytes) throws FrameFormatIllegalException {
        if (bytes.length < 5 || bytes[0] != HEAD || bytes.length < 5 + 4 * BytesUtil.byteToInt(bytes[4])) {
            throw new FrameFormatIllegalException("not a user confirm frame");
        }
        WeightParserReturn wpr = WeightUnitUtil.Parser(bytes[3], bytes[2], bytes[1]);
        weight = wpr.kgWeight;
        scaleWeight = wpr.scaleWeight;
        scaleProperty = WeightUnitUtil.standardProperty(bytes[1]);
        for (int i = 0; i < BytesUtil.byteToInt(bytes[4]); i++) {
            matchedRoleList.add(BytesUtil.bytesToInt(BytesUtil.subBytes(bytes, 5 + 4 * i, 4)));
        }
    }

    public double getWeight() {
        return weight;
    }

    public byte getScaleProperty() {
        return scaleProperty;
    }

    public String getScaleWeight() {
        return scaleWeight;
    }

    public ArrayList<Integer> getMatchedRoleList() {
        return matchedRoleList;
    }
}
