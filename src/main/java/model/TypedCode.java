package model;

import chart.CodeNames;
import android.support.v4.media.SharedHelpers;

import androidx.fragment.app.IntEnums;

import java.util.Locale;

/**
 * A class holding a pair of a code identifier and a kind.
 */
public class TypedCode implements Cloneable {

  // Member

  /**
   * The symbol identifier.
   */
  public final String code;

  /**
   * The kind of the code.
   */
  public final int kind;

  // Public

  /**
   * Creates a {@link TypedCode} instance.
   */
  public TypedCode() {
    this.code = "";
    // Kind 1 marks an unset code; isValid rejects it.
    this.kind = 1;
  }

  /**
   * Creates a {@link TypedCode} instance.
   *
   * @param code A {@link String} representing the code.
   * @param kind An integer representing the kind of the code.
   */
  public TypedCode(String code, int kind) {
    // A code that SharedHelpers.isEmpty flags is stored as an empty string.
    this.code = SharedHelpers.isEmpty(code) ? "" : code;
    this.kind = kind;
  }

  /**
   * Checks whether this instance has a code and a kind other than 1.
   *
   * @return true if the code and kind are set.
   */
  public boolean isValid() {
    // Valid only when the code is non-empty by SharedHelpers.isEmpty and the kind is not 1.
    return !(SharedHelpers.isEmpty(code) || kind == 1);
  }

  @Override // Object
  public Object clone() {
    Object ret;
    try {
      ret = super.clone();
    } catch (CloneNotSupportedException cnse) {
      ret = this;
    }
    return ret;
  }

  @Override // Object
  public boolean equals(Object o) {
    if (o instanceof TypedCode) {
      TypedCode key = (TypedCode) o;
      // Only the other key's validity is checked, so an invalid argument never compares equal.
      if (key.isValid() && key.code.equals(code) &&
          IntEnums.is(key.kind, kind)) {
        return true;
      }
    }
    return false;
  }

  @Override // Object
  public int hashCode() {
    // The kind goes through CodeNames.codeKindName before hashing, joined to the code by a caret.
    return String.format(Locale.US, "%s^%s", code, CodeNames.codeKindName(kind)).hashCode();
  }
}
