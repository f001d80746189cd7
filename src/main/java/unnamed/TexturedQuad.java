package unnamed;

import n4java.Matrix44;
import n4java.NMeshNode;
import n4java.NShaderNode;
import n4java.NTexArrayNode;
import n4java.NTexture;

public class TexturedQuad extends KernelNode {

	private NShaderNode shader;

	private float textureAWidth;
	private float textureAHeight;
	private float textureBWidth;
	private float textureBHeight;

	private float rotationDir;
	private float pivotX;
	private float maxAngle;
	private float alpha;

	private Matrix44 transform;

	private String textureA;
	private String textureB;
	private String effectName;

	public TexturedQuad(VfsManager game, String textureA, String textureB, String effectName) {
		super(game);

		// Create transform object
		this.transform = new Matrix44();
		this.pivotX = 0;
		this.rotationDir = 0;
		this.alpha = Float.MIN_VALUE;

		// Store texture and effect names
		this.textureA = textureA;
		this.textureB = textureB;
		this.effectName = effectName;
	}

	protected void onDestroy() {
		// Clean up node
		super.onDestroy();
		transform.release();
	}

	// Set the rotation pivot, direction and angle
	public void setRotation(float pivotX, float rotationDir, float angleFraction) {
		this.pivotX = pivotX;
		this.rotationDir = rotationDir;
		this.maxAngle = angleFraction * 3.1416F;
		rebuildMatrix();
	}

	public void setAlpha(float alpha) {
		if (alpha < 0)
			alpha = 0;
		if (alpha > 1)
			alpha = 1;
		alpha = 1 - alpha;

		if (this.alpha == alpha)
			return;
		this.alpha = alpha;
		rebuildMatrix();
	}

	// Create the content for the node
	protected void createContent() {
		// Create primitive mesh node and set its filename
		NMeshNode meshNode = NMeshNode.cast(kernel.newNRoot("nmeshnode", "mesh"));
		meshNode.setFilename("data/meshes/hud/quad1.n3d");

		// Add NTexArrayNode
		NTexArrayNode textureNode = NTexArrayNode.cast(kernel.newNRoot("ntexarraynode", "tex"));
		textureNode.setTexture(0, textureA, null);
		textureNode.setTexture(1, textureB, null);
		textureNode.forceAlpha(1, true);
		textureNode.preload();

		// Store dimensions of the textures
		NTexture texture = textureNode.getTextureArray().getTexture(0);
		assert texture != null;
		this.textureAWidth = texture.getWidth();
		this.textureAHeight = texture.getHeight();

		texture = textureNode.getTextureArray().getTexture(1);
		assert texture != null;
		this.textureBWidth = texture.getWidth();
		this.textureBHeight = texture.getHeight();

		// Add shader node
		this.shader = NShaderNode.cast(kernel.newNRoot("nshadernode", "shader"));

		kernel.pushCwd(this.shader);
		scriptServer.runScript(effectName);

		kernel.popCwd();

	}

	protected void onSizeChanged() {
		// Normal on-draw
		super.onSizeChanged();
		// Align sprite in screen space
		sceneNode.setScale((int) getWidth(), (int) getHeight(), 1.0F);
	}

	protected void onPositionChanged() {
		// Normal on layout
		super.onPositionChanged();
		// Offset the position by half a unit
		sceneNode.setPosition((int) getPosX() - 0.5F, (int) getPosY() - 0.5F, 0.0F);
	}

	private void rebuildMatrix() {
		transform.setIdentity();

		// Move into position for rotation
		transform.translate(-pivotX, -0.5F, 0);
		// Rotate object
		transform.rotateZ(maxAngle * alpha * rotationDir);
		// Move out of position for rotation
		transform.translate(pivotX, 0.5F, 0);

		// Update the material properties
		shader.beginTUnit(1);
		shader.setMatrix(transform);
		shader.endTUnit();

	}
}
