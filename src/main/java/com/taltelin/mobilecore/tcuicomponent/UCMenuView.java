/*
 * Builds a row of menu buttons, one per entry in visibleItems, each an equal share of the screen
 * width. setItems copies the caller's list into items and then into visibleItems, records the
 * selected entry and calls onReady. onReady empties the layout, adds the divider and creates each
 * button through createMenuButton, chaining every button to the right of the one before it.
 * createMenuButton picks a label and an icon by the entry's ordinal and disables the selected
 * entry's button. It reads visibleItems, selectedItem and ticketMode straight from the menu view
 * it is given.
 */
package com.taltelin.mobilecore.tcuicomponent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.ids.AppBaseDelegate;
import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.ResourceIds;
import app.ids.StringResIds;


import app.ui.ClickHandler;
import app.ui.MenuActionListener;
import app.ui.ValueDisplayLayout;

import app.model4.ScreenType2;

import app.fields.AppUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Horizontal menu bar that builds one equal-width button per visible ScreenType2 and greys out the
 * button for the selected item.
 */
public class UCMenuView extends ValueDisplayLayout {

    public static final int NO_SELECTION = 0;
    public View divider;
    public ArrayList<ScreenType2> items = new ArrayList<>();
    /**
     * items holds the copy of the caller's list and visibleItems holds what onReady turns into
     * buttons. setItems fills both with the same entries, and each list also serves as its own
     * lock.
     */
    public ArrayList<ScreenType2> visibleItems = new ArrayList<>();

    /**
     * createMenuButton compares this by identity with each visible entry. A value that matches no
     * entry leaves every button enabled.
     */
    public ScreenType2 selectedItem = ScreenType2.None;
    public MenuActionListener callback;

    /**
     * Read only when buttons are built, to choose between two icon variants for the trade and news
     * ordinals. A change shows after the next onReady.
     */
    public Boolean ticketMode = true;

    public UCMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made here so onReady always has a divider to add before the buttons.
        createDivider();
    }

    public UCMenuView(Context context) {
        super(context);
        createDivider();
    }

    @Override
    public void onReady() {
        AppUtils.runOnUiThread(() -> {
            // The buttons are built again from the visible items, chained left to right, under
            // the divider.
            removeAllViews();
            addView(divider);
            View prev = null;
            // Held while looping so a concurrent setItems cannot clear the list mid-loop.
            // createMenuButton reads visibleItems again under this same lock.
            synchronized (this.visibleItems) {
                for (int i = 0; i < this.visibleItems.size(); i++) {
                    // i serves both as the index into visibleItems and as the basis of the
                    // button's id. prev carries the last button so the new one can be placed to
                    // its right.
                    Button button = createMenuButton(this, this.visibleItems.get(i), i, prev);
                    addView(button);
                    prev = button;
                }
            }
        }, AppBaseDelegate.currentActivity);
    }

    public final void createDivider()
    {
        // The null check turns a second call into a no-op, so the divider is created once per
        // view.
        if (divider == null) {
            // 3 dp is converted to pixels for the current display, and the divider spans the
            // parent's full width.
            int dividerHeight = AppUtils.dpToPx(3);
            divider = new View(context);
            divider.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, dividerHeight
            ));
        }
    }

    /**
     * Passing null or an empty list clears both lists, so onReady leaves only the divider.
     * activeItem is stored even when it is not in the list, and then no button is disabled.
     */
    public void setItems(ArrayList<ScreenType2> items, ScreenType2 activeItem) {
        synchronized (this.items) {
            if (this.items.size() > 0)
                this.items.clear();
            if (items != null && items.size() > 0) {
                for (ScreenType2 item : items)
                    this.items.add(item);
            }

        }
        this.selectedItem = activeItem;

        // Locks are taken items first, then visibleItems. Any other code that holds both must take
        // them in the same order or risk a deadlock with this method.
        synchronized (this.items) {
            synchronized (this.visibleItems) {
                if (visibleItems.size() > 0)
                    visibleItems.clear();
                if (this.items.size() > 0) {
                    for (ScreenType2 item : this.items)
                        visibleItems.add(item);
                }
            }
        }
        // Rebuilds every button from the new visibleItems and selectedItem.
        onReady();
    }

    /**
     * Id must be a valid index into parent.visibleItems, and screenType is expected to be the
     * entry at that index, as onReady passes it. The label switch reads screenType, while the
     * selection test and the icon switch read the entry at Id.
     */
    public static Button createMenuButton(UCMenuView parent, ScreenType2 screenType, int Id, View prevView) {
        Integer count = parent.visibleItems.size();
        // Integer division: 1080 px across 4 entries gives 270 px each, while 7 entries give 154
        // px each and leave 2 px unused. From onReady count is at least 1, because the loop only
        // runs over a non-empty list.
        int width = parent.getResources().getDisplayMetrics().widthPixels / count; // Calculate dynamic button width
        float textSize = parent.context.getResources().getDimension(DimenRes.fontsize_medium);

        final ScreenType2 screenTypeId = parent.visibleItems.get(Id);
        final Boolean selected = (screenTypeId == parent.selectedItem);

        Button menuButton = new Button(parent.context);
        // The selected entry's button is disabled, which greys it out and stops it from taking
        // clicks.
        menuButton.setEnabled(!selected);
        // Ids run from 1 up to the number of entries, so each button has a distinct id that the
        // next button's RIGHT_OF rule can name.
        menuButton.setId(Id + 1);
        menuButton.setTag(screenType);
        menuButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        menuButton.setPadding(0, 10, 0, 0);
        menuButton.setEllipsize(TextUtils.TruncateAt.END);
        menuButton.setLines(1);
        // On API 26 and later the text shrinks to fit one line, from the medium font size down to
        // half of it in 1 px steps; for example, 36 px can shrink as far as 18 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            menuButton.setAutoSizeTextTypeUniformWithConfiguration((int)(textSize / 2), (int)textSize, 1, TypedValue.COMPLEX_UNIT_PX);
        // Cases are ScreenType2 ordinals
        int strResId = Integer.MIN_VALUE;
        // These cases are matched on ordinal numbers, so reordering or inserting ScreenType2
        // constants changes which label each type receives.
        switch (screenType.ordinal()) {
            case 1:
                strResId = StringResIds.TT_MENU_MAIN;
                break;
            case 3:
                strResId = StringResIds.TT_MENU_EQUITY_TRADE;
                break;
            case 4:
                strResId = StringResIds.TT_MENU_TRADE_HIST;
                break;
            case 5:
                strResId = StringResIds.TT_MENU_DERIVATIVES_TRADE;
                break;
            case 7:
                strResId = StringResIds.TT_MENU_STOCKOPTIONS_TRADE;
                break;
            case 8:
            case 21:
                strResId = StringResIds.TT_MENU_DERIVATIVES_INFO;
                break;
            case 10:
            case 30:
            case 31:
            case 41:
                strResId = StringResIds.TT_MENU_TRADE;
                break;
            case 14:
                strResId = StringResIds.TT_MENU_NEWS;
                break;
            case 16:
                strResId = StringResIds.TT_MENU_EQUITY_INFO;
                break;
            case 17:
                strResId = StringResIds.TT_MENU_DERIVATIVES_WL;
                break;
            case 25:
                strResId = StringResIds.TT_MENU_QUOTE;
                break;
            case 27:
                strResId = StringResIds.TT_MENU_TLOG;
                break;
            case 28:
                strResId = StringResIds.TT_MENU_OPTIONS;
                break;
            case 29:
                strResId = StringResIds.TT_MENU_STOCKOPTIONS;
                break;
            case 38:
                strResId = StringResIds.TT_MENU_OPEN_ACCOUNT;
                break;
            case 39:
                strResId = StringResIds.TT_MENU_EIPO;
                break;
            case 40:
                strResId = StringResIds.TT_MENU_ESERVICE;
                break;
            case 42:
                strResId = StringResIds.TT_MENU_WL_ADD;
                break;
            case 43:
                strResId = StringResIds.TT_MENU_WL_REMOVE;
                break;
        }
        // Integer.MIN_VALUE marks an ordinal that has no label case, and such a button shows "?".
        menuButton.setText(strResId != Integer.MIN_VALUE ? AppUtils.getStringRes(strResId) : "?");

        int height = AppUtils.dpToPx(100);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(width, height);
        // The first button has no rule and sits at the left edge. Each later button is placed
        // right of the one before it.
        if (prevView != null)
            buttonParams.addRule(RelativeLayout.RIGHT_OF, prevView.getId());

        menuButton.setLayoutParams(buttonParams);

        menuButton.setBackgroundResource(AppUtils.getThemeResId(ResourceIds.IMG_BG_MENU));
        menuButton.setTextColor(ContextCompat.getColor(parent.context, AppUtils.getThemeResId(ResourceIds.IMG_FG_MENU)));

        int iconSize = AppUtils.dpToPx(70);
        int iconResId = 0;

        // Cases are ScreenType2 ordinals
        switch (screenTypeId.ordinal()) {
            case 3:
                iconResId = DrawableIds.img_menu_equity_trade;
                break;
            case 4:
                iconResId = DrawableIds.img_menu_tradehist;
                break;
            case 5:
                iconResId = DrawableIds.img_menu_derivatives_trade;
                break;
            case 7:
                iconResId = DrawableIds.img_menu_stockopts_trade;
                break;
            case 8:
            case 21:
                iconResId = DrawableIds.img_menu_derivatives_info;
                break;
            case 10:
            case 30:
            case 31:
            case 41:
                // The trade ordinals share one icon, and ticketMode picks which of the two
                // variants it is.
                iconResId = (parent.ticketMode ? DrawableIds.img_menu_ticket : DrawableIds.img_menu_trade);
                break;
            case 14:
                iconResId = (parent.ticketMode ? DrawableIds.img_menu_news_bw : DrawableIds.img_menu_news);
                break;
            case 16:
            case 25:
            case 26:
                iconResId = DrawableIds.img_menu_equity_info;
                break;
            case 27:
                iconResId = DrawableIds.img_menu_tlog;
                break;
            case 28:
            case 29:
                iconResId = DrawableIds.img_menu_options;
                break;
            case 38:
                iconResId = DrawableIds.img_menu_open_account;
                break;
            case 39:
                iconResId = DrawableIds.img_menu_eipo;
                break;
            case 40:
                iconResId = DrawableIds.img_menu_eservice;
                break;
            case 42:
                iconResId = DrawableIds.img_menu_wl_add;
                break;
            case 43:
                iconResId = DrawableIds.img_menu_wl_remove;
                break;
            default:
                // Any ordinal without its own case falls back to the main icon, so a button whose
                // label is "?" still gets an icon.
                iconResId = DrawableIds.img_menu_main;
                break;
        }

        if (iconResId != 0) {
            Drawable icon = ContextCompat.getDrawable(parent.context, iconResId);
            // setCompoundDrawables draws the drawable at the bounds it already has, so the bounds
            // must be set first. Here the icon is 70 dp square and sits above the text.
            icon.setBounds(0, 0, iconSize, iconSize);
            menuButton.setCompoundDrawables(null, icon, null, null);
        }
        // Each button gets a handler built from the menu view and 0 rather than from its own
        // index. The button's tag carries its ScreenType2.
        menuButton.setOnClickListener(new ClickHandler(parent, 0));
        return menuButton;
    }
}
