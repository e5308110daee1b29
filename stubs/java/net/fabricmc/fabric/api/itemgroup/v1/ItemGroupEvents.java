/* Stand-in for Fabric API's ItemGroupEvents: one event per creative tab, fired when the tab lists its entries. */
package net.fabricmc.fabric.api.itemgroup.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1761;
import net.minecraft.class_5321;

import java.util.HashMap;
import java.util.Map;

public final class ItemGroupEvents {
    private static final Map<class_5321<class_1761>, Event<ModifyEntries>> EVENTS = new HashMap<>();

    private ItemGroupEvents() {}

    public static Event<ModifyEntries> modifyEntriesEvent(class_5321<class_1761> tab) {
        return EVENTS.computeIfAbsent(tab, key -> new Event<>(listeners -> entries ->
            listeners.forEach(listener -> listener.modifyEntries(entries))));
    }

    public interface ModifyEntries {
        void modifyEntries(FabricItemGroupEntries entries);
    }
}
