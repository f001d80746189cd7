package unnamed;

import databaseitem.item.Ship;
import elmeno.agent.ClientAgent;

public class ShipPreviewDialog extends ListHost implements ActionListener2, EntryListener, GridMenuListener, BooleanListener {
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
   protected Panel headerPanel;
   private DatabaseInfoServer databaseInfos;
   private GridMenu buttonMenu;
   private static final String BLANK = " ";
   protected ShipView shipView;
   private WidgetHolder previewHolder;
   private TextLabel shipNameLabel;
   private TextLabel countdownLabel;
   private Panel buttonPanel;
   private Panel waitPanel;
   private Panel shipTextPanel;
   private Panel classTextPanel;
   private int shipId = -1;
   private boolean selecting = true;
   private PlayerShipList playerList;
   private ClientAgent clientAgent;
   private double raceStartTime;
   private TimeServer timeServer;
   private int lastCountdown = -1;
   private SoundPlayer soundPlayer;
   private int previewIndex;

   static {
      BUTTON_KEYS = new String[]{CHANGE_SHIP_KEY, READY_KEY, DO_NOT_RACE_KEY};
   }

   public ShipPreviewDialog(VfsManager world) {
      super(world, "ship_preview", "lg_astro_shippreviewdlg_title", (String)null, 500.0F, 0, -1, false, false);
      Registry registry = this.getGame().getRegistry();
      this.databaseInfos = (DatabaseInfoServer)registry.lookup("/sys/servers/databaseinfos");
      this.clientAgent = (ClientAgent)registry.lookup("/sys/agents/client");
      this.timeServer = (TimeServer)registry.lookup("/sys/servers/time");
      this.soundPlayer = (SoundPlayer)registry.lookup("/elmeno/managers/simple_sound_player");
   }

   public void onCreate() {
      super.onCreate();
      content.setLayout(new RowLayout());
      Panel header = new Panel(this.getGame());
      header.setLayout(new ListLayout(0, 6, 6, 3));
      content.add((Widget)header);
      header.setWidth(500.0F);
      header.setSpacing(30.0F);
      this.countdownLabel = new TextLabel(this.getGame(), "arialbi", "hud2");
      header.add(this.countdownLabel);
      this.countdownLabel.setHeight(70.0F);
      this.countdownLabel.setText(" ");
      Panel body = new Panel(this.getGame());
      body.setLayout(new ListLayout(0, 2, 2, 2));
      content.add((Widget)body);
      Panel titleRow = new Panel(this.getGame());
      titleRow.setLayout(new ListLayout(1, 2, 2, 2));
      body.add((Widget)titleRow);
      TextLabel caption = new TextLabel(this.getGame(), "arialbi", "hud2");
      titleRow.add(caption);
      caption.setColor(0.972549F, 0.63529414F, 0.33333334F);
      caption.setHeight(20.0F);
      caption.setText(Language.translate("lg_astro_shippreviewdlg_selectedship") + ": ");
      this.shipNameLabel = new TextLabel(this.getGame(), "arialbi", "hud2");
      titleRow.add(this.shipNameLabel);
      this.shipNameLabel.setHeight(20.0F);
      this.shipNameLabel.setText(" ");
      Panel previewRow = new Panel(this.getGame());
      previewRow.setLayout(new RowLayout());
      body.add((Widget)previewRow);
      this.shipTextPanel = new Panel(this.getGame());
      this.shipTextPanel.setLayout(new ListLayout(0, 5, 5, 3));
      previewRow.add((Widget)this.shipTextPanel);
      this.shipTextPanel.setSpacing(10.0F);
      this.shipTextPanel.setWidth(390.0F);
      this.shipTextPanel.setHeight(240.0F);
      this.classTextPanel = new Panel(this.getGame());
      this.classTextPanel.setLayout(new ListLayout(0, 5, 5, 4));
      previewRow.add((Widget)this.classTextPanel);
      this.classTextPanel.setWidth(420.0F);
      this.classTextPanel.setHeight(240.0F);
      this.previewHolder = new WidgetHolder(this.getGame());
      previewRow.add(this.previewHolder);
      this.previewHolder.setWidth(420.0F);
      this.previewHolder.setHeight(250.0F);
      Panel footer = new Panel(this.getGame());
      footer.setLayout(new RowLayout());
      body.add((Widget)footer);
      footer.setHeight(80.0F);
      this.buttonPanel = new Panel(this.getGame());
      this.buttonPanel.setLayout(new ListLayout(0, 2, 2, 2));
      footer.add((Widget)this.buttonPanel);
      this.buttonPanel.setWidth(500.0F);
      this.createButtons();
      this.waitPanel = new Panel(this.getGame());
      this.waitPanel.setLayout(new ListLayout(0, 2, 2, 2));
      footer.add((Widget)this.waitPanel);
      this.waitPanel.setWidth(500.0F);
      this.waitPanel.setVisible(false);
      this.addTextLines(Language.translate("lg_astro_shippreviewdlg_readyandwait") + "\n \n" + Language.translate("lg_astro_shippreviewdlg_keytochange"), this.waitPanel);
      this.playerList = new PlayerShipList(this.getGame());
      body.add((Widget)this.playerList);
      this.shipView = (ShipView)Gui.findMenu("ship_view");
      this.setVisible(false);
   }

   public void onRender() {
      super.onRender();
   }

   public void setRaceStartTime(double raceStartTime) {
      this.raceStartTime = raceStartTime;
   }

   public void setPlayers(String[] playerNames, int[] shipIds) {
      String[] shipNames = new String[shipIds.length];

      for(int i = 0; i < shipNames.length; ++i) {
         Ship ship = this.databaseInfos.getShips().getShip(shipIds[i]);
         if(ship == null) {
            shipNames[i] = " ";
         } else {
            shipNames[i] = ship.getName();
         }
      }

      this.playerList.setEntries(playerNames, shipNames);
   }

   public void update() {
      int seconds = (int)(this.raceStartTime - this.timeServer.getTotalSeconds()) + 1;
      if(seconds < 1) {
         seconds = 1;
      }

      if(seconds != this.lastCountdown) {
         if(this.lastCountdown == -1) {
            this.soundPlayer.play("end_session_start_countdown");
         } else if(seconds <= 5) {
            this.soundPlayer.play("end_session_countdown");
         }
      }

      this.lastCountdown = seconds;
      this.countdownLabel.setNumber(seconds, 2);
      super.update();
   }

   public void setPlayerShip(int index, int shipId, boolean ready) {
      String shipName = " ";
      if(shipId == 0) {
         shipName = "lg_astro_shippreviewdlg_donotraceship";
      } else {
         Ship ship = this.databaseInfos.getShips().getShip(shipId);
         if(ship != null) {
            shipName = ship.getName();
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
         this.setVisible(false);
         ((ChangeShipMenu)Gui.findMenu("change_chip_session")).setVisible(true);
      } else if(key == READY_KEY) {
         this.setSelecting(false);
      } else if(key == DO_NOT_RACE_KEY) {
         this.shipView.setVisible(false);
         this.setActiveChild(new ConfirmBox(this.getGame(), "lg_astro_shippreviewdlg_confirmbox_title", "lg_astro_shippreviewdlg_confirmbox_question", null));
      }

   }

   public void setShipView(ShipView shipView) {
      this.shipView = shipView;
      this.previewHolder.setWidget((Widget)shipView);
   }

   public void onCursorMoved(int row, int column) {
   }

   protected void onDialogResult(boolean canceled, ChildMenuItem child) {
      this.shipView.setVisible(true);
      if(canceled) {
         return;
      }

      if(child instanceof ConfirmBox) {
         if(((ConfirmBox)child).isConfirmed()) {
            this.clientAgent.selectShip(0, true);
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

      if(shipId != this.shipId) {
         this.clientAgent.selectShip(shipId, false);
      }

      this.shipId = shipId;
      this.setSelecting(true);
   }

   protected void onOpen() {
      super.onOpen();
      this.setSelecting(true);
      this.buttonMenu.setActive(true);
      this.previewHolder.setWidget((Widget)this.shipView);
      this.shipView.setVisible(true);

      assert this.shipId > 0;

      this.showShipInfo();
      this.buttonMenu.moveCursor(0, 1);
      this.lastCountdown = -1;
   }

   protected void onClose() {
      this.shipView.setVisible(false);
      this.previewHolder.setWidget((Widget)null);
      this.setSelecting(true);
      super.onClose();
   }

   private void showShipInfo() {
      Ship ship = this.databaseInfos.getShips().getShip(this.shipId);

      assert ship != null;

      String scriptPath = "data/scripts/ships/" + ship.getScriptName();
      String shipName = ship.getName();
      this.shipView.loadScript(scriptPath);
      this.shipNameLabel.setText(shipName);
      if(this.databaseInfos.getGameInfo().getMode() == 2) {
         this.shipTextPanel.removeAll();
         this.addShipText(Language.translate(TOP_SHIP_TEXT1), true);
         this.addShipText(Language.translate(TOP_SHIP_TEXT2), false);
         this.addShipText(Language.translate(TOP_SHIP_TEXT3), false);
         if(ship.getShipClass() != 6 && ship.getShipClass() != 7 && ship.getShipClass() != 15) {
            this.setClassText(Language.format(NO_CLASS_TEXT, ship.getName()));
         } else {
            this.setClassText(Language.translate(BOTTOM_CLASS_TEXT));
         }
      } else {
         this.shipTextPanel.removeAll();
         this.classTextPanel.removeAll();
      }

   }

   public void onChanged(boolean value) {
      if(value) {
         this.setSelecting(true);
      }

   }

   public void setSelecting(boolean selecting) {
      if(this.selecting != selecting) {
         this.buttonMenu.setActive(selecting);
         this.buttonPanel.setVisible(selecting);
         this.waitPanel.setVisible(!selecting);
         this.selecting = selecting;
         this.clientAgent.selectShip(this.shipId, !selecting);
         // while waiting, any key brings the ship selection back
         if(selecting) {
            this.removeGlobalHandler((BooleanListener)this);
         } else {
            this.addGlobalHandler((BooleanListener)this);
         }
      }

   }

   private void createButtons() {
      this.buttonMenu = new GridMenu(this.getGame(), " ", this, false);
      this.buttonMenu.setMenuListener((GridMenuListener)this);
      Table table = new Table(1, BUTTON_KEYS.length);
      this.buttonMenu.setGrid(table);
      WeightedIntTable layout = this.buttonMenu.getLayout();
      layout.setCentered(true);
      layout.setWeight(0, 0);
      layout.setValue(0, 250);
      layout.setCursor(20);
      layout.setOffset(BUTTON_KEYS.length);
      layout.setEnabled(true);
      layout.allocateGroups(1);
      layout.setGroup(0, new int[]{0});

      for(int i = 0; i < BUTTON_KEYS.length; ++i) {
         table.setTile(i, 0, new EnterToSelectDialog(this.getGame(), "arialbi", 16, BUTTON_KEYS[i], BUTTON_KEYS[i], this));
      }

      this.buttonPanel.add((Widget)this.buttonMenu);
   }

   private void addTextLines(String text, Panel panel) {
      String[] lines = TextWrapper.wrap(this.getGame(), 0, text, 500.0F, "arialbi", 16.0F);

      for(int i = 0; i < lines.length; ++i) {
         TextLabel label = new TextLabel(this.getGame(), "arialbi", "hud1");
         panel.add(label);
         label.setFontSize(16.0F);
         label.setText(lines[i]);
      }

   }

   private void replaceTextLines(Panel panel, String text) {
      String[] lines = TextWrapper.wrap(this.getGame(), 0, text, panel.getWidth(), "arialbi", 16.0F);
      panel.removeAll();

      for(int i = 0; i < lines.length; ++i) {
         TextLabel label = new TextLabel(this.getGame(), "arialbi", "hud1");
         panel.add(label);
         label.setFontSize(16.0F);
         label.setText(lines[i]);
      }

   }

   private void addShipText(String text, boolean highlighted) {
      TextLabel label = new TextLabel(this.getGame(), "arialbi", "hud1");
      this.shipTextPanel.add(label);
      label.setFontSize(16.0F);
      label.setText(text);
      if(highlighted) {
         label.setColor(0.972549F, 0.63529414F, 0.33333334F);
      }

   }

   private void setClassText(String text) {
      this.replaceTextLines(this.classTextPanel, text);
   }
}
