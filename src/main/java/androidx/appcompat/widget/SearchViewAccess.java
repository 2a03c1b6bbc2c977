/*
 * Exposes SearchView's package-private child views, searchable info and click handlers to code
 * outside the widget package. Each method is a single field read or call on the given view and
 * keeps no state of its own, so every result is whatever the widget holds at the moment of the
 * call.
 */
package androidx.appcompat.widget;

import android.app.SearchableInfo;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

/**
 * SearchView's package-private members, for the program's copy of its click listener
 * (app/task2/ClickAdapter case 0).
 */
public final class SearchViewAccess {
    private SearchViewAccess() {
    }

    /**
     * The view getters return the widget's own child view objects held in its fields, not copies.
     */
    public static View searchButton(SearchView view) {
        return view.mSearchButton;
    }

    public static View closeButton(SearchView view) {
        return view.mCloseButton;
    }

    public static View goButton(SearchView view) {
        return view.mGoButton;
    }

    public static View voiceButton(SearchView view) {
        return view.mVoiceButton;
    }

    public static View searchText(SearchView view) {
        return view.mSearchSrcTextView;
    }

    public static SearchableInfo searchable(SearchView view) {
        return view.mSearchable;
    }

    /** The web-search voice intent SearchView builds in its constructor. */
    public static Intent voiceWebSearchIntent(SearchView view) {
        // Builds a fresh intent on each call instead of reading one from the view, so extras a
        // caller adds never reach the widget's state.
        Intent intent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
        return intent;
    }

    public static void onSearchClicked(SearchView view) {
        view.onSearchClicked();
    }

    public static void onCloseClicked(SearchView view) {
        view.onCloseClicked();
    }

    public static void onSubmitQuery(SearchView view) {
        view.onSubmitQuery();
    }

    /** Starts the recognizer voice search (SearchView builds the app-search intent itself). */
    public static void onVoiceClicked(SearchView view) {
        view.onVoiceClicked();
    }

    public static void forceSuggestionQuery(SearchView view) {
        view.forceSuggestionQuery();
    }
}
