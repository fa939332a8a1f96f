// Stand-in for Forge's IConfigSpec: what a registered config is built from.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
}
