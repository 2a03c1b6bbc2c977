/*
 * Builds price subscribe and unsubscribe requests through SharedHelpers and checks their message
 * type and that productList holds one object per product, carrying its productID.
 */
package android.support.v4.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.junit.Test;

import trademodel.MessageType;
import trademodel.TradeMessage;

/** The G2FF price (un)subscription requests carry the products as G2ffClient.parseProductList reads them. */
public class SharedHelpersTest {

    @Test
    public void priceRequestsListTheProducts() throws Exception {
        TradeMessage subscribe = SharedHelpers.subscribePriceRequest(Arrays.asList("HSIZ6", "HHIZ6"), false);
        assertEquals(MessageType.MarketPrice, subscribe.type);
        JSONArray products = subscribe.json.getJSONArray("productList");
        assertEquals(2, products.length());
        // Index 1 holding the second product shows that the given order is kept.
        assertEquals("HHIZ6", products.getJSONObject(1).getString("productID"));

        TradeMessage unsubscribe = SharedHelpers.unsubscribePriceRequest(Collections.singletonList("HSIZ6"));
        assertEquals(MessageType.UnsubscribePrice, unsubscribe.type);
        assertEquals("HSIZ6", unsubscribe.json.getJSONArray("productList").getJSONObject(0).getString("productID"));

        // An empty product list yields null rather than a message with an empty list.
        assertNull(SharedHelpers.unsubscribePriceRequest(Collections.emptyList()));
    }
}
