package com.taltelin.mobilecore.customctrl;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of the layout and cell pagers (set with reverse drawing order): the page
 * moving out to the right fades and shrinks behind the one sliding in.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	public static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		if (position <= 0f || position >= 1f) {
			// pages on the left or off screen are drawn as they are
			page.setAlpha(position < -1f || position > 1f ? 0f : 1f);
			page.setTranslationX(0f);
			page.setScaleX(1f);
			page.setScaleY(1f);
		} else {
			page.setAlpha(1f - position);
			// counter the default slide so that the page stays in place while it shrinks
			page.setTranslationX(page.getWidth() * -position);
			float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
			page.setScaleX(scale);
			page.setScaleY(scale);
		}
	}
}
