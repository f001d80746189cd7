package unnamed;

/**
 * A timer that displays a loading screen.
 */
public class LoadingScreenAction extends TimedAction {

   /**
    * Some useful text displayed by the loading screen.
    */
   private String title;

   /**
    * Some more text.
    */
   private String subtitle;

   /**
    * Whether to show the progress bar gauge.
    */
   private boolean showProgress;


   /**
    * Creates a loading screen action.
    */
   public LoadingScreenAction( VfsManager manager , String title , String subtitle , boolean showProgress ) {
      super( 0 , manager );

      this.title = title;
      this.subtitle = subtitle;
      this.showProgress = showProgress;
   }

   /**
    * Fills the loading screen with the texts and the gauge state.
    */
   public void initWith( VfsManager manager ) {
      HudManager hud = (HudManager) manager.getServices().getNodeValue( "/elmeno/manager/hud_manager" );
      LoadingScreen screen = (LoadingScreen) hud.getWindow( "loading" );

      screen.setLabel( this.title );
      screen.setHint( this.subtitle );
      screen.setGaugeVisible( this.showProgress );
   }
}
