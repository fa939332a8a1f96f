package vellenix.content;

import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The extra item the infernal furnace may give when it smelts a matching input: a base count plus
 * one chance roll, and with bellows one roll per bellows, each adding a single item.
 */
public class InfernalBonusRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    /**
     * The raw JSON is kept so the serializer can resend the definition as it was loaded.
     */
    private final JsonObject definition;
    private final Ingredient input;
    private final Item bonus;
    private final int base;
    private final float chance;

    public InfernalBonusRecipe(ResourceLocation id, JsonObject json) {
        this.id = id;
        this.definition = json;
        this.input = Ingredient.m_43917_(json.get("input"));
        var bonusId = new ResourceLocation(GsonHelper.m_13906_(json, "bonus"));
        this.bonus = ForgeRegistries.ITEMS.getValue(bonusId);
        // An unknown bonus item fails this recipe's load instead of yielding an empty bonus.
        if (bonus == null) throw new IllegalArgumentException("Unknown infernal bonus item " + bonusId);
        // Old registrations carried the stack count of the bonus; base zero means the bonus
        // exists only through its rolls.
        this.base = Math.max(0, GsonHelper.m_13824_(json, "count", 0));
        // The chance applies to each roll and defaults to 0.25.
        this.chance = GsonHelper.m_13820_(json, "chance", 0.25F);
    }

    /** The first loaded bonus whose input matches the smelted stack. */
    public static Optional<InfernalBonusRecipe> find(Level level, ItemStack smelted) {
        if (smelted.m_41619_()) return Optional.empty();
        return level.m_7465_().m_44013_(TCArcane.INFERNAL_BONUS_RECIPE_TYPE.get()).stream()
                .filter(recipe -> recipe.input.test(smelted))
                .findFirst();
    }

    /**
     * Bellows are clamped to 0..3 as in the cook time. A roll that adds nothing to a zero base
     * gives the empty stack, never a stack of zero.
     */
    public ItemStack roll(int bellows, RandomSource random) {
        int count = base;
        // There is always at least one roll: 0 bellows gives 1 roll and 5 give 3. Example: base 0,
        // chance 0.25 and 2 bellows gives 0 to 2 items.
        int rolls = Math.max(1, Math.min(3, bellows));
        for (int i = 0; i < rolls; i++) {
            if (random.m_188501_() < chance) count++;
        }
        return count <= 0 ? ItemStack.f_41583_ : new ItemStack(bonus, count);
    }

    @Override
    public RecipeType<?> m_6671_() {
        return TCArcane.INFERNAL_BONUS_RECIPE_TYPE.get();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        // The displayed result is a single bonus item, whatever the base and rolls give.
        return new ItemStack(bonus);
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        // Only the first container slot is tested.
        return input.test(container.m_8020_(0));
    }

    @Override
    public boolean m_5598_() {
        return true;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return TCArcane.INFERNAL_BONUS_RECIPE_SERIALIZER.get();
    }

    public static class Serializer implements RecipeSerializer<InfernalBonusRecipe> {
        @Override
        public InfernalBonusRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new InfernalBonusRecipe(id, json);
        }

        @Override
        public InfernalBonusRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // The definition travels as its JSON text, as crucible recipes do.
            return m_6729_(id, JsonParser.parseString(buffer.m_130136_(1048576)).getAsJsonObject());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, InfernalBonusRecipe recipe) {
            // Writer and reader share the 1048576-character limit, so a longer definition cannot
            // be sent.
            buffer.m_130072_(recipe.definition.toString(), 1048576);
        }
    }
}
