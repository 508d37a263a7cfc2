/*
 * Declares no constants, so the type has no instances and values() returns an empty array.
 */
package com.lanrilor.core;

public enum LanriLorEnum {
	;
}
