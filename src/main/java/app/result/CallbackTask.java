/*
 * Runnable that carries a target, an int code and a payload, and dispatches on kind when run. The
 * collection constructors copy the emoji callbacks into an ArrayList, fix kind to 2 and store an
 * optional Throwable as the target.
 */
package app.result;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.biometric.BiometricFragment;
import androidx.biometric.BiometricFragmentAccess;
import androidx.emoji2.text.EmojiCompat;

import app.fields.AppUtils;
import app.symbolsearch.SymbolSearchFragment;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

/**
 * Deferred callback whose meaning is picked by kind: 0 result receiver, 1 q_2 fragment, 2 emoji
 * init-callback list, 3 symbol search stats, anything else a workspace image button.
 */
public class CallbackTask implements Runnable {

  public final Object target;
  public final int code;
  public final Object payload;
  public int kind;

  /**
   * Argument order differs from the general constructor: here payload comes before code.
   */
  public CallbackTask(WorkspaceFragment workspaceFragment,
                      Object payload, int code, int kind) {
    this.kind = kind;
    target = workspaceFragment;
    this.payload = payload;
    this.code = code;
  }

  public CallbackTask(EmojiCompat.InitCallback messageCallback, int code) {
    // Wraps the single callback in a one-element list; delegation already sets kind to 2.
    this(Arrays.asList(new EmojiCompat.InitCallback[]{messageCallback}), code, null);
    kind = 2;
  }

  public CallbackTask(final Collection<EmojiCompat.InitCallback> initCallbacks,
                      int code) {
    this(initCallbacks, code, null);
    kind = 2;
  }

  public CallbackTask(final Collection<EmojiCompat.InitCallback> initCallbacks, int code,
                      Throwable throwable) {
    kind = 2;
    androidx.core.util.Preconditions.checkNotNull(initCallbacks,
        "initCallbacks cannot be null");
    // The copy means later changes to the caller's collection do not change which callbacks run.
    this.payload = new ArrayList<EmojiCompat.InitCallback>(initCallbacks);
    this.code = code;
    // The throwable is kept in target; run does not read it.
    this.target = throwable;
  }

  public CallbackTask(Object target, int code, Object reserved,
                      int kind) {
    this.kind = kind;
    this.target = target;
    this.code = code;
    this.payload = reserved;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0:
        ((ResultReceiver) target).onReceiveResult(code, (Bundle) payload);
        break;
      case 1:
        BiometricFragment fragment = (BiometricFragment) target;
        BiometricFragmentAccess.sendErrorAndDismiss(fragment, code, (CharSequence) payload);
        break;
      case 2:
        int siz = ((List) payload).size();
        // Only code 1 calls onInitialized on each callback, in list order; other codes only
        // null-check each entry.
        if (code != 1) {
          for (int i = 0; i < siz; i++) {
            Objects.requireNonNull((EmojiCompat.InitCallback) ((List) payload).get(i));
          }
        } else {
          for (int i = 0; i < siz; i++) {
            ((EmojiCompat.InitCallback) ((List) payload).get(i)).onInitialized();
          }
        }
        break;
      case 3:
        TextView statsView = ((SymbolSearchFragment) target).views.name;
        // The stats text and its theme colour, picked by code, are applied only when the view
        // exists.
        if (statsView != null) {
          statsView.setText((String) payload);
          ((SymbolSearchFragment) target).views.name
              .setTextColor(AppUtils.getThemeColor(code));
        }
        break;
      // Any kind outside 0 to 3 lands here, so the target must be a WorkspaceFragment and the
      // payload an ImageButton, or the casts fail.
      default:
        ((WorkspaceFragment) target).setImageResourceId(
          (ImageButton) payload, code);
        break;
    }
  }
}
