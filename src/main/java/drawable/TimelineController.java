package drawable;

import app.dispatch.AnimationController;
import timeline.Timeline;

public class TimelineController
	extends AnimationController
{
	public final Timeline timeline;


	public TimelineController(Timeline timeline)
	{
		// No target goes to super, because start and stop go straight to the Timeline.
		super(null);
		this.timeline = timeline;
	}


	@Override
	public void start() { timeline.start(); }

	@Override
	public void stop() { timeline.stop(); }
}
