/*
 * Turns a layouts document into Layout2 objects that hold Cell objects keyed by cell id.
 * onStartTag creates currentLayout or currentCell only when the type attribute parses to something
 * other than None. onText fills the open cell, and onEndTag files the cell into its layout and the
 * layout into layouts. The root start tag also reads the default and infobar layout ids.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.model.Cell;
import app.model.Layout2;
import app.layout.LayoutType;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.util.BaseXmlParser;
import app.util.DataUtils;

public class LayoutConfigHandler extends BaseXmlParser {
  public final ArrayList layouts = new ArrayList();
  public int defaultLayoutId = 0;
  public int inforbarLeftLayoutId = 0;
  public int inforbarRightLayoutId = 0;

  public Layout2 currentLayout = null;
  public Cell currentCell = null;

  @Override
  public void onEndTag(String name) {
    switch (name) {
      case "layouts":
        started = true;
        break;

      case "layout":
        if (currentLayout != null) {
          layouts.add(currentLayout);
          currentLayout = null;
        }
        break;

      case "cell":
        // A cell is filed only inside an open layout, and only when its id is non-negative. A
        // second cell with the same id replaces the first in the map.
        if (currentCell != null && currentLayout != null) {
          if (currentCell.id >= 0)
            currentLayout.cells.put(currentCell.id, currentCell);

          currentCell = null;
        }
        break;
    }
  }

  @Override
  public void onText(String name, String content) {
    // Text is used only while a cell is open. A cell whose type parsed to None was never opened.
    if (currentCell == null) return;

    OrderKind subtype = OrderKind.None;

    switch (name) {
      case "CellIndex":
        currentCell.cellIndex = content;
        break;

      case "subtype":
        // keeps the current subtype if the value parses to None
        subtype = DataUtils.parseEnumOr(OrderKind.class, content, OrderKind.None);
        // An unparsable subtype does not erase one already set. For example, with Full set, text
        // "junk" gives None and Full stays. With None set, any parsed value is stored.
        if (currentCell.subtype == OrderKind.None || subtype != OrderKind.None)
          currentCell.subtype = subtype;
        break;

      case "CellSymbol":
        currentCell.cellSymbol = content;
        break;

      case "symbol":
        currentCell.symbol = content;
        break;

      // a wstype that is not a plain screen type also sets the subtype (Full/Half)
      case "wstype":
        // This branch runs only when the text is not itself a ScreenType name.
        ScreenType default_cellType = ScreenType.None;
        ScreenType cellType =
            DataUtils.parseEnumOr(ScreenType.class, content, default_cellType);
        // For example, "QuoteHalf" becomes screen type Quote with subtype Half. "MyQuotes" becomes
        // Watchlist and resets subtype to None. An unknown value leaves screen type None and also
        // resets subtype to None.
        if (cellType == default_cellType) {
          if (!android.support.v4.media.SharedHelpers.isEmpty(content)) {
            switch (content.toUpperCase(Locale.US)) {
              case "QUOTEFULL":
              case "QUOTEHALF":
                cellType = ScreenType.Quote;
                break;
              case "MYQUOTES":
                cellType = ScreenType.Watchlist;
                break;
              case "ORDERBOOK":
                cellType = ScreenType.Orderbook;
                break;
              case "NEWSFULL":
              case "NEWSHALF":
                cellType = ScreenType.News;
                break;
              default:
                cellType = null;
            }

            // An unknown alias sets cellType to null. Leaving default_cellType at None makes the
            // final assignment store None, not null.
            if (cellType != null) {
              default_cellType = cellType;
            }
          }

          subtype = OrderKind.None;

          if (!android.support.v4.media.SharedHelpers.isEmpty(content)) {
            switch (content.toUpperCase(Locale.US)) {
              case "QUOTEFULL":
              case "NEWSFULL":
                subtype = OrderKind.Full;
                break;
              case "QUOTEHALF":
              case "NEWSHALF":
                subtype = OrderKind.Half;
                break;
            }
          }

          currentCell.subtype = subtype;
          cellType = default_cellType;
        }
        currentCell.screenType = cellType;
        break;
    }
  }

  @Override
  public void onStartTag(String name, HashMap attribs) {
    switch (name) {
      case "layouts":
        defaultLayoutId = super.getInt(attribs, "default", 0);
        int inforbarLayoutId = super.getInt(attribs, "inforbar", 0);
        // MIN_VALUE marks a missing inforbarL. For example, inforbar="3" with no inforbarL gives a
        // left id of 3, while inforbarL="0" keeps 0.
        inforbarLeftLayoutId = super.getInt(attribs, "inforbarL", Integer.MIN_VALUE);
        inforbarRightLayoutId = super.getInt(attribs, "inforbarR", 0);
        if (inforbarLeftLayoutId == Integer.MIN_VALUE) inforbarLeftLayoutId = inforbarLayoutId; // copy if left is missing
        break;

      case "layout":
        int id = super.getInt(attribs, "id", 0);
        LayoutType lt =
                DataUtils.parseEnumOr(
                    LayoutType.class, super.getString(attribs, "type", null), LayoutType.None);
        // A layout with a missing or unknown type is never created, so its cells and its end tag
        // are ignored.
        if (lt != LayoutType.None) {
          currentLayout = new Layout2(id, lt);
        }
        break;

      case "cell":
        int cellId = super.getInt(attribs, "id", 0);
        PanelLayout pl =
                DataUtils.parseEnumOr(
                    PanelLayout.class, super.getString(attribs, "type", null), PanelLayout.None);
        if (pl != PanelLayout.None) {
          currentCell = new Cell(cellId, pl);
        }
        break;
    }
  }
}
