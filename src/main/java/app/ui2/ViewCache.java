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

  public ViewCache(ClickHandler clickHandler) {
  }

  public ViewCache(PriceChgUpdate update) {
  }

  public ViewCache() {
  }
}
