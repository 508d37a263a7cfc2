/*
 * Lists the command kinds, each with a fixed numeric code in the public code field. Codes are
 * distinct but not contiguous; for example, 5 and 6 have no entry. Declaration order differs from
 * code order, so ordinal() and values() order are not the code.
 */
package com.lanrilor.bizlib.command;

public enum CommandType {

    CLEAR_PASSCODE( 1 ),
    WIPE_ALL( 2 ),
    DEVICE_INFORMATION( 3 ),
    LOCK( 4 ),
    INSTALL_PROFILE( 7 ),
    REMOVE_PROFILE( 10 ),
    BREAK_MDM( 15 ),
    SEND_SYSTEM_LOG( 16 ),
    UPDATE_APPLICATION( 18 ),
    REMOTE_VIEW( 19 ),
    UPDATE_AGENT_APPLICATION( 20 ),
    INSTALL_APPLICATION( 21 ),
    UNINSTALL_APPLICATION( 24 ),
    SEND_MESSAGE_TO_DEVICE( 28 ),
    PROVISION_PACKAGE( 29 ),
    WIPE_EXTERNAL_STORAGE( 30 ),
    WIPE_INTERNAL_STORAGE( 31 ),
    START_REMOTECONTROL( 34 ),
    START_ACM( 35 ),
    FIND_DEVICE( 36 ),
    WIPE_APP_DATA( 39 ),
    CHANGE_PASSCODE( 40 ),
    REBOOT( 42 ),
    UPDATE_SYSTEM_APPLICATION( 45 ),
    CLEAR_APP_PASSCODE( 47 ),
    SHARED_DEVICE_AUTO_CHECKIN( 48 ),
    APPLICATION_CONFIGURATION( 49 ),
    JOB( 60 ),
    ENTERPRISE_RESET( 64 ),
    /**
     * These two (26, 27) are declared after codes up to 64, so values() is not sorted by code.
     */
    SCL_COMMAND_INSTALL_CONTENT( 26 ),
    SCL_COMMAND_REMOVE_CONTENT( 27 ),
    LOCK_SSO( 57 ),
    CLEAR_SSO_PASSCODE( 58 ),
    BREAK_MDM_SETTINGS( 9000 ),
    /**
     * UNKNOWN has code 0 but sits after BREAK_MDM_SETTINGS (9000), so its ordinal is 34, not 0.
     */
    UNKNOWN( 0 ),
    INSTALL_OFFLINE_POLICY( 67 ),
    REMOVE_OFFLINE_POLICY( 68 ),
    START_REMOTE_MANAGEMENT( 85 ),
    CLEAR_OR_CHANGE_CONTAINER_PASSWORD( 89 ),
    SET_JOB_LOG_OVERRIDE( 93 ),
    UPDATE_OG( 94 );

    /** The numeric code associated with the enum value.  */
    public final int code;

    CommandType(final int code){
        this.code = code;
    }
}
