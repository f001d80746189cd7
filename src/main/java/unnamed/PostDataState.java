package unnamed;

public class PostDataState extends ModuleGroup {
   public PostDataState(Game context) {
      super(context);
   }

   public void tick() {
      addMessage(new ConnectionAgent(getContext()));
   }
}
