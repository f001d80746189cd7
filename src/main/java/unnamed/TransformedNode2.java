/*
 * Draws an actor node at a fixed pose. The rotation and position are given at construction, and
 * each render writes them into the node's 4x4 matrix.
 */
package unnamed;

import n4java.Matrix44;

import elmeno.server.maths.Matrix3D;
import elmeno.server.maths.Vector3D;

public class TransformedNode2 extends MeshActor {

    private String nodeName;
    private Matrix3D matrix;
    private Vector3D position;
    private Matrix44 matrix44;

    public TransformedNode2(VfsManager game, Vector3D position, Matrix3D matrix, String scriptName, String nodeName) {
        super(game, nodeName, scriptName);
        this.nodeName = scriptName;
        this.matrix = new Matrix3D(matrix);
        this.position = new Vector3D(position);
    }

    @Override
    public void onInitScripts() {
        // render relies on this cached matrix, so it must run after onInitScripts.
        matrix44 = actorNode.getMatrix();
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void render(SceneRenderer renderer) {
        // Passes the 3x3 entries column by column (m00, m10, m20 first), each column followed by
        // 0. The last four values are the position and 1.
        matrix44.setValues(matrix.m00, matrix.m10, matrix.m20, 0.0F, matrix.m01, matrix.m11, matrix.m21, 0.0F, matrix.m02, matrix.m12, matrix.m22, 0.0F, position.xComponent, position.yComponent, position.zComponent, 1.0F);
        renderer.addNode(actorNode);
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }
}
