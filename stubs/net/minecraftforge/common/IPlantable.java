// Stand-in for Forge's IPlantable: a block that grows from soil (saplings, flowers, grass); the mod only
// hands one to BlockState.canSustainPlant, so it carries no members.
package net.minecraftforge.common;

public interface IPlantable {
}
