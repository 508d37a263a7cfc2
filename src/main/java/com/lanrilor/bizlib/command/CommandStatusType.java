package com.lanrilor.bizlib.command;

/**
 * code matches the declaration order here. Reordering constants changes ordinal, while code stays
 * the same.
 */
public enum CommandStatusType {

    UNKNOWN(0),
    SUCCESS(1),
    FAILURE(2),
    IDLE(3);

    /** The numeric code associated with the enum value.  */
    public final int code;

    CommandStatusType(final int code){
        this.code = code;
    }
}
