// Stand-in for the game's MerchantOffers: a trader's list of offers, saved as its "Recipes".
package net.minecraft.world.item.trading;

import java.util.ArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Unlike the game's class, this stub cannot read or write offers over the network.
 */
public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers() {
    }

    public MerchantOffers(CompoundTag tag) {
        ListTag recipes = tag.m_128437_("Recipes", 10);
        for (int i = 0; i < recipes.size(); i++) {
            add(new MerchantOffer(recipes.m_128728_(i)));
        }
    }

    /** createTag */
    public CompoundTag m_45388_() {
        ListTag recipes = new ListTag();
        forEach(offer -> recipes.add(offer.m_45383_()));
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Recipes", recipes);
        return tag;
    }
}
