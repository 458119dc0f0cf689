package net.valreren.tonimagic.fabric;

import net.fabricmc.api.ClientModInitializer;

/**
 * Fabric client entry point; currently performs no client-side setup.
 */
public final class ToniMagicFabricClient implements ClientModInitializer {

	/**
	 * Client-only setup belongs here rather than in the common entry point.
	 */
	@Override
	public void onInitializeClient() {
		// Intentionally empty.
	}
}
