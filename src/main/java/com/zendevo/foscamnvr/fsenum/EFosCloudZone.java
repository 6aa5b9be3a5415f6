/*
 * Holds the same two zones as ECloudZone. Here toString also returns the zone name, so printing
 * COM gives "com" rather than the constant name.
 */
package com.zendevo.foscamnvr.fsenum;

import java.util.Locale;

public enum EFosCloudZone {

    CN("cn"), COM("com");

    private String _zoneName = "";

    private EFosCloudZone(String zoneName) {
        _zoneName = zoneName;
    }

    /**
     * Compares after lowercasing with Locale.US, so "Com" maps to COM. Unrecognised text returns
     * null, and a null argument throws NullPointerException.
     */
    public static EFosCloudZone getZoneOf(String zone) {
        String zoneToLower = zone.toLowerCase(Locale.US);
        if (zoneToLower.equals("com")) {
            return COM;
        } else if (zoneToLower.equals("cn")) {
            return CN;
        } else {
            return null;
        }
    }

    public String getValue() {
        return String.valueOf(_zoneName);
    }

    @Override
    public String toString() {
        return String.valueOf(_zoneName);
    }
}
