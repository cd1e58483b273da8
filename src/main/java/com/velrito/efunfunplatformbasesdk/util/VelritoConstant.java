package com.velrito.efunfunplatformbasesdk.util;

/**
 * Values shared across the SDK.
 */
public class VelritoConstant {
	/** The game's code; set from the "game_code" string on init unless the game set it first. */
	public static String GAME_CODE;
}
