/*
 * Constant state for StateDrawable holding a long-keyed map and an int-keyed map of integers. A
 * state built from another shares its maps until mutate gives it private clones, and newDrawable
 * builds drawables over this state.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

public class DrawableState
	extends StateBase
{
	public LongSparseArray<Long> objects;
	public SparseArrayCompat<Integer> integers;


	public DrawableState(
		DrawableState that, StateDrawable holder, Resources res)
	{
		super(that, holder, res);
		objects = (that != null) ? that.objects : new LongSparseArray<>();
		integers = (that != null) ? that.integers : new SparseArrayCompat<>();
	}


	// the first value goes into the high 32 bits
	public static long packInts(int left, int right)
	{
		// Masking right stops sign extension: packInts(1, -1) is 0x00000001FFFFFFFF, whereas an
		// unmasked -1 would set all 64 bits.
		return (long)left << 32 | (right & 0xFFFFFFFFL);
	}

	@Override
	public void mutate()
	{
		objects = objects.clone();
		integers = integers.clone();
	}


	public int getInteger(int key)
	{
		// Negative keys and missing keys both give 0.
		return (key >= 0) ? integers.get(key, 0) : 0;
	}


	@Override
	public Drawable newDrawable() { return new StateDrawable(this, null); }

	@Override
	public Drawable newDrawable(Resources resources)
	{
		return new StateDrawable(this, resources);
	}
}
