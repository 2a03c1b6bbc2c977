/*
 * Maps popup kinds to fixed integer codes, from None at 0 up to Max at 1024.
 */
package app.model4;

public enum PopupType
{
    None(0),
    Infobar(1),
    LimitAlert(2),
    DataMgr(3),
    Max(1024);

    public int code = 0;

    PopupType(int c)
    {
        code = c;
    }
}
