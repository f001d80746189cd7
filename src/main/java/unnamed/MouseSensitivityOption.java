package unnamed;

/**
 * A mouse sensitivity indicator built on DelayedAction. onUpdate builds a hidden "- [gauge] +"
 * row, and setSensibility moves the gauge and shows the row after the first value. The sensibility
 * field starts at -1, which marks that no value has been applied yet.
 */
public class MouseSensitivityOption extends DelayedAction {

  private static final int LABEL_SIZE = 16;
  private HudSprite gauge;
  private float sensibility;

  public MouseSensitivityOption(VfsManager vfsmanager) {
    // Passes the option key, the title key, a range of 1 to 200 and mode 0 to DelayedAction.
    super(vfsmanager, "mouse_sensibility", "lg_astro_mouse_title", null, 1.0F, 200F, 0);
    sensibility = -1F;
  }

  public void onUpdate() {
    super.onUpdate();
    // The row is laid out in valueWidget, inherited from DelayedAction: a minus label, then the
    // gauge inside a padded container with a gauge-back image, then a plus label.
    setHeightRelative(300F);
    valueWidget.setLayout(new AlignmentLayout(1, 2, 2, 2));
    TextBubble textbubble = new TextBubble(getApplication(), "arialbi", "hud1");
    valueWidget.addComponent(textbubble);
    textbubble.setFontHeight(16F);
    textbubble.setText("- ");
    ComponentContainer componentcontainer = new ComponentContainer(getApplication());
    componentcontainer.setLayout(new NullPositionListener());
    valueWidget.addComponent(componentcontainer);
    componentcontainer.setPaddingX(1.0F);
    componentcontainer.setPaddingY(1.0F);
    HudImage hudimage = new HudImage(getApplication(), "data/maps/hud/interfaceship.png", "hud1");
    componentcontainer.setBackground(hudimage);
    hudimage.setElementNames(HudManager.GAUGE_BACK_NAMES);
    // The gauge sprite is what setSensibility updates, and it stays null until this runs.
    gauge = new HudSprite(getApplication(), "data/maps/hud/interfaceship.png", "hud2");
    componentcontainer.addComponent(gauge);
    gauge.setElementKey("gauge_black");
    gauge.setWidthRelative(150F);
    gauge.setHeightRelative(10F);
    TextBubble textbubble1 = new TextBubble(getApplication(), "arialbi", "hud1");
    valueWidget.addComponent(textbubble1);
    textbubble1.setFontHeight(16F);
    textbubble1.setText(" +");
    // Starts hidden, so it appears only when setSensibility changes the value.
    setVisible(false);
  }

  public void setSensibility(float f) {
    // Nothing happens before onUpdate has created the gauge, or when the value is unchanged.
    if (gauge != null && sensibility != f) {
      // The first applied value only positions the gauge. Later changes also show the row and call
      // scheduleDelay.
      if (sensibility != -1F) {
        if (!isVisible())
          setVisible(true);
        scheduleDelay();
      }
      // The new value goes into the second argument of the gauge's UV rectangle.
      gauge.setUvRect(1.0F, f, 1.0F, 1.0F);
      sensibility = f;
    }
  }

}
