/*
 * Keeps the renderers registered under one named node of the VfsManager's services and drives
 * their lifecycle. Each added renderer is linked back to this manager and activated. A separate
 * enabled subset is reset on every update. Queued renderers are both registered and tracked as
 * pending: renderAll draws them, and they are removed once they report they can suspend. Renderers
 * can also sit in string-keyed groups, where a RenderGroup carries a shared enabled flag, or in
 * named lists that load and unload them. destroy comes last: it flushes pending renderers, asserts
 * the rest was emptied by callers and deletes the node.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class RenderManager {

   /**
    * Group name to RenderGroup. An entry is created on first add and dropped once its group has no
    * members.
    */
   private HashMap groups = new HashMap();

   /**
    * List name to ArrayList of components, created on first add and removed once emptied.
    */
   private HashMap namedLists = new HashMap();

   private ArrayList renderers = new ArrayList();

   /**
    * Subset reset on every updateRenderers; removeRenderer also takes a renderer out of it.
    */
   private ArrayList enabledRenderers = new ArrayList();

   /**
    * Renderers added through queueRenderer; each is also in renderers.
    */
   private ArrayList pendingRenderers = new ArrayList();

   /**
    * Scratch list filled and cleared within updateRenderers.
    */
   private ArrayList removedRenderers = new ArrayList();

   private String name;

   private VfsManager manager;


   public RenderManager( VfsManager manager , String name ) {
      this.manager = manager;
      this.name = name;

      // destroy deletes the node registered here under the same name.
      manager.getServices().createNode( this.name , this );
   }

   public VfsManager getManager() {

      return this.manager;
   }

   public void addRenderer( EnableableComponent comp ) {

      // Duplicates are caught only when assertions are enabled.
      assert ( !this.renderers.contains( comp ) ) : "renderer " + comp.getClass() + " already added.";

      this.renderers.add( comp );
      // The manager is set first, so activate runs with it already in place.
      comp.setManager( this );
      comp.activate();
   }

   public void removeRenderer( EnableableComponent comp ) {
      assert ( this.renderers.contains( comp ) );

      // pendingRenderers is not touched here, so updateRenderers drops the entry from it
      // separately.
      comp.deactivate();
      this.renderers.remove( comp );
      if ( this.enabledRenderers.contains( comp ) ) {

         this.enabledRenderers.remove( comp );
      }
   }

   public void setRendererEnabled( EnableableComponent comp , boolean state ) {
      if ( state ) {

         if ( !this.enabledRenderers.contains( comp ) ) {

            this.enabledRenderers.add( comp );
         }
      }
      else {
         this.enabledRenderers.remove( comp );
      }
   }

   public void updateRenderers() {
      int i;
      for ( i = 0; i < this.enabledRenderers.size(); i++ ) {

         ( (EnableableComponent) this.enabledRenderers.get( i ) ).onReset();
      }
      // Pending renderers are reset too, and each that reports canSuspend is marked for removal.
      for ( i = 0; i < this.pendingRenderers.size(); i++ ) {

         EnableableComponent comp = (EnableableComponent) this.pendingRenderers.get( i );
         comp.onReset();

         if ( comp.canSuspend() ) {

            this.removedRenderers.add( comp );
         }
      }
      // Removal is a second pass, so pendingRenderers is not changed while the loop above walks
      // it.
      for ( i = 0; i < this.removedRenderers.size(); i++ ) {

         EnableableComponent comp = (EnableableComponent) this.removedRenderers.get( i );

         removeRenderer( comp );
         this.pendingRenderers.remove( comp );
      }
      this.removedRenderers.clear();
   }

   public void addRendererToGroup( String s , EnableableComponent e ) {
      RenderGroup renderergroup = (RenderGroup) this.groups.get( s );

      if ( renderergroup == null ) {
         renderergroup = new RenderGroup( this );
         this.groups.put( s , renderergroup );
      }
      renderergroup.addRenderer( e );
      // The new member takes the group's current state, so a renderer added to a disabled group
      // starts disabled.
      e.setEnabled( renderergroup.isEnabled() );
   }

   public void renderAll( SceneRenderer renderer ) {
      // Only queued renderers are drawn here; named lists are drawn through renderGroup.
      for ( int i = 0; i < this.pendingRenderers.size(); i++ ) {

         ( (EnableableComponent) this.pendingRenderers.get( i ) ).render( renderer );
      }
   }

   public void removeRendererFromGroup( String s , EnableableComponent e ) {
      RenderGroup renderergroup = (RenderGroup) this.groups.get( s );

      assert ( renderergroup != null ) : ( "Group " + s + " not found." );

      renderergroup.removeRenderer( e );
      if ( renderergroup.size() == 0 ) {

         this.groups.remove( s );
      }
   }

   public void addToNamedList( String s , EnableableComponent e ) {
      ArrayList arraylist = (ArrayList) this.namedLists.get( s );

      if ( arraylist == null ) {

         arraylist = new ArrayList();

         this.namedLists.put( s , arraylist );
      }

      assert ( !arraylist.contains( e ) );

      arraylist.add( e );
      // load runs after the add, and removeFromNamedList calls unload before removing.
      e.load();
   }

   public void removeFromNamedList( String s , EnableableComponent e ) {
      ArrayList arraylist = (ArrayList) this.namedLists.get( s );

      assert ( arraylist != null );
      assert ( arraylist.contains( e ) );

      e.unload();
      arraylist.remove( e );

      if ( arraylist.isEmpty() ) {

         this.namedLists.remove( s );
      }
   }

   public boolean containsRenderer( EnableableComponent e ) {

      return this.renderers.contains( e );
   }

   public boolean namedListContains( String s , EnableableComponent e ) {
      ArrayList arraylist = (ArrayList) this.namedLists.get( s );

      if ( arraylist == null ) {
         return false;
      }
      return arraylist.contains( e );
   }

   public void renderGroup( String s , SceneRenderer renderer ) {
      ArrayList arraylist = (ArrayList) this.namedLists.get( s );

      if ( arraylist != null ) {

         for ( int i = 0; i < arraylist.size(); i++ ) {

            ( (EnableableComponent) arraylist.get( i ) ).render( renderer );
         }
      }
   }

   public void queueRenderer( EnableableComponent e ) {

      this.pendingRenderers.add( e );

      this.addRenderer( e );
   }

   public void setGroupEnabled( String s , boolean flag ) {
      RenderGroup renderergroup = (RenderGroup) this.groups.get( s );

      // An unknown name does nothing; no group is created.
      if ( renderergroup != null ) {

         renderergroup.setEnabled( flag );
      }
   }

   public boolean isGroupEnabled( String s ) {
      RenderGroup renderergroup = (RenderGroup) this.groups.get( s );

      // A name with no group counts as enabled, so a never-used name returns true.
      if ( renderergroup == null ) {
         return true;
      }
      return renderergroup.isEnabled();
   }

   public boolean isEmpty() {

      return this.renderers.isEmpty();
   }

   public void flushPending() {
      // removeRenderer leaves pendingRenderers unchanged, so indexing stays valid until the clear.
      for ( int i = 0; i < this.pendingRenderers.size(); i++ ) {

         this.removeRenderer( (EnableableComponent) this.pendingRenderers.get( i ) );
      }
      this.pendingRenderers.clear();
   }

   public void destroy() {
      this.flushPending();

      // These checks run only with assertions enabled; the node is deleted either way.
      assert ( this.isEmpty() ) : ( "Manager '" + this.name + "' is not empty." );
      assert ( this.namedLists.isEmpty() );
      assert ( this.groups.isEmpty() );
      assert ( this.enabledRenderers.isEmpty() );

      this.manager.getServices().deleteNode( this.name , true , true );
   }


   public static Class classForName( String s ) {
      try {
         return Class.forName( s );
      }
      catch ( ClassNotFoundException classnotfoundexception ) {
         // The checked exception becomes an unchecked error, so callers need no try block.
         throw new NoClassDefFoundError( classnotfoundexception.getMessage() );
      }
   }
}
