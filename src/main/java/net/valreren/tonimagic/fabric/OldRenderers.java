package net.valreren.tonimagic.fabric;

final class OldRenderers {

	/**
	 * Private constructor keeps this static-only holder from ever being instantiated.
	 */
	private OldRenderers() {}

	static void register() {
		// intentionally empty - no programmatic item renderers are registered
	}
}
