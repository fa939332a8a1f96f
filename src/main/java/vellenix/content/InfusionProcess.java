/*
 * Runs one infusion craft as a state machine that the caller advances by calling cycle repeatedly
 * after start, with a Host supplying world access and receiving events. Each cycle does at most
 * one step, in a fixed order: an instability roll, the center check, experience draining, essentia
 * draining, consuming pedestal ingredients, and finally handing the output to Host.finish. save
 * and load persist every field to NBT. If a tag fails to load, it is kept in recovery, and save
 * returns that tag unchanged until retryRecovery loads it.
 */
package vellenix.content;

import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;

import vellenix.aspect.Aspect;
import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;

public class InfusionProcess {
    /**
     * Results of Host.drainExperience: DRAINED spends one xp, NO_LEVELS may add essentia back, and
     * NO_PLAYERS only makes the cycle wait.
     */
    public enum Experience { NO_PLAYERS, NO_LEVELS, DRAINED }

    // Original NBT kept when loading failed, so loading can be retried later.
    private boolean crafting, enchanting; private CompoundTag recovery;
    /**
     * load clears recovery first and sets it again only if it throws, so retryRecovery returns
     * true exactly when the retained tag now loads.
     */
    public boolean needsRecovery(){return recovery!=null;} public boolean retryRecovery(){if(recovery!=null)load(recovery.m_6426_());return recovery==null;}
    
    private ItemStack input=ItemStack.f_41583_; private InfusionOutput output=InfusionOutput.item(ItemStack.f_41583_);
    private final List<InfusionIngredient> ingredients=new ArrayList<>(); private AspectAmounts remaining=new AspectAmounts();
    private AspectAmounts required=new AspectAmounts();
    private int instability,recipeInstability,xp,itemCount,delay=10; private BlockPos ingredientPosition;
    /**
     * addInstability widens to long and clamps, so MAX_VALUE-1 plus 5 gives MAX_VALUE instead of
     * wrapping; it is ignored while not crafting.
     */
    private int ingredientIndex=-1; private String player=""; public boolean crafting(){return crafting;}public int instability(){return instability;}public void addInstability(int amount){if(crafting)instability=(int)Math.max(Integer.MIN_VALUE,Math.min(Integer.MAX_VALUE,(long)instability+amount));}public int recipeInstability(){return recipeInstability;}public int delay(){return delay;}
    public AspectAmounts remaining(){return remaining.copy();} public AspectAmounts required(){return required.copy();}

    public void start(InfusionRecipe.Plan plan,ItemStack center,String player,int symmetry){
        // Math.addExact on the next line throws on overflow before crafting is set, so a failed
        // start never leaves a running craft.
        if(crafting||needsRecovery()||center.m_41619_())throw new IllegalStateException("Infusion cannot start");input=center.m_41777_();output=plan.output();
        ingredients.clear();ingredients.addAll(plan.components());remaining=plan.aspects();required=remaining.copy();recipeInstability=plan.instability();instability=Math.addExact(symmetry,recipeInstability);enchanting=plan.enchanting();xp=plan.xp();this.player=player;
        crafting=true;itemCount=0;delay=10;ingredientPosition=null;ingredientIndex=-1;
    }

    public void cycle(RandomSource random,Host host){
        if(!crafting)return;boolean valid=host.centerMatches(input.m_41777_());
        // With instability 10, a roll from 0 to 499 hits 11 times in 500; that cycle then only
        // fires an event coded 0 to 20.
        if(valid&&instability>0&&random.m_188503_(500)<=instability){host.instabilityEvent(random.m_188503_(21));return;}
        // A mismatched center aborts the craft and discards outstanding essentia, calling failed
        // before changed.
        if(!valid){crafting=false;instability=0;remaining=new AspectAmounts();host.failed();host.changed();return;}
        // While xp is above zero, every branch returns, so essentia and ingredients wait. On
        // NO_LEVELS there is a one-in-three chance of re-adding essentia.
        if(enchanting&&xp>0){Experience result=host.drainExperience();if(result==Experience.DRAINED){xp--;delay=20;host.changed();return;}if(result==Experience.NO_LEVELS&&!remaining.isEmpty()&&random.m_188503_(3)==0){addMissingAspect(random);increaseInstability(random,50,2);host.changed();}return;}
        // Once experience is exhausted, the delay set by draining drops back to the normal 10.
        if(enchanting&&xp==0)delay=10;
        // The first aspect that drains loses one unit and ends the cycle. Each aspect that fails
        // may raise instability, and refreshSurroundings runs only when none drained.
        if(remaining.total()>0){for(Aspect aspect:remaining.aspects()){if(remaining.amount(aspect)<=0)continue;if(host.drainEssentia(aspect)){remaining.reduce(aspect,1);host.changed();return;}increaseInstability(random,100,3);host.changed();}host.refreshSurroundings();return;}
        if(!ingredients.isEmpty()){var pedestals=host.pedestals().stream().filter(p->p!=null&&!p.m_58901_()&&!p.m_8020_(0).m_41619_()).toList();
            // assignment maps pedestal slots to ingredient indexes, or is null. When it is null,
            // the next line accepts a pedestal only if exactly one ingredient matches its item.
            int[] assignment=InfusionMatching.assignment(pedestals.stream().map(p->p.m_8020_(0)).toList(),ingredients,true);
            // A new match sets itemCount to 5 and reports the position. The same ingredient and
            // pedestal then count 5→4→3→2→1 over later cycles, and the cycle that sees 1 takes one
            // item, so consumption comes five cycles after the start. A remainder goes onto the
            // emptied pedestal or is dropped above it.
            for(int index=0;index<ingredients.size();index++){InfusionIngredient required=ingredients.get(index);for(int slot=0;slot<pedestals.size();slot++){ArcanePedestalBlockEntity pedestal=pedestals.get(slot);if(required.matches(pedestal.m_8020_(0))&&(assignment!=null?assignment[slot]==index:ingredients.stream().filter(i->i.matches(pedestal.m_8020_(0))).count()==1)){if(itemCount==0||ingredientIndex!=index||!pedestal.m_58899_().equals(ingredientPosition)){itemCount=5;ingredientIndex=index;ingredientPosition=pedestal.m_58899_().m_7949_();host.ingredientStarted(ingredientPosition);}else if(itemCount--<=1){ItemStack stack=pedestal.m_7407_(0,1);ItemStack remainder=stack.hasCraftingRemainingItem()?stack.getCraftingRemainingItem():ItemStack.f_41583_;if(pedestal.m_7983_())pedestal.setFromInfusion(remainder);else if(!remainder.m_41619_())Containers.m_18992_(pedestal.m_58904_(),pedestal.m_58899_().m_123341_()+.5,pedestal.m_58899_().m_123342_()+1,pedestal.m_58899_().m_123343_()+.5,remainder);ingredients.remove(index);ingredientPosition=null;ingredientIndex=-1;}host.changed();return;}}
                // An ingredient with no serving pedestal re-adds essentia with chance 1/(1+index),
                // so earlier ingredients trigger it more often.
                if(!remaining.isEmpty()&&random.m_188503_(1+index)==0){addMissingAspect(random);increaseInstability(random,50,2);host.changed();}}
            // The cycle returns even when nothing matched, so the craft waits until pedestals are
            // supplied.
            return;}
        // This is reached only after xp, essentia and ingredients are all exhausted. output is
        // reset before finish so the result cannot be delivered twice.
        crafting=false;instability=0;InfusionOutput result=output;output=InfusionOutput.item(ItemStack.f_41583_);host.finish(result,player);remaining=new AspectAmounts();host.changed();
    }
    /**
     * Callers check remaining.isEmpty first, so the random index has a list to pick from. Adding
     * stops at MAX_VALUE.
     */
    private void addMissingAspect(RandomSource random){List<Aspect>aspects=remaining.aspects();Aspect aspect=aspects.get(random.m_188503_(aspects.size()));if(remaining.amount(aspect)<Integer.MAX_VALUE)remaining.add(aspect,1);}
    /**
     * bound is base minus recipeInstability×multiplier, clamped to 1..MAX_VALUE. For example,
     * 100-10×3 gives a 1/70 chance, while recipe instability 40 gives bound 1, a certain increase.
     * The result is capped at 25.
     */
    private void increaseInstability(RandomSource random,int base,int multiplier){int bound=(int)Math.max(1,Math.min((long)Integer.MAX_VALUE,base-(long)recipeInstability*multiplier));if(random.m_188503_(bound)==0&&instability<Integer.MAX_VALUE)instability++;if(instability>25)instability=25;}

    /**
     * Returning the retained tag keeps a failed load from being overwritten by the reset fields.
     * Outstanding essentia is stored at top level, the original cost under RecipeCost, and
     * ingredients as JSON strings.
     */
    public CompoundTag save(){if(recovery!=null)return recovery.m_6426_();CompoundTag tag=new CompoundTag();tag.m_128379_("Crafting",crafting);tag.m_128379_("Enchanting",enchanting);tag.m_128365_("Input",input.m_41739_(new CompoundTag()));tag.m_128365_("Output",output.save());ListTag list=new ListTag();for(InfusionIngredient ingredient:ingredients)list.add(StringTag.m_129297_(ingredient.definition().toString()));tag.m_128365_("Ingredients",list);AspectNbt.write(tag,remaining);CompoundTag originalCost=new CompoundTag();AspectNbt.write(originalCost,required);tag.m_128365_("RecipeCost",originalCost);tag.m_128405_("Instability",instability);tag.m_128405_("RecipeInstability",recipeInstability);tag.m_128405_("Experience",xp);tag.m_128359_("Player",player);tag.m_128405_("ItemCount",itemCount);tag.m_128405_("Delay",delay);tag.m_128405_("IngredientIndex",ingredientIndex);if(ingredientPosition!=null)tag.m_128356_("IngredientPosition",ingredientPosition.m_121878_());return tag;}

    /**
     * ItemCount is clamped to 0..5 and Delay to 1..20. Ingredients must be absent or a list of
     * string tags. A missing RecipeCost falls back to the outstanding amounts. Any
     * RuntimeException here moves the tag into recovery.
     */
    public void load(CompoundTag tag){recovery=null;crafting=false;ingredients.clear();remaining=new AspectAmounts();required=new AspectAmounts();itemCount=0;delay=10;try{itemCount=Math.max(0,Math.min(5,tag.m_128451_("ItemCount")));if(tag.m_128441_("Delay"))delay=Math.max(1,Math.min(20,tag.m_128451_("Delay")));ingredientIndex=tag.m_128441_("IngredientIndex")?tag.m_128451_("IngredientIndex"):-1;ingredientPosition=tag.m_128441_("IngredientPosition")?BlockPos.m_122022_(tag.m_128454_("IngredientPosition")):null;input=ItemStack.m_41712_(tag.m_128469_("Input"));output=InfusionOutput.load(tag.m_128469_("Output"));enchanting=tag.m_128471_("Enchanting");instability=tag.m_128451_("Instability");recipeInstability=tag.m_128451_("RecipeInstability");if(enchanting&&tag.m_128471_("Crafting"))output=output.asEnchantment(input);xp=Math.max(0,tag.m_128451_("Experience"));player=tag.m_128461_("Player");if(tag.m_128441_("Ingredients")&&(!(tag.m_128423_("Ingredients") instanceof ListTag list)||!list.isEmpty()&&list.m_7264_()!=8))throw new IllegalArgumentException("Invalid Ingredients list");ListTag list=tag.m_128437_("Ingredients",8);for(int index=0;index<list.size();index++)ingredients.add(new InfusionIngredient(JsonParser.parseString(list.m_128778_(index)).getAsJsonObject()));AspectNbt.ReadResult outstanding=AspectNbt.read(tag,TCAspects.catalog());AspectNbt.ReadResult cost=tag.m_128425_("RecipeCost",10)?AspectNbt.read(tag.m_128469_("RecipeCost"),TCAspects.catalog()):outstanding;if(!outstanding.problems().isEmpty()||!cost.problems().isEmpty())throw new IllegalArgumentException(outstanding.problems()+" / "+cost.problems());remaining=outstanding.amounts();required=cost.amounts();for(Aspect aspect:remaining.aspects())if(remaining.amount(aspect)<0)throw new IllegalArgumentException("Negative remaining essentia");if(tag.m_128471_("Crafting")&&(input.m_41619_()||(!output.consumesCenter()&&output.apply(input).m_41619_())))throw new IllegalArgumentException("Missing infusion input/output");
        // crafting is set only after every check passes, so a partly read tag never resumes a
        // craft.
        crafting=tag.m_128471_("Crafting")&&!input.m_41619_();}catch(RuntimeException malformed){recovery=tag.m_6426_();ingredients.clear();remaining=new AspectAmounts();required=new AspectAmounts();crafting=false;LogUtils.getLogger().error("Infusion transaction suspended; original NBT retained in Process for recovery",malformed);}}

    /**
     * The Host interface is the only way cycle touches the world or reports progress.
     */
    public interface Host { boolean centerMatches(ItemStack center); List<ArcanePedestalBlockEntity> pedestals(); boolean drainEssentia(Aspect aspect); Experience drainExperience(); void instabilityEvent(int event); void ingredientStarted(BlockPos pos); void refreshSurroundings(); void changed(); void failed(); void finish(InfusionOutput output,String player); }
}
