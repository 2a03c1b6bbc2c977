package app.ui2;

import app.orderqueue.rows.PriceChgUpdate;
import app.ui.ClickHandler;

/**
 * Untyped view slots; the constructor arguments are not stored, and every slot starts null.
 */
public class ViewCache {
  public Object cachedA;
  public Object cachedB;
  public Object cachedC;
  public Object cachedD;
  public Object cachedE;
  /** The slots of a table view (TCTableBaseView.parts). */
  public Object listView;
  public Object headerContainer;
  public Object headerView;
  public Object headerLayout;
  public Object refreshLayout;
  public Object selectedView;
  /** The slots of a price change view (UCPriceChgView.priceChgViews). */
  public Object indicatorView;
  public Object nominalLabel;
  public Object chgLabel;
  public Object chgPctLabel;
  public Object valueImage;

  public ViewCache(ClickHandler clickHandler) {
  }

  public ViewCache(PriceChgUpdate update) {
  }

  public ViewCache() {
  }
}
