/*
 * Runnable for the UI thread that writes text into a MilaVanRow's exchangeLabel and, unless the
 * style is StyleDef, colours it by the given number through PriceColorizer; it does nothing while
 * that label is null.
 */
package app.milavan;

import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;

public class HoldingTextUpdater implements Runnable
{
    final public MilaVanRow holder;
    final public String text;
    final public StyleType style;
    final public Number number;

    @Override
    public void run()
    {
        if (this.holder.views.exchangeLabel != null)
        {
            ((TextView)this.holder.views.exchangeLabel).setText(this.text);
            if (this.style != StyleType.StyleDef)
                PriceColorizer.applyTextStyle(this.style, (TextView)this.holder.views.exchangeLabel, this.number, false);
        }
    }

    public HoldingTextUpdater(MilaVanRow holderRef,
                              String textVal, StyleType textStyle, Number numValue)
    {
        this.holder = holderRef;
        this.text = textVal;
        this.style = textStyle;
        this.number = numValue;
    }
}
