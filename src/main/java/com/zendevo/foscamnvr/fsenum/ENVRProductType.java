/*
 * Lists NVR product models keyed by model string, with NO_MATCH for unknown ones.
 */
package com.zendevo.foscamnvr.fsenum;

public enum ENVRProductType {
	NO_MATCH("NO_MATCH"),FN7108E("FN7108E"),FN3108XE("FN3108XE"),FN3109HC("FN3109HC"),HTNR2108EP("HT-NR2108-EP");
	private String _type;
	private ENVRProductType(String type) {
		_type = type;
	}
	
	public String getValue(){
		return _type;
	}

    /**
     * Matches exact, case-sensitive strings in declaration order. "HT-NR2108-EP" maps to
     * HTNR2108EP and unknown text to NO_MATCH. A null argument throws NullPointerException.
     */
    public static ENVRProductType getENVRProductType(String type) {
        return type.equals("FN7108E") ? FN7108E : type.equals("FN3108XE") ? FN3108XE : type.equals("FN3109HC") ? FN3109HC
                : type.equals("HT-NR2108-EP") ? HTNR2108EP : NO_MATCH;
    }
}
