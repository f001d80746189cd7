/*
 * Constant collision tag strings that can be shared by name across the program.
 */
package unnamed;

public class CollisionTags
{
    public static final String objectTag = "coll_ship_object";
    public static final String groundTag = "coll_ship_ground";
    public static final String weaponTag = "coll_ship_weapon";
    public static final String mineTag = "coll_ship_mine";
}
