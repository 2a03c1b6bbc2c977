package app.rightsub;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.uicomponent.LoadingView;

/**
 * Views of the rights subscription screen (RightSubTicketFragment.views): the header with the
 * symbol, exchange, index type and My Quote controls, the back button shown on the confirm page,
 * and the frame the ticket and confirm pages are placed in. Fields start null; onCreateView fills
 * them.
 */
public class RightSubHeaderViews {
	public LoadingView loadingView;
	public FrameLayout frameContainer;
	/** The symbol label. */
	public TextView titleText;
	/** The exchange label. */
	public TextView detailText;
	/** The index type icon. */
	public ImageView iconImage;
	/** The star shown when the symbol is in My Quote. */
	public ImageView badgeImage;
	/** The add-to-My-Quote button. */
	public ImageButton menuButton;
	/** The back button, shown while the confirm page is up. */
	public Button button;

	/** The argument is not kept. */
	public RightSubHeaderViews(Object unused) {
	}
}
