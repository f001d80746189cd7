package unnamed;

public class PostMessageState extends ModuleGroup {
   public PostMessageState(Game context) {
      super(context);
   }

   public void tick() {
      addMessage(new ScreenMessage(getContext()));
   }
}
