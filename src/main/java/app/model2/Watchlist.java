/*
 * Holds one watchlist identified by a TypedCode key: the committed symbols, a working copy in
 * editingSymbols, free-form attributes and a sorter. Each mutator locks the list it changes,
 * treats symbols that AppUtils.isSameStock reports as the same as duplicates, and after releasing
 * the lock dispatches EditingList or SymbolList only if the list actually changed. syncLists
 * either discards edits by copying symbols over editingSymbols or commits them by copying the
 * other way.
 */
package app.model2;

import app.ui3.ObserverRegistry;
import app.model4.AppDataKey;
import app.model4.Region;
import model.TypedCode;
import app.text.LocalizedStrings;
import app.trade.settings.AppSettings;
import app.fields.AppUtils;
import android.support.v4.media.SharedHelpers;

import java.util.ArrayList;
import java.util.HashMap;

public class Watchlist extends ObserverRegistry {
	public final TypedCode key;
	public ArrayList symbols, editingSymbols;
	public HashMap attributes;
	public LocalizedStrings sorter;
	public final String keyName;
	public final int keyId;

	public void assignFrom(Watchlist pWL) {
		// Copies only from a watchlist with the same valid key; otherwise nothing happens. Both
		// lists are replaced, deduplicated, and the attributes overwritten.
		if (pWL.equals(this)) {
			sorter.copyFrom(pWL.sorter);
			addSymbols(pWL.symbols, false, true);
			addSymbols(pWL.editingSymbols, true, true);
			if (attributes.size() > 0) attributes.clear();
			if (pWL.attributes.size() > 0) attributes.putAll(pWL.attributes);
		}
	}

	public Watchlist() {
		symbols = new ArrayList();
		editingSymbols = new ArrayList();
		attributes = new HashMap();
		sorter = new LocalizedStrings();
		key = new TypedCode(null, 1);
		keyName = key.code;
		keyId = key.kind;
	}

	public Watchlist(String pKey, int pKeyId) {
		symbols = new ArrayList();
		editingSymbols = new ArrayList();
		attributes = new HashMap();
		sorter = new LocalizedStrings();
		key = new TypedCode(pKey, pKeyId);
		keyName = key.code;
		keyId = key.kind;
	}

	@Override
	public Object clone() {
		Watchlist retVal = null;

		retVal = (Watchlist) super.clone();

		retVal.sorter = (LocalizedStrings)sorter.clone();
		// New list and map containers, so changing the clone's contents leaves this watchlist's
		// untouched; the elements themselves are shared.
		retVal.symbols = new ArrayList(symbols);
		retVal.editingSymbols = new ArrayList(editingSymbols);
		retVal.attributes = new HashMap(attributes);

		return retVal;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Watchlist) {
			Watchlist wl = (Watchlist) obj;
			// When the other key is not valid, the result is false even if the keys are equal.
			return (wl.key.equals(key) && wl.key.isValid()) ? true : false;
		}

		return false;
	}

	public void addSymbol(String pSymb, boolean pEdit, boolean replaceAll) {
		ArrayList list = pEdit ? editingSymbols : symbols;

		boolean needNotify = false;

		// Locks the list itself; syncLists locks both lists, so the two exclude
		// each other.
		synchronized (list) {
			// With replaceAll and an empty pSymb, the call just clears the list.
			if (replaceAll) {
				if (list.size() > 0) {
					list.clear();
					needNotify = true;
				}
			}

			if (!SharedHelpers.isEmpty(pSymb)) {
				Boolean found = false;

				for (String stk : (ArrayList<String>) list) {
					if (AppUtils.isSameStock(stk, pSymb)) {
						found = true;
						break;
					}
				}

				if (!found) {
					list.add(pSymb);
					needNotify = true;
				}
			}
		}

		if (needNotify) dispatch(pEdit ? AppDataKey.EditingList : AppDataKey.SymbolList);
	}

	public void addSymbols(ArrayList pSymbols, boolean pEdit, boolean replaceAll) {
		boolean needNotify = false;

		ArrayList list = pEdit ? editingSymbols : symbols;

		synchronized (list) {
			if (replaceAll) {
				if (list.size() > 0) {
					list.clear();
					needNotify = true;
				}
			}

			if (pSymbols != null && pSymbols.size() > 0) {
				// Each new symbol is checked against the list as it grows, so repeats inside
				// pSymbols are added once.
				for (String symb : (ArrayList<String>) pSymbols) {
					Boolean found = false;

					for (String stk : (ArrayList<String>) list) {
						if (AppUtils.isSameStock(stk, symb)) {
							found = true;
							break;
						}
					}

					if (!found) {
						list.add(symb);
						needNotify = true;
					}
				}
			}

			list = null;
		}

		if (needNotify) dispatch(pEdit ? AppDataKey.EditingList : AppDataKey.SymbolList);
	}

	public void syncLists(boolean pEditing) {
		boolean changed = false;

		// Both locks are taken in the same order on every call, symbols first.
		synchronized (symbols) { synchronized (editingSymbols) {
			changed = !(symbols.size() == editingSymbols.size());

			if (!changed) {
				for (int ii = 0; ii < symbols.size(); ii++) {
					if (!changed) {
						// Exact String.equals, position by position, unlike the isSameStock test
						// used elsewhere.
						changed = !((String) symbols.get(ii)).equals(editingSymbols.get(ii));
						if (changed) break;
					} else break;
				}

			}

			if (changed) {
				// pEditing true discards edits by resetting editingSymbols from symbols; false
				// commits editingSymbols into symbols.
				if (pEditing) {
					editingSymbols.clear();
					editingSymbols.addAll(symbols);
				} else {
					symbols.clear();
					symbols.addAll(editingSymbols);
				}
			}
		} }

		// Only a commit notifies; resetting the editing list sends no EditingList event.
		if (!pEditing && changed) dispatch(AppDataKey.SymbolList);
	}

	public boolean isFull() {
		final boolean isVnApp = AppSettings.getInstance().region == Region.VN;
		// The cap is 40 symbols in the VN region and 20 elsewhere.
		return symbols.size() >= (isVnApp ? 40 : 20);
	}

	public boolean containsSymbol(String pSymb, boolean pEditing) {
		if (SharedHelpers.isEmpty(pSymb)) return false;

		Boolean found = false;
		ArrayList list = pEditing ? editingSymbols : symbols;

		synchronized (list) {
			for (String stk : (ArrayList<String>) list) {
				if (AppUtils.isSameStock(stk, pSymb)) {
					found = true;
					break;
				}
			}

			list = null;
		}

		return found;
	}

	public boolean isValid() {
		return key != null && key.isValid();
	}

	public void moveSymbol(int srcIdx, int destIdx, boolean editing) {
		if (srcIdx == Integer.MIN_VALUE || srcIdx < 0) return;
		if (destIdx == Integer.MIN_VALUE || destIdx < 0) return;
		if (srcIdx == destIdx) return;

		boolean needNotify = false;

		final ArrayList list = editing ? editingSymbols : symbols;

		synchronized (list) {
			// An out-of-range source does nothing. For [A, B, C] moving 0 to 2: removing A leaves
			// [B, C], and since 2 is not below the size, A is appended, giving [B, C, A].
			if (srcIdx < list.size()) {
				String ss = (String)list.get(srcIdx);

				list.remove(srcIdx);

				if (destIdx < list.size()) list.add(destIdx, ss);
				else list.add(ss);

				needNotify = true;
			}
		}

		if (needNotify) dispatch(editing ? AppDataKey.EditingList : AppDataKey.SymbolList);
	}

	public void removeSymbol(String pSymb, boolean pEditing) {
		if (SharedHelpers.isEmpty(pSymb)) return;

		boolean needNotify = false;
		final ArrayList list = pEditing ? editingSymbols : symbols;

		synchronized (list) {
			Boolean found = false;
			int idx = -1;

			for (int ii = 0; ii < list.size(); ii++) {
				// Only the first matching symbol is removed.
				if (AppUtils.isSameStock((String) list.get(ii), pSymb)) {
					found = true;
					idx = ii;
					break;
				}
			}

			if (found && idx > -1) {
				list.remove(idx);
				needNotify = true;
			}

		}

		if (needNotify) dispatch(pEditing ? AppDataKey.EditingList : AppDataKey.SymbolList);
	}
}
