package com.solbevio.btlib.protocal;

import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.model.exception.FrameFormatIllegalException;

/**
 * Base of the parsers whose scales send their frames in the okCloudV4StraightFrame layout. It hands
 * each frame to its own okCloudV4StraightFrame, so each parser stays a type of its own for
 * straightFrameFactory.
 */
abstract class okCloudV4LayoutFrame implements iStraightFrame {
    private final okCloudV4StraightFrame frame = new okCloudV4StraightFrame();

    @Override
    public enumProcessResult process(byte[] bytes, String uuidChar, int weighingMode) throws FrameFormatIllegalException {
        return frame.process(bytes, uuidChar, weighingMode);
    }

    @Override
    public CsFatScale getFatScale() {
        return frame.getFatScale();
    }
}
