package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.display2.TradeActivity;
import app.fields.AppUtils;
import app.fields.QuoteFormatter;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.settings2.LanguageSettingsFragment;
import app.settings2.ProfileFragment;
import app.settings2.ThemeFragment;
import app.trade.settings.AppSettings;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The phone shell's (TradeActivity's) language setting, from its home screen's account key: the
 * profile's language row lists the program's languages, and the one picked is the program's
 * language, with the shell's resources in its locale; the theme row's page, likewise, takes two
 * picks in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLanguageTest extends StandInJobs {
    /** The row (the list's child) that holds the shown text, or null. */
    static View rowOf(View screen, String text) {
        TextView caption = SettingsJobsTest.showingText(screen, text);
        View row = caption;
        while (row != null && !(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static int ground(View view) {
        return view != null && view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    @Test
    public void aLanguagePickedInTheProfileIsTheProgramsLanguage() throws Exception {
        TradeActivity activity = (TradeActivity) ProgramStarter.start("trade", ".TradeActivity", 30000L);
        AppSettings prefs = AppSettings.getInstance();
        assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, app.equity.ui.MainFragment.class), 30000L));
        ProgramStarter.tap(activity.equityFragment.getView().findViewById(ViewIds.btn_Account));
        View decor = activity.getWindow().getDecorView();
        String language = AppUtils.getStringRes(StringResIds.LBL_LANGUAGE);
        assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, ProfileFragment.class)
                && rowOf(decor, language) != null, 30000L));
        ProgramStarter.tap(rowOf(decor, language));
        // the language rows: each of the program's languages, the current one marked
        Language other = prefs.language == Language.TraditionalChinese ? Language.English : Language.TraditionalChinese;
        String name = QuoteFormatter.languageName(other);
        boolean listed = ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, LanguageSettingsFragment.class)
                && rowOf(decor, name) != null, 30000L);
        assertTrue(TradeShellSessionTest.texts(decor), listed);
        ProgramStarter.tap(rowOf(decor, name));
        Locale locale = other == Language.TraditionalChinese ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH;
        boolean followed = ProgramStarter.until(() -> prefs.language == other && app.ids.AppBaseDelegate.currentActivity != null
                && locale.equals(app.ids.AppBaseDelegate.currentActivity.getResources().getConfiguration().getLocales().get(0)), 30000L);
        assertTrue(prefs.language + " " + app.ids.AppBaseDelegate.currentActivity, followed);
        // the page stays, its row of the language picked marked; its back key returns to the
        // profile, whose back key returns to the home screen with the menu
        View page = decor.findViewById(ViewIds.frame_Overlay);
        assertTrue(ProgramStarter.until(() -> rowOf(page, name) != null && rowOf(page, name).findViewById(ViewIds.viewNotation).isShown(), 30000L));
        ProgramStarter.tap(page.findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> !TradeShellSessionTest.resumed(activity, LanguageSettingsFragment.class)
                && TradeShellSessionTest.profileShown(activity), 30000L));
        // the theme page: White, then Black, each shown on the shell's frame and on the page,
        // which stays, and saved for the next start; its back key returns to the profile
        String theme = AppUtils.getStringRes(StringResIds.LBL_THEME);
        ProgramStarter.tap(rowOf(decor, theme));
        for (ThemeColor color : new ThemeColor[] {ThemeColor.White, ThemeColor.Black}) {
            String themeName = QuoteFormatter.themeName(color);
            assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, ThemeFragment.class) && rowOf(page, themeName) != null, 30000L));
            ProgramStarter.tap(rowOf(page, themeName));
            int ground = color == ThemeColor.White ? 0xFFF4F4F4 : 0xFF1A1A1A;
            boolean shown = ProgramStarter.until(() -> color.toString().equals(app.config2.LoginManager.prefs.getString("CurrTheme", null))
                    && prefs.theme == color && ground(decor.findViewById(ViewIds.frame_Main)) == ground
                    && ground(((ViewGroup) page).getChildAt(0)) == ground, 30000L);
            assertTrue(prefs.theme + " " + Integer.toHexString(ground(decor.findViewById(ViewIds.frame_Main))), shown);
        }
        ProgramStarter.tap(page.findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> !TradeShellSessionTest.resumed(activity, ThemeFragment.class)
                && TradeShellSessionTest.profileShown(activity), 30000L));
        ProgramStarter.tap(decor.findViewById(ViewIds.frame_Main).findViewById(ViewIds.btn_Back));
        assertTrue(ProgramStarter.until(() -> TradeShellSessionTest.resumed(activity, app.equity.ui.MainFragment.class)
                && ((View) activity.layoutRefs.menuView).isShown(), 30000L));
        System.out.println("phone shell language: " + prefs.language + ", theme " + prefs.theme);
    }
}
