/*
 * Two-column dropdown for choosing a main (left) and a sub (right) chart indicator from leftItems
 * and rightItems. The select methods store the picked types, falling back to NONE on the left and
 * Volume on the right when an index is past the end. On apply it pushes both types into the owning
 * ChartSettingView, asks that view's ChartFragment listener to save with no parameter values, and
 * dismisses the dialog.
 */
package app.chart3;

import android.content.Context;
import android.view.View;

import app.dropdown.SelectMode;
import app.dropdown.SelectView;
import app.lang.Language;
import app.model4.IndicatorType;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;

import java.util.ArrayList;

public class IndicatorPicker extends SelectView {
    public TradeSettings config = TradeSettings.getInstance();
    public PickerDialog dialog = null;
    /**
     * The list order defines the row index used by the text, select and selected methods.
     */
    public final ArrayList leftItems = new ArrayList();
    public final ArrayList rightItems = new ArrayList();
    public IndicatorType selectedLeft = null;
    public IndicatorType selectedRight = null;

    public IndicatorPicker(Context context) {
        super(context);
        // Double mode shows the left and right columns side by side.
        setMode(SelectMode.Double);
        this.selectedLeft = IndicatorType.NONE;
        this.selectedRight = IndicatorType.Volume;
    }

    @Override
    public void clearSelection(View view) {
        if (this.dialog != null) {
            ((ChartSettingView) this.dialog).dialog.dismiss();
        }
    }

    @Override
    public void applySelection(View picker) {
        if (this.dialog != null) {
            IndicatorType left = this.selectedLeft;
            IndicatorType right = this.selectedRight;
            ChartSettingView settingView = (ChartSettingView) this.dialog;
            settingView.setParamTypes(left, right);
            PickerOwner owner = settingView.listener;
            if (owner != null) {
                ((ChartFragment) owner).saveIndicatorSettings(settingView, left, 0, new double[0]);
            }
            settingView.dialog.dismiss();
        }
    }

    public void refreshLanguage(Language lang) {
        super.refresh();
    }

    @Override
    public int getLeftSize() {
        return this.leftItems.size();
    }

    @Override
    public int getRightSize() {
        return this.rightItems.size();
    }

    @Override
    public float getLeftWidthRatio() {
        // The left column takes half the width.
        return 0.5f;
    }

    /**
     * Labels follow the type's ordinal, the same numbering ChartFragment uses, where 1 is SMA and
     * 3 is Volume; any other ordinal gives "--".
     */
    public final String indicatorName(IndicatorType type) {
        switch (type.ordinal()) {
            case 0:
                return "None";
            case 1:
                return "SMA";
            case 2:
                return "BB";
            case 3:
                return "Volume";
            case 4:
                return "RSI";
            case 5:
                return "MACD";
            default:
                return "--";
        }
    }

    @Override
    public String getLeftText(int index) {
        // An index past the end shows the left default name, "None".
        IndicatorType type = index < this.leftItems.size() ? (IndicatorType) this.leftItems.get(index) : null;
        return indicatorName(type == null ? IndicatorType.NONE : type);
    }

    @Override
    public String getRightText(int index) {
        IndicatorType type = index < this.rightItems.size() ? (IndicatorType) this.rightItems.get(index) : null;
        return indicatorName(type == null ? IndicatorType.Volume : type);
    }

    @Override
    public void selectLeft(int index) {
        this.selectedLeft = index < this.leftItems.size() ? (IndicatorType) this.leftItems.get(index) : IndicatorType.NONE;
    }

    @Override
    public void selectRight(int index) {
        this.selectedRight = index < this.rightItems.size() ? (IndicatorType) this.rightItems.get(index) : IndicatorType.Volume;
    }

    @Override
    public boolean isLeftSelected(int index) {
        // Both bounds are checked, so any out-of-range index reports not selected.
        return index >= 0 && index < this.leftItems.size() && ((IndicatorType) this.leftItems.get(index)).equals(this.selectedLeft);
    }

    @Override
    public boolean isRightSelected(int index) {
        return index >= 0 && index < this.rightItems.size() && ((IndicatorType) this.rightItems.get(index)).equals(this.selectedRight);
    }

    public void setLeftIndicator(IndicatorType leftIndicators) {
        // A type missing from the list falls back to the first item. With an empty list the
        // current selection is kept.
        if (this.leftItems.contains(leftIndicators)) {
            this.selectedLeft = leftIndicators;
        } else if (this.leftItems.size() > 0) {
            this.selectedLeft = (IndicatorType) this.leftItems.get(0);
        }
    }

    public void setRightIndicator(IndicatorType rightIndicators) {
        if (this.rightItems.contains(rightIndicators)) {
            this.selectedRight = rightIndicators;
        } else if (this.rightItems.size() > 0) {
            this.selectedRight = (IndicatorType) this.rightItems.get(0);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void applyTheme(ThemeColor theme) {
        super.applyTheme(theme);
    }
}
