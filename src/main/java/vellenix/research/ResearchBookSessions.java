/*
 * Keeps at most one open research book per server player and routes book requests to it. A book is
 * closed when its player logs out, respawns, changes dimension or dies, when an end-of-tick sweep
 * finds it no longer valid, and when its server stops. Opening goes through replace, which closes
 * any earlier book first. Purchase requests go through request, which passes completions to the
 * registry's callback and then drops books that have become invalid. The shared map is
 * unsynchronized, so every entry point first demands the server thread.
 */
package vellenix.research;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

import vellenix.network.ResearchCompletionPacket;
import vellenix.network.TCNetwork;

import thaumcraft.api.research.ResearchBookLifecycle;

public class ResearchBookSessions {
	/**
	 * The live registry's callback sends one ResearchCompletionPacket per completion in the
	 * change, in list order.
	 */
	public static final Registry LIVE = new Registry((player, change) -> {
		for (ResearchProgression.Completion completion : change.completions())
			TCNetwork.send(player, ResearchCompletionPacket.from(completion));
	});

	public static class Registry {
		/**
		 * Keys compare by object identity, not equals, so two distinct ServerPlayer objects never
		 * share a session.
		 */
		private final Map<ServerPlayer, ServerResearchBook> sessions = new IdentityHashMap<>();
		private final BiConsumer<ServerPlayer, ResearchBookActions.Change> completed;

		public Registry(BiConsumer<ServerPlayer, ResearchBookActions.Change> completed) {
			this.completed = completed;
		}

		/**
		 * Closing first makes the old book's close and its CLOSED lifecycle record happen before
		 * the supplier runs. If the ownership check then throws, the player is left with no
		 * session.
		 */
		public ServerResearchBook replace(ServerPlayer player, Supplier<ServerResearchBook> opening) {
			close(player);
			var book = opening.get();
			if (!book.ownedBy(player))
				throw new IllegalArgumentException("Book opening belongs to another player");
			sessions.put(player, book);
			return book;
		}

		/**
		 * Overloads default creative and add to false.
		 */
		public ServerResearchBook.Outcome request(ServerPlayer player, UUID token, long sequence, String research) {
			return request(player, token, sequence, research, false);
		}

		public ServerResearchBook.Outcome request(ServerPlayer player, UUID token, long sequence, String research, boolean creative) {
			return request(player, token, sequence, research, creative, false);
		}

		public ServerResearchBook.Outcome request(ServerPlayer player, UUID token, long sequence, String research, boolean creative, boolean add) {
			requireThread(player);
			var book = sessions.get(player);
			// A player with no session gets a CLOSED denial rather than an exception.
			if (book == null)
				return new ServerResearchBook.Denied(ServerResearchBookSession.Rejection.CLOSED);
			var outcome = book.request(player, token, sequence, research, creative, add);
			// The callback runs before the validity check, so completions from the request that
			// ends a book are still delivered.
			if (outcome instanceof ServerResearchBook.Purchase purchase)
				purchase.result().change().ifPresent(change -> completed.accept(player, change));
			// Once removed here, later requests from this player get the CLOSED denial.
			if (!book.valid())
				close(player);
			return outcome;
		}

		public void close(ServerPlayer player) {
			requireThread(player);
			// Closing a player with no session does nothing, so back-to-back events such as death
			// followed by respawn are harmless.
			var book = sessions.remove(player);
			if (book != null) {
				book.close();
				ResearchBookLifecycle.observe(ResearchBookLifecycle.Stage.CLOSED, player.m_20148_(), book.token(), "server closed");
			}
		}

		/**
		 * The token guard stops a close meant for an older book from closing a newer one opened by
		 * replace.
		 */
		public void close(ServerPlayer player, UUID token) {
			requireThread(player);
			var book = sessions.get(player);
			if (book != null && book.token().equals(token))
				close(player);
		}

		public void sweep(MinecraftServer server) {
			if (!server.m_18695_())
				throw new IllegalStateException("Book registry must use the server thread");
			// Keys are collected into a list before closing so that the map is not changed while
			// its entry set is being streamed. Players of other server instances are left
			// untouched.
			var players = sessions.entrySet().stream()
				.filter(entry -> entry.getKey().m_20194_() == server && !entry.getValue().valid())
				.map(Map.Entry::getKey)
				.toList();
			players.forEach(this::close);
		}

		/**
		 * Unlike sweep, this closes every session of the given server whether or not its book is
		 * still valid.
		 */
		public void clear(MinecraftServer server) {
			if (!server.m_18695_())
				throw new IllegalStateException("Book registry must use the server thread");
			var players = sessions.keySet().stream()
				.filter(player -> player.m_20194_() == server)
				.toList();
			players.forEach(this::close);
		}

		private static void requireThread(ServerPlayer player) {
			if (player.m_20194_() == null || !player.m_20194_().m_18695_())
				throw new IllegalStateException("Book registry must use the server thread");
		}
	}

	private ResearchBookSessions() {
	}

	public static void tick(TickEvent.ServerTickEvent event) {
		// Forge fires the server tick event in both START and END phases, so this limits the sweep
		// to once per tick.
		if (event.phase == TickEvent.Phase.END)
			LIVE.sweep(event.getServer());
	}

	public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			LIVE.close(player);
	}

	public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			LIVE.close(player);
	}

	public static void dimension(PlayerEvent.PlayerChangedDimensionEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			LIVE.close(player);
	}

	public static void death(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player)
			LIVE.close(player);
	}

	public static void stopped(ServerStoppedEvent event) {
		LIVE.clear(event.getServer());
	}
}
