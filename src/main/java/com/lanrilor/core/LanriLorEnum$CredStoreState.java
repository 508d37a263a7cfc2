/*
 * Four named states, compared by identity; declaration order fixes each ordinal.
 */
package com.lanrilor.core;

public enum LanriLorEnum$CredStoreState {
    UNLOCKED,
	LOCKED,
	UNINITIALIZED,
	UNLOCK_STARTED
}
