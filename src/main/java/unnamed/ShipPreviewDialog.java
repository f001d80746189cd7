/*
 * Pre-race dialog that shows the chosen ship in a 3D preview with its name and mode-dependent
 * text, a countdown to the race start and each player's ship choice. It offers three buttons:
 * change ship, ready and do not race. The constructor pulls the item database, client agent, time
 * server and sound player from the service registry, and onUpdate builds the layout; setShip must
 * supply a positive ship id before the dialog opens. setSelecting switches between the button
 * panel and a waiting panel and reports the ready state to the client agent, while onInit
 * refreshes the countdown on each call.
 */
package unnamed;

import databaseitem.item.Ship;
import databaseitem.item.Track;
import elmeno.agent.ClientAgent;

public class ShipPreviewDialog extends ListHost implements ActorEventListener, EntryListener, DimensionsListener, BooleanListener {
   private static final String FONT_NAME = "arialbi";
   private static final int FONT_SIZE = 16;
   private static final float HIGHLIGHT_RED = 0.972549F;
   private static final float HIGHLIGHT_GREEN = 0.63529414F;
   private static final float HIGHLIGHT_BLUE = 0.33333334F;
   private static final int DIALOG_WIDTH = 500;
   private static final String CHANGE_SHIP_KEY = "lg_astro_shippreviewdlg_changeship";
   private static final String READY_KEY = "lg_astro_shippreviewdlg_readytorace";
   private static final String DO_NOT_RACE_KEY = "lg_astro_shippreviewdlg_donotrace";
   public static final String TOP_SHIP_TEXT1 = "lg_astro_shippreviewdlg_topshiptext1";
   public static final String TOP_SHIP_TEXT2 = "lg_astro_shippreviewdlg_topshiptext2";
   public static final String TOP_SHIP_TEXT3 = "lg_astro_shippreviewdlg_topshiptext3";
   public static final String BOTTOM_CLASS_TEXT = "lg_astro_shippreviewdlg_bottomclasstext";
   public static final String NO_CLASS_TEXT = "lg_astro_shippreviewdlg_noclasstext";
   private static final int PREVIEW_WIDTH = 420;
   private static final int PREVIEW_HEIGHT = 250;
   private static final String[] BUTTON_KEYS;
   protected ComponentContainer headerPanel;
   private GameItemDatabase databaseInfos;
   private GridMenu buttonMenu;
   private static final String BLANK = " ";
   protected ShipViewLight shipView;
   private ForwardingComponent previewHolder;
   private TextBubble shipNameLabel;
   private TextBubble countdownLabel;
   private ComponentContainer buttonPanel;
   private ComponentContainer waitPanel;
   private ComponentContainer shipTextPanel;
   private ComponentContainer classTextPanel;
   /**
    * Ship id last sent to the agent; -1 until setShip runs.
    */
   private int shipId = -1;
   /**
    * Starts true, so the first setSelecting(true) from onOpen changes nothing.
    */
   private boolean selecting = true;
   private PlayerShipList playerList;
   private ClientAgent clientAgent;
   private double raceStartTime;
   private TimeServer timeServer;
   /**
    * Last countdown second shown; -1 means none since the dialog opened, which makes the next
    * onInit play the start sound.
    */
   private int lastCountdown = -1;
   private SoundPlayer soundPlayer;
   private int previewIndex;

   static {
      // The order sets the button rows: change ship, ready, do not race.
      BUTTON_KEYS = new String[]{CHANGE_SHIP_KEY, READY_KEY, DO_NOT_RACE_KEY};
   }

   public ShipPreviewDialog(VfsManager world) {
      // Fixed 500 width, no scheduled event, no close on event 12 and no event forwarding.
      super(world, "ship_preview", "lg_astro_shippreviewdlg_title", (String)null, 500.0F, 0, -1, false, false);
      SafeFileSystem registry = this.getApplication().getServices();
      this.databaseInfos = (GameItemDatabase)registry.getNodeValue("/sys/servers/databaseinfos");
      this.clientAgent = (ClientAgent)registry.getNodeValue("/sys/agents/client");
      this.timeServer = (TimeServer)registry.getNodeValue("/sys/servers/time");
      this.soundPlayer = (SoundPlayer)registry.getNodeValue("/elmeno/managers/simple_sound_player");
   }

   public void onUpdate() {
      super.onUpdate();
      // The children of these null-layout containers get their sizes set explicitly through
      // setWidthRelative and setHeightRelative.
      valueWidget.setLayout(new NullPositionListener());
      ComponentContainer header = new ComponentContainer(this.getApplication());
      header.setLayout(new AlignmentLayout(0, 6, 6, 3));
      valueWidget.addComponent(header);
      header.setWidthRelative(500.0F);
      header.setPaddingY(30.0F);
      this.countdownLabel = new TextBubble(this.getApplication(), "arialbi", "hud2");
      header.addComponent(this.countdownLabel);
      // Large 70-high text for the countdown seconds, blank until onInit runs.
      this.countdownLabel.setFontHeight(70.0F);
      this.countdownLabel.setText(" ");
      ComponentContainer body = new ComponentContainer(this.getApplication());
      body.setLayout(new AlignmentLayout(0, 2, 2, 2));
      valueWidget.addComponent(body);
      ComponentContainer titleRow = new ComponentContainer(this.getApplication());
      titleRow.setLayout(new AlignmentLayout(1, 2, 2, 2));
      body.addComponent(titleRow);
      TextBubble caption = new TextBubble(this.getApplication(), "arialbi", "hud2");
      titleRow.addComponent(caption);
      caption.setColor(0.972549F, 0.63529414F, 0.33333334F);
      caption.setFontHeight(20.0F);
      caption.setText(Language.translate("lg_astro_shippreviewdlg_selectedship") + ": ");
      this.shipNameLabel = new TextBubble(this.getApplication(), "arialbi", "hud2");
      titleRow.addComponent(this.shipNameLabel);
      this.shipNameLabel.setFontHeight(20.0F);
      this.shipNameLabel.setText(" ");
      // The ship text panel, class text panel and preview holder share this row; which of them has
      // content depends on the game mode in showShipInfo.
      ComponentContainer previewRow = new ComponentContainer(this.getApplication());
      previewRow.setLayout(new NullPositionListener());
      body.addComponent(previewRow);
      this.shipTextPanel = new ComponentContainer(this.getApplication());
      this.shipTextPanel.setLayout(new AlignmentLayout(0, 5, 5, 3));
      previewRow.addComponent(this.shipTextPanel);
      this.shipTextPanel.setPaddingY(10.0F);
      this.shipTextPanel.setWidthRelative(390.0F);
      this.shipTextPanel.setHeightRelative(240.0F);
      this.classTextPanel = new ComponentContainer(this.getApplication());
      this.classTextPanel.setLayout(new AlignmentLayout(0, 5, 5, 4));
      previewRow.addComponent(this.classTextPanel);
      this.classTextPanel.setWidthRelative(420.0F);
      this.classTextPanel.setHeightRelative(240.0F);
      this.previewHolder = new ForwardingComponent(this.getApplication());
      previewRow.addComponent(this.previewHolder);
      this.previewHolder.setWidthRelative(420.0F);
      this.previewHolder.setHeightRelative(250.0F);
      ComponentContainer footer = new ComponentContainer(this.getApplication());
      footer.setLayout(new NullPositionListener());
      body.addComponent(footer);
      footer.setHeightRelative(80.0F);
      this.buttonPanel = new ComponentContainer(this.getApplication());
      this.buttonPanel.setLayout(new AlignmentLayout(0, 2, 2, 2));
      footer.addComponent(this.buttonPanel);
      this.buttonPanel.setWidthRelative(500.0F);
      this.createButtons();
      this.waitPanel = new ComponentContainer(this.getApplication());
      this.waitPanel.setLayout(new AlignmentLayout(0, 2, 2, 2));
      footer.addComponent(this.waitPanel);
      this.waitPanel.setWidthRelative(500.0F);
      // Hidden until the player is ready; setSelecting swaps it with the button panel.
      this.waitPanel.setVisible(false);
      // Two translated messages separated by a line holding a single space, wrapped at 500 units.
      this.addTextLines(Language.translate("lg_astro_shippreviewdlg_readyandwait") + "\n \n" + Language.translate("lg_astro_shippreviewdlg_keytochange"), this.waitPanel);
      this.playerList = new PlayerShipList(this.getApplication());
      body.addComponent(this.playerList);
      // Default preview taken from the HUD manager; setShipView can replace it.
      this.shipView = (ShipViewLight)hudManager.getWindow("ship_view");
      this.setVisible(false);
   }

   public void onRender() {
      super.onRender();
   }

   public void setRaceStartTime(double raceStartTime) {
      this.raceStartTime = raceStartTime;
   }

   public void setPlayers(String[] playerNames, int[] shipIds) {
      // Names are looked up by ship id; an unknown id gives a single space, so the entry keeps its
      // slot.
      String[] shipNames = new String[shipIds.length];

      for(int i = 0; i < shipNames.length; ++i) {
         Ship ship = this.databaseInfos.getGameItems().findShipById(shipIds[i]);
         if(ship == null) {
            shipNames[i] = " ";
         } else {
            shipNames[i] = ship.getShipName();
         }
      }

      this.playerList.setEntries(playerNames, shipNames);
   }

   public void onInit() {
      // Seconds left, rounded up by the cast plus one and clamped to at least 1: a start-minus-now
      // of 3.4 gives 4, 0.2 gives 1, and -2.3 truncates to -2, becomes -1 and is clamped to 1.
      int seconds = (int)(this.raceStartTime - this.timeServer.getTotalSeconds()) + 1;
      if(seconds < 1) {
         seconds = 1;
      }

      // Sounds play only when the second changes: the first value after opening plays the start
      // sound, and later values play the tick sound only at 5 or below, so 7 and 6 are silent and
      // 5 down to 1 each sound.
      if(seconds != this.lastCountdown) {
         if(this.lastCountdown == -1) {
            this.soundPlayer.play("end_session_start_countdown");
         } else if(seconds <= 5) {
            this.soundPlayer.play("end_session_countdown");
         }
      }

      this.lastCountdown = seconds;
      this.countdownLabel.setCaret(seconds, 2);
      super.onInit();
   }

   public void setPlayerShip(int index, int shipId, boolean ready) {
      String shipName = " ";
      // Ship id 0 means the player does not race; the entry then gets that label's key string
      // instead of a ship name.
      if(shipId == 0) {
         shipName = "lg_astro_shippreviewdlg_donotraceship";
      } else {
         Ship ship = this.databaseInfos.getGameItems().findShipById(shipId);
         if(ship != null) {
            shipName = ship.getShipName();
         }
      }

      this.playerList.setEntry(index, shipName, ready);
   }

   public void onNotify(String text) {
   }

   public void onAdded(GridMenu grid) {
   }

   public void onRemoved(GridMenu grid) {
   }

   public void onEntry(String key, String text) {
      // the buttons are created with the key constants, so identity comparison matches them
      if(key == CHANGE_SHIP_KEY) {
         // Hands over to the change_chip_session window taken from the HUD manager.
         this.setVisible(false);
         ((ChangeChipSession)hudManager.getWindow("change_chip_session")).setVisible(true);
      } else if(key == READY_KEY) {
         // Ready switches to the waiting panel, and setSelecting also sends the ready state.
         this.setSelecting(false);
      } else if(key == DO_NOT_RACE_KEY) {
         // Hides the 3D preview while the confirmation box is open; onDialogResult shows it again.
         this.shipView.setVisible(false);
         this.setActiveChild(new YesNoDialog(this.getApplication(), "lg_astro_shippreviewdlg_confirmbox_title", "lg_astro_shippreviewdlg_confirmbox_question", null));
      }

   }

   public void setShipView(ShipViewLight shipView) {
      this.shipView = shipView;
      // Also retargets the preview holder, so the new view replaces the one shown.
      this.previewHolder.setTarget((Widget)shipView);
   }

   public void onDimensionsChanged(int row, int column) {
   }

   protected void onDialogResult(boolean canceled, ChildMenuItem child) {
      // The preview comes back whatever the result.
      this.shipView.setVisible(true);
      if(canceled) {
         return;
      }

      // A yes answer sends ship id 0 with ready true, the same id setPlayerShip shows as not
      // racing, and then hides the dialog.
      if(child instanceof YesNoDialog) {
         if(((YesNoDialog)child).getAnswer()) {
            this.clientAgent.sendShipAction(0, true);
            this.setVisible(false);
         } else {
            this.shipView.setVisible(true);
         }
      }

   }

   public void onMenuReset() {
   }

   public void setShip(int shipId) {
      assert shipId > 0;

      // Only a changed ship is sent to the agent, and it is sent as not ready.
      if(shipId != this.shipId) {
         this.clientAgent.sendShipAction(shipId, false);
      }

      this.shipId = shipId;
      // If the player was waiting, this switches back to the buttons and sends the ship with ready
      // false.
      this.setSelecting(true);
   }

   protected void onOpen() {
      super.onOpen();
      // Forces the selection state and shows the preview in the holder; a ship must already be set
      // through setShip.
      this.setSelecting(true);
      this.buttonMenu.setActive(true);
      this.previewHolder.setTarget((Widget)this.shipView);
      this.shipView.setVisible(true);

      assert this.shipId > 0;

      this.showShipInfo();
      // Starts with a button preselected and resets the countdown so the next onInit plays the
      // start sound.
      this.buttonMenu.selectCell(0, 1);
      this.lastCountdown = -1;
   }

   protected void onClose() {
      // Detaches the preview before the base hook runs.
      this.shipView.setVisible(false);
      this.previewHolder.setTarget((Widget)null);
      this.setSelecting(true);
      super.onClose();
   }

   private void showShipInfo() {
      Ship ship = this.databaseInfos.getGameItems().findShipById(this.shipId);

      assert ship != null;

      // The ship's view script is loaded from data/scripts/ships into the preview.
      String scriptPath = "data/scripts/ships/" + ship.getViewScript();
      String shipName = ship.getShipName();
      this.shipView.setLightTarget(scriptPath);
      this.shipNameLabel.setText(shipName);
      // Only game mode code 2 gets ship and class text; other modes clear both panels.
      if(Track.codeForName(GameConfig.getString(ConfigKeys.P_GAME_MODE_STR)) == 2) {
         this.shipTextPanel.removeAll();
         // Three translated lines, the first in the highlight colour.
         this.addShipText(Language.translate(TOP_SHIP_TEXT1), true);
         this.addShipText(Language.translate(TOP_SHIP_TEXT2), false);
         this.addShipText(Language.translate(TOP_SHIP_TEXT3), false);
         // Ships 6, 7 and 15 get the general class text; any other ship gets the no-class text
         // formatted with its name.
         if(ship.getShipId() != 6 && ship.getShipId() != 7 && ship.getShipId() != 15) {
            this.setClassText(Language.translateWithString(NO_CLASS_TEXT, ship.getShipName()));
         } else {
            this.setClassText(Language.translate(BOTTOM_CLASS_TEXT));
         }
      } else {
         this.shipTextPanel.removeAll();
         this.classTextPanel.removeAll();
      }

   }

   public void onChanged(boolean value) {
      // Registered as a global handler only while waiting, so a true value from any event returns
      // to selection.
      if(value) {
         this.setSelecting(true);
      }

   }

   public void setSelecting(boolean selecting) {
      if(this.selecting != selecting) {
         // Acts only on a change: the buttons and waiting panel swap, and the agent gets the ship
         // with ready set to the opposite of selecting.
         this.buttonMenu.setActive(selecting);
         this.buttonPanel.setVisible(selecting);
         this.waitPanel.setVisible(!selecting);
         this.selecting = selecting;
         this.clientAgent.sendShipAction(this.shipId, !selecting);
         // while waiting, any key brings the ship selection back
         if(selecting) {
            this.removeGlobalHandler((BooleanListener)this);
         } else {
            this.addGlobalHandler((BooleanListener)this);
         }
      }

   }

   private void createButtons() {
      // One column, one row per button key.
      this.buttonMenu = new GridMenu(this.getApplication(), " ", this, false);
      this.buttonMenu.setListener((DimensionsListener)this);
      TileGrid table = new TileGrid(1, BUTTON_KEYS.length);
      this.buttonMenu.setGrid(table);
      WeightedIntTable layout = this.buttonMenu.getLayout();
      layout.setActive(true);
      layout.setWeight(0, 0);
      // Column 0 is fixed at 250 wide with weight 0; the cursor is 20 and the offset equals the
      // button count.
      layout.setValue(0, 250);
      layout.setCursor(20);
      layout.setOffset(BUTTON_KEYS.length);
      layout.setEnabled(true);
      layout.allocateGroups(1);
      layout.setGroup(0, new int[]{0});

      for(int i = 0; i < BUTTON_KEYS.length; ++i) {
         // Each key serves as both the control key and its text, with this dialog as the listener.
         table.setTile(i, 0, new EnterToSelectDialog(this.getApplication(), "arialbi", 16, BUTTON_KEYS[i], BUTTON_KEYS[i], this));
      }

      this.buttonPanel.addComponent(this.buttonMenu);
   }

   private void addTextLines(String text, ComponentContainer panel) {
      // Wraps at the fixed dialog width of 500.
      String[] lines = TextWrapper.wrapText(this.getApplication(), 0, text, 500.0F, "arialbi", 16.0F);

      for(int i = 0; i < lines.length; ++i) {
         TextBubble label = new TextBubble(this.getApplication(), "arialbi", "hud1");
         panel.addComponent(label);
         label.setFontHeight(16.0F);
         label.setText(lines[i]);
      }

   }

   private void replaceTextLines(ComponentContainer panel, String text) {
      // Wraps at the panel's current width and clears the panel first, so repeated calls replace
      // the text instead of appending to it.
      String[] lines = TextWrapper.wrapText(this.getApplication(), 0, text, panel.getWidth(), "arialbi", 16.0F);
      panel.removeAll();

      for(int i = 0; i < lines.length; ++i) {
         TextBubble label = new TextBubble(this.getApplication(), "arialbi", "hud1");
         panel.addComponent(label);
         label.setFontHeight(16.0F);
         label.setText(lines[i]);
      }

   }

   private void addShipText(String text, boolean highlighted) {
      TextBubble label = new TextBubble(this.getApplication(), "arialbi", "hud1");
      // Appends one unwrapped line; showShipInfo clears the panel before adding lines.
      this.shipTextPanel.addComponent(label);
      label.setFontHeight(16.0F);
      label.setText(text);
      if(highlighted) {
         label.setColor(0.972549F, 0.63529414F, 0.33333334F);
      }

   }

   private void setClassText(String text) {
      this.replaceTextLines(this.classTextPanel, text);
   }
}
