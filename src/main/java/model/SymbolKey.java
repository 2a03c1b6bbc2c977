package model;

import android.support.v4.media.SharedHelpers;

import app.model4.MarketCode;

import java.util.Locale;

/**
 * A class holding a key of type and symbol.
 */
public class SymbolKey implements Cloneable {

  // Members

  /**
   * The market code (type).
   */
  public final MarketCode type;

  /**
   * The symbol name (code).
   */
  public final String symbol;

  /**
   * Creates an {@link SymbolKey} instance.
   */
  public SymbolKey() {
    this.type = MarketCode.None;
    this.symbol = "";
  }

  /**
   * Creates an {@link SymbolKey} instance.
   *
   * @param type   A {@link MarketCode} representing the type portion of this key.
   * @param symbol A {@link String} representing the symbol name portion of this key.
   */
  public SymbolKey(MarketCode type, String symbol) {
    this.type = type;
    // A symbol that SharedHelpers.isEmpty flags is stored as an empty string, so symbol is never that input.
    this.symbol = SharedHelpers.isEmpty(symbol) ? "" : symbol;
  }

  @Override // Cloneable
  public Object clone() {
    Object ret;
    try {
      ret = super.clone();
    } catch (CloneNotSupportedException cnse) {
      // If cloning fails, the same instance is returned rather than a copy.
      ret = this;
    }
    return ret;
  }

  @Override // Object
  public int hashCode() {
    // The hash joins type and symbol with a caret, so equal keys hash alike.
    return String.format(Locale.US, "%s^%s", type.toString(), symbol).hashCode();
  }

  @Override // Object
  public boolean equals(Object object) {
    // A key whose own type is MarketCode.None equals nothing, not even itself.
    return object != null && object instanceof SymbolKey &&
      ((type != MarketCode.None) ? 1:0) == 1 && ((SymbolKey) object).type == type
        && ((SymbolKey) object).symbol.equals(symbol);
  }
}
