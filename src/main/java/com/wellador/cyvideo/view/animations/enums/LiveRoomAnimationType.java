/*
 * Enumerates two live-room animation types; the constants carry no fields or behavior.
 */
package com.wellador.cyvideo.view.animations.enums;

public enum LiveRoomAnimationType {
	ANITYPE_ALPHAUP_WAIT_ALPHAUP,
	ANITYPE_ALPHAUP_WAIT_ALPHA,
}
