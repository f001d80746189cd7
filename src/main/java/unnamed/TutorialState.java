/*
 * Game module that shows the configured tutorial as a slide show. build finds the HUD manager,
 * adds a slide-show group and hides the loading group. It then fills placeholder values from the
 * tutorial's limits and the current key bindings, and starts slides from a file named after the
 * tutorial id. update advances the slides at the module's 0.1 interval. cleanup hides them and
 * restores the loading screens, and releaseModule detaches. build must run first, because the
 * other methods use the fields it sets.
 */
package unnamed;

import databaseitem.item.GameItemDoc;
import databaseitem.item.Tutorial;

import java.util.HashMap;

public class TutorialState extends GameModule
{ 
	public TutorialState(VfsManager context)
	{
		super(context);
	}
	
	public int getPriority()
	{
		return 1;
	}
	
	public float getUpdateInterval()
	{
		return 0.1f;
	}
					
	public void build()
	{		
		// find out the other modules we need to cooperate with
		SafeFileSystem fs = this.getContext().getServices();
		hudManager = (HudManager)fs.getNodeValue("/elmeno/manager/hud_manager");	
		
		loadingGroup = new SlideShowGroup();
		hudManager.addScreen(this.loadingGroup);
		
		// The loading group stays hidden while the tutorial shows, and cleanup makes it visible
		// again.
		hudManager.setScreenVisible("window_group_loading", false);
		
		tutorialWindow = new SlideShowController(this.getContext());
				
		// check which tutorial number is selected currently		
		int tutId = GameConfig.getInt(ConfigKeys.P_TUTORIAL_INT);
		GameItemDatabase db = (GameItemDatabase)fs.getNodeValue("/sys/servers/databaseinfos");		
		GameItemDoc itemBucket = db.getGameItems();
		// tut is used without a null check, so tutId must match an existing tutorial.
		Tutorial tut = itemBucket.findTutorialById(tutId);
		
		HashMap langDefs = new HashMap();
		// The time limit is truncated to an int, so 90.7 becomes "90".
		langDefs.put("%time", Integer.toString((int)tut.getLimitTime()));
		langDefs.put("%errors", Integer.toString(tut.getSteeringErrors()));
		
		ControlManager controls = (ControlManager)fs.getNodeValue("/elmeno/manager/control_server");
		// Binding names are translated before substitution; the boolean is true for the two
		// engine-power keys and false for the others.
		langDefs.put("%key_accelerate", Language.translate(controls.getBindingName("lg_ctrl_increase_engine_power", true)));		
		langDefs.put("%key_decelerate", Language.translate(controls.getBindingName("lg_ctrl_decrease_engine_power", true)));
		langDefs.put("%key_inv_axis", Language.translate(controls.getBindingName("lg_ctrl_pitch_inversion", false)));
		langDefs.put("%key_less_sensibility", Language.translate(controls.getBindingName("lg_ctrl_less_mouse_sensibility", false)));
		langDefs.put("%key_more_sensibility", Language.translate(controls.getBindingName("lg_ctrl_more_mouse_sensibility", false)));
		langDefs.put("%key_roll_left", Language.translate(controls.getBindingName("lg_ctrl_roll_left", false)));
		langDefs.put("%key_roll_right", Language.translate(controls.getBindingName("lg_ctrl_roll_right", false)));
		
		// For tutId 3 the slide file is "tut3.xml".
		tutorialWindow.start("tut" + tutId + ".xml", langDefs);
		
		attach();
	}
	
	public SlideShowController getTutorialWindow()
	{
		return this.tutorialWindow;
	}
	
	public void update()
	{
		tutorialWindow.update();
	}
	
	/**
	 * Reverses build: hides the slides, re-shows the loading group and its "loading" window, then
	 * removes the group that build added.
	 */
	public void cleanup()
	{			
		tutorialWindow.onHide();
		hudManager.setScreenVisible("window_group_loading", true);		
		HudScreen loadingWindow = hudManager.getWindow("loading");
		loadingWindow.setVisible(true);
		
		hudManager.removeScreen(loadingGroup);
	}
	
	public void releaseModule()
	{
		// Only detaches the module; screen teardown happens in cleanup.
		detach();		
	}
	
	private SlideShowController tutorialWindow;
	private HudManager hudManager;
	private PanelContainer loadingGroup;	
}
