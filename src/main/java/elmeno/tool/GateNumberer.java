/*
 * Command-line tool that loads the gates of a level file, renumbers them consecutively and writes
 * them to an output file. Before loading, it sets up services, disables the archive and registers
 * a maths server. The objects are sorted by the number parsed from their current names, renamed
 * "porte01", "porte02" and so on, then written out. A duplicate number aborts the sort only when
 * assertions are enabled.
 */
package elmeno.tool;

import java.util.Arrays;
import java.util.Comparator;

import unnamed.LevelObject;
import unnamed.VfsManager;
import unnamed.LevelLoader;
import unnamed.DataArchive;
import unnamed.SkyPosWriter;
import unnamed.MathsManager;

public class GateNumberer implements Comparator {
    public static void main(String[] args) {
        if (args.length != 2) {
            System.out.println("Error: 2 arguments needed.");
            System.exit(0);
        }
        new GateNumberer(args[0], args[1]);
    }
    
    private VfsManager context = new VfsManager();
    
    public GateNumberer(String inputFile, String outputFile) {
        context.getServices();
        DataArchive.disableArchive();
        new MathsManager(context, "/sys/servers/mathserver");
        
        LevelLoader loader = new LevelLoader(context);
        LevelObject[] levelObjects = loader.loadLevel(inputFile);
        
        // Sorting first keeps the old relative order while closing gaps: gates numbered 3, 12 and
        // 7 become porte01, porte02 and porte03 for 3, 7 and 12.
        Arrays.sort(levelObjects, this);
        
        for (int i = 0; i < levelObjects.length; i++) {
            String gateName = "porte";
            // Zero-padding applies below 10 only: the 9th gate is "porte09", the 10th "porte10",
            // the 100th "porte100".
            if (i+1 < 10) {
                gateName += '0';
            }
            gateName += i+1;
            (levelObjects[i]).name = gateName;
        }
        
        SkyPosWriter posWriter = new SkyPosWriter();
        posWriter.writeSkyPosFile(levelObjects, outputFile);
        
        System.out.println(levelObjects.length + " gates written.");
    }
    
    /**
     * Evaluated once when the class loads, from whether assertions are enabled for this class; the
     * Class object is looked up by name and cached in gateNumbererClass if that field is still
     * null.
     */
    private static final boolean assertionsDisabled = !(GateNumberer.gateNumbererClass == null ? (GateNumberer.gateNumbererClass = classForName("elmeno.tool.GateNumberer")) : GateNumberer.gateNumbererClass).desiredAssertionStatus();
    
    public static Class gateNumbererClass;
    
    public int compare(Object o0, Object o1) {
        int index0 = parseGateNumber(((LevelObject)(o0)).name);
        int index1 = parseGateNumber(((LevelObject)(o1)).name);
        
        if (index0 < index1) {
            return -1;
        }
        if (index0 > index1) {
            return 1;
        }
        
        // With assertions off, equal numbers compare as equal and the sort keeps them in input
        // order.
        if (assertionsDisabled) { return 0; }
        throw new AssertionError("Two gates have the same number: " + index0);
    }
    
    /** The number of a gate named "porteNN". */
    public static int parseGateNumber(String gateName) {
        // Skips the five-character prefix, so "porte07" gives "07" and then 7; a shorter name or a
        // non-numeric suffix throws.
        return Integer.parseInt(gateName.substring(5, gateName.length()));
    }
    
    public static Class classForName(String className) {
        // The checked exception is rethrown as an error so this call can sit inside a static field
        // initializer.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }
}
