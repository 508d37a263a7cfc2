/*
 * Holds five static int resource identifiers, each field named by its own value in hexadecimal,
 * 0x7f100000 through 0x7f100004.
 */
package com.lanrilor.core;

/**
 * Resource identifiers.
 */
public final class Dimens {
    public static int res_7f100002=2131755010;
    public static int res_7f100004=2131755012;
    public static int res_7f100003=2131755011;
    public static int res_7f100000=2131755008;
    public static int res_7f100001=2131755009;
}
