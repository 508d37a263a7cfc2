/*
 * Maps proxy kinds to int codes: getType turns 1 into F5 and every other int into INVALID.
 */
package com.lanrilor.sdk;

/**
 * Enumeration of the available proxy types.
 * 
 */
public enum ProxyType {
	F5(1),
	INVALID(-1);
	
	int value = -1;
	private	ProxyType(int value){
		this.value = value;
	}
	
	public final int getValue(){
		return this.value;
	}
	
	static ProxyType getType(int type){
		switch(type){
		case 1:
			return ProxyType.F5;
		default:
			return ProxyType.INVALID;
		}
	}
}
