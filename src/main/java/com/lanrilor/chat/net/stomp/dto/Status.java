/*
 * Presence states a user can report: available, idle, busy, offline.
 */
package com.lanrilor.chat.net.stomp.dto;

public enum Status {
	AVAILABLE, IDLE, BUSY, OFFLINE;
}
