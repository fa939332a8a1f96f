// Stand-in for Forge's RegistryBuilder: the settings of a new registry (none are read here).
package net.minecraftforge.registries;

/**
 * Holds no settings, unlike Forge's, which has setters for them.
 */
public class RegistryBuilder<T> {
}
