/*
 * Timer task whose mode selects one of four jobs on an untyped target. The jobs are: shifting
 * stored symbol dates by the time elapsed since the last recorded moment, starting a thread,
 * advancing an advertisement pager, or refreshing a profile fragment's version label. Each branch
 * casts the target, so the target's type must match the mode.
 */
package app.ids;

import android.support.v4.media.session.DateUtils;

import com.taltelin.mobilecore.AppDelegate;

import androidx.viewpager.widget.ViewPager;
import app.settings2.ProfileFragment;
import app.ui.AdvertisementView;

import java.util.Date;
import java.util.TimerTask;

public class AppTimerTask
    extends TimerTask {
public  int mode;
public final Object target;
    {
        mode = 0;
    }


 /**
  * The toggle-task argument is not stored, and this form starts in mode 0 with the delegate as
  * target.
  */
 public AppTimerTask(AppDelegate app, AppDelegateToggleTask x) {
        this.mode = 0;
        this.target = app;
    }

    public AppTimerTask(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch(this.mode) {
            case 0: {
                Date currentDate = DateUtils.currentDate();
                // When a previous time exists, dates are shifted by the elapsed milliseconds; for
                // example, 5000 if the last time was five seconds ago. The current time is then
                // stored for the next run.
                if(!DateUtils.isUnset(((AppDelegate)this.target).lastBackgroundTime)) {
                    ((AppDelegate)this.target).state.shiftSymbolDates(currentDate.getTime() - ((AppDelegate)this.target).lastBackgroundTime.getTime());
                }

                ((AppDelegate)this.target).lastBackgroundTime = currentDate;
                break;
            }

            case 1: {
                ((Thread)this.target).start();
                break;
            }
            case 2: {
                AdvertisementView adView;
                adView = (AdvertisementView) this.target;
                // advance to the next page, wrapping around after the last one
                try {
                    // Any exception in paging is swallowed so that it cannot escape run(), which
                    // under java.util.Timer would end the timer's thread.
                    if ((adView.pageHolder.pager != null) && (((ViewPager) adView.pageHolder.pager).isFocusable())) {
                        int nextPage = ((ViewPager) adView.pageHolder.pager).getCurrentItem()+1;
                        // Wraps to the first page: with 3 ads, index 2 moves to 3, which is not
                        // below 3, so it becomes 0.
                        nextPage = nextPage >= adView.displayAds.size() ? 0 : nextPage;
                        ((ViewPager) adView.pageHolder.pager).setCurrentItem(nextPage);
                    }
                } catch(Exception e) {};
                break;
            }
            // Any mode other than 0, 1 or 2 treats the target as a profile fragment.
            default: {
                ProfileFragment vf;
                vf = (ProfileFragment) this.target;
                 vf.updateVersionLabel();
            }
            break;
        }
    }
}
