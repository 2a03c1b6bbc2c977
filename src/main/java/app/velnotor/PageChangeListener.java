package app.velnotor;

/**
 * Keeps the tab bar in step with the pager page.
 */
public class PageChangeListener implements x0.g_2
{
	public final VelnoTorFragment owner;
	
	public PageChangeListener(VelnoTorFragment f)
	{
		owner = f;
	}
	
	// page selected
	@Override
	public void c(int position)
	{
		owner.views.tabBar.setItemSelected(position);
	}
	
	@Override
	public void a(int position, float offset, int offsetPx)
	{
	
	}
	
	@Override
	public void b(int state)
	{
	
	}
}
