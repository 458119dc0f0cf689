package net.valreren.tonimagic.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.valreren.tonimagic.ToniMagic;

/**
 * Listeners around a spell cast: {@link #beforeCast} may veto a cast,
 * {@link #afterCast} is told about it afterwards.
 */
public final class MagicEvents {
	private MagicEvents() {
	}

	/**
	 * Copy-on-write, so a listener added during a cast does not disturb the loop already running.
	 */
	private static final List<Predicate<SpellContext>> BEFORE = new CopyOnWriteArrayList<>();
	private static final List<Consumer<SpellContext>> AFTER = new CopyOnWriteArrayList<>();

	/**
	 * Veto listener: return {@code false} to stop the cast.
	 * A listener throwing is logged and treated as consent.
	 */
	public static void beforeCast(Predicate<SpellContext> listener) {
		BEFORE.add(listener);
	}

	/** Listener for a cast that went ahead. A listener throwing is logged and ignored. */
	public static void afterCast(Consumer<SpellContext> listener) {
		AFTER.add(listener);
	}

	/** Does this spell go ahead? */
	public static boolean fireBefore(SpellContext ctx) {
		for (Predicate<SpellContext> l : BEFORE) {
			try {
				// The first false ends the loop, and later listeners are not asked.
				if (!l.test(ctx)) return false;
			} catch (RuntimeException e) {
				ToniMagic.LOG.error("TONI's Magic Lib: beforeCast listener failed for {}", ctx.spell().id(), e);
			}
		}
		// With no listeners registered, every cast goes ahead.
		return true;
	}

	/** Notify the after-cast listeners. */
	public static void fireAfter(SpellContext ctx) {
		for (Consumer<SpellContext> l : AFTER) {
			try {
				l.accept(ctx);
			} catch (RuntimeException e) {
				ToniMagic.LOG.error("TONI's Magic Lib: afterCast listener failed for {}", ctx.spell().id(), e);
			}
		}
	}
}
