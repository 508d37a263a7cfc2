/*
 * Six constants, each carrying a fixed int code that equals its ordinal, 0 through 5.
 */
package com.lanrilor.core;

public enum LanriLorEnum$InstallStatus {
    installFail(0),
	credPasswordFail(1),
	installSuccess(2),
	NotDefined(3),
	MarketAppMissing(4),
	PassWordMissing(5);

	public final int code;

	private LanriLorEnum$InstallStatus(int code){
		this.code = code;
	}
}
