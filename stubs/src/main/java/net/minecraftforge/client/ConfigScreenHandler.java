// Stand-in for Forge 47's net.minecraftforge.client.ConfigScreenHandler (only what the mod calls).
package net.minecraftforge.client;

import java.util.Optional;
import java.util.function.BiFunction;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModList;

public class ConfigScreenHandler {
    /** What a mod registers so the Mods list can open its config screen: (game, parent screen) -> screen. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {}

    /** Host side of the Mods list: the factory the mod with this id registered, if any. */
    public static Optional<ConfigScreenFactory> getScreenFactoryFor(String modId) {
        return ModList.get().getModContainerById(modId).flatMap(c -> c.getCustomExtension(ConfigScreenFactory.class));
    }
}
