/*
 * Names two raw resources by id: beep is 0x7f060000 and krb5 is 0x7f060001, declared in the
 * opposite order.
 */
package com.lanrilor.sdk.wrapper;

public final class R$raw {

    public static int krb5 = 0x7f060001;
    public static int beep = 0x7f060000;
}
