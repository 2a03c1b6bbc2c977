/*
 * Checks that min and max pass over a NaN operand and return the other one, and otherwise behave
 * as usual.
 */
package app.numeric;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DoubleArithmeticTest {

    private final DoubleArithmetic arithmetic = new DoubleArithmetic();

    @Test
    public void minAndMaxPreferTheOperandThatIsANumber() {
        assertEquals(2.0, arithmetic.min(Double.NaN, 2.0));
        assertEquals(2.0, arithmetic.max(2.0, Double.NaN));
        assertEquals(1.0, arithmetic.min(1.0, 3.0));
        assertEquals(3.0, arithmetic.max(1.0, 3.0));
        // The most negative finite double, not Double.MIN_VALUE, which is the smallest positive
        // one.
        assertEquals(-Double.MAX_VALUE, arithmetic.minValue());
    }
}
