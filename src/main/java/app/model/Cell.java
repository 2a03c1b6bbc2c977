package app.model;

import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;

/**
 * One cell of a layout: its id and panel type, the screen it shows (wstype) with the screen's
 * subtype, and the cell index and symbols it starts with.
 */
public class Cell {
    public final int id;
    public final PanelLayout panelLayout;
    public ScreenType screenType = ScreenType.None;
    public OrderKind subtype = OrderKind.None;
    public String cellIndex = null;
    public String cellSymbol = null;
    public String symbol = null;

    public Cell(int id, PanelLayout panelLayout) {
        this.id = id;
        this.panelLayout = panelLayout;
    }
}
