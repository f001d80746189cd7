/*
 * Builds and drives an in-race HUD. onUpdate loads three layout files, runs the subclass hook
 * createWidgets, then looks up named labels, sprites and gauges and wraps four of them in
 * anonymous PowerGauge panels, so it must run before any setter that touches these fields. Game
 * code then pushes readings through the setters. Weapon data goes through up to three AmmoGauge
 * slots, and only the selected slot reaches the weapon panel. Leaderboard rows are pushed and
 * popped like a stack across four column containers, and refreshMode reads the game config to
 * choose which panels show in tutorial mode.
 */
package unnamed;

import elmeno.server.maths.Matrix3D;

/**
 * HUD displayed during a race.
 */
public abstract class CockpitHud2 extends HudScreen {

	public final static int MODE_HIDDEN	= 0;

	public final static int MODE_SHOWN	= 1;

	public final static int MODE_ACTIVE	= 2;

	public static final int STATE_OFF = 0;

	public static final int STATE_ON = 1;

	public final static float EFFECT_ALPHA = 0.2f;

	/**
	 * Fixes the length of entries, so at most 100 leaderboard rows can exist at once; addEntry
	 * writes at entries[entryCount] with no bound check of its own.
	 */
	private final static int MAX_ENTRIES = 100;

	/**
	 * Three weapon slots addressed by index 0 to 2 through openSlot, closeSlot and selectSlot; a
	 * null element means the slot is closed.
	 */
	private AmmoGauge[] slots = new AmmoGauge[3];

	/**
	 * Index of the selected slot, or -1 before selectSlot is first called. An AmmoGauge forwards
	 * its values to weaponPanel only while its own index equals this, and -1 matches no open slot.
	 */
	private int currentIndex = -1;

	/**
	 * The four PowerGauge panels are created as anonymous classes in onUpdate and stay null until
	 * then.
	 */
	protected PowerGauge weaponPanel;

	protected PowerGauge minePanel;

	protected PowerGauge shieldPanel;

	protected PowerGauge boostPanel;

	private TextBubble speedLabel;

	private TextBubble altitudeLabel;

	private TextBubble steeringLabel;

	private TextBubble predecessorLabel;

	private TextBubble successorLabel;

	private HudSprite speedGauge;

	private HudSprite steeringGauge;
        
        private HudSprite steeringBack;

	/**
	 * Its alpha is set straight from the damage value in setDamage.
	 */
	private TexturedQuad damageGauge;

	/**
	 * Hidden at setup and shown by setDamage only while damage is below 0.2.
	 */
	private HudSprite gaugeFlash;
        
	private TexturedQuad fEngineGauge;

	private TexturedQuad bEngineGauge;        

	/**
	 * Shown when the altitude is the -1 sentinel, and in a leaderboard row whose time is not
	 * positive.
	 */
	private static final String DASH_TEXT = "--";

	/**
	 * A single space written into labels to clear them: error counts at setup, and negative
	 * reference times, non-positive laps, gates, positions and times.
	 */
	private static final String BLANK_TEXT = " ";
        
        /**
         * Reapplied on every setPredecessorTime call, so each new gap restarts the same bounce
         * timeline.
         */
        private Timeline predecessorEffect	= KeyframeCurves.bounceCurve();

        private Timeline successorEffect	= KeyframeCurves.bounceCurve();
        
        private HudSprite successorBack;
        
        /**
         * Built by hand in onUpdate and attached to gaugeFlash once there, so setDamage only has
         * to toggle visibility.
         */
        private Timeline gaugeFlashEffect;

	/**
	 * Applied to successorBack only when the gap to the successor is under 2 seconds.
	 */
	private Timeline successorBackEffect	= KeyframeCurves.blinkCurve();

	/**
	 * This timeline and steeringLabelEffect run on the steering back and label whenever
	 * updateErrors sees at least one flag, whether or not tutorial mode is on.
	 */
	private Timeline steeringBackEffect     = KeyframeCurves.slideCurve();

	private Timeline steeringLabelEffect    = KeyframeCurves.dropCurve();

        /**
         * Applied to errorBar while the error count is positive but below the total.
         */
        private Timeline errorBarEffect = KeyframeCurves.errorColorCurve();

        private Timeline errorLabelEffect = KeyframeCurves.missColorCurve();

        /**
         * Applied to timeLabel by onRelease once the server clock passes timeout.
         */
        private Timeline timeLabelEffect = KeyframeCurves.hitColorCurve();
        
        private TextBubble shipLabel;
        
        private TextBubble refTimeLabel;
        
        private TextBubble recordLabel;
        
        private TextBubble yourRecordLabel;
        
        private TextBubble totGateLabel; 
        
        private TextBubble curGateLabel; 

        private TextBubble totLapLabel; 
         
        private TextBubble curLapLabel;

        private TextBubble timeLabel;

	private TextBubble totPosLabel;

	private TextBubble curPosLabel;

	private TextBubble curErrorLabel;

	private TextBubble totErrorLabel;

        private NodeBase errorBar;

	/**
	 * Rows are kept as a stack: indices below entryCount hold rows and the rest are null, which
	 * the asserts in addEntry and removeEntry rely on.
	 */
	private CockpitRow[] entries = new CockpitRow[MAX_ENTRIES];

	private int entryCount = 0;

	/**
	 * One timeline per hudSprites element, matched by index in applyOnEffects, so each sprite runs
	 * its own copy of the warning curve.
	 */
	private Timeline[] onEffects;

	private Timeline[] offEffects;	
	
	/**
	 * Index 0 is the "viseur" sprite, 1 is the minimap, and 2 and 3 are the "trait_gauche" and
	 * "trait_droite" sprites, all filled at the end of onUpdate.
	 */
	private NodeBase[] hudSprites = new NodeBase[4];

        /**
         * Read from the config in refreshMode; when true, setRaceVisible also resets every
         * hudSprites element to white.
         */
        private boolean shootMode;

	/**
	 * Not the raw tutorial flag: refreshMode stores whether error tracking shows, which is true
	 * only at tutorial levels 1 and 2, and updateErrors reads it.
	 */
	private boolean tutorialMode = false;

	private ComponentContainer posList;

        private ComponentContainer nameList;

	private ComponentContainer timeList;

	private ComponentContainer shipList;

	private ComponentContainer errorContainer;

        /**
         * Created in onUpdate and also stored as hudSprites[1], so the on, off and reset effects
         * reach it too.
         */
        private MapView miniMap;

        private ForwardingComponent mapNode;

	/**
	 * A server-clock time in seconds after which onRelease plays timeLabelEffect once; -1, or any
	 * value not above 0, means no timeout is pending.
	 */
	private double timeout = -1;

        /**
         * Resolved from the application's service tree while the instance is being constructed, so
         * the "/sys/servers/time" node must exist before this HUD is created.
         */
        private TimeServer serverClock = (TimeServer) getApplication().getServices().
                        getNodeValue("/sys/servers/time");

	/**
	 * Passes the screen name "cockpit" to HudScreen; all widget setup waits for onUpdate.
	 */
	public CockpitHud2(VfsManager filesystem) {
		super(filesystem, "cockpit");
	}

	/**
	 * Outside tutorial mode the time panel always shows; in tutorial mode only above level 1, so
	 * level 1 hides it and levels 2 and 3 show it.
	 */
	private boolean isTimeVisible(boolean tutorialMode , int tutorialLevel ) {
		if (!tutorialMode) {
			return true;
		}
		else {
			return (tutorialLevel > 1);
		}
	}

	/**
	 * The info panel shows outside tutorial mode, or in tutorial mode only at level 3.
	 */
	private boolean isInfoVisible(boolean tutorialMode , int tutorialLevel ) {
		return (!tutorialMode || tutorialLevel == 3);
	}

	/**
	 * Ignores the level: the position panel is hidden for every tutorial level.
	 */
	private boolean isPosVisible(boolean tutorialMode , int tutorialLevel ) {
		return (!tutorialMode);
	}

	/**
	 * Error tracking shows only in tutorial mode at levels 1 or 2. Taken with the checks above,
	 * level 1 shows errors only, level 2 shows errors and time, and level 3 shows time and info.
	 */
	private boolean isErrorVisible(boolean tutorialMode , int tutorialLevel ) {
		return (tutorialMode && (tutorialLevel == 1 || tutorialLevel == 2));
	}

	/**
	 * Setup order matters: layouts load first, then createWidgets, then the panels, whose
	 * initializers call findScene and findCard, and the plain lookups; the minimap and hudSprites
	 * come last, and the screen ends hidden.
	 */
	public void onUpdate()
	{
		super.onUpdate();

		HudParser parser = new HudParser(getApplication());
		parser.load("data/gui/cockpit.gui", this);        
		parser.load("data/gui/race.gui", this);
		parser.load("data/gui/racelist.gui", this);

		// The subclass hook runs after all three layouts are loaded and before any panel or label
		// is looked up.
		createWidgets();

		// The four panels share one body and differ only in the id string used to build component
		// names ("weapon", "mine", "shield", "boost") and in hasCountLabel, which is false only
		// for the shield.
		weaponPanel = new PowerGauge() 
                {
                        private TextBubble countLabel;

                        private TextBubble nameLabel;

                        protected HudSprite gauge;

                        protected HudSprite icon;
                        
                        public void setLabelText(String text) 
                        {
                                if (nameLabel != null) {
                                        nameLabel.setText(text);
                                }
                        }

                        // Does nothing when the level is unchanged. Going to 0 hides the count,
                        // icon and name; leaving 0 shows them; the count label always takes the
                        // new level; a rise plays the flash. For example 0 to 2 shows everything
                        // and flashes, 2 to 1 only updates the count, and 1 to 0 hides.
                        public void setLevel(int newLevel) 
                        {
                                if (level != newLevel) {
                                        if (newLevel == 0) {
                                                if (hasCountLabel) {
                                                    countLabel.setVisible(false);
                                                }
                                                icon.setVisible(false);
                                                if (nameLabel != null) {
                                                        nameLabel.setVisible(false);
                                                }
                                        }
                                        else
                                        if (level == 0) {
                                                if (hasCountLabel) {
                                                        countLabel.setVisible(true);
                                                }	
                                                icon.setVisible(true);
                                                if (nameLabel != null) {
                                                        nameLabel.setVisible(true);
                                                }
                                        }

                                        if (hasCountLabel) {
                                                countLabel.setCursor(newLevel);
                                        }
                                        if (newLevel != 0 && newLevel > level) {
                                               flash.setEffect(flashEffect);
                                               flash.setVisible(true);
                                        }
                                        level = newLevel;
                                }
                        }
                        
                        // The tint test is an exact float comparison: only a value of exactly 1.0f
                        // gets the tint built from 0xbe and 0x64 over 0xff, and anything else,
                        // even 0.99, gets grey 0.7.
                        public void setValue(float value) 
                        {
                                setGaugeValue(value);
                                if (value == 1.0f) {
                                       gauge.setColor(1.0f, 1.0f * 0xbe / 0xff, 1.0f * 0x64 / 0xff);
                                }
                                else {
                                       gauge.setColor(0.7f, 0.7f, 0.7f);
                                }
                        }
                        
                        public void setIconKey(String key) 
                        {
                                icon.setElementKey(key);
                        }
                        
                        // Passes the fill value as the third argument of setUvRect, with the other
                        // three fixed at 1.
                        public void setGaugeValue(float value) 
                        {
                                gauge.setUvRect(1, 1, value, 1);
                        }
                        
                        // Starts at 0 to match the hidden icon and labels set up by the
                        // initializer, so the first setLevel with a positive value takes the
                        // show-and-flash path.
                        private int level = 0;
                
                        private boolean hasCountLabel;
                        
                        private HudSprite flash;
                        
                        private Timeline flashEffect;
                        
                        {
                                // This instance initializer runs when the panel is built inside
                                // onUpdate, so every component it names must already exist. The
                                // panel starts with its icon and flash hidden and an empty fill.
                                String idWeapon = "weapon";
                                hasCountLabel = true;
                                if (hasCountLabel) {
                                        countLabel = findCard(idWeapon + "_nb_lab" );
                                        countLabel.setVisible(false);
                                }
                                gauge = findScene("power_gauge_" + idWeapon);
                                icon = findScene("power_ico_" + idWeapon);
                                flash = findScene("power_flash_" + idWeapon);
                                 
                                flashEffect = KeyframeCurves.fadeCurve();
                                flash.setVisible(false);
                                icon.setVisible(false);
                                setGaugeValue(0);
                                // The name label is optional, so nameLabel stays null when the
                                // layout lacks "<id>_name"; this is why setLabelText and setLevel
                                // test it for null.
                                if (hasComponent(idWeapon + "_name")) {
                                        nameLabel = findCard( idWeapon + "_name" );	
                                        nameLabel.setVisible(false);
                                }
                        }

                };

		// Same structure as weaponPanel under the id "mine". setMineLevel drives its level and
		// fill together, and setMineCount swaps its icon.
		minePanel = new PowerGauge() 
                {
                        private TextBubble countLabel;

                        private TextBubble nameLabel;

                        protected HudSprite gauge;

                        protected HudSprite icon;
                        
                        public void setLabelText(String text) 
                        {
                                if (nameLabel != null) {
                                        nameLabel.setText(text);
                                }
                        }

                        public void setLevel(int newLevel) 
                        {
                                if (level != newLevel) {
                                        if (newLevel == 0) {
                                                if (hasCountLabel) {
                                                        countLabel.setVisible(false);
                                                }
                                                icon.setVisible(false);
                                                if (nameLabel != null) {
                                                        nameLabel.setVisible(false);
                                                }
                                        }
                                        else
                                        if (level == 0) {
                                                if (hasCountLabel) {
                                                        countLabel.setVisible(true);
                                                }	
                                                icon.setVisible(true);
                                                if (nameLabel != null) {
                                                    nameLabel.setVisible(true);
                                                }
                                        }

                                        if (hasCountLabel) {
                                                countLabel.setCursor(newLevel);
                                        }
                                        if (newLevel != 0 && newLevel > level) {
                                            flash.setEffect(flashEffect);
                                            flash.setVisible(true);
                                        }
                                        level = newLevel;
                                }
                        }
                        
                        public void setValue(float value) 
                        {
                                setGaugeValue(value );
                                if (value == 1.0f) {
                                       gauge.setColor(1.0f, 1.0f * 0xbe / 0xff, 1.0f * 0x64 / 0xff);
                                }
                                else {
                                        gauge.setColor(0.7f, 0.7f, 0.7f);
                                }
                        }
                        
                        public void setIconKey(String key)
                        {
                                icon.setElementKey(key);
                        }
                        
                        public void setGaugeValue(float value) 
                        {
                                gauge.setUvRect(1, 1, value, 1);
                        }
                        
                        private int level = 0;
                        
                        private boolean hasCountLabel;
                        
                        private HudSprite flash;

                        private Timeline flashEffect;
                        
                        {
                                String idMine = "mine";
                                hasCountLabel = true;
                                if (hasCountLabel) {
                                        countLabel = findCard(idMine + "_nb_lab" );
                                        countLabel.setVisible(false);
                                }
                                gauge = findScene("power_gauge_" + idMine);
                                icon = findScene("power_ico_" + idMine);

                                flash = findScene("power_flash_" + idMine);
                                 
                                flashEffect = KeyframeCurves.fadeCurve();
                                flash.setVisible(false);

                                icon.setVisible(false);
                                setGaugeValue(0);
                                if (hasComponent(idMine + "_name")) {
                                        nameLabel = findCard( idMine + "_name" );	
                                        nameLabel.setVisible(false);
                                }
                        }

                };
		
		// Same structure under the id "shield". hasCountLabel is false, so countLabel is never
		// looked up, and each count-label branch in setLevel is skipped.
		shieldPanel = new PowerGauge() 
                {
                        private TextBubble countLabel;

                        private TextBubble nameLabel;

                        protected HudSprite gauge;

                        protected HudSprite icon;
                        
                        public void setLabelText(String text) 
                        {
                                if (nameLabel != null) {
                                        nameLabel.setText(text);
                                }
                        }

                        public void setLevel(int newLevel) 
                        {
                                if (level != newLevel) {
                                        if (newLevel == 0) {
                                                if (hasCountLabel) {
                                                    countLabel.setVisible(false);
                                                }
                                                icon.setVisible(false);
                                                if (nameLabel != null) {
                                                        nameLabel.setVisible(false);
                                                }
                                        }
                                        else
                                        if (level == 0) {
                                                if (hasCountLabel) {
                                                        countLabel.setVisible(true);
                                                }	
                                                icon.setVisible(true);
                                                if (nameLabel != null) {
                                                        nameLabel.setVisible(true);
                                                }
                                        }

                                        if (hasCountLabel) {
                                                countLabel.setCursor(newLevel);
                                        }
                                        if (newLevel != 0 && newLevel > level) {
                                               flash.setEffect(flashEffect);
                                               flash.setVisible(true);
                                        }
                                        level = newLevel;
                                }
                        }
                        
                        public void setValue(float value) 
                        {
                                setGaugeValue(value);
                                if (value == 1.0f) {
                                       gauge.setColor(1.0f, 1.0f * 0xbe / 0xff, 1.0f * 0x64 / 0xff);
                                }
                                else {
                                       gauge.setColor(0.7f, 0.7f, 0.7f);
                                }
                        }
                        
                        public void setIconKey(String key) 
                        {
                                icon.setElementKey(key);
                        }
                        
                        public void setGaugeValue(float value) 
                        {
                                gauge.setUvRect(1, 1, value, 1);
                        }
                        
                        private int level = 0;
                
                        private boolean hasCountLabel;
                        
                        private HudSprite flash;
                        
                        private Timeline flashEffect;
                        
                        {
                                String idShield = "shield";
                                // Set before the test below, so no shield count label is looked up
                                // or used.
                                hasCountLabel = false;
                                if (hasCountLabel) {
                                        countLabel = findCard(idShield + "_nb_lab" );
                                        countLabel.setVisible(false);
                                }
                                gauge = findScene("power_gauge_" + idShield);
                                icon = findScene("power_ico_" + idShield);

                                flash = findScene("power_flash_" + idShield);
                                 
                                flashEffect = KeyframeCurves.fadeCurve();
                                flash.setVisible(false);

                                icon.setVisible(false);
                                setGaugeValue(0);
                                if (hasComponent(idShield + "_name")) {
                                        nameLabel = findCard( idShield + "_name" );	
                                        nameLabel.setVisible(false);
                                }
                        }

                };
		// Same structure under the id "boost", driven by setBoostLevel and setBoostValue.
		boostPanel = new PowerGauge() 
                {
        
                        private TextBubble countLabel;

                        private TextBubble nameLabel;

                        protected HudSprite gauge;

                        protected HudSprite icon;
                        
                        public void setLabelText(String text) 
                        {
                                if (nameLabel != null) {
                                        nameLabel.setText(text);
                                }
                        }

                        public void setLevel(int newLevel) 
                        {
                                if (level != newLevel) {
                                        if (newLevel == 0) {		
                                                if (hasCountLabel) {
                                                countLabel.setVisible(false);
                                                }
                                                icon.setVisible(false);
                                                if (nameLabel != null) {
                                                        nameLabel.setVisible(false);
                                                }
                                        }
                                        else
                                        if (level == 0) {
                                                if (hasCountLabel) {
                                                        countLabel.setVisible(true);
                                                }	
                                                icon.setVisible(true);
                                                if (nameLabel != null) {
                                                nameLabel.setVisible(true);
                                                }
                                        }
                                        if (hasCountLabel) {
                                                countLabel.setCursor(newLevel);
                                        }
                                        if (newLevel != 0 && newLevel > level) {
                                               flash.setEffect(flashEffect);
                                               flash.setVisible(true);
                                        }
                                        level = newLevel;
                                }
                        }
                        
                        public void setValue(float value) 
                        {
                                setGaugeValue(value);
                                if (value == 1.0f) {
                                       gauge.setColor(1.0f, 1.0f * 0xbe / 0xff, 1.0f * 0x64 / 0xff);
                                }
                                else {
                                       gauge.setColor(0.7f, 0.7f, 0.7f);
                                }                        
                        }
                        
                        public void setIconKey(String key) 
                        {
                                icon.setElementKey(key);
                        }
                        
                        public void setGaugeValue(float value) 
                        {
                                gauge.setUvRect(1, 1, value, 1 );
                        }
                        
                        private int level = 0;
                
                        private boolean hasCountLabel;
                        
                        private HudSprite flash;
                        
                        private Timeline flashEffect;
                        {
                                 String idBoost = "boost";
                                 hasCountLabel = true;
                                 if (hasCountLabel) {
                                        countLabel = findCard(idBoost + "_nb_lab" );
                                        countLabel.setVisible(false);
                                 }
                                 gauge = findScene("power_gauge_" + idBoost);
                                 icon = findScene("power_ico_" + idBoost);

                                 flash = findScene("power_flash_" + idBoost);
                                 
                                 flashEffect = KeyframeCurves.fadeCurve();
                                 flash.setVisible(false);
                                 icon.setVisible(false);
                                 setGaugeValue(0);
                                 if (hasComponent(idBoost + "_name")) {
                                        nameLabel = findCard( idBoost + "_name" );	
                                        nameLabel.setVisible(false);
                                 }
                        }

                };

		speedLabel = findCard("speed_label");
		speedGauge = findScene("speed_gauge");

		steeringGauge = findScene("steering_gauge");
                steeringBack = findScene("steering_back");

		steeringLabel = findCard("steering_label");
                // Both start fully transparent and are only brought in by the effects updateErrors
                // sets when flags appear.
                steeringBack.setAlpha(0.0f);
                steeringLabel.setAlpha(0.0f);

		altitudeLabel = findCard("altitude_label");

		damageGauge = findGauge("damage_g");

                gaugeFlash = findScene("gauge_flash");
                gaugeFlash.setVisible(false);

                // The three keyframes carry second values 0, 1 and 0 and are attached to
                // gaugeFlash right away.
                gaugeFlashEffect = new Timeline(true, false, false, true);
                gaugeFlashEffect.addAngleKeyframe(0.2f, 0);
                gaugeFlashEffect.addAngleKeyframe(0.2f, 1);
                gaugeFlashEffect.addAngleKeyframe(0.2f, 0);
                gaugeFlash.setEffect(gaugeFlashEffect);                
		fEngineGauge = findGauge("fengine_g");

		bEngineGauge = findGauge("bengine_g");
                predecessorLabel = findCard("predecessor_label");
                predecessorLabel.setVisible(false);

                successorLabel = findCard("successor_label");
                successorLabel.setVisible(false);

                successorBack = findScene("successor_back");
                successorBack.setVisible(false);

                errorContainer = findPanel("error_cont");
                // The container's background node serves as the error bar. It starts dark grey,
                // and updateErrors either plays an effect on it or turns it solid red.
                errorBar = (NodeBase) errorContainer.getBackground();
                errorBar.setColor(0.1f, 0.1f, 0.1f);

                shipLabel = findCard("ship_label");

                refTimeLabel = findCard("ref_time_label");

                recordLabel = findCard("record_label");

                yourRecordLabel = findCard("your_record_label");

                totGateLabel = findCard("tot_gate_label");
                curGateLabel = findCard("cur_gate_label");

                totLapLabel = findCard("tot_lap_label");
                curLapLabel = findCard("cur_lap_label");

                timeLabel = findCard("time_label");
                timeLabel.setVisible(false);

                totPosLabel = findCard("tot_pos_label");
                totPosLabel.setVisible(false);

                curPosLabel = findCard("cur_pos_label");
                curPosLabel.setVisible(false);

                curErrorLabel = findCard("cur_error_label");
                curErrorLabel.setText(BLANK_TEXT);

                totErrorLabel = findCard("tot_error_label");
                totErrorLabel.setText(BLANK_TEXT);

                // Hides the gate and lap labels at setup; the time and position labels were
                // already hidden just above.
                setRaceVisible(false);
		
		// Sized from hudSprites so the loops in applyOnEffects and applyOffEffects can index both
		// arrays together.
		onEffects = new Timeline[ hudSprites.length ];
		offEffects = new Timeline[ hudSprites.length];
		
		for (int i = 0; i < onEffects.length; i++ ) {
			onEffects[i] = KeyframeCurves.warningColorCurve();
		}
		for (int i = 0; i < offEffects.length; i++ ) {
			offEffects[i] = KeyframeCurves.successColorCurve();
		}

		posList = findPanel("pos_list_cont");
        nameList = findPanel("name_list_cont");
		timeList = findPanel("time_list_cont");
		shipList = findPanel("ship_list_cont");

                // The minimap fills its parent at relative size 1.0 in both directions. It is
                // added as a component here, while mapNode, looked up from "map_dummy", is handed
                // out separately through getMapNode.
                miniMap = new MapView(getApplication());
                addComponent(miniMap);
                miniMap.setWidthRelative(1.0f);
                miniMap.setHeightRelative(1.0f);
                miniMap.setZoom(399.0f);
                miniMap.setScale(300.0f);
                mapNode = findText("map_dummy");

                // Must run after the miniMap is created, since slot 1 holds it, and before any
                // call to setRaceVisible in shoot mode or to the effect and reset methods, which
                // touch every element.
                hudSprites[0] = findScene("viseur");
                hudSprites[1] = miniMap;
                hudSprites[2] = findScene("trait_gauche");
                hudSprites[3] = findScene("trait_droite");

		setVisible(false);
	}

	/**
	 * Polls the pending timeout on each release. Once the server clock is past it, timeout goes
	 * back to -1 so the effect starts once. For example, after setTimeout(120.0) a clock reading
	 * of 120.5 applies timeLabelEffect, and later calls skip the check.
	 */
	public void onRelease() 
        {
                if (timeout > 0) {
                    if (serverClock.getTotalSeconds() > timeout) {
                            timeout = -1;
                            timeLabel.setEffect(timeLabelEffect);
                    }
                }
                super.onRelease();
        }

	/**
	 * Reapplies the config-driven layout and clears the race state: it sets panel visibility,
	 * hides the race, time and position labels, and pops every leaderboard row.
	 */
	public void refreshMode() 
        {
            
                String modeAvance = GameConfig.getString(ConfigKeys.P_GAME_MODE_STR);
                // Only the exact string "tutorial" turns tutorial mode on; any other mode string
                // counts as a normal race.
                boolean tutorialMode = modeAvance.equals("tutorial");

                int tutorialLevel = GameConfig.getInt(ConfigKeys.P_TUTORIAL_INT);
		
		findPanel("time_cont").setVisible(isTimeVisible(tutorialMode, tutorialLevel));
		findPanel("pos_cont").setVisible(isPosVisible(tutorialMode, tutorialLevel));
		findPanel("info_cont").setVisible(isInfoVisible(tutorialMode, tutorialLevel));

		// The field keeps the error-visibility result, not the raw flag, so updateErrors changes
		// the error widgets only at tutorial levels 1 and 2.
		this.tutorialMode = isErrorVisible(tutorialMode, tutorialLevel);
		errorContainer.setVisible(this.tutorialMode);

		shootMode = GameConfig.getBoolean(ConfigKeys.P_SHOOT_MODE_BOOL);

		setRaceVisible(false);
		timeLabel.setVisible(false);
		curPosLabel.setVisible(false);
		totPosLabel.setVisible(false);

		// Pops rows from the top until none are left, so each row's labels are removed from all
		// four column containers.
		while (entryCount > 0) {
			removeEntry();
		}
	}

	public void setTotalErrors( int totalErrors) {
		
		// Rendered as a slash and the count, for example 5 gives "/5", next to the current count
		// in curErrorLabel.
		totErrorLabel.setText("/" + totalErrors );
	}

	/**
	 * Taken as an absolute reading of the server clock, since onRelease compares it with
	 * getTotalSeconds.
	 */
	public void setTimeout(double timeoutValue) {
		timeout = timeoutValue;
	}

	/**
	 * Clears any pending timeout and returns the time label to plain white.
	 */
	public void resetTimer() {
		timeout = -1;
		timeLabel.reset();
		timeLabel.setColor(1.0f, 1.0f, 1.0f);
	}

	/**
	 * Any positive flag count replays the steering effects. In tutorial mode, with totalErrors 3:
	 * 1 flag plays the bar effect with a white label; 2 flags play the bar and label effects; 3
	 * flags turn the bar solid red and the label white. With 0 flags the bar is left as it is.
	 */
	public void updateErrors(int nbFlags, int totalErrors)
	{
            
            	if (nbFlags > 0) 
                {
                    steeringBack.setEffect(steeringBackEffect);
                    steeringLabel.setEffect(steeringLabelEffect);
            	}	
		if (tutorialMode) 
                {
                    curErrorLabel.setText(Integer.toString(nbFlags));
                    if (nbFlags > 0) 
                    {
                        if (nbFlags == totalErrors) 
                        {
                                // The bar is reset first, then set to solid red, once the count
                                // reaches the total.
                                errorBar.reset();
                                errorBar.setColor(1.0f, 0.0f, 0.0f);
                        }
                        else {
                                errorBar.setEffect(errorBarEffect);
                        }
                    }
                    // Warns exactly one step before the limit; with totalErrors 1 this already
                    // fires at 0 flags.
                    if (nbFlags == totalErrors-1) {
                            curErrorLabel.setEffect(errorLabelEffect);
                    }
                    else {
                            curErrorLabel.reset();
                            curErrorLabel.setColor(1.0f, 1.0f, 1.0f);

                    }
            }
        }

	public void setBoostLevel( int level ) {
		boostPanel.setLevel( level );
	}	

	public void setBoostValue( float value ) {
		boostPanel.setValue( value );
	}	

	public void setMineCount( int value ) {
		// The icon key comes from the subclass's formatMineName, which receives the mine count.
		minePanel.setIconKey(formatMineName(value) );
	}

	public void setMineText( String value ) {
		minePanel.setLabelText(value);
	}	

	public void setMineLevel( int level ) {
		minePanel.setLevel( level );
		// Any positive level fills the mine gauge fully, which also gives it the full-value tint;
		// level 0 empties it.
		minePanel.setValue( level>0? 1 : 0 );
	}	
		
	public void setShieldValue( float value ) {
		shieldPanel.setValue( value );		
	}

	public void setShieldActive( boolean isActive ) {
		// Maps the flag to level 1 or 0, so turning the shield on shows its icon and plays the
		// flash, and turning it off hides the icon.
		int value = (isActive? 1 : 0);
		shieldPanel.setLevel(value);
	}

	public void setAltitude(float altitude) {
                // -1 is the sentinel for an unknown altitude and shows dashes. Other values are
                // cut toward zero by the int cast, so 12.9 shows 12 and -0.5 shows 0.
                if (altitude == -1) 
                {
                        altitudeLabel.setText(DASH_TEXT);
                }
                else {
                        altitudeLabel.setCursor((int) altitude);
                }
	}

	public void setSpeed(float speed) {
		// The int cast drops the fraction, so 87.9 shows 87.
		speedLabel.setCursor((int) speed);
	}

	public void setSpeedGauge(float value) {
		// Passes the value as the second argument of setUvRect, unlike the power gauges, which
		// pass theirs as the third.
		speedGauge.setUvRect(1, value, 1, 1);
	}

	/**
	 * clean true gives a red-only tint (0xc1 over 0xff) and clean false gives a green tint (127
	 * and 33 over 0xff); the gauge fill uses the same setUvRect form as the speed gauge.
	 */
	public void setSteering(float value, boolean clean) {
		steeringGauge.setUvRect(1, value, 1, 1 );
                if (!clean) {
                        steeringGauge.setColor(0.0f, 127.0f  / 0xff, 33.0f / 0xff);
                }
                else {
                        steeringGauge.setColor(1.0f * 0xc1 / 0xff, 0, 0);
                }
	}

	public void setDamage(float damage) {		
		damageGauge.setAlpha( damage );
                // For example, damage 0.15 makes the damage gauge alpha 0.15 and shows the flash;
                // 0.2 or more hides it.
                gaugeFlash.setVisible(damage < 0.2f);
	}

	public void setFEngine(float value) {
		fEngineGauge.setAlpha(value );
	}

	public void setBEngine(float value) {
		bEngineGauge.setAlpha(value );
	}

	/**
	 * index must be 0 to 2. The icon always switches to the new slot, but value and level are
	 * copied only from an open slot, so selecting a closed slot leaves the previous slot's fill
	 * and level showing.
	 */
	public void selectSlot(int index)
	{
		currentIndex = index;

		setWeaponLabel( index );

		AmmoGauge slot = slots[index];
		if (slot != null) {
			setWeaponValue( slot.getValue() );
			setWeaponLevel( slot.getLevel() );
		}
	}

	public void setWeaponText(String text) {
		weaponPanel.setLabelText(text);
	}

	/**
	 * Returns null when the slot is already open, so only one handle per slot exists. The handle
	 * caches its value and level for selectSlot to read back, and pushes them to weaponPanel only
	 * while its slot is the selected one.
	 */
	public AmmoGauge openSlot(final int index)
	{
		if (slots[index] != null) return null;

		slots[index] = new AmmoGauge() {
			private float value;
			private int level;
			// Captures the final index parameter so the handle can compare itself with
			// currentIndex on each call.
			private int slotIndex = index;

			public void setValue( float value ) {
				if (currentIndex == slotIndex) {
					setWeaponValue(value);
				}
				this.value = value;
			}

			public float getValue() {
				return value;
			}

			public void setLevel( int level ) {
				if (currentIndex == slotIndex) {
					setWeaponLevel(level);
				}
				this.level = level;
			}

			public int getLevel() {
				return level;
			}
        	};

		return slots[index];
	}

	/**
	 * Only drops the handle: weaponPanel keeps what was last shown and currentIndex is not
	 * changed, so a slot reopened at the selected index forwards its values again right away.
	 */
	public void closeSlot(int index)
	{
		if (slots[index] == null) return;

		slots[index] = null;
	}

	/**
	 * Shows a leading minus, for example 1.46 gives "-1.4 s", and restarts the bounce each call.
	 */
	public void setPredecessorTime(float dt) {
            
            predecessorLabel.setVisible(true);
            predecessorLabel.setText("-" + formatTime(dt) + " s");
            predecessorLabel.setEffect(predecessorEffect);
	}
        
        /**
         * Clamps anything below 0.1, negatives included, to 0.1 and then truncates to one decimal
         * without rounding. For example 2.57 gives "2.5", 0.03 gives "0.1" and 10.0 gives "10.0".
         */
        private String formatTime(float time)
        {
            if (time < 0.1f) time = 0.1f;
            int seconds = (int) time;
            
            
            return String.valueOf(seconds) + "." + 
            String.valueOf((int) ((time - seconds) * 10));
        }

        /**
         * Shows a plus sign, for example 1.2 gives "+1.2 s". Only gaps under 2 seconds show and
         * blink the background, and nothing here hides it again.
         */
        public void setSuccessorTime(float dt) {
            successorLabel.setVisible(true);
            successorLabel.setText("+" + formatTime(dt) + " s");
            successorLabel.setEffect(successorEffect);
            if (dt < 2) {
                successorBack.setVisible(true);
                successorBack.setEffect(successorBackEffect);
            }
        }

	public void setShipName( String shipName ) {
		shipLabel.setText(shipName);
	}

	public void setRefTime( float value ) {
		// Negative values blank the label; zero and positive values go to setWidthScale. setRecord
		// and setYourRecord follow the same rule.
		if (value < 0) {
			refTimeLabel.setText(BLANK_TEXT);
		}
		else {
			refTimeLabel.setWidthScale(value);
		}
	}

	public void setRecord( float value ) {
		if (value < 0) {
			recordLabel.setText(BLANK_TEXT);
		}
		else {
			recordLabel.setWidthScale(value);
		}
	}

	public void setYourRecord( float value ) {
		if (value < 0) {
			yourRecordLabel.setText(BLANK_TEXT);
		}
		else {
			yourRecordLabel.setWidthScale(value);
		}
	}

	public void setTotalLaps( int nbLaps ) {
		totLapLabel.setText("/" + nbLaps);
	}

	public void setCurrentLap( int nbLaps ) {
		// Lap 0 or less blanks the label instead of showing 0.
		if (nbLaps > 0) {
			curLapLabel.setCursor(nbLaps);
		}
		else {
			curLapLabel.setText(BLANK_TEXT);
		}
	}

	public void setTotalGates( int nbGates ) {
		totGateLabel.setText("/" + nbGates);
	}

	/**
	 * The first positive gate also shows the position labels, which setRaceVisible(true) hides at
	 * race start, so positions appear only once a gate is counted.
	 */
	public void setCurrentGate( int nbGates ) {
		if (nbGates > 0) {
			curGateLabel.setCursor(nbGates);
			if (!curPosLabel.isVisible()) {
				curPosLabel.setVisible(true);
				totPosLabel.setVisible(true);
			}

		}
		else {
			curGateLabel.setText(BLANK_TEXT);
		}
	}

	public void setTime( float time ) {
		// Unlike setRefTime, a time of exactly 0 blanks the label.
		if (time > 0) {
			timeLabel.setWidthScale(time);
		}
		else {
			timeLabel.setText(BLANK_TEXT);
		}
	}
	
	public void setTotalPositions( int nbPositions ) {
		totPosLabel.setText("/" + nbPositions );
	}

	public void setCurrentPosition( int nbPos ) {
		if (nbPos > 0) {
			curPosLabel.setCursor(nbPos);	
		}
		else {
			curPosLabel.setText(BLANK_TEXT);	
		}
	}

	/**
	 * Showing the race sets the gate and lap counters to 1, zeroes the time, hides the positions
	 * until the first gate, and gives each row the placeholder "[1-01]", the bracket form
	 * updateEntry builds for stage 1 and position 1. Hiding does not hide timeLabel, so
	 * refreshMode hides it itself.
	 */
	public void setRaceVisible( boolean isVisible ) {
            
		totGateLabel.setVisible(isVisible);
		curGateLabel.setVisible(isVisible);
		totLapLabel.setVisible(isVisible);
		curLapLabel.setVisible(isVisible);

		if (isVisible) {
			timeLabel.setVisible(true);
			curPosLabel.setVisible(false);
			totPosLabel.setVisible(false);

			curGateLabel.setCursor(1);
			curLapLabel.setCursor(1);
			timeLabel.setWidthScale( 0 );
			
			for (int i = 0; i < entryCount; i++) {
				CockpitRow row = entries[i];
				if (row != null) {
					row.timeLabel.setText( "[1-01]" );
				}
			}
		}
                // Runs whether the race is being shown or hidden, and needs all four hudSprites
                // elements to be set.
                if (shootMode) 
                {
                    for (int i = 0; i < hudSprites.length; i++ ) {
                            hudSprites[i].reset();
                            hudSprites[i].setColor(1,1,1);
                    }
                }
	}

	/**
	 * Pushes a row at entryCount. The position label is numbered from the count after the
	 * increment, so the first row reads "1. " and the fourth "4. ". Each of the four labels goes
	 * into its own column container, in the same row order.
	 */
	public void addEntry() {
		assert entries[entryCount] == null;

		CockpitRow row = new CockpitRow();
		entries[entryCount] = row;

		entryCount++;

		row.posLabel = new TextBubble(getApplication(), "arialbi", "hud1");
		posList.addComponent(row.posLabel);
		row.posLabel.setText( entryCount + ". " );
		row.posLabel.setFontHeight( 15 );

		row.nameLabel = new TextBubble(getApplication(), "arialbi", "hud1");
                nameList.addComponent(row.nameLabel);
		row.nameLabel.setFontHeight( 15 );	

		row.timeLabel = new TextBubble(getApplication(), "arialbi", "hud1");
		timeList.addComponent(row.timeLabel);
		row.timeLabel.setFontHeight( 15 );	
		
		row.shipLabel = new TextBubble(getApplication(), "arialbi", "hud1");
		shipList.addComponent(row.shipLabel);
		row.shipLabel.setFontHeight( 15 );
	}

	/**
	 * Pops the top row, takes its labels out of all four columns, and nulls the element so the
	 * next addEntry assert holds.
	 */
	public void removeEntry() {
		assert entryCount > 0;

		entryCount--;
		CockpitRow row = entries[entryCount];		
		assert row != null;

		posList.removeComponent(row.posLabel);
		nameList.removeComponent(row.nameLabel);
		timeList.removeComponent(row.timeLabel);
		shipList.removeComponent(row.shipLabel);
		entries[entryCount] = null;
	}

	/**
	 * index must lie below entryCount to find a row, and an index whose element is null is
	 * ignored. The time column shows either the time, or the "[stage-position]" form when
	 * numberInBrackets is true.
	 */
	public void updateEntry(int index, String name, String ship,
            int position, int typeTime, int stage, int spare4,
			float time, boolean selected, boolean numberInBrackets) {
		CockpitRow row = entries[index];
		if (row != null) {
			// Names longer than 15 characters are cut to their first 15, so a 22-character name
			// keeps only characters 0 to 14.
			if (name.length() > 15) {name = name.substring(0, 15);}
			row.nameLabel.setText(name);

			row.shipLabel.setText(ship);

			if (!numberInBrackets) {
				// A non-positive time shows dashes here, while setTime shows a blank.
				if (time > 0) {
					row.timeLabel.setWidthScale(time);
				}
				else {
					row.timeLabel.setText(DASH_TEXT);
				}
			}
			else {
                                if (stage < 0) 
                                {
                                    row.timeLabel.setText(BLANK_TEXT);
                                }
                                else {
                                        // shown as "[stage-position]", position padded to two digits
                                        String stageStr = Integer.toString(position);
                                        // For example stage 2 and position 7 give "[2-07]", and
                                        // position 12 gives "[2-12]".
                                        if (position < 10) {stageStr = "0" + stageStr;}
                                        row.timeLabel.setText("[" + stage + "-" + stageStr + "]" );
                                }
			}
                        // The highlight tint (231, 158, 90 over 0xff) or white is applied to all
                        // four labels, including the position label, whose text this method does
                        // not change.
                        if (selected) {
                            row.nameLabel.setColor( 231.0f / 0xff, 158.0f / 0xff, 90.0f / 0xff );
                            row.posLabel.setColor( 231.0f / 0xff, 158.0f / 0xff, 90.0f / 0xff );
                            row.timeLabel.setColor( 231.0f / 0xff, 158.0f / 0xff, 90.0f / 0xff );
                            row.shipLabel.setColor(231.0f / 0xff, 158.0f / 0xff, 90.0f / 0xff );
                        }
                        else {
                            row.nameLabel.setColor(1.0f, 1.0f, 1.0f);
                            row.posLabel.setColor(1.0f, 1.0f, 1.0f);
                            row.timeLabel.setColor(1.0f, 1.0f, 1.0f);
                            row.shipLabel.setColor(1.0f, 1.0f, 1.0f);
                        }
		}
	}

	/**
	 * Needs onEffects and hudSprites to have the same length and order, as set up in onUpdate.
	 */
	public void applyOnEffects()
        {
            for (int i = 0; i < hudSprites.length; i++ ) {
                hudSprites[i].setEffect(onEffects[i]);
            } 
	}

	public void applyOffEffects()
        {
		for (int i = 0; i < hudSprites.length; i++ ) {
                        hudSprites[i].setEffect(offEffects[i]);
		}	
        }

    /**
     * Does the same reset and white color as the shoot-mode branch of setRaceVisible, but
     * unconditionally.
     */
    public void resetSprites()
        {
        for (int i = 0; i < hudSprites.length; i++ ) {
            hudSprites[i].reset();
            hudSprites[i].setColor(1.0f, 1.0f, 1.0f);
        }
    }

    public void setMapMatrix(Matrix3D matrix) {
        miniMap.setMatrix(matrix);
    }

    /**
     * Returns the "map_dummy" component looked up in onUpdate, or null before onUpdate has run.
     */
    public ForwardingComponent getMapNode() {
        return mapNode;
    }

    /**
     * Called from onUpdate after the three layouts load and before any named lookup, so a subclass
     * can add components that the lookups then find.
     */
    protected abstract void createWidgets();

    protected void setWeaponLabel(int index) {
        // The subclass turns the slot index into the weapon icon key.
        weaponPanel.setIconKey(formatWeaponName(index));
    }

    protected void setWeaponLevel(int value) {
        weaponPanel.setLevel(value);
    }

    protected void setWeaponValue(float value) {
        weaponPanel.setValue(value);
    }

    protected abstract String formatWeaponName(int index);

    /**
     * setMineCount calls this with the mine count, not a slot index.
     */
    protected abstract String formatMineName(int index);

}
