/*
 * Lets the user choose how long the trade PIN stays valid from a fixed list of second values, with
 * a dot on the current choice; tapping a row stores it and returns to the trade info page.
 * onCreateView must run first, because it fills viewHolder and container. rebuildPeriods fills
 * periodValues and builds a text row, a dot and a separator per value inside
 * viewHolder.periodContainer. It then posts a pass that shows the dot wherever isSelectedPeriod
 * matches. onBindViews subscribes to TradePINPeriod, and a change of it re-runs only that dot
 * pass.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.NotationView;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.DimenRes;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.workspace.ProfileAction;
import app.trade.settings.TradeSettings;
import app.ui3.NotationType;
import app.ui3.ObserverRegistry;
import app.workspace.BaseScreenFragment;

import java.util.ArrayList;

/**
 * 设置 PIN代 交易密码有效时间
 */
public class PinPeriodSettingFragment extends BaseScreenFragment {

    // 常量
    public static final int ZERO = 0;

    // 视图组件
    public final ViewHolder viewHolder = new ViewHolder(this, null);
    /**
     * Row views, index-aligned with periodValues, notationViews and separatorViews; entries can be
     * null when they were built without an activity.
     */
    public final ArrayList<TextView> periodViews = new ArrayList<>();
    public final ArrayList<NotationView> notationViews = new ArrayList<>();
    public final ArrayList<View> separatorViews = new ArrayList<>();

    // 业务字段
    public final ArrayList<Long> periodValues = new ArrayList<>(); // 设置项目

    // 布局引用
    public RelativeLayout container = null;


    @Override
    public void onDataChanged(ObserverRegistry settings, AppDataKey dataKey) {
        super.onDataChanged(settings, dataKey);

        // 关注交易设置的变化
        if (settings instanceof TradeSettings) {
            TradeSettings table = (TradeSettings) settings;
            switch (dataKey) {
            // Only the dot visibility changes here, with the same pass that ends rebuildPeriods;
            // the set of rows is fixed.
            case TradePINPeriod:
                // PIN代密码有效时间改变
                AppUtils.runOnUiThread(() -> {
            // Moves the selection dot to the row of the current PIN period.
            synchronized (periodValues) {
                // The loop is bounded by both list sizes, so lists of unequal length never produce
                // an out-of-range index.
                for (int i = 0; i < notationViews.size() && i < periodValues.size(); i++) {
                    NotationView notationView = notationViews.get(i);
                    if (notationView != null) {
                        notationView.setVisibility(isSelectedPeriod(periodValues.get(i).intValue()) ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }, activity);
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // viewHolder is only filled by onCreateView, so the back button can first be wired here,
        // after inflation; if the view is missing, no click handler is set.
        if (viewHolder.backButton != null) {
            ((ImageView) viewHolder.backButton).setOnClickListener(v -> {
                // Without an attached listener, a tap on back does nothing.
                if (listener != null)
                    listener.onActionSelected(this, ProfileAction.TradeInfo);
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 恢复显示时，更新一次所有显示项目
        rebuildPeriods();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBindViews() {

        // 先反登记，防重复登记
        userSession.unregister(this, AppDataKey.TradePINPeriod);

        // 登记数据关注
        userSession.register(this, AppDataKey.TradePINPeriod);
    }

    @Override
    public void onThemeChanged(ThemeColor theme) {

        // 更新上下文色彩
        final int fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT);

        // 更新每个行项目的文字颜色
        synchronized (periodViews) {
            // Colors are fetched once per call and applied to the rows that exist now; rows
            // created later get the current theme colors in createPeriodView and
            // createNotationView.
            for (final TextView textView: periodViews) {
                setViewTextColor(textView, fgColor);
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

        // 更新每个notation的颜色
        final int notationColor = AppUtils.getThemeColor(ResourceIds.BGCOLOR_SETTING_BTN_NOTATION);
        synchronized (notationViews) {
            for (final NotationView notationView: notationViews) {
                if (notationView != null) {
                    notationView.setNotationColor(notationColor);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutRes.setting_pinperiod_view_ctrl, container, false);

        // 获取组件
        this.container = (RelativeLayout) view;

        // 获取布局组件引用
        viewHolder.titleView = view.findViewById(ViewIds.view_Title);
        // viewHolder fields are typed Object, so they are cast again where they are used;
        // periodContainer must be a RelativeLayout, because rebuildPeriods casts it that way.
        viewHolder.backButton = (ImageView) view.findViewById(ViewIds.img_Back);
        viewHolder.backLabel = (TextView) view.findViewById(ViewIds.lblCap_Back);
        viewHolder.titleLabel = (TextView) view.findViewById(ViewIds.lblCap_Title);
        viewHolder.remarksLabel = (TextView) view.findViewById(ViewIds.lblCap_Remarks);
        viewHolder.periodContainer = (RelativeLayout) view.findViewById(ViewIds.view_period);

        return view;
    }

    /**
     * Restores the six fixed choices and recreates their rows, then posts a dot refresh. Example:
     * with userSession.lastSyncTime at 300, only the third row shows its dot; with any negative
     * value, only the last row shows it.
     */
    public void rebuildPeriods() {

        // 清空现有记录
        synchronized (periodValues) {
            periodValues.clear();
            // Values are seconds; each label comes from QuoteFormatter's TimeIntervalSec format of
            // the value.
            periodValues.add(0L);
            periodValues.add(120L);
            periodValues.add(300L);
            periodValues.add(600L);
            periodValues.add(900L);
            // The negative entry is matched by any negative current value in isSelectedPeriod, not
            // by -1 alone.
            periodValues.add(-1L);
        }

        // 先删除所有的view
        if (activity != null) {
            periodViews.clear();
            notationViews.clear();
            separatorViews.clear();

            // 再逐个根据每个Setting项目创建列表
            View prevTextView = (View) viewHolder.titleView;
            synchronized (periodValues) {
                // 逐个生成子项目
                for (int i = 1; i <= periodValues.size(); i++) {
                    // Every stored value fits in an int, so intValue followed by widening back to
                    // long hands the same seconds to createPeriodView and isSelectedPeriod.
                    final long intervalVal = periodValues.get(i - 1).intValue();

                    // 生成TextView，用作设置标识
                    final TextView textView = createPeriodView(i, intervalVal, prevTextView);

                    // 是否是当前选中的项目
                    final boolean isSelected = isSelectedPeriod(intervalVal);

                    // 生成NotationView，用作已选中标识
                    final NotationView notationView = createNotationView(i, isSelected, textView);

                    // 创建底部分隔条, 它固定在 textView 的下方
                    View separatorView = null;
                    // Without an activity the separator stays null, like the null results of
                    // createPeriodView and createNotationView in that case.
                    if (activity != null) {
                        final RelativeLayout.LayoutParams separatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        if (textView != null) {
                            separatorParams.addRule(RelativeLayout.BELOW, textView.getId());
                        }
                        separatorView = new View(activity);
                        // Ids use the 1-based counter (row 1000*i, dot 2000*i, separator 3000*i),
                        // so none is 0, which RelativeLayout would treat as no anchor.
                        separatorView.setId(3000 * i);
                        separatorView.setLayoutParams(separatorParams);
                        separatorView.setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BDCOLOR_SETTING_SEPERATOR));
                    }

                    // 保存
                    periodViews.add(textView);
                    notationViews.add(notationView);
                    separatorViews.add(separatorView);

                    // 下一循环
                    prevTextView = textView;
                }

                // 重新赋值
                if (container != null) {
                    // The period container is emptied first, so each rebuild replaces the existing rows.
                    ((RelativeLayout) viewHolder.periodContainer).removeAllViews();
                    // Rows go into viewHolder.periodContainer; container only gates this step.
                    // Each value adds text, then dot, then separator, so the dot is drawn over its
                    // row.
                    for (int i = 0; i < periodValues.size(); i++) {
                        ((RelativeLayout) viewHolder.periodContainer).addView(periodViews.get(i));
                        ((RelativeLayout) viewHolder.periodContainer).addView(notationViews.get(i));
                        ((RelativeLayout) viewHolder.periodContainer).addView(separatorViews.get(i));
                    }
                }
            }
        }

        // 更新一次布局
        AppUtils.runOnUiThread(() -> {
            // Moves the selection dot to the row of the current PIN period.
            synchronized (periodValues) {
                // Also runs after a rebuild that had no activity; the size bounds and the null
                // check keep it within the lists it actually has.
                for (int i = 0; i < notationViews.size() && i < periodValues.size(); i++) {
                    NotationView notationView = notationViews.get(i);
                    if (notationView != null) {
                        notationView.setVisibility(isSelectedPeriod(periodValues.get(i).intValue()) ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }, activity);
    }

    /**
     * 生成记载有效时间的TextView
     *
     * @param index            序号
     * @param intervalVal      时间
     * @param prevTextView     上一项目视图
     */
    public final TextView createPeriodView(int index, long intervalVal, View prevTextView) {
        // A view needs a Context, so with no activity this returns null; the callers check the
        // result for null before reading its id.
        if (activity == null) { return null; }
        // 计算高宽
        final int itemHeight = settings.dpToPx(45);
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
        // The label is the formatted seconds, while the tag set below keeps the raw value boxed as
        // a Long, which onPeriodClick unboxes.
        textView.setText(QuoteFormatter.formatDefault(QuoteColumn.TimeIntervalSec, intervalVal));
        // 文字颜色
        textView.setTextColor(AppUtils.getThemeColor(ResourceIds.FGCOLOR_SETTING_CONTENT));
        // 将Tag绑定到视图上，以便在响应点击时使用
        textView.setTag(intervalVal);
        // 添加响应
        textView.setOnClickListener(this::onPeriodClick);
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
        // Returns null with no activity. For a null row the ALIGN_TOP rule is skipped, and the dot
        // is then only pinned to the right edge.
        if (activity == null) { return null; }

        // 计算高宽
        final int itemWidth = settings.dpToPx(45);
        final int itemHeight = settings.dpToPx(45);
        final RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        cParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (textView != null) {
            cParams.addRule(RelativeLayout.ALIGN_TOP, textView.getId());
        }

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

    /**
     * Compares against userSession.lastSyncTime, the field onPeriodClick writes. Example: a
     * current value of 600 selects only the 600 row; -1 or any other negative selects the -1 row;
     * 60 matches no row, so no dot shows.
     */
    public final boolean isSelectedPeriod(long inputVal) {

        // 与当前记录相同即视为已选中
        final long currVal = userSession.lastSyncTime; // 当前值
        if (inputVal == currVal) { return true; }

        // 特殊处理 -1 的情形
        if (inputVal < 0L && currVal < 0L) { return true; }
        return false;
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
        synchronized (periodValues) {
            // Each label is formatted again from periodValues; the row tags keep their seconds, so
            // clicks are unaffected.
            for (int i = 0; i < periodValues.size(); i++) {

                // 获得数据
                final String itemName = QuoteFormatter.formatDefault(QuoteColumn.TimeIntervalSec, periodValues.get(i));

                // 刷新视图内容
                if (i < periodViews.size()) {
                    // The index check covers periodViews being shorter than periodValues, as when
                    // the last rebuild had no activity.
                    setViewText(periodViews.get(i), itemName);
                }
            }
        }
    }

    /**
     * Undoes the TradePINPeriod registration that onBindViews makes.
     */
    @Override
    public void onRegisterSettings() {

        // 反登记PIN有效时间的数据关注
        userSession.unregister(this, AppDataKey.TradePINPeriod);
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


    /** A period row (its tag holds the seconds) becomes the trade PIN period; then back to the info page. */
    public final void onPeriodClick(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        // The tag is always the Long set in createPeriodView; the cast to long unboxes it and
        // would throw for any other tag type.
        long seconds = (long) ((TextView) view).getTag();
        // userSession is a TradeSettings, and the chosen period lives in its lastSyncTime field,
        // the same field that isSelectedPeriod reads.
        TradeSettings settings = this.userSession;
        // Listeners are told only of a real change, but the list is rebuilt every time.
        if (settings.lastSyncTime != seconds) {
            settings.lastSyncTime = seconds;
            settings.dispatch(AppDataKey.TradePINPeriod);
        }
        rebuildPeriods();
        if (listener != null) {
            // After a choice, control goes back to the trade info action, just as with the back
            // button.
            listener.onActionSelected(this, ProfileAction.TradeInfo);
        }
    }
}
