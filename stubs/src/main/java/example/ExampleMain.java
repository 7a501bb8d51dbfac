// The example start (host side only, not a stand-in): launches the stand-in Forge host on a CLIENT dist and prints what loaded.
package example;

import java.nio.file.Path;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.HostLauncher;
import net.minecraftforge.registries.ForgeRegistries;

public class ExampleMain {
    public static void main(String[] args) {
        Path gameDir = Path.of(args.length > 0 ? args[0] : "run");
        HostLauncher.launch(gameDir, Dist.CLIENT);
        printLoaded();
    }

    static void printLoaded() {
        for (ModContainer mod : ModList.get().getContainers()) {
            System.out.println("Loaded mod: " + mod.getModId());
            mod.getConfigs().forEach(c -> System.out.println("  " + c.getType() + " config: " + c.getFullPath()));
            ForgeRegistries.ALL.forEach(r -> {
                var keys = r.getKeys().stream().filter(k -> k.toString().startsWith(mod.getModId() + ":")).toList();
                if (!keys.isEmpty()) System.out.println("  " + r + " " + keys.size() + ": " + keys);
            });
            System.out.println("  MOD bus handlers: " + mod.getEventBus().handlerNames());
        }
        System.out.println("FORGE bus handlers: " + ((EventBus) MinecraftForge.EVENT_BUS).handlerNames());
    }
}
