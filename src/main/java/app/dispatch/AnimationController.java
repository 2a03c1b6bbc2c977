package app.dispatch;

/**
 * One running transition between drawable states: start and stop it, and reverse it where the
 * subclass can.
 */
public abstract class AnimationController
{
	/** What the transition animates, or null where the subclass drives it itself. */
	public final Object target;


	public AnimationController(Object target) { this.target = target; }


	public abstract void start();

	public abstract void stop();

	// Only a subclass that plays backwards says so.
	public boolean isReversed() { return false; }

	public void reverse() { }
}
