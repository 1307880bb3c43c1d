package com.solbevio.btlib.protocal;

import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.model.exception.FrameFormatIllegalException;

/**
 * A parser of the frames a scale notifies over GATT.
 */
public interface iStraightFrame {

    enum enumProcessResult {
        Wait_Scale_Data,
        Received_Scale_Data
    }

    enumProcessResult process(byte[] bytes, String uuidChar, int weighingMode) throws FrameFormatIllegalException;

    CsFatScale getFatScale();
}
