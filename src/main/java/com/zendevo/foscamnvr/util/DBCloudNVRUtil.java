/*
 * Compares a cloud list of NVR records (mNVRInfoList) with a database list (dbNVRInfoList).
 * Records are matched either by mac alone or by isEqual, which requires mac, uid, user and pwd to
 * be equal. The query methods return new lists that reference the original records. syncData
 * instead copies cloud fields into each matching database record and puts that record in the cloud
 * list's slot.
 */
package com.zendevo.foscamnvr.util;

import com.zendevo.foscamnvr.model.NVRInfo;

import java.util.ArrayList;

public class DBCloudNVRUtil {
    private DBCloudNVRUtil() {
    }

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first used, which happens on the
     * first getInstance call.
     */
    public static DBCloudNVRUtil getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        public static DBCloudNVRUtil INSTANCE = new DBCloudNVRUtil();
    }


    // db存在，云端不存在的
    public ArrayList<NVRInfo> getDBSurplus(ArrayList<NVRInfo> mNVRInfoList, ArrayList<NVRInfo> dbNVRInfoList) {
        // Null if either list is null. Otherwise, returns the database records whose mac appears
        // nowhere in the cloud list, in database order; with cloud macs [A, B] and database macs
        // [B, C], the result is the C record.
        if (mNVRInfoList == null || dbNVRInfoList == null) return null;

        ArrayList<String> cloudMACList = new ArrayList<>();
        ArrayList<NVRInfo> surPlusList = new ArrayList<>();

        for (NVRInfo t : mNVRInfoList) {
            cloudMACList.add(t.mac);
        }

        for (NVRInfo t : dbNVRInfoList) {
            if (!cloudMACList.contains(t.mac)) {
                surPlusList.add(t);
            }
        }
        return surPlusList;
    }

    // 云端存在，db中不存在的
    public ArrayList<NVRInfo> getCloudSurplus(ArrayList<NVRInfo> mNVRInfoList, ArrayList<NVRInfo> dbNVRInfoList) {
        // Mirror of getDBSurplus, with the lists' roles swapped: for the same example it returns
        // the cloud A record.
        if (mNVRInfoList == null || dbNVRInfoList == null) return null;

        ArrayList<String> dbMACList = new ArrayList<>();
        ArrayList<NVRInfo> surPlusList = new ArrayList<>();

        for (NVRInfo t : dbNVRInfoList) {
            dbMACList.add(t.mac);
        }

        for (NVRInfo t : mNVRInfoList) {
            if (!dbMACList.contains(t.mac)) {
                surPlusList.add(t);
            }
        }
        return surPlusList;
    }


    // 云端和db完全一致
    public ArrayList<NVRInfo> getDBCloudAllSame(ArrayList<NVRInfo> mNVRInfoList, ArrayList<NVRInfo> dbNVRInfoList) {
        // A null list throws NullPointerException. For each cloud record, the first database
        // record passing isEqual is kept, so the result holds database objects in cloud order;
        // getCloudDBAllSame below keeps the cloud objects instead.
        ArrayList<NVRInfo> sameList = new ArrayList<>();
        for (NVRInfo t : mNVRInfoList) {
            for (NVRInfo tt : dbNVRInfoList) {
                if (isEqual(t, tt)) {
                    sameList.add(tt);
                    break;
                }
            }
        }
        return sameList;
    }

    // 云端和db完全一致
    public ArrayList<NVRInfo> getCloudDBAllSame(ArrayList<NVRInfo> mNVRInfoList, ArrayList<NVRInfo> dbNVRInfoList) {
        ArrayList<NVRInfo> sameList = new ArrayList<>();
        for (NVRInfo t : mNVRInfoList) {
            for (NVRInfo tt : dbNVRInfoList) {
                if (isEqual(t, tt)) {
                    sameList.add(t);
                    break;
                }
            }
        }
        return sameList;
    }

    // db和云端完全一致，以db中的为准,同步
    public static void syncData(ArrayList<NVRInfo> mNVRInfoList, ArrayList<NVRInfo> dbNVRInfoList) {
        // For each matching pair, the database record takes the cloud values of the eight fields
        // below and then replaces the cloud record at its index. ArrayList.set does not change the
        // list's size, so the enhanced for loop keeps iterating.
        for (NVRInfo t : mNVRInfoList) {
            for (NVRInfo tt : dbNVRInfoList) {
                if (isEqual(t, tt)) {
                    tt.ipcid = t.ipcid;
                    tt.mediaType = t.mediaType;
                    tt.devName = t.devName;
                    tt.ip = t.ip;
                    tt.ddns = t.ddns;
                    tt.isSupportRecode = t.isSupportRecode;
                    tt.port = t.port;
                    tt.productType = t.productType;

                    mNVRInfoList.set(mNVRInfoList.indexOf(t), tt);
                    break;
                }
            }
        }
    }

    // 云端和db存在部分一致的，返回db中的
    public ArrayList<NVRInfo> getDBCloudPartSame(ArrayList<NVRInfo> mNVRInfoList, ArrayList<NVRInfo> dbNVRInfoList) {
        // Collects records that share a mac but fail isEqual, because uid, user or pwd differs,
        // and returns the database copy. Because of the break, only the first database record with
        // that mac is examined.
        ArrayList<NVRInfo> sameList = new ArrayList<>();
        for (NVRInfo t : mNVRInfoList) {
            for (NVRInfo tt : dbNVRInfoList) {
                if (t.mac.equals(tt.mac)) {
                    if (!isEqual(t, tt)) {
                        sameList.add(tt);
                    }
                    break;
                }
            }
        }
        return sameList;
    }


    // mac、uid、用户名和密码都相同
    public static boolean isEqual(NVRInfo m, NVRInfo n) {
        // A null record or a null compared field gives false, either through the caught exception
        // or through equals(null).
        try {
            if (m.mac.equals(n.mac) && m.uid.equals(n.uid) && m.user.equals(n.user) && m.pwd.equals(n.pwd)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
