/*
 * Lists console versions in ascending order. Each carries a private value from 1 to 6.
 */
package com.lanrilor.chat.util;

public enum ConsoleVersion {

    SIX_DOT_ONE_SP1(1),
    SIX_DOT_TWO(2),
    SIX_DOT_FOUR(3),
    SIX_DOT_FIVE(4),
    SEVEN_DOT_ZERO(5),
    SEVEN_DOT_ONE(6);
    private int value;

    private ConsoleVersion(int value) {
        this.value = value;
    }

}
