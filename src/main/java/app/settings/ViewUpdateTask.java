/*
 * Performs one deferred view update chosen by a kind code, casting the target to the type that
 * kind expects. It can recolour the meter fragment's labels, mark the selected language, theme a
 * holding header, or reset a ticket's input and bottom bar; any other kind hides the target view.
 */
package app.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.NotationView;

import app.milavan.HoldingHeaderHolder;
import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.lang.Language;
import app.rightsub.RightSubTicketFragment2;

public class ViewUpdateTask
implements Runnable {
    public final Object target;
    public final int kind;

    public ViewUpdateTask(Object object, int n) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0: {
                QuoteMeterFragment quoteMeterFragment = (QuoteMeterFragment)this.target;
                androidx.fragment.app.ScreenPartViews holder = quoteMeterFragment.meterViews;
                if (holder == null) break;
                // The remark title and the remark text both get the caption colour; applyTextColor
                // skips null labels.
                QuoteMeterFragment.applyTextColor(quoteMeterFragment, (TextView)holder.view2, ResourceIds.FGCOLOR_TEXT_CAP);
                QuoteMeterFragment fragment = (QuoteMeterFragment)this.target;
                QuoteMeterFragment.applyTextColor(fragment, (TextView)fragment.meterViews.view3, ResourceIds.FGCOLOR_TEXT_CAP);
                break;
            }
            case 1: {
                LanguagesFragment selector = (LanguagesFragment)this.target;
                // The loop holds the contentItems lock. Only the entry equal to the current
                // language shows its NotationView as VISIBLE (0), and the rest are set INVISIBLE
                // (4).
                synchronized (selector.contentItems) {
                    for (int i = 0; i < selector.contentItems.size(); ++i) {
                        boolean bl = ((Language)selector.contentItems.get(i)).equals(selector.settings.language);
                        // Views are matched to items by index, and any item beyond the end of the
                        // view list is skipped.
                        if (i < selector.notationViews.size()) {
                            View view = (NotationView)selector.notationViews.get(i);
                            if (view != null) {
                                view.setVisibility(bl ? 0 : 4);
                            }
                        }
                    }
                    break;
                }
            }
            case 2: {
                ViewGroup viewGroup = (ViewGroup)((HoldingHeaderHolder)this.target).viewHolder.root;
                if (viewGroup != null) {
                    // Both header colours are looked up from the current theme at run time.
                    viewGroup.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_HEADER_SUB));
                }
                TextView textView = ((HoldingHeaderHolder)this.target).viewHolder.captionLabel;
                if (textView == null) break;
                textView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP));
                break;
            }
            case 3: {
                // Turns off the input field's highlight and hides the bottom container while
                // keeping its space in the layout.
                CustEditText custEditText = ((RightSubTicketFragment2)this.target).views.inputField;
                if (custEditText != null) {
                    custEditText.setHighlight(false);
                }
                ViewGroup viewGroup = ((RightSubTicketFragment2)this.target).views.bottomContainer;
                if (viewGroup == null) break;
                viewGroup.setVisibility(View.INVISIBLE);
                break;
            }
            // Any other kind treats the target itself as a View and makes it INVISIBLE.
            default: {
                ((View)this.target).setVisibility(View.INVISIBLE);
            }
        }
    }
}
