/*
 * Joins the platform SubMenu type with CompatMenu into one interface, adding no members.
 */
package GarroNia.OPEN_BRACE;

import android.view.SubMenu;

public interface CompatSubMenu extends SubMenu, CompatMenu {
}
