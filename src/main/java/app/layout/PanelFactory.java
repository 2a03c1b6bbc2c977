package app.layout;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import app.ids.AppBaseDelegate;
import app.model4.OrderKind;
import app.model4.ScreenType;
import app.equity.EquityHkFragment;
import app.equity2.EquityUsFragment;
import app.ui2.BrowserFragment;
import app.ui2.TextAreaFragment;
import app.workspace.WorkspaceFragment;

import ui.equity.EquityAhFragment;

import java.util.ArrayList;

/**
 * Makes the Fragment of a screen from its ScreenType, with the OrderKind it shows, wired to the
 * UI manager (AppBaseDelegate.quoteHost). A panel made with register = true is kept in the list
 * of live panels until releasePanel.
 */
public class PanelFactory {
	public Activity activity;
	public final ArrayList<WorkspaceFragment> panels = new ArrayList<WorkspaceFragment>();

	public Fragment createPanel(ScreenType type, OrderKind kind, boolean register) {
		WorkspaceFragment panel = newScreen(type, kind);
		if (panel == null) {
			return null;
		}
		panel.mainType = type;
		panel.subType = kind;
		if (activity != null) {
			panel.activity = activity;
		}
		// The panel sends its requests through the UI manager.
		AppBaseDelegate app = (AppBaseDelegate) AppBaseDelegate.appContext;
		if (app != null) {
			panel.listener = app.quoteHost;
		}
		if (register) {
			synchronized (panels) {
				panels.add(panel);
			}
		}
		return panel;
	}

	public void releasePanel(WorkspaceFragment panel) {
		if (panel == null) {
			return;
		}
		synchronized (panels) {
			panels.remove(panel);
		}
	}

	/** The screen class of each ScreenType (and OrderKind, where it picks the screen); null for a type without a screen. */
	public static WorkspaceFragment newScreen(ScreenType type, OrderKind kind) {
		switch (type) {
			case EquityInfo:
				switch (kind) {
					case HK:
						return new EquityHkFragment();
					case US:
						return new EquityUsFragment();
					case AH:
						return new EquityAhFragment();
					default:
						return null;
				}
			case WebBrowser:
			case OpenAccount:
				return new BrowserFragment();
			case TextArea:
				return new TextAreaFragment();
			case ChangePassword:
				return new app.changepassword.ChangePasswordFragment();
			case ForgotPassword:
				return new app.changepassword.ForgotPasswordFragment();
			case Infobar:
				return new app.infobar.InfobarFragment();
			case TopRank:
				return new app.toprank.TopRankFragment();
			case IndexList:
				return new app.index.IndexFragment();
			case Watchlist:
				return new app.ui.watchlist.WatchlistFragment();
			case PendingTransaction:
				return new app.task3.PendingTransFragment();
			default:
				return null;
		}
	}
}
