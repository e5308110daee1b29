/*
 * Defines the DNA Splicers item, whose only behaviour here is adding three styled tooltip lines.
 * Selecting a head and fusing on right-click is handled by the UseEntityCallback in CobbleFusion,
 * which checks for this item in the player's hand.
 */
package com.valneria.cobblefusion;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;

/**
 * Right-click a Pokemon with the Dna Splicers to select a Pokemon as a fusion head,
 * then right-click another Pokemon to fuse them.
 */
public class DnaSplicersItem extends class_1792 {

    public DnaSplicersItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Appends the three keys in a fixed order, each styled with class_124.field_1080. Adding a
     * tooltip line takes a new key and another add call.
     */
    @Override
    public void method_7851(class_1799 stack, class_1792.class_9635 context,
                            List<class_2561> tooltip, class_1836 type) {
        tooltip.add(class_2561.method_43471("item.cobblefusion.dna_splicers.tooltip1")
            .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("item.cobblefusion.dna_splicers.tooltip2")
            .method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43471("item.cobblefusion.dna_splicers.tooltip3")
            .method_27692(class_124.field_1080));
    }
}
