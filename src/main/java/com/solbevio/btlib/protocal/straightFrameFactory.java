/*
 * Hands out one shared iStraightFrame parser for the requested protocol type and keeps it in a
 * static field. A request for the same type returns the parser already held, and a request for a
 * different type replaces it. Any earlier parser is then dropped together with the CsFatScale it
 * last parsed. Callers should therefore read getFatScale before asking for another type.
 */
package com.solbevio.btlib.protocal;

import com.solbevio.btlib.util.CsBtUtil_v11;

public class straightFrameFactory {
    /**
     * Only one parser exists at a time, whatever protocol it serves.
     */
    private static iStraightFrame instance = null;

    private straightFrameFactory() {

    }

    /**
     * Each case keeps the current instance if it is already of the matching class and otherwise
     * creates a new one; the null check and the instanceof check lead to the same construction.
     */
    public static iStraightFrame getInstance(CsBtUtil_v11.Protocal_Type protocal_Type) {
        switch (protocal_Type) {
            case OKOK:
                if (instance == null) {
                    instance = new solbevioStraightFrame();
                } else if (!(instance instanceof solbevioStraightFrame)) {
                    instance = new solbevioStraightFrame();
                }
                break;
            case JD:
                if (instance == null) {
                    instance = new jdStraightFrame();
                } else if (!(instance instanceof jdStraightFrame)) {
                    instance = new jdStraightFrame();
                }
                break;
            case OKOKCloud:
                if (instance == null) {
                    instance = new okCloudStraightFrame();
                } else if (!(instance instanceof okCloudStraightFrame)) {
                    instance = new okCloudStraightFrame();
                }
                break;
            case OKOKCloudV4:
                if (instance == null) {
                    instance = new okCloudV4StraightFrame();
                } else if (!(instance instanceof okCloudV4StraightFrame)) {
                    instance = new okCloudV4StraightFrame();
                }
                break;
            case ALIBABA:
                if (instance == null) {
                    instance = new aliStraightFrame();
                } else if (!(instance instanceof aliStraightFrame)) {
                    instance = new aliStraightFrame();
                }
                break;
            case LEXIN:
                if (instance == null) {
                    instance = new lxStraightFrame();
                } else if (!(instance instanceof lxStraightFrame)) {
                    instance = new lxStraightFrame();
                }
                break;
            case LEAONE:
                if (instance == null) {
                    instance = new leaoneStraightFrame();
                } else if (!(instance instanceof leaoneStraightFrame)) {
                    instance = new leaoneStraightFrame();
                }

                break;
        }

        // A type not listed in the switch leaves the field untouched, so the previous parser is
        // returned, or null if none was made yet.
        return instance;
    }

}
