package unnamed;

import databaseitem.item.Ship;

import elmeno.agent.ClientAgent;

/**
 * The button used to choose the player's ship.
 */
public class ChangeShipButton extends ShipSelectScreen implements ActorEventListener, EntryListener, DimensionsListener {

   // manager
   /**
    * Builds the new button.
    *
    * @param vfsManager the manager of this VFS.
    */
   public ChangeShipButton( VfsManager vfsManager ) {
      super( vfsManager , "change_ship" , 87 /* W */);
   }

   /**
    * Handles the result of a dialog.
    */
   protected void onDialogResult( boolean cancelled , ChildMenuItem dialog ) {

      super.onDialogResult( cancelled , dialog );

      if ( cancelled ) {
         return;
      }
      if ( dialog instanceof YesNoDialog ) {
         YesNoDialog yesno = (YesNoDialog) dialog;

         if ( yesno.getAnswer() ) {

            this.confirmSelection( (String) yesno.getPayload() );
         }
      }
   }

   /**
    * Requests a server-side ship switch.
    */
   protected void applyShip( Ship ship ) {
      SafeFileSystem vfs = this.getApplication().getServices();
      String id = Integer.toString( ship.getShipId() );

      if ( vfs.hasNode( "/usr/assign/is_racing" ) ) {
         YesNoDialog dlg = new YesNoDialog( this.getApplication() , "lg_astro_changeshipdlg_raceonbox_title" , Language.translate( "lg_astro_changeshipdlg_raceonbox_warning" ) + "\n" + Language.translate( "lg_astro_changeshipdlg_raceonbox_question" ) , id );

         this.shipView.setVisible( false ); // hide selection screen
         this.setActiveChild( dlg ); // ask question
      }
      else { // no need to ask question

         this.confirmSelection( id );
      }
   }

   /**
    * Hides this screen and asks the client agent for a ship change.
    */
   private void confirmSelection( String result ) {
      this.setVisible( false );

      ClientAgent clientAgent = (ClientAgent) this.getApplication().getServices().getNodeValue( "/sys/agents/client" );
      clientAgent.requestShipChange( Integer.parseInt( result ) );
   }
}
