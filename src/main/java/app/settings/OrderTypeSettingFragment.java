/*
 * Shows the order types the user session supports as a vertical list of rows and marks the current
 * one with a dot; tapping a row makes it the session's current order type. rebuildItems copies
 * userSession.supportOrderTypes into settingItems. It then builds a text row, a NotationView and a
 * separator for each item and replaces the container's children with them, so settingItems and the
 * three view lists stay index-aligned. onBindViews subscribes to CurrOrderType and
 * SupportOrderTypes, and onDataChanged answers them on the UI thread with showSelection or
 * rebuildItems. onResume rebuilds once, and the theme and language callbacks restyle or relabel
 * the existing rows in place.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.NotationView;

import app.fields.AppUtils;
import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.trade.settings.TradeSettings;
import app.ui3.NotationType;
import app.ui3.ObserverRegistry;
import app.workspace.BaseScreenFragment;

import java.util.ArrayList;

/**
 * 交易方式设置
 */
public class OrderTypeSettingFragment extends BaseScreenFragment {

    // 常量
    public static final int ZERO = 0;

    // 视图组件
    public final ArrayList<TextView> textViews = new ArrayList<>();
    /**
     * Selection dots, index-aligned with settingItems; showSelection only toggles their
     * visibility, so the rows never shift when the selection moves.
     */
    public final ArrayList<NotationView> notationViews = new ArrayList<>();
    /**
     * One-pixel lines, one under each row, kept in a list so that theme changes can recolor them.
     */
    public final ArrayList<View> separatorViews = new ArrayList<>();

    // 业务字段
    public final ArrayList<String> settingItems = new ArrayList<>(); // 设置项目

    // 布局引用
    public RelativeLayout container = null;


    @Override
    public void onDataChanged(ObserverRegistry settings, AppDataKey dataKey) {
        super.onDataChanged(settings, dataKey);

        // 关注交易设置的变化
        if (settings instanceof TradeSettings) {
            TradeSettings table = (TradeSettings) settings;
            switch (dataKey) {
            // A new current order type only moves the dot; the rows themselves are left as they
            // are.
            case CurrOrderType:
                // 当前交易方式改变
                final Activity currActivity1 = activity;
                // activity is copied to a local first, so the null check and the call use the same
                // reference; with no attached activity the update is dropped, and onResume
                // rebuilds later anyway.
                if (currActivity1 != null) {
                    currActivity1.runOnUiThread(this::showSelection);
                }
                break;

            // A new list of supported types needs a full rebuild, since the number of rows and
            // their labels may differ.
            case SupportOrderTypes:
                // 支持交易方式列表改变
                // (on the UI thread, as above: the list comes with a trade reply)
                final Activity currActivity2 = activity;
                if (currActivity2 != null) {
                    currActivity2.runOnUiThread(this::rebuildItems);
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 恢复显示时，更新一次所有显示项目
        rebuildItems();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBindViews() {

        // 先反登记，防重复登记
        userSession.unregister(this, AppDataKey.CurrOrderType);
        userSession.unregister(this, AppDataKey.SupportOrderTypes);

        // 登记数据关注（当前交易方式，交易方式列表）
        userSession.register(this, AppDataKey.CurrOrderType);
        userSession.register(this, AppDataKey.SupportOrderTypes);
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {

        // 更新上下文色彩
        final int fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT);

        // 更新每个行项目的文字颜色
        synchronized (textViews) {
            // Colors are read from the theme once per call and applied to the rows that exist now;
            // rows built later take the current theme colors in createItemView.
            for (final TextView textView: textViews) {
                setViewTextColor(textView, fgColor);
            }
        }

        // 更新每个notation的颜色
        final int notationColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_BTN_NOTATION);
        synchronized (notationViews) {
            for (final NotationView notationView: notationViews) {
                if (notationView != null) {
                    notationView.setNotationColor(notationColor);
                }
            }
        }

        // 更新每个分隔条的颜色
        final int separatorColor = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR);
        synchronized (separatorViews) {
            for (final View separatorView: separatorViews) {
                if (separatorView != null) {
                    separatorView.setBackgroundColor(separatorColor);
                }
            }
        }
    }

    /**
     * The inflated root itself is cast to RelativeLayout and becomes container, the parent of
     * every row; a root of any other type fails the cast with ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 加载布局
        final View view = inflater.inflate(LayoutRes.setting_ordertype_view_ctrl, container, false);

        // 获取组件
        this.container = (RelativeLayout) view;

        return view;
    }

    /**
     * Shows the selection dot on the row of the current order type only.
     */
    public final void showSelection() {
        synchronized (settingItems) {
            // The loop is bounded by both list sizes. When rebuildItems ran without an activity,
            // settingItems can be longer than the old dot list, and this bound keeps every index
            // in range.
            for (int i = 0; i < notationViews.size() && i < settingItems.size(); i++) {
                String itemName = settingItems.get(i);
                // An empty item name is never selected, and a null currOrderType makes equals
                // return false, so then no dot shows at all.
                boolean isSelected = !android.support.v4.media.SharedHelpers.isEmpty(itemName) && itemName.equals(userSession.currOrderType);
                notationViews.get(i).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds every row from userSession.supportOrderTypes. settingItems is refreshed even
     * without an activity, but the views are only recreated while one is attached. A dot refresh
     * is posted to the UI thread in both cases.
     */
    public void rebuildItems() {

        // 清空现有记录
        synchronized (settingItems) {
            settingItems.clear();
            // Order and duplicates of supportOrderTypes are kept as they are: each entry becomes
            // one row, top to bottom in list order.
            settingItems.addAll(userSession.supportOrderTypes); // 直接复制交易方式列表中的项目
        }

        // 先删除所有的view
        if (activity != null) {
            // The lists are emptied only inside the activity check, so after the loop below they
            // hold exactly one view per entry of settingItems.
            textViews.clear();
            notationViews.clear();
            separatorViews.clear();

            // 再逐个根据每个Setting项目创建列表
            View prevTextView = null;
            synchronized (settingItems) {
                // 逐个生成子项目
                for (int i = 1; i <= settingItems.size(); i++) {
                    // The 1-based counter also feeds the view ids (row 1000*i, dot 2000*i,
                    // separator 3000*i). No id is 0, which RelativeLayout would read as no anchor,
                    // silently dropping the BELOW and ALIGN_TOP rules.
                    final String itemName = settingItems.get(i - 1);

                    // 生成TextView，用作设置标识
                    final TextView textView = createItemView(i, itemName, prevTextView);

                    // 是否选中
                    final boolean isSelected = (!android.support.v4.media.SharedHelpers.isEmpty(itemName) && !android.support.v4.media.SharedHelpers.isEmpty(userSession.currOrderType))
                            ? userSession.currOrderType.equals(itemName) : false;
                    // 生成NotationView，用作已选中标识
                    final NotationView notationView = createNotationView(i, isSelected, textView);

                    // 创建底部分隔条, 它固定在 textView 的下方
                    final RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    // The separator is 1 pixel high, not 1 dp, and sits directly below its row.
                    // The next row is also anchored below that row, so the separator overlays the
                    // next row's top pixel instead of pushing it down.
                    separatorParams.addRule(RelativeLayout.BELOW, textView.getId());
                    final View separatorView = new View(activity);
                    separatorView.setId(3000 * i);
                    separatorView.setLayoutParams(separatorParams);
                    separatorView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR));

                    // 保存
                    textViews.add(textView);
                    notationViews.add(notationView);
                    separatorViews.add(separatorView);

                    // 下一循环
                    prevTextView = textView;
                }

                // 重新赋值
                if (container != null) {
                    // Emptying the container first makes repeated rebuilds replace the rows
                    // instead of stacking duplicates. Each item adds text, then dot, then
                    // separator, so the dot is drawn above its row.
                    container.removeAllViews();
                    // The three view lists are indexed by settingItems.size() here, which holds
                    // because the loop above just filled each list to that length.
                    for (int i = ZERO; i < settingItems.size(); i++) {
                        container.addView(textViews.get(i));
                        container.addView(notationViews.get(i));
                        container.addView(separatorViews.get(i));
                    }
                }
            }
        }

        // 更新一次布局
        final Activity currActivity = this.activity;
        if (currActivity != null) {
            // Posted even when no views were rebuilt; showSelection bounds itself by both list
            // sizes.
            currActivity.runOnUiThread(this::showSelection);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onLanguageChanged(Language language) {

        // 更新每个TextView的文字
        synchronized (settingItems) {
            // Labels are resolved again through getSymbolText with the new language. The raw names
            // in settingItems and the row tags stay unchanged, so clicks still pass the
            // untranslated name.
            for (int i = 0; i < settingItems.size(); i++) {

                // 获得数据
                final String itemName = userSession.getSymbolText(settingItems.get(i), language);

                // 刷新视图内容
                if (i < textViews.size()) {
                    // The index check covers settingItems having been refilled while textViews
                    // still hold an older, shorter set of rows.
                    setViewText(textViews.get(i), itemName);
                }
            }
        }
    }

    /**
     * Undoes the registration for both keys that onBindViews makes.
     */
    @Override
    public void onRegisterSettings() {

        // 反登记交易方式的数据关注
        userSession.unregister(this, AppDataKey.CurrOrderType);
        userSession.unregister(this, AppDataKey.SupportOrderTypes);
    }

    /**
     * 生成记载交易方式名称的TextView
     *
     * @param index            序号
     * @param intervalVal      交易方式名称
     * @param prevTextView     上一项目视图
     */
    public final TextView createItemView(int index, String intervalVal, View prevTextView) {
        // 计算高宽
        final int itemHeight = settings.dpToPx(45);
        // Rows are MATCH_PARENT wide and 45dp high. Each row is placed BELOW the previous row's
        // id, and the first, with no predecessor, sticks to the container top.
        final RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        if (prevTextView != null) {
            cParams.addRule(RelativeLayout.BELOW, prevTextView.getId());
        } else {
            cParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        final int padding = settings.dpToPx(3);

        // 创建TextView
        TextView textView = new TextView(activity);
        textView.setId(index * 1000);
        textView.setLayoutParams(cParams);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes.setting_content_list_fontsize));
        // The visible text is the name translated for the current language, while the tag keeps
        // the untranslated name that the click handler passes to setCurrOrderType.
        textView.setText(userSession.getSymbolText(intervalVal, settings.language));
        // 文字颜色
        textView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT));
        // 将Tag绑定到视图上，以便在响应点击时使用
        textView.setTag(intervalVal);
        // 添加响应
        textView.setOnClickListener(v -> {
            // The click only sets the session value; this fragment moves its dot only through
            // onDataChanged for CurrOrderType or through a rebuild, not here.
            if (v instanceof TextView) {
                String tag = (String) ((TextView) v).getTag();
                // An empty tag is ignored, so a row with an empty name can never become current.
                if (!android.support.v4.media.SharedHelpers.isEmpty(tag)) {
                    userSession.setCurrOrderType(tag);
                }
            }
        });
        return textView;
    }

    /**
     * 生成已选中标识的NotationView
     *
     * @param index            序号
     * @param isSelected       是否选中
     * @param textView         文字视图
     */
    public final NotationView createNotationView(int index, boolean isSelected, View textView) {
        // 计算高宽
        final int itemWidth = settings.dpToPx(45);
        final int itemHeight = settings.dpToPx(45);
        // A 45dp square at the right edge, top-aligned with its 45dp row, so the dot spans exactly
        // the row's height.
        final RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cParams.addRule(RelativeLayout.ALIGN_TOP, textView.getId());

        // 创建 Notation
        NotationView notationView = new NotationView(activity);
        notationView.setId(index * 2000);
        notationView.setLayoutParams(cParams);
        notationView.setNotationType(NotationType.FILLED_CIRCLE);
        notationView.setNotationColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_BTN_NOTATION));
        notationView.setNotationSize(10);
        notationView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        return notationView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
