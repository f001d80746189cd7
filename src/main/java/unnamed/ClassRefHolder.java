package unnamed;

public class ClassRefHolder extends ClassRegistry{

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
		register((classRefI == null ? (classRefI = loadClass("T")) : classRefI));
		register((classRefR == null ? (classRefR = loadClass("lI")) : classRefR));
		register((classRefF == null ? (classRefF = loadClass("gJ")) : classRefF));
		register((classRefH == null ? (classRefH = loadClass("nZ")) : classRefH));
		register((classRefS == null ? (classRefS = loadClass("mi")) : classRefS));
		register((classRefK == null ? (classRefK = loadClass("iL")) : classRefK));
		register((classRefG == null ? (classRefG = loadClass("fL")) : classRefG));
		register((classRefM == null ? (classRefM = loadClass("F")) : classRefM));
		register((classRefN == null ? (classRefN = loadClass("qR")) : classRefN));		
		register((classRefD == null ? (classRefD = loadClass("dS")) : classRefD));
		register((classRefX == null ? (classRefX = loadClass("fb")) : classRefX));
		register((classRefL == null ? (classRefL = loadClass("mJ")) : classRefL));
		register((classRefA == null ? (classRefA = loadClass("bS")) : classRefA));
		register((classRefU == null ? (classRefU = loadClass("ah")) : classRefU));
		register((classRefB == null ? (classRefB = loadClass("fq")) : classRefB));		
		register((classRefQ == null ? (classRefQ = loadClass("ow")) : classRefQ));
		register((classRefO == null ? (classRefO = loadClass("kk")) : classRefO));
		register((classRefC == null ? (classRefC = loadClass("ds")) : classRefC));
		register((classRefT == null ? (classRefT = loadClass("fo")) : classRefT));
		register((classRefE == null ? (classRefE = loadClass("lU")) : classRefE));
		register((classRefV == null ? (classRefV = loadClass("iX")) : classRefV));
		
		
	}

}
