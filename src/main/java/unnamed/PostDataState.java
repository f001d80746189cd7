/*
 * Module group that adds a new ConnectionAgent child on each tick.
 */
package unnamed;

public class PostDataState extends ModuleGroup {
   public PostDataState(VfsManager context) {
      super(context);
   }

   public void tick() {
      addChild(new ConnectionAgent(getContext()));
   }
}
