/*
 * Names five plural-string resources with ids 0x7f100000 to 0x7f100004. duration_minutes is 0x0004
 * and duration_seconds is 0x0003, so the values do not follow declaration order.
 */
package com.lanrilor.sdk.wrapper;

public final class R$plurals {

    public static int notif_summary_active = 0x7f100000;
    public static int notif_summary_waiting = 0x7f100001;
    public static int duration_hours = 0x7f100002;
    public static int duration_minutes = 0x7f100004;
    public static int duration_seconds = 0x7f100003;
}
