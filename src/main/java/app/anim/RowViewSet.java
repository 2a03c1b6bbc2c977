package app.anim;

/**
 * The views of one news headline row (app.news.ui.HeadlineViewHolder): the logo, the date, the
 * category and the headline, in that order.
 */
public class RowViewSet {
	public Object first;
	public Object second;
	public Object third;
	public Object fourth;
}
