/*
 * A window border drawn as a mesh in the scene kernel. Color and line width are stored in fields,
 * and createContent reads them when it builds the mesh and applies the named shader. The scene
 * node then follows the widget: its scale matches the integer size and its position sits half a
 * unit before the integer coordinates.
 */
package unnamed;

import n4java.NShaderManager;
import n4java.NSpWindowBorderMesh;

public class WindowBorder extends KernelNode {

  private String shaderName;
  private float red;
  private float green;
  private float blue;
  private float alpha;
  private float lineWidth;

  public WindowBorder(VfsManager vfsmanager, String s) {
    super(vfsmanager);
    // The color starts as opaque white and the line width as 1.
    red = 1.0F;
    green = 1.0F;
    blue = 1.0F;
    alpha = 1.0F;
    lineWidth = 1.0F;
    shaderName = s;
  }

  public void setColor(float f, float f1, float f2, float f3) {
    // Setters only store values. The mesh receives them when createContent reads these fields.
    red = f;
    green = f1;
    blue = f2;
    alpha = f3;
  }

  public void setLineWidth(float f) {
    lineWidth = f;
  }

  protected void createContent() {
    NSpWindowBorderMesh nspwindowbordermesh = NSpWindowBorderMesh.cast(kernel.newNRoot("nspwindowbordermesh", "mesh"));
    // The mesh has unit size, and onSizeChanged scales the scene node to the real width and
    // height.
    nspwindowbordermesh.setSize(1.0F, 1.0F);
    // Components in the 0 to 1 range are scaled to 0 to 255 and truncated, so 0.5 becomes 127. The
    // low and high colors are set to the same value, which gives a uniform border.
    nspwindowbordermesh.setLowColor((int)(red * 255F), (int)(green * 255F), (int)(blue * 255F), (int)(alpha * 255F));
    nspwindowbordermesh.setHighColor((int)(red * 255F), (int)(green * 255F), (int)(blue * 255F), (int)(alpha * 255F));
    nspwindowbordermesh.setWidthRatio(lineWidth);
    NShaderManager nshadermanager = NShaderManager.cast(kernel.lookup("/sys/managers/shader"));
    // The check that the shader manager exists at this kernel path is skipped when assertions are
    // disabled.
    if (!assertionsDisabled && nshadermanager == null)
      throw new AssertionError();
    else {
      nshadermanager.shaderInstance(shaderName);
      return;
    }
  }

  protected void onSizeChanged() {
    super.onSizeChanged();
    // The size is truncated to whole units, so a width of 120.9 scales to 120.
    sceneNode.setScale((int)getWidth(), (int)getHeight(), 1.0F);
  }

  protected void onPositionChanged() {
    super.onPositionChanged();
    // The position is truncated and then shifted by half a unit, so x=10.7 becomes 9.5.
    sceneNode.setPosition((int)getPosX() - 0.5F, (int)getPosY() - 0.5F, 0.0F);
  }

  private static final boolean assertionsDisabled = !WindowBorder.class.desiredAssertionStatus();

}
