/*
 * Each apply call requests a JVM garbage collection and prints a line to standard output.
 */
package unnamed;

public class GarbageCollector extends FloatScaledHandler {
    public GarbageCollector(float f) {
        super(f);
    }

    public void apply(ModuleManager m) {
        System.gc();
        System.out.println("[info] --> GC");
    }
}
