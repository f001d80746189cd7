package unnamed;

import java.util.ArrayList;

/**
 * This class represents a group of <code>Renderer</code> that are all enabled or disabled together.
 */
public class RenderGroup {

   /**
    * The list of associated renderers.
    */
   private ArrayList renderers;

   /**
    * The current state of the group.
    */
   private boolean enabled;


   /**
    * Builds an empty enabled group.
    */
   RenderGroup( RenderManager manager ) {
      this.renderers = new ArrayList();
      this.enabled = true;
   }

   /**
    * Adds a renderer to the group.
    */
   public void addRenderer( EnableableComponent comp ) {

      assert ( !this.renderers.contains( comp ) );

      this.renderers.add( comp );
   }

   /**
    * Removes a renderer from the group.
    */
   public void removeRenderer( EnableableComponent comp ) {

      assert ( this.renderers.contains( comp ) );

      this.renderers.remove( comp );
   }

   /**
    * Returns the number of renderers.
    */
   public int size() {
      return this.renderers.size();
   }

   /**
    * Returns one of the renderers.
    */
   public EnableableComponent getRenderer( int i ) {

      return (EnableableComponent) this.renderers.get( i );
   }

   /**
    * Enables or disables every renderer in this group.
    */
   public void setEnabled( boolean flag ) {
      for ( int i = 0; i < this.renderers.size(); i++ ) {

         this.getRenderer( i ).setEnabled( flag );
      }
      this.enabled = flag;
   }

   /**
    * Returns <code>true</code> if this group is enabled.
    */
   public boolean isEnabled() {

      return this.enabled;
   }
}
