/*
 * Hooks the mod into Fabric's common startup by delegating to ToniMagic.init().
 */
package net.valreren.tonimagic.fabric;

import net.fabricmc.api.ModInitializer;
import net.valreren.tonimagic.ToniMagic;

public final class ToniMagicFabric implements ModInitializer {

	@Override
	public void onInitialize() {
		ToniMagic.init();
	}
}
