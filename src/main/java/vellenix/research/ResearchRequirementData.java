/*
 * Turns each requirement of a research into an Entry that holds its display stacks, the scan
 * identities that can satisfy it, a matching entity id and the owning research key. resolve takes
 * the rows from ResearchRequirements.collect and, for each one, expands any item trigger into
 * stacks, finds the first entity rule whose legacy name equals the row key, and derives hashed
 * scan identities. server supplies the server-side aspect access, block scan mapping and entity
 * rules. An Entry then checks completion against a PlayerKnowledge's research markers and scans,
 * and builds the guidance label.
 */
package vellenix.research;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.aspect.entity.EntityAspectRule;
import vellenix.aspect.entity.EntityAspects;
import vellenix.aspect.item.BlockScanMapping;
import vellenix.aspect.item.BlockScanTargets;
import vellenix.aspect.item.ItemAspectAccess;
import vellenix.aspect.recipe.RecipeAspectData;

/** Research requirements resolved with their display items and scan identities. */
public class ResearchRequirementData {

	/**
	 * @param owner the research the requirement belongs to, or empty for none
	 */
	public record Entry(ResearchRequirements.Requirement requirement, List<ItemStack> items,
			List<String> scanIdentities, String entityId, String owner) {
		/**
		 * With an empty owner, marked is always false in complete, so an ASPECT entry built this
		 * way can never count as complete.
		 */
		public Entry(ResearchRequirements.Requirement requirement, List<ItemStack> items,
				List<String> scanIdentities, String entityId) {
			// No owner, so only the requirement's own scans count.
			this(requirement, items, scanIdentities, entityId, "");
		}

		/**
		 * Copies both lists so the record cannot be changed through the caller's lists;
		 * List.copyOf rejects null lists and null elements.
		 */
		public Entry {
			items = List.copyOf(items);
			scanIdentities = List.copyOf(scanIdentities);
		}

		/** Label for a prerequisite, noting its depth when it is indirect. */
		public Component prerequisite(int depth) {
			// A depth of 1 or less uses the direct prerequisite key; deeper ancestors also pass
			// the depth as the first format argument.
			return depth > 1
					? Component.m_237110_("thaumcraft.guidance.indirect_prerequisite", depth, label())
					: Component.m_237110_("thaumcraft.guidance.prerequisite", label());
		}
		/** Whether the requirement is met, or the owning research is already complete or found. */
		public boolean complete(PlayerKnowledge knowledge) {
			// Without knowledge nothing counts as met.
			if (knowledge == null) {
				return false;
			}
			// The owning research's marker counts in its plain form or with the "@" prefix that
			// clue generation adds, so a research that is already complete or found satisfies its
			// own scan and aspect rows.
			boolean marked = !owner.isEmpty()
					&& (knowledge.researchMarkers().contains(owner)
							|| knowledge.researchMarkers().contains("@" + owner));
			return switch (requirement.kind()) {
				// Parent rows ignore the owner and look only at the parent's own marker, mapped to
				// its original entry when the key is a mirror.
				case RESEARCH -> knowledge.researchMarkers()
						.contains(ResearchRequirements.canonical(requirement.key()));
				// Met when the owner is marked, or when any one of the derived identities was
				// scanned as an object.
				case ITEM -> marked || scanIdentities.stream()
						.anyMatch(identity -> knowledge.scanned(
								PlayerKnowledge.ScanKind.OBJECT, identity));
				case ENTITY -> marked || scanIdentities.stream()
						.anyMatch(identity -> knowledge.scanned(
								PlayerKnowledge.ScanKind.ENTITY, identity));
				// Aspect rows have no scan check, so only the owner's marker satisfies them.
				case ASPECT -> marked;
				// The key of a warp row is the research's own key, so this checks that research's
				// plain or "@" marker.
				case WARP -> knowledge.researchMarkers().contains(requirement.key())
						|| knowledge.researchMarkers().contains("@" + requirement.key());
				// A clue/ key names a research that counts once it is complete or found.
				case SPECIAL -> requirement.key().startsWith("clue/")
						? knowledge.researchMarkers().contains(requirement.key().substring(5))
								|| knowledge.researchMarkers().contains(
										"@" + requirement.key().substring(5))
						: knowledge.researchMarkers().contains(requirement.key());
			};
		}

		public Component label() {
			Component name;
			String prefix;
			switch (requirement.kind()) {
				case RESEARCH -> {
					name = Component.m_237115_("tc.research_name."
							+ ResearchRequirements.canonical(requirement.key()));
					prefix = "research_name";
				}
				// When there are display stacks, the first stack names the item. Without them the
				// key is looked up as a block, with "minecraft:portal" read as the nether portal,
				// and the prefix switches to scan_special.
				case ITEM -> {
					prefix = "scan_item";
					if (!items.isEmpty()) {
						name = items.get(0).m_41786_();
					} else {
						String item = requirement.key().equals("minecraft:portal") ? "minecraft:nether_portal"
								: requirement.key();
						ResourceLocation id = ResourceLocation.m_135820_(item);
						// A null id or a key that is not a registered block falls back to the raw
						// key as literal text.
						name = id != null && ForgeRegistries.BLOCKS.containsKey(id)
								? ForgeRegistries.BLOCKS.getValue(id).m_49954_()
								: Component.m_237113_(requirement.key());
						prefix = "scan_special";
					}
				}
				case ENTITY -> {
					// entityId is empty when resolve found no rule with this key; a null id or a
					// missing type falls back to the raw key.
					ResourceLocation id = ResourceLocation.m_135820_(entityId);
					var type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
					name = type == null ? Component.m_237113_(requirement.key()) : type.m_20676_();
					prefix = "scan_entity";
				}
				case ASPECT -> {
					name = Component.m_237113_(TCAspects.catalog()
							.require(requirement.key()).displayName());
					prefix = "scan_aspect";
				}
				// Warp and special rows return a finished label early, so they never get the
				// alternative suffix.
				case WARP -> {
					return Component.m_237110_("thaumcraft.guidance.warp",
							ResearchRequirements.warpThreshold(requirement.key()));
				}
				case SPECIAL -> {
					if (requirement.key().equals("CRIMSON")) {
						return Component.m_237115_("thaumcraft.guidance.crimson");
					}
					if (requirement.key().equals("ENTEROUTER")) {
						return Component.m_237115_("thaumcraft.guidance.outer");
					}
					// Strips the five-character "clue/" prefix so the label names the research
					// itself.
					String search = requirement.key().startsWith("clue/")
							? requirement.key().substring(5) : requirement.key();
					return Component.m_237110_("thaumcraft.guidance.discover",
							Component.m_237115_("tc.research_name." + search));
				}
				// The enum cases above are exhaustive, but this branch lets the compiler see that
				// name and prefix are always assigned.
				default -> throw new IllegalStateException();
			}
			MutableComponent result = Component.m_237110_("thaumcraft.jei." + prefix, name);
			// Alternative parents get the any_parent suffix; every other alternative row (item,
			// entity or aspect) gets any_clue.
			if (requirement.alternative()) {
				result.m_7220_(Component.m_237115_(requirement.kind()
						== ResearchRequirements.Kind.RESEARCH ? "thaumcraft.jei.any_parent"
								: "thaumcraft.jei.any_clue"));
			}
			return result;
		}
	}

	/** Builds an entry, with display items and scan identities, for each requirement of the research. */
	public static List<Entry> resolve(ResearchDefinition research, ItemAspectAccess access,
			BlockScanMapping blocks, List<EntityAspectRule> entities) {
		return ResearchRequirements.collect(research).stream().map(row -> {
			List<ItemStack> items = row.item().map(ResearchRequirementData::items)
					.orElse(List.of());
			// Entity rows and all other kinds get an empty string when no rule's legacy name
			// equals the key.
			String entity = entities.stream()
					.filter(rule -> rule.legacyName().equals(row.key())).map(EntityAspectRule::entity)
					.findFirst().orElse("");
			return new Entry(row, items, scans(row, items, access, blocks, entities), entity, research.key());
		}).toList();
	}

	public static List<Entry> server(ResearchDefinition research) {
		return resolve(research, ItemAspectAccess.SERVER, BlockScanTargets.mapping(),
				EntityAspects.resolver().rules());
	}

	private static List<String> scans(ResearchRequirements.Requirement requirement,
			List<ItemStack> items, ItemAspectAccess data, BlockScanMapping blocks,
			List<EntityAspectRule> entities) {
		// Keeps the first occurrence order and drops duplicate identities.
		LinkedHashSet<String> identities = new LinkedHashSet<>();
		if (requirement.kind() == ResearchRequirements.Kind.ITEM) {
			items.forEach(item -> identities.add(ScanIdentity.item(item, data)));
			// Every ITEM row from collect carries its trigger stack, so this does not throw for
			// them.
			ResearchDefinition.Stack trigger = requirement.item().orElseThrow();
			for (BlockScanMapping.Rule rule : blocks.rules()) {
				RecipeAspectData.Key key = rule.target().legacyKey();
				// Adds the hashed legacy key of every block scan rule whose target matches the
				// trigger; the fourth argument is true only when the trigger has no NBT.
				if (key != null && ResearchItemMatch.matches(trigger, key, false,
						trigger.nbt().isEmpty(), false)) {
					identities.add(Integer.toString(data.identity().scanHash(key)));
				}
			}
		} else if (requirement.kind() == ResearchRequirements.Kind.ENTITY) {
			for (EntityAspectRule rule : entities) {
				if (rule.legacyName().equals(requirement.key())) {
					// Sixteen passes cover every combination of the four flags. Bit i appends
					// names[i] in order; for example, bits 5 (0b0101) appends CHILD then FLASHING
					// after the name and qualifier, then the golem material if one is set, and the
					// String hash of the result is stored in decimal.
					for (int bits = 0; bits < 16; bits++) {
						String identity = rule.legacyName() + rule.qualifier();
						String[] names = {"CHILD", "VILLAGER", "FLASHING", "POWERED"};
						for (int index = 0; index < names.length; index++) {
							if ((bits & (1 << index)) != 0) {
								identity += names[index];
							}
						}
						identity += rule.golemMaterial() == null ? "" : rule.golemMaterial();
						identities.add(Integer.toString(identity.hashCode()));
					}
				}
			}
			// Wisps add one more identity per aspect, hashed from "Thaumcraft.WispType" followed
			// by the aspect tag.
			if (requirement.key().equals("Thaumcraft.Wisp")) {
				for (Aspect aspect : TCAspects.catalog().all()) {
					identities.add(Integer.toString(("Thaumcraft.WispType"
							+ aspect.tag()).hashCode()));
				}
			}
		}
		return List.copyOf(identities);
	}

	/** Every tag member for an ore trigger, followed by the bundled display variants. */
	private static List<ItemStack> items(ResearchDefinition.Stack trigger) {
		// Keyed by each stack's saved NBT text, so stacks that serialize identically appear only
		// once.
		LinkedHashMap<String, ItemStack> result = new LinkedHashMap<>();
		if (trigger.ore().isPresent()) {
			TagKey<Item> tag = ItemTags.create(ResourceLocation.parse(
					ResearchClues.materialTag(trigger.ore().get())));
			var tags = ForgeRegistries.ITEMS.tags();
			// When the registry offers no tag manager, ore triggers add no tag members.
			if (tags != null) {
				for (Item item : tags.getTag(tag)) {
					ItemStack stack = new ItemStack(item);
					if (!stack.m_41619_()) {
						// Stacks that report themselves empty are skipped.
						result.put(stack.m_41739_(new CompoundTag()).toString(), stack);
					}
				}
			}
		}
		ResearchDisplayItems display = ResearchDisplayItems.bundled();
		// At least one pass is made, and one per listed variant when the trigger has a display
		// entry.
		int variants = display.find(trigger).map(item -> Math.max(1, item.variants().size())).orElse(1);
		for (int index = 0; index < variants; index++) {
			// Each variant gets a spaced seed of 0, 1000, 2000 and so on.
			display.resolve(trigger, index * 1000L).ifPresent(item -> {
				// Sets the count to 1 so stacks differing only in count serialize alike.
				item.m_41764_(1);
				// 32767 is the wildcard metadata.
				if (item.m_41763_() && trigger.key().metadata() == 32767) {
					item.m_41721_(0);
				}
				// putIfAbsent keeps tag members ahead of display variants that serialize the same
				// way.
				result.putIfAbsent(item.m_41739_(new CompoundTag()).toString(), item);
			});
		}
		return List.copyOf(result.values());
	}
}
