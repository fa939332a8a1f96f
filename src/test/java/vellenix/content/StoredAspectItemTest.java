/*
 * Checks the stored-aspect interface on a bare item: a new stack reads as empty without gaining a
 * tag, and amounts written to it read back the same through both the stored and scanned views. A
 * second test builds an aspect list in NBT by hand with a repeated entry and an unknown key, and
 * checks that the reader keeps the first good amount and reports both bad entries.
 */
package vellenix.content;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.Main;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectCatalog;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

class StoredAspectItemTest {
    /**
     * Implements nothing of its own, so the tests run on the interface's default methods.
     */
    private static class Phial extends Item implements StoredAspectItem {
        Phial() {
            super(new Item.Properties());
        }
    }

    @BeforeAll
    static void boot() {
        // Boots once for the class, before any test makes items or reads the aspect catalog.
        Main.boot();
    }

    @Test
    void storedAspectsAreWrittenToTheStackAndReadBack() {
        AspectCatalog catalog = TCAspects.catalog();
        Phial phial = new Phial();
        ItemStack stack = new ItemStack(phial);
        assertTrue(phial.storedAspects(stack).isEmpty());
        // Reading a fresh stack must not give it a tag.
        assertFalse(stack.m_41782_());
        AspectAmounts amounts = new AspectAmounts().add(catalog.require("aqua"), 8).add(catalog.require("ignis"), 2);
        phial.setStoredAspects(stack, amounts);
        assertEquals(amounts.view(), phial.storedAspects(stack).view());
        assertEquals(amounts.view(), phial.scanAspects(stack).view());
    }

    @Test
    void unknownAndRepeatedEntriesAreReportedNotRead() {
        CompoundTag tag = new CompoundTag();
        AspectNbt.write(tag, "cost", new AspectAmounts().add(TCAspects.catalog().require("aer"), 3));
        // Type 10 is the NBT compound tag, so this fetches the written list of entry compounds.
        ListTag list = tag.m_128437_("cost", 10);
        // Copies the aer entry, so aer now appears twice.
        list.add(list.m_128728_(0).m_6426_());
        CompoundTag unknown = new CompoundTag();
        unknown.m_128359_("key", "nothing");
        unknown.m_128405_("amount", 1);
        list.add(unknown);
        AspectNbt.ReadResult result = AspectNbt.read(tag, "cost", TCAspects.catalog());
        assertEquals(3, result.amounts().amount(TCAspects.catalog().require("aer")));
        // The repeated aer and the unknown key are the two problems; aer reads 3, not 6, so the
        // repeat is not added in.
        assertEquals(2, result.problems().size());
    }
}
