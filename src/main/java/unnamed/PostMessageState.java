/*
 * Module group that adds a new TerrainGroupModule child on each tick.
 */
package unnamed;

public class PostMessageState extends ModuleGroup {
   public PostMessageState(VfsManager context) {
      super(context);
   }

   public void tick() {
      addChild(new TerrainGroupModule(getContext()));
   }
}
