/*
 * Checks the parsing of scale weighing frames. The frame helper packs the fields in the order the
 * parser reads them. The first test feeds a live frame and then a locked frame to the OKOKCloudV4
 * parser and reads each result through getFatScale. It also checks that a frame starting with
 * another byte is refused. The second test checks that the factory returns the same parser on
 * every call for a type and that no two types share a parser class.
 */
package com.solbevio.btlib;

import com.solbevio.btlib.model.BtGattAttr;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.model.exception.FrameFormatIllegalException;
import com.solbevio.btlib.protocal.iStraightFrame;
import com.solbevio.btlib.protocal.straightFrameFactory;
import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;

import com.solbevio.testing.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    @Before
    public void setUp() {
        AppState.reset();
    }

    /** A weighing frame: C5, property, seconds (4 bytes), weight and impedance low byte first, heart rate. */
    static byte[] frame(int property, long seconds, int weight, int impedance, int heartRate) {
        // The seconds go high byte first, while weight and impedance go low byte first: 653 is
        // 0x028D, so it is sent as 0x8D then 0x02.
        return new byte[]{(byte) 0xC5, (byte) property, (byte) (seconds >> 24), (byte) (seconds >> 16),
                (byte) (seconds >> 8), (byte) seconds, (byte) weight, (byte) (weight >> 8), (byte) impedance,
                (byte) (impedance >> 8), (byte) heartRate};
    }

    @Test
    public void aFrameBecomesAFatScaleReading() throws Exception {
        iStraightFrame parser = straightFrameFactory.getInstance(Protocal_Type.OKOKCloudV4);
        // kg, one decimal, impedance measured: 65.3 kg, 500.0 ohm, heart rate 72.
        parser.process(frame(0b00000110, 0, 653, 5000, 72), BtGattAttr.SOLBEVIO_CHAR_RX_UUID, 0);
        CsFatScale live = parser.getFatScale();
        // The weight is kept in raw tenths, so 653 means 65.3 kg; the impedance 5000 comes back as
        // 500.0.
        assertEquals(653, live.getWeight(), 0.01);
        assertEquals(1, live.getScaleProperty());
        assertEquals(500f, live.getImpedance(), 0.01f);
        // The heart rate is stored in the remark as "2:" followed by the rate; with a rate of 0,
        // as in the next frame, the remark stays null.
        assertEquals("2:72", live.getRemark());
        assertEquals(0, live.getLockFlag());

        // lb, two decimals, a locked reading with its own time and no heart rate.
        parser.process(frame(0b00101010, 1765000000L, 14350, 4800, 0), BtGattAttr.SOLBEVIO_CHAR_RESULT_UUID, 0);
        CsFatScale locked = parser.getFatScale();
        // 14350 in hundredths of a pound is 143.50 lb, and 143.50 × 0.45359237 ≈ 65.09 kg, which
        // is held in tenths as 650.9.
        assertEquals(650.9, locked.getWeight(), 0.05);
        assertEquals("143.50", locked.getScaleWeight());
        assertEquals(21, locked.getScaleProperty());
        assertEquals(1, locked.getLockFlag());
        // The frame's seconds become the weighing date in milliseconds.
        assertEquals(1765000000000L, locked.getWeighingDate().getTime());
        assertNull(locked.getRemark());

        try {
            parser.process(new byte[]{(byte) 0xC6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, BtGattAttr.SOLBEVIO_CHAR_RX_UUID, 0);
            fail("a frame of another type is refused");
        } catch (FrameFormatIllegalException expected) {
        }
    }

    @Test
    public void eachProtocolGetsItsOwnParser() throws Exception {
        Set<Class<?>> parsers = new HashSet<>();
        for (Protocal_Type type : Protocal_Type.values()) {
            iStraightFrame parser = straightFrameFactory.getInstance(type);
            // A second call for the same type must return the very same parser object.
            assertSame(parser, straightFrameFactory.getInstance(type));
            parser.process(frame(0b00000110, 0, 700, 0, 0), BtGattAttr.SOLBEVIO_CHAR_RX_UUID, 0);
            assertEquals(700, parser.getFatScale().getWeight(), 0.01);
            parsers.add(parser.getClass());
        }
        assertEquals(Protocal_Type.values().length, parsers.size());
    }
}
