package com.taltelin.mobilecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.ViewIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.settings.SettingsFragment;
import app.workspace.SettingsOption;
import app.trade.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * RootActivity's settings, opened from the login panel's settings key: a setting changed is kept
 * in the program's settings and the screens that read it follow.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends LoginPanelJobsTest {
    /** Picks an option of the settings' menu as a user taps its row, the list swiped to it first; false while the menu lacks it. */
    static boolean pick(SettingsFragment settings, SettingsOption option) {
        int position = settings.menuItems.indexOf(option);
        if (position >= 0) {
            ProgramStarter.tapRow(settings.getView().findViewById(ViewIds.listView_SettingMenuContent), position);
        }
        return position >= 0;
    }

    /** The shown TextView under the view whose text is the text, or null. */
    static TextView showingText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = showingText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view under the page's container that is a TextView tagged with the tag. */
    static TextView showing(View view, Object tag) {
        if (view instanceof TextView && tag.equals(view.getTag())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = showing(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void themeAndLanguageChosenInTheSettingsAreKeptAndFollowed() throws Exception {
        Activity activity = started();
        SettingsFragment settings = ((RootActivity) activity).settingsPopover;
        AppSettings prefs = AppSettings.getInstance();
        ProgramStarter.tap(activity.findViewById(ViewIds.frame_Login).findViewById(ViewIds.btn_Settings));
        assertTrue(ProgramStarter.until(() -> shown(settings), 30000L));
        // the theme: the other one than now
        assertTrue(ProgramStarter.until(() -> pick(settings, SettingsOption.Theme), 30000L));
        ThemeColor before = prefs.theme;
        assertTrue(ProgramStarter.until(() -> settings.getView().findViewById(ViewIds.textView_ThemeWhite) != null, 30000L));
        // a workspace page (the cells are built before the login) takes the theme's background
        RootActivity root = (RootActivity) activity;
        assertTrue(ProgramStarter.until(() -> !root.layouts.isEmpty() && !root.layouts.get(0).collectCurrentPages().isEmpty(), 30000L));
        View page = ((androidx.fragment.app.Fragment) root.layouts.get(0).collectCurrentPages().get(0)).getView();
        ProgramStarter.tap(settings.getView().findViewById(before == ThemeColor.White ? ViewIds.textView_ThemeBlack : ViewIds.textView_ThemeWhite));
        assertTrue(ProgramStarter.until(() -> prefs.theme != before, 30000L));
        assertTrue(ProgramStarter.until(() -> page.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) page.getBackground()).getColor() == (prefs.theme == ThemeColor.White ? 0xFFFFFFFF : 0xFF202020), 30000L));
        // the language: Traditional Chinese
        assertTrue(pick(settings, SettingsOption.Languages));
        assertTrue(ProgramStarter.until(() -> showing(settings.getView(), Language.TraditionalChinese) != null, 30000L));
        ProgramStarter.tap(showing(settings.getView(), Language.TraditionalChinese));
        assertTrue(ProgramStarter.until(() -> prefs.language == Language.TraditionalChinese, 30000L));
        // the system information: the program's version
        assertTrue(pick(settings, SettingsOption.SystemInfo));
        assertTrue(ProgramStarter.until(() -> settings.getView().findViewById(ViewIds.textView_AppVersion_Value) != null, 30000L));
        TextView version = settings.getView().findViewById(ViewIds.textView_AppVersion_Value);
        assertTrue(ProgramStarter.until(() -> version.getText().length() > 0, 30000L));
        // closed (the back key) and opened again: the menu's rows are written in the theme's settings-list colour
        android.app.Dialog popover = root.commonPopover.getDialog();
        popover.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        popover.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(ProgramStarter.until(() -> !popover.isShowing(), 30000L));
        ProgramStarter.tap(activity.findViewById(ViewIds.frame_Login).findViewById(ViewIds.btn_Settings));
        assertTrue(ProgramStarter.until(() -> shown(settings) && ((ListView) settings.getView().findViewById(ViewIds.listView_SettingMenuContent)).getChildCount() > 0, 30000L));
        ListView menu = settings.getView().findViewById(ViewIds.listView_SettingMenuContent);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView label = menu.getChildAt(i).findViewById(ViewIds.textView_SettingsOptions);
            assertEquals(label.getText().toString(), app.fields.AppUtils.getThemeColor(app.ids.ResourceIds.FGCOLOR_SETTING_LIST_ITEM), label.getCurrentTextColor());
        }
        System.out.println("settings: theme " + before + " -> " + prefs.theme + ", language " + prefs.language + ", version " + version.getText());
    }
}
