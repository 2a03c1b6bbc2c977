/*
 * Pins FieldId's layout: the listed constants must keep their fixed ordinals, and TAG_MAP must
 * return each constant for its own tag.
 */
package fix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FieldIdTest {

    /** The trade handlers switch on these ordinals; the named fields must stand at them. */
    @Test
    public void namedFieldsKeepTheOrdinalsTheHandlersRead() {
        assertEquals(0, FieldId.None.ordinal());
        // Adding, removing or reordering any constant ahead of one listed here shifts its ordinal
        // and fails this check.
        assertEquals(5, FieldId.CURRENCY.ordinal());
        assertEquals(12, FieldId.REF_SEQ_NUM.ordinal());
        assertEquals(13, FieldId.STOCK_CODE.ordinal());
        assertEquals(42, FieldId.EXCHANGE_ID.ordinal());
        assertEquals(47, FieldId.CLIENT_ID.ordinal());
        assertEquals(235, FieldId.REMARK.ordinal());
        assertEquals(330, FieldId.OTP_CHG_PWD_FLAG.ordinal());
    }

    @Test
    public void tagMapFindsEachFieldByItsTag() {
        for (FieldId id : FieldId.values()) {
            // Two constants that share a tag fail here, since get returns only one constant for
            // each tag.
            assertSame(id, FieldId.TAG_MAP.get(id.tag));
        }
    }
}
