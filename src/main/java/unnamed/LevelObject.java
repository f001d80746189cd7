package unnamed;

import java.util.HashMap;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

/**
 * An object placed in a level, as a .pos file describes it (LevelLoader reads
 * it, SkyPosWriter writes it): name, script (the model or resource path),
 * user properties, position and rotation.
 */
public class LevelObject {
    public Matrix3D rotation;
    public Vector3D position;
    public String script;
    public String name;
    public HashMap userProps = new HashMap();
}
