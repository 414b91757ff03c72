/*
 * Declares four enum constants, whose ordinals follow the order listed.
 */
package com.rallenex.heartbeat.misc;

public enum MenuEnum {
	HISTORY, SETTINGS, RATE, BUY;
}
