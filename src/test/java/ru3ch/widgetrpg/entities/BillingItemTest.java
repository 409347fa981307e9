/*
 * Plain JUnit tests for BillingItem: which SKUs are consumable, when an item counts as owned, how
 * the static ordinal counter numbers new items, and how store titles and descriptions are cleaned
 * and formatted.
 */
package ru3ch.widgetrpg.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BillingItemTest {

    @Test
    public void consumableBySkuPrefixAndOwnedOnlyWithOwnedStatus() {
        BillingItem gems = new BillingItem(BillingItem.SKU_GEMS_MARS, 0);
        BillingItem teleport = new BillingItem(BillingItem.SKU_TELEPORT, 0);

        assertTrue(gems.isConsumable());
        assertFalse(teleport.isConsumable());

        // A new item is not owned, and STATUS_NOT_OWNED keeps it unowned; only STATUS_OWNED turns
        // ownership on.
        assertFalse(teleport.isOwned());
        teleport.setStatus(BillingItem.STATUS_NOT_OWNED);
        assertFalse(teleport.isOwned());
        teleport.setStatus(BillingItem.STATUS_OWNED);
        assertTrue(teleport.isOwned());
    }

    @Test
    public void ordinalsCountUpInCreationOrderUntilReset() {
        // The counter is static and shared across items, so it is reset first to make the first
        // ordinal 0.
        BillingItem.resetOrdinalCounter();
        assertEquals(0, new BillingItem(BillingItem.SKU_REMOVE_ADS, 0).getOrdinal());
        assertEquals(1, new BillingItem(BillingItem.SKU_TELEPORT, 0).getOrdinal());

        BillingItem.resetOrdinalCounter();
        assertEquals(0, new BillingItem(BillingItem.SKU_GEM_WHITE, 0).getOrdinal());
    }

    @Test
    public void titleLosesTheAppNameAndDescriptionFillsItsFormat() {
        BillingItem item = new BillingItem(BillingItem.SKU_EXPLORATION_STATS, 0);
        item.setTitle("Exploration stats (Widget RPG)");
        item.setDescription("Maps\nand charts");

        // The parenthesized suffix and the space before it are dropped. The newline is removed
        // with no space added, so the two words join.
        assertEquals("Exploration stats", item.getTitle());
        assertEquals("Mapsand charts", item.getDescription());

        item.setDescriptionFormat("Shows %s.");
        assertEquals("Shows Mapsand charts.", item.getDescription());
    }
}
