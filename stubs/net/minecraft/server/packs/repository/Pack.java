// Stand-in for the game's Pack: a resource or data pack that a repository source found.
package net.minecraft.server.packs.repository;

public class Pack {
}
