// Stand-in for the game's Registries: a handful of blocks, items, entity types and effects
// with their English names.
package net.minecraft;

/**
 * Only four registries with a few entries each exist here; the game's Registries holds every
 * block, item, entity type and effect, along with many more registries.
 */
public final class class_7923 {
    /** BLOCK */
    public static final class_2378<class_2248> field_41175 = new class_2378<>();
    /** ITEM */
    public static final class_2378<class_1792> field_41178 = new class_2378<>();
    /** ENTITY_TYPE */
    public static final class_2378<class_1299> field_41177 = new class_2378<>();
    /** STATUS_EFFECT */
    public static final class_2378<class_1291> field_41174 = new class_2378<>();

    static {
        for (String[] b : new String[][] { { "stone", "Stone" }, { "dirt", "Dirt" }, { "grass_block", "Grass Block" },
                { "oak_log", "Oak Log" }, { "oak_planks", "Oak Planks" }, { "glass", "Glass" }, { "sand", "Sand" } }) {
            field_41175.register(b[0], new class_2248(class_2561.method_43470(b[1])));
        }
        for (String[] i : new String[][] { { "stick", "Stick" }, { "diamond", "Diamond" }, { "apple", "Apple" },
                { "diamond_sword", "Diamond Sword" }, { "oak_planks", "Oak Planks" } }) {
            field_41178.register(i[0], new class_1792(class_2561.method_43470(i[1])));
        }
        for (String[] e : new String[][] { { "cat", "Cat" }, { "zombie", "Zombie" }, { "creeper", "Creeper" }, { "pig", "Pig" } }) {
            field_41177.register(e[0], new class_1299(class_2561.method_43470(e[1])));
        }
        for (String[] s : new String[][] { { "speed", "Speed" }, { "night_vision", "Night Vision" }, { "poison", "Poison" } }) {
            field_41174.register(s[0], new class_1291(class_2561.method_43470(s[1])));
        }
    }

    private class_7923() {
    }
}
