package drawable;

import android.animation.TimeInterpolator;
import android.graphics.drawable.AnimationDrawable;

/**
 * Maps the animator's 0-to-1 fraction onto an AnimationDrawable's frames, each frame taking its
 * own share of the total duration.
 */
public class FrameInterpolator
	implements TimeInterpolator
{
	public final int[] frameTimes;
	public final int frames;
	public final int duration;


	public FrameInterpolator(AnimationDrawable animation, boolean gallery)
	{
		int count = animation.getNumberOfFrames();
		int[] times = new int[count];
		int total = 0;
		for (int i = 0; i < count; i++) {
			// In gallery mode the frames play from last to first.
			int time = animation.getDuration(gallery ? (count - i - 1) : i);
			times[i] = time;
			total += time;
		}
		frameTimes = times;
		frames = count;
		duration = total;
	}


	@Override
	public float getInterpolation(float input)
	{
		int elapsed = (int)(input * duration + 0.5f);
		int i = 0;
		int remaining = elapsed;
		while (i < frames && remaining >= frameTimes[i]) {
			remaining -= frameTimes[i];
			i++;
		}
		float frameElapsed = (i < frames) ? remaining / (float)frameTimes[i] / frames : 0;
		return i / (float)frames + frameElapsed;
	}
}
