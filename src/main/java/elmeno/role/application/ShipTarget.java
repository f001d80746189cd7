/*
 * Represents a ship as a target whose nickname and race flags other code can query. The flags live
 * in one ShipInfos object that getInfo hands out directly, so later parameter changes show through
 * it. Receiving a nickname while not running registers this target with the target manager under
 * its group parameter.
 */
package elmeno.role.application;

import unnamed.SafeFileSystem;
import unnamed.VfsManager;
import unnamed.TargetRadar;


public class  ShipTarget extends Target {

	/**
	 * Holder of flags copied from the shoot_mode and state_pre_race parameters; both start false.
	 */
	public class ShipInfos {
		public boolean	shootMode = false;
		public boolean	preRace = false;
		
		public boolean isShootMode() {
			return shootMode;
		}
		
		public boolean isPreRace() {
			return preRace;
		}
	}
	
	private ShipInfos info = new ShipInfos();
	
	private String nickname;
	
	public ShipTarget(VfsManager context) {
		super(context);
	}
	
	public Object getInfo() {
		return info;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void declareProperties(RolePropertyList properties) {
		// Turns off updates and declares no properties of its own.
		setUpdatable(false);
	}
	
	public void handleParameter(String paramName, Object paramValue) {
		super.handleParameter(paramName, paramValue);

		if (paramName.equals("state_pre_race")) {
			info.preRace = ((Boolean) paramValue).booleanValue();
		} else if (paramName.equals("shoot_mode")) {
			info.shootMode = ((Boolean) paramValue).booleanValue();
		} else if (paramName.equals("nickname")) {
			nickname = (String) paramValue;
			
			// Checked only when assertions are enabled; the cast above lets null through.
			assert nickname != null;	
			
			
			SafeFileSystem services = getContext().getServices();
		
			if (!isRunning()) {
				((TargetRadar) services.getNodeValue("/elmeno/manager/target_manager")).addTarget(this, getString("group"));
			}
		}
	}
	
}
