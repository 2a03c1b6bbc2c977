package app.infobar;

/** The views of the infobar: its background, the two index columns, the options button and the separators. */
public class InfobarViews {
    public Object container = null;
    public Object leftScroll = null;
    public Object rightScroll = null;
    public Object contentLeft = null;
    public Object contentRight = null;
    public Object optionsButton = null;
    public Object indexSep = null;
    public Object functionSep = null;
}
