/*
 * Checks that setNewQty on an instruction of quantity 1000 sets newQty to 400, the remainder to
 * 1000 − 400 = 600, and raises isRemainQty.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OrderInstructionTest {
    @Test
    public void setNewQtyRecomputesTheRemainder() {
        OrderInstruction instruction = new OrderInstruction();
        instruction.setQty(1000L);
        instruction.setNewQty(400L);
        assertEquals(400L, instruction.newQty);
        assertEquals(600L, instruction.remainQty);
        assertTrue(instruction.isRemainQty);
    }
}
