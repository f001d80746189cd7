/*
 * Draws a textured quad through a shader, tinted by a color that starts as opaque white.
 * createContent builds a unit-square mesh centered on the origin, binds the texture in slot 0 and
 * looks up the named shader. The size and position callbacks then scale and move the scene node in
 * whole pixels unless the position has been fixed. flip and setColor only take effect if called
 * before createContent builds the mesh.
 */
package unnamed;

import n4java.Matrix44;
import n4java.NShaderManager;
import n4java.NSpImageMesh;
import n4java.NTexArrayNode;

public class ShaderSprite extends KernelNode {
    private String textureName;
    private String shaderName;
    private float red;
    private float green;
    private float blue;
    private float alpha;
    private Matrix44 matrix;
    private boolean positionFixed;
    private boolean flipped;

    
    {
        red = 1.0F;
        green = 1.0F;
        blue = 1.0F;
        alpha = 1.0F;
    }
    
    private static final boolean assertionsDisabled = !(((ShaderSprite.cachedClass == null) ?
        (ShaderSprite.cachedClass = classForName("unnamed.ShaderSprite")) : ShaderSprite.cachedClass).desiredAssertionStatus());
    
    public ShaderSprite(VfsManager vm, String s, String s1) {
        super(vm);
        textureName = s;
        shaderName = s1;
    }
    
    public void setColor(float f, float f1, float f2, float f3) {
        red = f;
        green = f1;
        blue = f2;
        alpha = f3;
    }
    
    public void fixPosition() {
        positionFixed = true;
    }
    
    /**
     * Returns null until createContent has run.
     */
    public Matrix44 getMatrix() {
        return matrix;
    }
    
    public void flip() {
        flipped = true;
    }
    
    protected void createContent() {
        float f = 1.0F;
        float f1 = 0.0F;
        // Flipping swaps the last two of setBounds' final four values from 1 and 0 to 0 and 1,
        // which reverses the vertical mapping of the texture.
        if (flipped) {
            f = 0.0F;
            f1 = 1.0F;
        }
        NSpImageMesh m = NSpImageMesh.cast(kernel.newNRoot("nspimagemesh", "mesh"));
        // The mesh spans -0.5 to 0.5, so scaling the node by width and height makes a quad of
        // exactly that size around the node's position.
        m.setBounds(-0.5F, -0.5F, 0.5F, 0.5F, 0.0F, f, 1.0F, f1);
        m.setColor(red, green, blue);
        m.setAlpha(alpha);
        NTexArrayNode t = NTexArrayNode.cast(kernel.newNRoot("ntexarraynode", "tex"));
        t.setTexture(0, textureName, null);
        NShaderManager s = NShaderManager.cast(kernel.lookup("/sys/managers/shader"));
        if (!assertionsDisabled && s == null) {
            throw new AssertionError();
        } else {
            s.shaderInstance(shaderName);
            matrix = sceneNode.getMatrix();
            return;
        }
    }
    
    protected void onSizeChanged() {
        super.onSizeChanged();
        if (!positionFixed) {
            // The width and height are cut to whole numbers before scaling. Once fixPosition has
            // been called, size changes no longer reach the scene node.
            sceneNode.setScale((int) getWidth(), (int) getHeight(), 1.0F);
        }
    }
    
    protected void onPositionChanged() {
        super.onPositionChanged();
        if (!positionFixed) {
            // The position is truncated and then offset by half a unit. For example, posX 10.7
            // becomes 10 - 0.5 = 9.5.
            sceneNode.setPosition((int) getPosX() - 0.5F, (int) getPosY() - 0.5F, 0.0F);
        }
    }
    
    public static Class classForName(String s) {
        Class class1;
        try {
            class1 = Class.forName(s);
        } catch (ClassNotFoundException _ex) {
            throw new NoClassDefFoundError(_ex.getMessage());
        }
        return class1;
    }
    
    public static Class cachedClass;
}
