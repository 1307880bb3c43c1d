/*
 * Parses one weight-scale frame from the OKOK cloud V4 protocol into a fresh CsFatScale that
 * getFatScale then returns. process checks the frame's first byte, then picks a live or locked
 * reading and its timestamp from the characteristic UUID. It then reads weight, the unit and
 * decimal property, the impedance and heart-rate measuring flags, the impedance and an optional
 * remark from fixed byte offsets. changeCloudProperty2Standard re-encodes the cloud property byte
 * into the standard bit layout.
 */
package com.solbevio.btlib.protocal;

import com.solbevio.btlib.model.BtGattAttr;
import com.solbevio.btlib.model.WeightParserReturn;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.model.exception.FrameFormatIllegalException;
import com.solbevio.btlib.util.BytesUtil;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.code.util.LogUtil;
import com.solbevio.btlib.util.WeightUnitUtil;

import java.util.Date;

public class okCloudV4StraightFrame implements iStraightFrame {
    private static final String TAG = "okCloudV4StraightFrame";

    private CsFatScale fatScale = null;

    @Override
    public enumProcessResult process(byte[] bytes, String uuidChar, int weighingMode) throws FrameFormatIllegalException {
        enumProcessResult rtnType = enumProcessResult.Wait_Scale_Data;
        // A new CsFatScale is made on every call, so getFatScale only ever reflects the most
        // recent frame, even one that failed the format check below.
        fatScale = new CsFatScale();

        // Any frame whose first byte is not 0xc5 is rejected before any field is filled in.
        if (bytes[0] != (byte) 0xc5) {
            throw new FrameFormatIllegalException("帧格式错误 -- 类型不对");
        }

        fatScale.setDeviceType(0);

        // Frames on the RX characteristic are live readings stamped with the current time; frames
        // on any other characteristic are locked readings that carry their own time.
        if (uuidChar.equalsIgnoreCase(BtGattAttr.SOLBEVIO_CHAR_RX_UUID)) {
            fatScale.setLockFlag((byte) 0);
            fatScale.setWeighingDate(new Date());
        } else {
            fatScale.setLockFlag((byte) 1);
            // The frame holds seconds, and multiplying by 1000L in long arithmetic gives
            // milliseconds for Date without int overflow.
            long timestamp = BytesUtil.bytesToInt(BytesUtil.subBytes(bytes, 2, 4)) * 1000L;
            Date date = new Date(timestamp);
            fatScale.setWeighingDate(date);
        }

        fatScale.setHistoryData(false);
        if (uuidChar.compareToIgnoreCase(BtGattAttr.BODY_COMPOSITION_HISTORY) == 0) {
            fatScale.setHistoryData(true);
        }

        byte pro = bytes[1];
        // 重量
        WeightParserReturn wpr = WeightUnitUtil.Parser(bytes[7], bytes[6], pro);
        // The parser's kilogram weight is multiplied by ten before it is stored.
        fatScale.setWeight(wpr.kgWeight * 10d);
        fatScale.setScaleWeight(wpr.scaleWeight);
        // 属性
        fatScale.setScaleProperty(changeCloudProperty2Standard(pro, bytes[0]));
        // 阻抗
        String binaryStr = BytesUtil.byteToBit(pro);
        // The seventh and eighth characters of the property byte's bit string are each parsed as a
        // 0 or 1 measuring-type flag.
        String impedanceMeasuringType = binaryStr.substring(6, 7);
        fatScale.setImpedanceMeasuringType(Integer.valueOf(impedanceMeasuringType));
        // 心率
        String heartRateMeasuringType = binaryStr.substring(7);
        LogUtil.i(TAG, "heartRateMeasuringType" + heartRateMeasuringType);
        fatScale.setHeartRateMeasuringType(Integer.valueOf(heartRateMeasuringType));

        // The impedance is built with bytes[9] placed before bytes[8] and scaled by 0.1 into a
        // float.
        float fResistor = BytesUtil.bytesToInt(new byte[]{bytes[9], bytes[8]}) * 0.1f;
        fatScale.setImpedance(fResistor);

        int i = BytesUtil.byteToInt(bytes[10]);
        // Only a positive value at byte 10 produces a remark of the form "2:" plus that value;
        // zero clears it.
        if (i > 0) {
            String remark = "2:" + i;
            fatScale.setRemark(remark);
        } else {
            fatScale.setRemark(null);
        }

        rtnType = enumProcessResult.Received_Scale_Data;
        return rtnType;
    }

    /**
     * 将云端的重量数据属性转换成标准的格式
     * @param pro 云端属性字节
     * @param protocalVersion 协议版本字节
     * @return 标准格式的属性字节
     */
    private byte changeCloudProperty2Standard(byte pro, byte protocalVersion) {

        CsBtUtil_v11.Weight_Unit unit = BytesUtil.getUnit(pro);
        CsBtUtil_v11.Weight_Digit digit = BytesUtil.getCloudV4Digit(pro);

        // The result is eight bits: three leading zeros, two unit bits, then three decimal-place
        // bits.
        StringBuilder sb = new StringBuilder();
        sb.append("000");

        if (unit == CsBtUtil_v11.Weight_Unit.JIN) {
            sb.append("01"); // 单位字节
        } else if (unit == CsBtUtil_v11.Weight_Unit.LB) {
            sb.append("10");// 磅
        } else if (unit == CsBtUtil_v11.Weight_Unit.ST) {
            sb.append("11");// 英石
        } else {
            sb.append("00");// kg
        }

        // 小数位
        if (digit == CsBtUtil_v11.Weight_Digit.ONE) {
            sb.append("001");
        } else if (digit == CsBtUtil_v11.Weight_Digit.TWO) {
            sb.append("101");
        } else {
            // Any digit setting other than ONE or TWO is encoded as "011".
            sb.append("011");
        }

        // For example, LB with one decimal gives "000" + "10" + "001" = 00010001, which is 17
        // (0x11).
        return (byte) Integer.parseInt(sb.toString(), 2);
    }

    @Override
    public CsFatScale getFatScale() {
        return fatScale;
    }

}
