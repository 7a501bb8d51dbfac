// Stand-in for Cloth Config's me.shedaniel.clothconfig2.api.AbstractConfigListEntry (only what the mod calls).
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.network.chat.Component;

/** One entry of a config screen: a value with its widgets (the children), drawn at the place the list gives it. */
public abstract class AbstractConfigListEntry<T> implements ContainerEventHandler {
    protected final Component fieldName;
    private Supplier<Optional<Component>> errorSupplier = Optional::empty;

    public AbstractConfigListEntry(Component fieldName, boolean requiresRestart) { this.fieldName = fieldName; }

    public abstract T getValue();
    public abstract Optional<T> getDefaultValue();
    public abstract boolean isEdited();
    /** Hands the value to the entry's save consumer. */
    public abstract void save();
    public abstract void render(GuiGraphics graphics, int index, int y, int x, int entryWidth, int entryHeight,
                                int mouseX, int mouseY, boolean isHovered, float delta);

    public int getItemHeight() { return 24; }

    /** What the narrator would read; there is no narrator here. */
    public List<? extends NarratableEntry> narratables() { return List.of(); }

    public void setErrorSupplier(Supplier<Optional<Component>> errorSupplier) { this.errorSupplier = errorSupplier; }

    /** The error supplier's message, else the entry's own check (e.g. a number out of range). */
    public Optional<Component> getConfigError() {
        Optional<Component> e = errorSupplier.get();
        return e.isPresent() ? e : getError();
    }

    protected Optional<Component> getError() { return Optional.empty(); }
}
