/*
 * Converts a permission name into a group code from 1 to 9 by exact string comparison with
 * Manifest constants, and returns -1 for any name it does not list. VelritoPermissions turns each
 * distinct code into one phrase of a prompt, so permissions that share a code produce a single
 * phrase.
 */
package com.velrito.efunfunplatformbasesdk.permission;

import android.Manifest;

/**
 * Maps individual permission names to the group codes used for grouped prompt text in
 * VelritoPermissions.
 */
public class VelritoPermissionsGroup {

    /**
     * Codes 1 to 9 must match the switch cases in VelritoPermissions.getPermissionMsg; these
     * fields are public and not final, so reassigning one breaks that match.
     */
    public static int CALENDAR = 1;
    public static int CAMERA = 2;
    public static int CONTACTS = 3;
    public static int LOCATION = 4;
    public static int MICROPHONE = 5;
    public static int PHONE = 6;
    public static int SENSORS = 7;
    public static int SMS = 8;
    public static int STORAGE = 9;

    /**
     * Comparison is case-sensitive and made by calling equals on the argument, so a null
     * permission throws NullPointerException. For example, ACCESS_COARSE_LOCATION falls through to
     * the location test and returns 4.
     */
    public static int getCheckType(String permission) {
        if (permission.equals(Manifest.permission.READ_CALENDAR) ||
                permission.equals(Manifest.permission.WRITE_CALENDAR)) {
            return CALENDAR;
        } else if (permission.equals(Manifest.permission.CAMERA)) {
            return CAMERA;
        } else if (permission.equals(Manifest.permission.READ_CONTACTS) ||
                permission.equals(Manifest.permission.WRITE_CONTACTS) ||
                permission.equals(Manifest.permission.GET_ACCOUNTS)) {
            return CONTACTS;
        } else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) ||
                permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return LOCATION;
        } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return MICROPHONE;
        } else if (permission.equals(Manifest.permission.READ_PHONE_STATE) ||
                permission.equals(Manifest.permission.CALL_PHONE) ||
                permission.equals(Manifest.permission.READ_CALL_LOG) ||
                permission.equals(Manifest.permission.WRITE_CALL_LOG) ||
                permission.equals(Manifest.permission.ADD_VOICEMAIL) ||
                permission.equals(Manifest.permission.USE_SIP) ||
                permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            // All seven phone permissions map to code 6, so a request with both READ_PHONE_STATE
            // and CALL_PHONE gives one phone phrase.
            return PHONE;
        } else if (permission.equals(Manifest.permission.BODY_SENSORS)) {
            return SENSORS;
        } else if (permission.equals(Manifest.permission.SEND_SMS) ||
                permission.equals(Manifest.permission.RECEIVE_SMS) ||
                permission.equals(Manifest.permission.READ_SMS) ||
                permission.equals(Manifest.permission.RECEIVE_WAP_PUSH) ||
                permission.equals(Manifest.permission.RECEIVE_MMS)) {
            return SMS;
        } else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return STORAGE;
        } else {
            // Used for any permission not listed, such as INTERNET, and getPermissionMsg drops
            // such permissions from its message.
            return -1;
        }
    }
}
