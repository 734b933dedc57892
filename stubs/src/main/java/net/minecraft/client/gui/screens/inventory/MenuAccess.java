// Stand-in for the host API, written from the mod's calls (not Minecraft's or NeoForge's code).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** A screen that shows a menu: the bound of the screens registered for menu types. */
public interface MenuAccess<T extends AbstractContainerMenu> {
    T getMenu();
}
