/*
 * Hosts a menu that can hold one open child item at a time and runs an InputController of event
 * handlers across its own show and hide cycle. onUpdate creates the controller and wires a handler
 * that hides the host. That handler fires on the scheduled event, on event 12 when closeOnNav is
 * set, or on every event when forwarding is on. Every handler method delegates to that controller,
 * so none may be called before onUpdate. onShown and onHidden start and stop the controller around
 * the onOpen and onClose hooks; with a scheduled event, hiding arms a pending handler that shows
 * the host again and showing disarms it.
 */
package unnamed;

public abstract class ListHost extends ShipStatusPanel {
   public ListHost(VfsManager world, String menuName, String captionKey, String descriptionKey, float fontSize, int contentHeight) {
      // A visibleEvent of -1 means no scheduled event, so updateVisible and the scheduled-event
      // wiring in onUpdate never run, and with closeOnNav off no close handler is wired either.
      this(world, menuName, captionKey, descriptionKey, fontSize, contentHeight, -1, false, false);
   }

   public ListHost(VfsManager world, String menuName, String captionKey, String descriptionKey, float fontSize, int contentHeight, int visibleEvent) {
      // Like the full constructor with closeOnNav on, so the close handler also listens on event
      // 12.
      this(world, menuName, captionKey, descriptionKey, fontSize, contentHeight, visibleEvent, true, false);
   }

   public ListHost(VfsManager world, String menuName, String captionKey, String descriptionKey, float fontSize, int contentHeight, int visibleEvent, boolean closeOnNav, boolean forwardAllEvents) {
      super(world, menuName, captionKey, descriptionKey, fontSize, contentHeight);
      this.scheduledEvent = visibleEvent;
      this.autoStart = closeOnNav;
      this.forwardEvents = forwardAllEvents;
   }

   private void updateVisible(boolean visible) {
      // onVisible records whether the reopen handler is armed; the comparison stops repeated calls
      // with the same value from registering it twice or clearing it twice.
      if(this.scheduledEvent >= 0 && this.onVisible != visible) {
         this.onVisible = visible;
         if(visible) {
            // While the host is hidden, a true value on the scheduled event makes it visible
            // again.
            this.registerPendingHandler(this.scheduledEvent, new BooleanListener() {
               private final ListHost owner;

               {
                  this.owner = ListHost.this;
               }

               public void onChanged(boolean value) {
                  if(value) {
                     this.owner.setVisible(true);
                  }

               }
            });
         } else {
            this.clearWake();
         }

      }
   }

   public void onUpdate() {
      super.onUpdate();
      // A new controller on each call, so handlers registered earlier stay on the old one.
      this.wakeList = new InputController(this.getApplication());
      // Shared close handler: on a true value it runs the onDialogClosed hook first, then hides
      // the host.
      BooleanListener handler = new BooleanListener() {
         private final ListHost owner;

         {
            this.owner = ListHost.this;
         }

         public void onChanged(boolean value) {
            if(value) {
               this.owner.onDialogClosed();
               this.owner.setVisible(false);
            }

         }
      };
      // Forwarding takes precedence; with it set the handler sees every event and autoStart is not
      // consulted.
      if(this.forwardEvents) {
         this.addGlobalHandler(handler);
      } else if(this.autoStart) {
         this.registerHandler(12, handler);
      }

      if(this.scheduledEvent >= 0) {
         // Arms the reopen handler only if the host is hidden now; when it is visible this passes
         // false, which matches the initial onVisible and does nothing.
         this.updateVisible(!this.isVisible());
         // Event 12 is skipped so the handler is not registered on it a second time when autoStart
         // already did so.
         if(!this.forwardEvents && this.scheduledEvent != 12) {
            this.registerHandler(this.scheduledEvent, handler);
         }
      }

   }

   public void onRender() {
      // Closes any child and drops pending handlers before the superclass tears down.
      if(this.activeChild != null) {
         this.closeChild(true);
      }

      if(this.scheduledEvent >= 0) {
         this.clearWake();
      }

      super.onRender();
   }

   public void setActiveChild(ChildMenuItem child) {
      // The previous child is closed as accepted and reported through onDialogResult before the
      // new one is set up; the argument must not be null.
      if(this.activeChild != null) {
         this.closeChild(true);
      }

      this.activeChild = child;
      this.activeChild.onUpdate();
      this.activeChild.setVisible(true);
      this.activeChild.setParentItem(this);
   }

   public void closeChild(boolean accepted) {
      if(this.activeChild != null) {
         this.activeChild.setVisible(false);
         this.activeChild.onRender();
         this.activeChild.setParentItem((ListHost)null);
         ChildMenuItem child = this.activeChild;
         // The field is cleared before the callback, so onDialogResult may open a new child
         // without closing this one again; the local keeps the closed child for the callback.
         this.activeChild = null;
         // Starts the host's controller again now that no child is open.
         this.unregisterWake();
         this.onDialogResult(accepted, child);
      }
   }

   public void resize(int width, int height) {
      super.resize(width, height);
      if(this.activeChild != null) {
         this.activeChild.resize(width, height);
      }

   }

   public void onCloseRequested() {
      this.closeChild(true);
   }

   protected void onDialogClosed() {
   }

   protected void onDialogResult(boolean canceled, ChildMenuItem child) {
   }

   public void registerHandler(int eventId, BooleanListener handler) {
      this.wakeList.registerHandler(eventId, handler);
   }

   public void unregisterHandler(int eventId) {
      this.wakeList.unregisterHandler(eventId);
   }

   public void registerPendingHandler(int eventId, BooleanListener handler) {
      this.wakeList.registerPendingHandler(eventId, handler);
   }

   public void clearWake() {
      this.wakeList.clearPendingHandlers();
   }

   public void addGlobalHandler(BooleanListener handler) {
      this.wakeList.addGlobalHandler(handler);
   }

   public void removeGlobalHandler(BooleanListener handler) {
      this.wakeList.removeGlobalHandler(handler);
   }

   public void unregisterWake() {
      // Starts the controller; onShown and closeChild call this when the host takes input again.
      this.wakeList.start();
   }

   public void registerWake() {
      // Counterpart of unregisterWake: it stops the controller.
      this.wakeList.stop();
   }

   /**
    * Final so subclasses hook in through onOpen; the controller is started before onOpen runs, and
    * the reopen handler is disarmed because the host is now shown.
    */
   protected final void onShown() {
      this.unregisterWake();
      this.onOpen();
      this.updateVisible(false);
   }

   /**
    * Mirror of onShown: an open child is closed first so onClose sees no child, then the
    * controller is stopped and the reopen handler is armed.
    */
   protected final void onHidden() {
      if(this.activeChild != null) {
         this.closeChild(true);
      }

      this.onClose();
      this.wakeList.stop();
      this.updateVisible(true);
   }

   protected void onOpen() {
   }

   protected void onClose() {
   }

   private InputController wakeList;
   /**
    * Event that reopens the host while it is hidden and also closes it through the shared handler;
    * a negative value means none.
    */
   private int scheduledEvent;
   private ChildMenuItem activeChild;
   private boolean autoStart;
   private boolean forwardEvents;
   /**
    * True while the reopen handler is registered on the controller.
    */
   private boolean onVisible = false;
   private boolean closing = false;
}
