/*
 * HUD screen that shows a start-of-race notice as wrapped text in a panel that slides in
 * horizontally and later slides out. showRaceInfo picks a translated message from the info's mode,
 * fills the panel and calls setVisible(true); setVisible records the slide start and an auto-hide
 * deadline 3.5 s later, and onRelease advances the slide on each call and hides the screen once
 * that deadline passes. onUpdate builds the panel, so it must run before showRaceInfo or onRelease
 * touch hud.
 */
package unnamed;

import databaseitem.race.StartRaceInfos;

/**
 * Base Hud display for start race infos (like tutorial, waiting for start, etc.)
 */
public class StartRaceMessage extends HudScreen {
    public static final float FADE_TIME = 0.5f;
    public static final int PANEL_WIDTH = 300;
    public static final float TEXT_WRAP_WIDTH = 250f;
    public static final float SLIDE_OFFSET = 200f;
    public static final float DISPLAY_SECONDS = 3f;

    /**
     * fadeStart marks the start of the current slide and fadeEnd the auto-hide time; -1 means
     * inactive.
     */
    private double fadeStart = -1.0,
	fadeEnd = -1.0;

    private ComponentContainer hud;
    private TimeServer timer;
    private LogCurve fadeCurve = new LogCurve(2f, 0f, 0f, 1f, 1f);
    /**
     * 1 while sliding in, -1 while sliding out.
     */
    private float direction;
	
    public StartRaceMessage(VfsManager world) {
	super(world, "start_race_infos");
	timer = (TimeServer) getApplication().getServices().getNodeValue("/sys/servers/time");
    }

    public void onUpdate() {
	super.onUpdate();
    	
    	setLayout(new NullPositionListener());
	
    	setWidthFixed(800);
    	setHeightFixed(600);
	
    	hud = new ComponentContainer(getApplication());
    	hud.setLayout(new AlignmentLayout(0, 2, 2, 2));
	    
    	addComponent((Widget) hud);
    	// set the indentation for hiding
    	hud.setOffsetX(SLIDE_OFFSET);
    	
    	hud.setWidthRelative(300);
    	HudImage hc1 = new HudImage(getApplication(), "data/maps/hud/interfaceship.png", "hud0");
    	hud.setBackground(hc1);
    	
    	hc1.setElementNames(HudManager.WHITE_CORNER_NAMES);
    	hc1.setColor(.5019608f, .5019608f, .78431374f);
    	
    	hud.setPaddingX(20f);
    	hud.setPaddingY(20f);
    	
    	// Goes through the overridden setVisible, which starts a slide-out and sets fadeStart and
    	// fadeEnd.
    	setVisible(false);
    }

    public void showRaceInfo(StartRaceInfos infos) {
	hud.removeAll();
	
	String message = null;
	// Modes 1, 4 and 5 report the remaining delay, mode 2 the grid position and mode 3 a tutorial
	// tip chosen by lightCount; mode 1 also names the configured level group, falling back to
	// "unknown_level".
	if(infos.mode == 1) {
	    int levelId = GameConfig.getInt(ConfigKeys.P_LEVEL_GROUP_INT);
	    GameItemDatabase databaseinfo =
		(GameItemDatabase) getApplication().getServices().getNodeValue(
		    "/sys/servers/databaseinfos");
	    String levelName = databaseinfo.getGameItems().getLevelGroupName(levelId);
	    if(levelName == null) {
		levelName = "unknown_level";
	    }
	    message = Language.translateWithIntAndString("lg_astro_startraceinfo_remainingrace",
							 infos.delayMillis,
							 levelName);
	}
	else if(infos.mode == 4) {
	    message = 
		Language.translateWithInt("lg_astro_startraceinfo_remainingrace_class",
					  infos.delayMillis);
	} 
	else if(infos.mode == 5) {
	    message = 
		Language.translateWithInt("lg_astro_startraceinfo_remainingrace_noclass",
					  infos.delayMillis);
	} 
	else if(infos.mode == 2) {
	    message = Language.translateWithInt("lg_astro_startraceinfo_remainingfame",
						infos.gridPosition);
	} else if(infos.mode == 3) {
	    ControlManager control_server =
		(ControlManager) getApplication().getServices().getNodeValue("/elmeno/manager/control_server");
	
	    // Only light counts 1 to 3 have a tip; case 3 inserts the translated bindings for rolling
	    // left and right.
	    switch(infos.lightCount) {
	    case 1:
		message = 
		    Language.translate("lg_astro_startraceinfo_tutadvice_tut1");
		break;
	    case 2:
		message = 
		    Language.translate("lg_astro_startraceinfo_tutadvice_tut2");
		break;
	    case 3:
		message = Language.translateWithTwoStrings("lg_astro_startraceinfo_tutadvice_tut3",
							   Language.translate(control_server.getBindingName("lg_ctrl_roll_left", false)),
							   Language.translate(control_server.getBindingName("lg_ctrl_roll_right", false)));
		break;
	    }
	}
	
	// An unknown mode or light count leaves message null and returns after the panel has already
	// been emptied.
	if(message == null)
	    return;
	
	showText(message,18);
	
	setVisible(true);
    }


	
    public void onRelease() {
	double now = timer.getTotalSeconds();
	// Slide in/out
	
	if(fadeStart > 0) {
	    // When a slide completes, a slide-out hides the screen directly through super, skipping
	    // the timestamps the override would reset, and a slide-in parks the panel at offset 250.
	    if(fadeStart + FADE_TIME < now) {
		// complete
		fadeStart = -1;
		if(direction == -1) {
		    super.setVisible(false);
		} else {
		    hud.setOffsetX(TEXT_WRAP_WIDTH);
		}
	    } else {
		// alpha from 0 to 1
		float alpha = (float) (now - fadeStart) / FADE_TIME;
		if(direction == -1)
		    alpha = 1 - alpha;
		    
		// For a slide-out, progress is reversed before the curve and again after it, so the curve
		// is applied to the time remaining rather than the time elapsed.
		alpha = fadeCurve.evaluate(alpha);
		// the offset for the current height (to be totally out)
		float baseOffset = scaleToScreenWidth(hud.getInnerWidth());
		float endPos = 0f;
		if(direction == -1) {
		    endPos = TEXT_WRAP_WIDTH;
		    // 1 - alpha for inversion
		    alpha = 1 - alpha;
		} 
		else 
		{
		    endPos = -baseOffset;
		}
		    
		// With base as the panel's inner width scaled to the screen and c the curve value, a
		// slide-in gives -base + (base + 250) * c, running from -base at c 0 to 250 at c 1; a
		// slide-out gives 250 + (base + 250) * (1 - c).
		float offset = endPos +
		    (baseOffset + TEXT_WRAP_WIDTH) * alpha;
		hud.setOffsetX(offset);
		    
	    }
	}
	
	if(fadeEnd > 0 &&
	   fadeEnd < now) {
	    setVisible(false);
	    // setVisible(false) has just set a new fadeEnd, so clearing it here keeps the hide from
	    // firing again 3.5 s later.
	    fadeEnd = -1f;
	}
	
	super.onRelease();
    }
	
    public void setVisible(boolean visible) {
	// Every call, showing or hiding, restarts the slide and moves the auto-hide deadline to now +
	// 0.5 + 3 = 3.5 s.
	fadeStart = timer.getTotalSeconds();
	fadeEnd = timer.getTotalSeconds() + FADE_TIME + DISPLAY_SECONDS;
	if(visible) {
	    super.setVisible(true);
	    direction = 1;
	} else
	    direction = -1;
    }
	
    private void showText(String message, int height) {
    	// Wraps at 260 units, ten more than TEXT_WRAP_WIDTH, and adds one bubble per resulting
    	// line, each with the given font height.
    	String[] lines = TextWrapper.wrapText(getApplication(),
    					      0,
    					      message,
    					      TEXT_WRAP_WIDTH + 10,
    					      "arialbi",
    					      height);
	
    	for(int i=0; i < lines.length; i++) {
    	    final TextBubble bubble = new TextBubble(getApplication(),
    						     "arialbi",						
    						     "hud1");
    	    hud.addComponent(bubble);
    	    bubble.setFontHeight(height);
    	    bubble.setText(lines[i]);
    	}
    }
}
