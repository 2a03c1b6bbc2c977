/*
 * Timer task that, in mode 0, watches a LoginSession and, in any other mode, keeps a
 * QuoteFragment2 pager's swipe input in line with chart touch state. In mode 0 each run stops the
 * task once the stream state is 5, 1 or 2. Otherwise it measures the seconds since the session's
 * last activity and reports a code 15 result to the listener once the stream timeout is passed. It
 * then counts down the session timeout and resolves the host of the encrypted URL when that count
 * drops below zero. The other mode reads a static touch flag from the chart view.
 */
package app.charmap;

import android.support.v4.media.SharedHelpers;

import androidx.viewpager2.widget.ViewPager2;

import app.quote2.QuoteFragment2;
import app.trade.NetworkManager;

import com.taltelin.mobilecore.tcuicomponent.ucchartmini.UCChartMiniView;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

public class PeriodicTask extends TimerTask {

  public final Object target;
  public int mode = 0;

  public PeriodicTask(Object target, int intent) {
    this.mode = intent;
    this.target = target;
  }

  /**
   * Mode stays at 0, so this form always runs the session-watch branch; the table argument is not
   * stored.
   */
  public PeriodicTask(LoginSession context,
                      CharMapTable table) {
    this.target = context;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        LoginSession session = (LoginSession) target;
        if (session.streamState == 5 ||
            session.streamState == 1 ||
            session.streamState == 2) {
          // Cancelling the TimerTask stops any further runs for this session.
          cancel();
        } else if (session.lastActivity != null) {
          Date now = new Date();
          long expired = 0;
          try {
            // Elapsed whole seconds: a last activity 90500 ms ago gives 90, because integer
            // division truncates.
            expired = (now.getTime() -
                ((LoginSession) target).lastActivity.getTime()) / 1000;
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          if (expired > session.streamTimeout) {
            SessionListener l = session.listener;
            if (l != null) {
              ((NetworkManager) l).onAlbeTiaResult(
                  session.streamSeq, 15, null);
            }
          }
          // Integer.MIN_VALUE turns the countdown off; otherwise it drops by one per run and, once
          // below zero, restarts at 60 before the host lookup.
          if (session.sessionTimeout != Integer.MIN_VALUE &&
              --session.sessionTimeout < 0) {
            session.sessionTimeout = 60;
            String url = session.encryptUrl;
            if (!SharedHelpers.isEmpty(url)) {
              List<String> ips = new ArrayList<>();
              try {
                int i;
                InetAddress[] addrs = InetAddress
                    .getAllByName(new URL(url).getHost());
                for (i = 0; i < addrs.length; i++)
                  ips.add(addrs[i].getHostAddress());
              } catch (MalformedURLException ex) {
                ex.printStackTrace();
              } catch (UnknownHostException ex) {
                ex.printStackTrace();
              } catch (Exception ex) {
                ex.printStackTrace();
              }
            }
          }
        }
        break;
      default:
        // Paging is enabled only while no chart touch is active, and the setter is called only
        // when the value differs from the pager's current one.
        boolean inputEnabled = !UCChartMiniView.touchActive;
        ViewPager2 horizontalPager =
            ((QuoteFragment2) target).views.viewE;
        if (horizontalPager != null &&
            inputEnabled != horizontalPager.isUserInputEnabled())
          horizontalPager.setUserInputEnabled(
              inputEnabled);
        break;
    }
  }
}
