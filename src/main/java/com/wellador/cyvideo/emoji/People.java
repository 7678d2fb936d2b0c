/*
 * Holds a fixed table of 70 Emojicon values, enough for exactly two full 35-cell pages of
 * EmojiAdapter. Entries whose value fits in 16 bits are built with fromChar and the rest with
 * fromCodePoint, because the (char) cast keeps only the low 16 bits of a value.
 */
package com.wellador.cyvideo.emoji;

import com.rockerhieu.emojicon.emoji.Emojicon;

/**
 * The Class People.
 * 
 * 
 */
public class People {
	/**
	 * Order matters for paging. With 70 entries, indexes 34 and 69 (35*0+34 and 35*1+34) land on
	 * the last cell of page 0 and page 1, which EmojiAdapter shows as the delete key, so those two
	 * entries are never displayed. Some values appear more than once, and each copy fills its own
	 * cell.
	 */
	public static final Emojicon[] DATA = {
			Emojicon.fromCodePoint(0x1f603), Emojicon.fromCodePoint(0x1f60a),
			Emojicon.fromCodePoint(0x1f609), Emojicon.fromCodePoint(0x1f60d),
			Emojicon.fromCodePoint(0x1f618), Emojicon.fromCodePoint(0x1f61a),
			Emojicon.fromCodePoint(0x1f61c), Emojicon.fromCodePoint(0x1f633),
			Emojicon.fromCodePoint(0x1f601), Emojicon.fromCodePoint(0x1f614),
			Emojicon.fromCodePoint(0x1f612), Emojicon.fromCodePoint(0x1f622),
			Emojicon.fromCodePoint(0x1f602), Emojicon.fromCodePoint(0x1f62d),
			Emojicon.fromCodePoint(0x1f62a), Emojicon.fromCodePoint(0x1f613),
			Emojicon.fromCodePoint(0x1f629), Emojicon.fromCodePoint(0x1f62b),
			Emojicon.fromCodePoint(0x1f628), Emojicon.fromCodePoint(0x1f631),
			Emojicon.fromCodePoint(0x1f621), Emojicon.fromCodePoint(0x1f616),
			Emojicon.fromCodePoint(0x1f60b), Emojicon.fromCodePoint(0x1f637),
			Emojicon.fromCodePoint(0x1f60e), Emojicon.fromCodePoint(0x1f634),
			Emojicon.fromCodePoint(0x1f635), Emojicon.fromCodePoint(0x1f62e),
			Emojicon.fromCodePoint(0x1f610), Emojicon.fromCodePoint(0x1f615),
			Emojicon.fromCodePoint(0x1f607), Emojicon.fromCodePoint(0x1f60f),
			Emojicon.fromCodePoint(0x1f46e), Emojicon.fromCodePoint(0x1f4a9),
			Emojicon.fromCodePoint(0x1f000), Emojicon.fromCodePoint(0x1f525),
			Emojicon.fromCodePoint(0x1f31f), Emojicon.fromCodePoint(0x1F440),
			Emojicon.fromCodePoint(0x1f444), Emojicon.fromCodePoint(0x1f44D),
			Emojicon.fromCodePoint(0x1f44E), Emojicon.fromCodePoint(0x1f44C),
			Emojicon.fromChar((char) 0x270a), Emojicon.fromChar((char) 0x270C),
			Emojicon.fromChar((char) 0x270b), Emojicon.fromCodePoint(0x1F446),
			Emojicon.fromCodePoint(0x1F447), Emojicon.fromCodePoint(0x1F449),
			Emojicon.fromCodePoint(0x1F448), Emojicon.fromCodePoint(0x1F64F),
			Emojicon.fromChar((char) 0x261d), Emojicon.fromCodePoint(0x1f44F),
			Emojicon.fromCodePoint(0x1F4AA), Emojicon.fromCodePoint(0x1f46b),
			Emojicon.fromCodePoint(0x1f48f), Emojicon.fromCodePoint(0x1F451),
			Emojicon.fromChar((char) 0x2764), Emojicon.fromCodePoint(0x1f494),
			Emojicon.fromCodePoint(0x1f48b), Emojicon.fromCodePoint(0x1f48d),
			Emojicon.fromCodePoint(0x1f48e), Emojicon.fromCodePoint(0x1f001),
			Emojicon.fromCodePoint(0x1f001), Emojicon.fromCodePoint(0x1f001),
			Emojicon.fromCodePoint(0x1f001), Emojicon.fromCodePoint(0x1f001),
			Emojicon.fromCodePoint(0x1f001), Emojicon.fromCodePoint(0x1f001),
			Emojicon.fromCodePoint(0x1f001), Emojicon.fromCodePoint(0x1f003), };
}
