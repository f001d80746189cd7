/*
 * Registers a fixed set of classes with the inherited ClassRegistry by passing each Class object
 * to register. The constructor resolves each class by its fully qualified name and caches the
 * result in a public static field. Because the fields are static and checked for null first, only
 * the first construction calls Class.forName, and later instances reuse the cached objects. A name
 * that cannot be resolved makes construction fail with NoClassDefFoundError.
 */
package unnamed;

public class ClassRefHolder extends ClassRegistry{

	/**
	 * Cache slots that stay null until the constructor fills them; being public and static, every
	 * instance and any other class share them.
	 */
	public static Class classRefK;
	public static Class classRefL;
	public static Class classRefA;
	public static Class classRefX;
	public static Class classRefH;
	public static Class classRefC;
	public static Class classRefF;
	public static Class classRefR;
	public static Class classRefO;
	public static Class classRefS;
	public static Class classRefD;
	public static Class classRefV;
	public static Class classRefN;
	public static Class classRefE;
	public static Class classRefB;
	public static Class classRefI;
	public static Class classRefQ;
	public static Class classRefT;
	public static Class classRefG;
	public static Class classRefM;
	public static Class classRefU;

	
	
	/**
	 * Resolves a class with Class.forName, which also initializes it, and rethrows the checked
	 * ClassNotFoundException as the unchecked NoClassDefFoundError so the call can sit inside the
	 * conditional expressions below.
	 */
	public static Class loadClass(String str){
		try{
			return Class.forName(str);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}	
	
	/** Registers the referenced classes, loading each one on first use. */
	public ClassRefHolder() {
		super();
		// Each line uses the cached field when set and otherwise loads and stores it; classes are
		// registered in the order of these lines, not in the order of the field letters.
		register((classRefI == null ? (classRefI = loadClass("unnamed.ConnectionAgent")) : classRefI));
		register((classRefR == null ? (classRefR = loadClass("unnamed.SpeedToggleController")) : classRefR));
		register((classRefF == null ? (classRefF = loadClass("unnamed.GameLauncher")) : classRefF));
		register((classRefH == null ? (classRefH = loadClass("unnamed.GameDataLoader")) : classRefH));
		register((classRefS == null ? (classRefS = loadClass("unnamed.GameStartup")) : classRefS));
		register((classRefK == null ? (classRefK = loadClass("unnamed.ActorLayer")) : classRefK));
		register((classRefG == null ? (classRefG = loadClass("unnamed.InteractionModule")) : classRefG));
		register((classRefM == null ? (classRefM = loadClass("unnamed.PhysicsModule")) : classRefM));
		register((classRefN == null ? (classRefN = loadClass("unnamed.GameProcessRole")) : classRefN));		
		register((classRefD == null ? (classRefD = loadClass("unnamed.TutorialState")) : classRefD));
		register((classRefX == null ? (classRefX = loadClass("unnamed.ShipSelectState")) : classRefX));
		register((classRefL == null ? (classRefL = loadClass("unnamed.ServiceAgentModule")) : classRefL));
		register((classRefA == null ? (classRefA = loadClass("unnamed.CockpitHud")) : classRefA));
		register((classRefU == null ? (classRefU = loadClass("unnamed.RenderManagersState")) : classRefU));
		register((classRefB == null ? (classRefB = loadClass("unnamed.HudActor")) : classRefB));		
		register((classRefQ == null ? (classRefQ = loadClass("unnamed.ShipLevelActor")) : classRefQ));
		register((classRefO == null ? (classRefO = loadClass("unnamed.HudOverlay")) : classRefO));
		register((classRefC == null ? (classRefC = loadClass("unnamed.DisplayActor")) : classRefC));
		register((classRefT == null ? (classRefT = loadClass("unnamed.NebulaTracker")) : classRefT));
		register((classRefE == null ? (classRefE = loadClass("unnamed.LanguageLoadState")) : classRefE));
		register((classRefV == null ? (classRefV = loadClass("unnamed.DisplayOptionsState")) : classRefV));
		
		
	}

}
