/*
 * Loading HUD screen that shows a track map, a progress gauge and several status texts while
 * modules load. onUpdate builds the widgets from a GUI file, looks up the named children, hides
 * the optional parts, registers this screen as the module manager's progress listener and fills
 * the chat area with translated lines. Callers then use showTrack or resetBackground for the map,
 * setProgress and setGaugeVisible for the bar, and setLabel, setHint and setChatText for the
 * texts, each shown twice as a text and a shadow. Every widget field stays null until onUpdate
 * runs, so the other methods must be called after it; onRender detaches the listener.
 */
package unnamed;

import java.io.File;

public class LoadingScreen extends HudScreen implements ProgressListener {
    private ModuleManager manager;
    private TextBubble titleLabel;
    private TextBubble titleShadow;
    private TextBubble subtitleLabel;
    private TextBubble subtitleShadow;
    private TextBubble hintLabel;
    private TextBubble hintShadow;
    private HudSprite progressGauge;
    private HudSprite mapShadow;
    private ComponentContainer gaugeContainer;
    private ComponentContainer trackContainer;
    private ComponentContainer imageContainer;
    private ComponentContainer multilineContainer;
    private ComponentContainer chatContainer;

    public LoadingScreen(VfsManager context) {
        super(context, "loading");
    }

    public void onUpdate() {
        super.onUpdate();
        // The GUI file has to be loaded first, because every find call below looks up a widget by
        // a name that this file defines.
        new HudParser(getApplication()).load("data/gui/loading.gui", this);
        trackContainer = findPanel("track_cont");
        imageContainer = findPanel("im_cont");
        titleLabel = findCard("label_0");
        titleShadow = findCard("label_0_shad");
        mapShadow = findScene("imshadow");
        // These parts start hidden; showMap, setHint, setGaugeVisible and setChatText show them
        // when they get content.
        mapShadow.setVisible(false);
        subtitleLabel = findCard("label_1");
        subtitleShadow = findCard("label_1_shad");
        hintLabel = findCard("label_2");
        hintLabel.setVisible(false);
        hintShadow = findCard("label_2_shad");
        hintShadow.setVisible(false);
        progressGauge = findScene("progress_gauge");
        gaugeContainer = findPanel("cont_gauge");
        gaugeContainer.setVisible(false);
        multilineContainer = findPanel("multiline_cont");
        multilineContainer.setVisible(false);
        // The manager comes from the services tree; registering here makes it report progress to
        // this screen until onRender clears the listener.
        manager = (ModuleManager)getApplication().getServices().getNodeValue("/elmeno/manager/module_manager");
        manager.setProgressListener(this);
        chatContainer = findPanel("chat_cont");
        String firstLine = Language.translate("lg_astro_loading_chat1");
        String secondLine = Language.translate("lg_astro_loading_chat2");
        // Only the second chat line is wrapped, to 360 wide in arialbi at 18; the first line is
        // added whole at height 25 and each wrapped piece at 18.
        String[] lines = TextWrapper.wrapText(getApplication(), 0, secondLine, 360.00F, "arialbi", 18.00F);
        addChatLine(firstLine, 25);
        for(int i = 0; i < lines.length; i++) {
            addChatLine(lines[i], 18);
        }
        setVisible(true);
    }

    public void resetBackground() {
        showMap("data/maps/hud/loadback.png");
        trackContainer.setVisible(false);
    }

    public void showTrack(String title, String trackKey) {
        SafeFileSystem services = getApplication().getServices();
        // Builds base_directory + "/data/levels/" + trackKey + "/grd_circuit.png"; for example
        // base "/game" and key "t1" give "/game/data/levels/t1/grd_circuit.png".
        String mapPath = String.valueOf(String.valueOf(new StringBuffer(String.valueOf(String.valueOf((String)services.getNodeValue("/share/assign/base_directory")))).append("/data/levels/").append(trackKey).append("/grd_circuit.png")));
        File mapFile = new File(mapPath);
        if(mapFile.exists()) {
            showMap(mapPath);
        } else {
            // With no map file the old image is cleared and its shadow hidden, so a previous
            // track's map never stays on screen; the title below is still set.
            imageContainer.removeAll();
            mapShadow.setVisible(false);
        }

        trackContainer.setVisible(true);
        titleLabel.setText(title);
        titleShadow.setText(title);
    }

    /**
     * Replaces any earlier image with a new sprite sized 360 by 270 in relative units and shows
     * the shadow frame behind it.
     */
    private void showMap(String texturePath) {
        imageContainer.removeAll();
        Widget map = new HudSprite(getApplication(), texturePath, "hud2");
        imageContainer.addComponent(map);
        map.setWidthRelative(360.00F);
        map.setHeightRelative(270.00F);
        mapShadow.setVisible(true);
    }

    public void setGaugeVisible(boolean isVisible) {
        gaugeContainer.setVisible(isVisible);
    }

    /**
     * Values above 1 are clamped, so 1.3 becomes 1.0; values below 0 pass through unchanged as the
     * second argument of setUvRect.
     */
    public void setProgress(float progress) {
        if(progress > 1) {
            progress = 1.00F;
        }

        progressGauge.setUvRect(1.00F, progress, 1.00F, 1.00F);
    }

    /**
     * Null hides both the label and its shadow and keeps their old text; any other value shows
     * both and writes the same text to each.
     */
    public void setLabel(String labelText) {
        subtitleLabel.setVisible(labelText != null);
        subtitleShadow.setVisible(labelText != null);
        if(labelText == null) {
            return;
        }

        subtitleLabel.setText(labelText);
        subtitleShadow.setText(labelText);
    }

    public void setHint(String hintText) {
        hintLabel.setVisible(hintText != null);
        hintShadow.setVisible(hintText != null);
        if(hintText == null) {
            return;
        }

        hintLabel.setText(hintText);
        hintShadow.setText(hintText);
    }

    /**
     * Null hides the whole multiline block; otherwise the text is wrapped to the block's width and
     * each line is rebuilt from scratch.
     */
    public void setChatText(String text) {
        multilineContainer.setVisible(text != null);
        if(text == null) {
            return;
        }

        // Wrapping uses hintLabel's font settings, and the old lines are removed only after
        // wrapping, before the new ones are added.
        String[] lines = TextWrapper.wrapText(getApplication(), null, text, multilineContainer.getWidth(), hintLabel);
        multilineContainer.removeAll();
        for(int i = 0; i < lines.length; i++) {
            // Each line gets its own container with a null-position layout, so its two text
            // bubbles overlap instead of stacking.
            ComponentContainer lineContainer = new ComponentContainer(getApplication());
            lineContainer.setLayout(new NullPositionListener());
            multilineContainer.addComponent((Widget)lineContainer);
            TextBubble shadow = new TextBubble(getApplication(), "arialbi", "hud2");
            lineContainer.addComponent(shadow);
            shadow.setFontWidth(hintLabel.getHeight());
            shadow.setText(lines[i]);
            // The second bubble is offset by 2 in x and y, tinted black at half alpha, and drawn
            // over the hud2 copy, which gives a drop shadow effect.
            TextBubble text0 = new TextBubble(getApplication(), "arialbi", "hud1");
            lineContainer.addComponent(text0);
            text0.setFontWidth(hintLabel.getHeight());
            text0.setText(lines[i]);
            text0.setOffsetXRelative(2.00F);
            text0.setOffsetYRelative(2.00F);
            text0.setColor(0.00F, 0.00F, 0.00F);
            text0.setAlpha(0.50F);
        }
    }

    /**
     * The listener is cleared before the base render, so the manager stops calling back into this
     * screen.
     */
    public void onRender() {
        manager.setProgressListener((ProgressListener)null);
        super.onRender();
    }

    /**
     * The width argument is used as the font height, for example 25 for the first chat line.
     */
    private void addChatLine(String text, int width) {
        TextBubble line = new TextBubble(getApplication(), "arialbi", "hud3");
        chatContainer.addComponent(line);
        line.setFontHeight(width);
        line.setText(text);
    }
}
