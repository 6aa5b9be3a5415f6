/*
 * Lists camera model names as reported strings, with NO_MATCH covering any model not listed.
 */
package com.zendevo.foscamnvr.fsenum;

public enum EIPCModelName {
    NO_MATCH("NO_MATCH"), FI9900E("FI9900E"), FI9900EV1("FI9900E V1"), HT_NB12E1("HT-NB12E1"), HT_NB12E2("HT-NB12E2");
    private String _type = null;

    private EIPCModelName(String type) {
        this._type = type;
    }

    public String getValue() {
        return _type;
    }

    /**
     * Tests each model string in turn with exact, case-sensitive equality. Null or unknown text
     * yields NO_MATCH, so the result is never null. "FI9900E V1" needs its space to match
     * FI9900EV1.
     */
    public static EIPCModelName getEIPCModelName(String type) {
        return (type != null && type.equals(FI9900E.getValue())) ? EIPCModelName.FI9900E
                : (type != null && type.equals(FI9900EV1.getValue())) ? EIPCModelName.FI9900EV1
                        : (type != null && type.equals(HT_NB12E1.getValue())) ? EIPCModelName.HT_NB12E1
                                : (type != null && type.equals(HT_NB12E2.getValue())) ? EIPCModelName.HT_NB12E2
                                        : EIPCModelName.NO_MATCH;
    }

}
