/*
 * Marks a world position on the HUD. update projects the position through the "actors" scene
 * renderer. When the position lands inside the view, it hides the edge arrow and draws a bordered
 * box around the point's projected extent, stretching the box outward for MARGIN seconds when the
 * point first appears. Otherwise it shows an arrow clamped to the screen edge and oriented along
 * the direction from the centre. onUpdate creates every sprite, text bubble and border, so
 * setHudColor and setMarkerSize must be called before it, and setSkinName and update after it.
 */
package unnamed;

import n4java.Matrix44;
import n4java.Vector4;

import elmeno.server.maths.Vector3D;

/**
 * Custom Radar for Screen. Also Project Vector to HUD.
 */
public class RadarWidget extends ComponentContainer
{
    private float red = 1.0f;
    private float green = 1.0f;
    private float blue = 1.0f;
    private float alpha = 1.0f;
    private String imageName;
    private String assetName;
    
    private Matrix44 matrix;
    private Matrix44 transform3;
    private Vector4 ndcPoint = new Vector4();
    private Vector4 projected  = new Vector4();
    private SceneRenderer actors;
    private Vector3D mapPoint = new Vector3D();
    private float markerWidth;
    private float markerHeight;
    private float markerSize = 1.0f;
    private float markerTextHeight;
    private RadarBounds bounds = new RadarBounds(this);
    private LineEquation rayHelper = new LineEquation();
    private ShaderSprite hudFill;
    private ShaderSprite hudBackground;
    private TextBubble markerFill;
    private TextBubble markerBackground;
    private WindowBorder zeroStageFill;
    private WindowBorder zeroStageBackground;
    private GraphicManager graphics;
    private String title;
    /** the time alloted to flash */
    public static float MARGIN = 0.5f;
    private double flashStart;
    private boolean flashPending = false;
    private TimeServer timeServer;
    private LogCurve flashColor = new LogCurve(2.0f, 0.0f, 0.0f, 1.0f, 1.0f);
    
    /**
     * Radar Widget.
     * @param game
     * @param localMap image for the edge arrow
     * @param markerMap asset for the marker text
     * @param text title text
     * @param fontName
     */
    public RadarWidget(VfsManager game, String localMap, String markerMap, String text, String fontName)
    {
        super(game);
        
        this.imageName = localMap;
        this.title = text;
        this.assetName = markerMap;
        
        SafeFileSystem server = game.getServices();
        
        // Set scene container
        SceneManager sceneManager = (SceneManager)server.getNodeValue("/elmeno/manager/scene_manager");
        actors = (SceneRenderer)sceneManager.getEntry("actors");


        graphics = (GraphicManager)server.getNodeValue("/elmeno/manager/graphic_manager");
        
        this.timeServer = (TimeServer)server.getNodeValue("/sys/servers/time");
    }
    
    /**
     * Set HUD color.
     * @param red
     * @param green
     * @param blue
     * @param alpha
     */
    public void setHudColor(float red, float green, float blue, float alpha)
    {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }
    
    public void onUpdate()
    {
        super.onUpdate();
    
        // Layout, size and all children are set here; the colour fields are read only at this
        // point, so a later setHudColor does not change components already built.
        setLayout(new NullPositionListener());
        setWidthRelative(800.0f);
        setHeightRelative(600.0f);

        hudFill = new ShaderSprite(getApplication(), imageName, "hud1");
        hudFill.setColor(red, green, blue, alpha);
        addComponent(hudFill);
    
        // matrix and transform3 are the matrices that setMatrix rewrites to orient and place the
        // arrow.
        matrix = hudFill.getMatrix();
        hudFill.fixPosition();

        
        hudBackground = new ShaderSprite(getApplication(), imageName, "hud0");
        hudBackground.setColor(0.0f, 0.0f, 0.0f, 0.5f);
        addComponent(hudBackground);
    
        transform3 = hudBackground.getMatrix();
        hudBackground.fixPosition();

        markerFill = new TextBubble(getApplication(), assetName, "hud1");
        addComponent(markerFill);
    
        markerFill.setColor(red, green, blue);
        markerFill.setAlpha(alpha);
        // markerHeight stays zero until setMarkerSize has run.
        markerFill.setFontHeight(markerHeight);

        markerBackground = new TextBubble(getApplication(), assetName, "hud0");
        addComponent(markerBackground);
    
        markerBackground.setColor(0.0f, 0.0f, 0.0f);
        markerBackground.setAlpha(0.5f);
        markerBackground.setFontHeight(markerHeight);

        zeroStageFill = new WindowBorder(getApplication(), "zerostage");
        zeroStageFill.setColor(red, green, blue, 1.0f);
        zeroStageFill.setLineWidth(0.5f);
        addComponent(zeroStageFill);
        // The bordered box starts hidden and appears only once update finds the point on screen.
        zeroStageFill.setVisible(false);

        zeroStageBackground = new WindowBorder(getApplication(), "zerostage");
        zeroStageBackground.setColor(0.0f, 0.0f, 0.0f, 0.5f);
        zeroStageBackground.setLineWidth(0.5f);
        addComponent(zeroStageBackground);

        zeroStageBackground.setVisible(false);
    }
    
    /**
     * Set the Skin Name.
     * @param name
     */
    public void setSkinName(String name)
    {
        markerFill.setText(name);
        markerBackground.setText(name);
    
        // The fill bubble's width and height are kept so the text can be centred on a point.
        markerWidth = markerFill.getWidth();
        markerTextHeight = markerFill.getHeight();
    
        // Makes the next on-screen update restart the flash, so a new name is highlighted.
        flashPending = true;
    }
    
    /**
     * Set Marker Size.
     * @param sx
     * @param sy
     */
    public void setMarkerSize(float sx, float sy)
    {
        // Sizes are given against a 600-unit height and scaled by getAmbientB; e.g. getAmbientB
        // 1200 and sx 32 give a markerSize of 64.
        float scale = graphics.getAmbientB() / 600.0f;

        markerSize = sx * scale;
        markerHeight = sy * scale;
    }
    
    /**
     * Places the marker for the given world position.
     * @param position
     * @param textWidth
     */
    public void update(Vector3D position, float textWidth)
    {
        ndcPoint.setComponents(
            position.xComponent,
            position.yComponent,
            position.zComponent,
            1.0f);

        actors.project(ndcPoint, projected);
    
        mapPoint.set( projected.getX(), projected.getY(), 0.0f);
        
        // A depth beyond 1 sends the point to the edge even when x and y are in range. For
        // example, projected (0.2, 0.1, 1.3) gives an arrow, (0.5, -0.2, 0.3) gives the box, and
        // (1.4, 0.2, 0.5) gives an arrow.
        if (projected.getZ() > 1.0f)
        {
            clampToEdge(mapPoint);
        }
        else if (Math.abs(mapPoint.xComponent) < 1 && Math.abs(mapPoint.yComponent) < 1)
        {
            updateFlash(position, mapPoint, textWidth);
        }
        else
        {
            clampToEdge(mapPoint);
        }
    }
    
    private void updateFlash(Vector3D position, Vector3D projectedPoint, float textWidth)
    {
        hudFill.setVisible(false);
        hudBackground.setVisible(false);
    
        // A hidden border means the point has just come into view, which starts a new flash.
        if (!zeroStageFill.isVisible())
        {
            flashPending = true;
        }
  
        zeroStageFill.setVisible(true);
        zeroStageBackground.setVisible(true);
    
        if (flashPending)
        {
            flashPending = false;
            flashStart = timeServer.getTotalSeconds();
        }
    
        float flashRatio = 0.0f;
        double timeNow = timeServer.getTotalSeconds();
    
        // A flashStart of 0 or less means no flash is running. Once MARGIN seconds have passed,
        // flashStart is set to -1; until then evaluate receives elapsed / MARGIN, which runs from
        // 0 to 1.
        if (flashStart > 0)
        {
            if (flashStart + MARGIN < timeNow)
            {
                flashStart = -1.0f;
            }
            else
            {
                flashRatio = 1.0f - flashColor.evaluate((float)(timeNow - flashStart)/MARGIN);
            }
        }

        // The box starts at the projected centre and grows to cover six points offset by textWidth
        // along each world axis, so its size follows the point's distance and perspective.
        bounds.reset(toScreenX(projectedPoint.xComponent), toScreenY(projectedPoint.yComponent));
        float textLeft = toScreenX(projectedPoint.xComponent) - markerWidth / 2;
        float textTop = toScreenY(projectedPoint.yComponent) - markerTextHeight /2;
    
        placeMarker(position, -textWidth, 0,0);
        placeMarker(position, textWidth, 0,0);
        placeMarker(position, 0, -textWidth,0);
        placeMarker(position, 0, textWidth,0);
        placeMarker(position, 0, 0, -textWidth);
        placeMarker(position, 0, 0, textWidth);
    
        // During a flash, the low edges are pulled toward 0 and the high edges toward getAmbientA.
        // E.g. minX 300, maxX 400, getAmbientA 800 and a ratio of 0.5 give 150 and 600.
        if (flashRatio != 0)
        {
            bounds.minX *= (1 - flashRatio);
            bounds.minY *= (1 - flashRatio);
            bounds.maxX += (graphics.getAmbientA() - bounds.maxX) * flashRatio;
            bounds.maxY += (graphics.getAmbientA() - bounds.maxY) * flashRatio;
        }
    
        float left = bounds.minX;
        float top = bounds.minY;
        float width = bounds.maxX - bounds.minX;
        float height = bounds.maxY - bounds.minY;
    
        setMarkerPosition(left + 2, top);
    
        zeroStageFill.setOffsetX(left);
        zeroStageFill.setOffsetY(top);
        zeroStageFill.setWidthFixed(width);
        zeroStageFill.setHeightFixed(height);

        // The background border is shifted one unit right and down from the fill border, as its
        // shadow.
        zeroStageBackground.setOffsetX(left + 1);
        zeroStageBackground.setOffsetY(top + 1);
        zeroStageBackground.setWidthFixed(width);
        zeroStageBackground.setHeightFixed(height);
    
    }
    
    private void placeMarker(Vector3D position, float x, float y, float z)
    {
        // Reuses the same scratch vectors as update; this is possible because update has already
        // copied its projection into mapPoint.
        ndcPoint.setComponents(position.xComponent + x, position.yComponent + y, position.zComponent + z, 1.0f);
    
        actors.project(ndcPoint, projected);

        bounds.extend(toScreenX(projected.getX()), toScreenY(projected.getY()));
    }
    
    private void clampToEdge(Vector3D position)
    {
        hudFill.setVisible(true);
        hudBackground.setVisible(true);
    
        zeroStageFill.setVisible(false);
        zeroStageBackground.setVisible(false);
    
        // Takes the sign of each coordinate, with zero counting as positive.
        float offsetX = position.xComponent >= 0? 1 : -1;
        float offsetY = position.yComponent >= 0? 1 : -1;
    
        rayHelper.setLine(0,0, position.xComponent, position.yComponent);
        
        // Point where the ray from the center leaves the screen.
        float currentX = rayHelper.solveY(offsetY);
        float currentY = rayHelper.solveX(offsetX);
        // If the crossing with the horizontal edge lies within -1..1, that edge is hit first;
        // otherwise the vertical edge is. E.g. for (2, 0.5) the horizontal crossing is at x 4, so
        // the point becomes (1, 0.25) on the right edge.
        boolean sideOffset = Math.abs(currentX) < 1;
    
        if (sideOffset)
        {
            currentY = offsetY;
        }
        else
        {
            currentX = offsetX;
        }
    
        // Overwrites the caller's vector with the arrow's unit direction, with x negated and y
        // scaled by getAmbientB / getAmbientA.
        position.set(-currentX, currentY * graphics.getAmbientB() / graphics.getAmbientA(), 0.0f);
        position.normalize();
    
        float halfWidth = markerSize / 2;
        float px = toScreenX(currentX);
        float py = toScreenY(currentY);
    
        // Clamps the arrow so all of it stays on screen; e.g. getAmbientA 800 and markerSize 64
        // keep px within 32..768.
        if (px < halfWidth) px = halfWidth;
        if (py < halfWidth) py = halfWidth;
        if (px > graphics.getAmbientA() - halfWidth) px = graphics.getAmbientA() - halfWidth;
        if (py > graphics.getAmbientB() - halfWidth) py = graphics.getAmbientB() - halfWidth;
    
        float offsetX2 = px;
        float offsetY2 = py;
        // Update the hud image.
        setMatrix(position.xComponent, position.yComponent, offsetX2, offsetY2);
    
        // Reuses the vector again as the offset from the screen centre to the arrow, and ratio
        // pulls the text markerSize units back toward the centre. E.g. an arrow at (768, 300) on
        // an 800 by 600 screen has length 368 and ratio 304/368, so the text is centred at x 704.
        position.set(offsetX2 - graphics.getAmbientA() / 2, offsetY2 - graphics.getAmbientB() / 2, 0.0f);
        float l = position.length();
        float distance = l - markerSize;
        float ratio = distance / l;
    
        float left = lerpX(px, ratio) - markerWidth / 2;
        float top = lerpY(py, ratio) - markerTextHeight / 2;
    
        setMarkerPosition(left, top);
    }
    
    private void setMatrix(float lengthX, float lengthY, float lineWidth, float offsetX)
    {
        matrix.setIdentity();
            // Builds a block with rows (-y, x) and (x, y) from the unit direction and scales it by
            // markerSize. transform3 copies it before the translation, so the background gets the
            // same orientation but ends up 2 units further right and down than the fill.
            matrix.setValues(
            -lengthY, lengthX, 0.0f, 0.0f,
            lengthX, lengthY, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f

        );
        matrix.scale(markerSize, markerSize, 1.0f);
        transform3.setMatrix(matrix);
        matrix.translate(lineWidth, offsetX, 0.0f);
        transform3.translate(lineWidth + 2, offsetX + 2, 0.0f);
    }

    public void onRender()
    {
        ndcPoint.release();
        projected.release();
    
        super.onRender();
    }
    
    private float toScreenX(float x)
    {
        // Maps -1..1 to 0..getAmbientA; e.g. 0.5 with getAmbientA 800 gives 600.
        return (x + 1.0f) / 2.0f * graphics.getAmbientA();
    }

    private float toScreenY(float y)
    {
        // Flips y so that +1 is the top edge; e.g. 0.5 with getAmbientB 600 gives 150.
        return (-y + 1.0f) / 2.0f * graphics.getAmbientB();
    }

    private float lerpX(float x, float p)
    {
        // A p of 1 keeps x unchanged and a p of 0 moves it to the horizontal centre; values in
        // between interpolate.
        return (x - graphics.getAmbientA() / 2) * p + graphics.getAmbientA() / 2;
    }

    private float lerpY(float y, float p)
    {
        return (y - graphics.getAmbientB() / 2) * p + graphics.getAmbientB() / 2;
    }
    
    private void setMarkerPosition(float left, float top)
    {
        // Places the background text 2 units right and down from the fill text, as its shadow.
        markerFill.setOffsetX(left);
        markerFill.setOffsetY(top);
        markerBackground.setOffsetX(left + 2);
        markerBackground.setOffsetY(top + 2);
    }
}
