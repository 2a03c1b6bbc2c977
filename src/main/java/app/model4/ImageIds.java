/*
 * Holds a fixed, ordered table of fifty drawable resource ids taken from DrawableIds, running from
 * img0001 to img0050.
 */
package app.model4;

import app.ids.DrawableIds;

public final class ImageIds {

	/**
	 * Indexes are zero-based, so index 0 is img0001 and index 49 is img0050. Any index outside 0
	 * to 49 throws ArrayIndexOutOfBoundsException. Only the array reference is final, so callers
	 * can still overwrite its elements.
	 */
	public static final int[] images = {
		DrawableIds.img0001,
		DrawableIds.img0002,
		DrawableIds.img0003,
		DrawableIds.img0004,
		DrawableIds.img0005,
		DrawableIds.img0006,
		DrawableIds.img0007,
		DrawableIds.img0008,
		DrawableIds.img0009,
		DrawableIds.img0010,
		DrawableIds.img0011,
		DrawableIds.img0012,
		DrawableIds.img0013,
		DrawableIds.img0014,
		DrawableIds.img0015,
		DrawableIds.img0016,
		DrawableIds.img0017,
		DrawableIds.img0018,
		DrawableIds.img0019,
		DrawableIds.img0020,
		DrawableIds.img0021,
		DrawableIds.img0022,
		DrawableIds.img0023,
		DrawableIds.img0024,
		DrawableIds.img0025,
		DrawableIds.img0026,
		DrawableIds.img0027,
		DrawableIds.img0028,
		DrawableIds.img0029,
		DrawableIds.img0030,
		DrawableIds.img0031,
		DrawableIds.img0032,
		DrawableIds.img0033,
		DrawableIds.img0034,
		DrawableIds.img0035,
		DrawableIds.img0036,
		DrawableIds.img0037,
		DrawableIds.img0038,
		DrawableIds.img0039,
		DrawableIds.img0040,
		DrawableIds.img0041,
		DrawableIds.img0042,
		DrawableIds.img0043,
		DrawableIds.img0044,
		DrawableIds.img0045,
		DrawableIds.img0046,
		DrawableIds.img0047,
		DrawableIds.img0048,
		DrawableIds.img0049,
		DrawableIds.img0050};
	
}
