/*
 * Builds a fixed 800 by 600 HUD panel with a title, a fixed number of text rows and a value area,
 * and fills the rows from wrapped text. onUpdate must run before setTitle or setText, because it
 * creates the title widget, the row containers and the value widget that those methods use.
 * setText wraps the text to the value widget's current width and places one wrapped line in each
 * row. addFormattedText turns control characters 1 to 4 in each line into arrow sprites through
 * addArrow.
 */
package unnamed;

public class ShipStatusPanel extends HudScreen {
  
  private static final float TITLE_FONT_SIZE = 22f;
  
  private static final float TEXT_FONT_SIZE = 16f;
  
  private static final float TITLE_RED = 0.972549f;
  
  private static final float TITLE_GREEN = 0.63529414f;
  
  private static final float TITLE_BLUE = 0.33333334f;
  
  protected float scale;
  
  private String title;
  
  private String text;
  
  protected ComponentContainer valueWidget;
  
  protected ComponentContainer content;
  
  private ComponentContainer[] lineWidgets;
  
  private int lineCount;
  
  private TextBubble titleWidget;
  
  /**
   * True when assertions are off for this class, which skips both the scale check and the throw
   * for an unexpected control character.
   */
  private static final boolean assertionsDisabled = !(ShipStatusPanel.cachedClass==null?(ShipStatusPanel.cachedClass=loadClass("unnamed.ShipStatusPanel")):ShipStatusPanel.cachedClass).desiredAssertionStatus();
  
  public ShipStatusPanel(VfsManager application, String name, String title, String text, float scale, int lineCount) {
    super(application, name);
    this.title = title;
    this.text = text;
    // Scale must be positive because it becomes the relative width of valueWidget, and that width
    // is what setText wraps against.
    if (!assertionsDisabled && !(scale > 0))
      throw new AssertionError(); 
    this.scale = scale;
    // Sets how many rows are built; any wrapped lines beyond this count are dropped.
    this.lineCount = lineCount;
  }
  
  public void onUpdate() {
    setLayout(new AlignmentLayout(1, 2, 2, 2));
    setWidthFixed(800.0F);
    setHeightFixed(600.0F);
    ComponentContainer componentContainer = new ComponentContainer(getApplication());
    content = componentContainer;
    componentContainer.setLayout(new AlignmentLayout(0, 2, 2, 2));
    addComponent((Widget)componentContainer);
    componentContainer.setPaddingX(20.0F);
    componentContainer.setPaddingY(20.0F);
    HudImage hudImage = new HudImage(getApplication(), "data/maps/hud/interfaceship.png", "hud0");
    componentContainer.setBackground(hudImage);
    hudImage.setElementNames(HudManager.WHITE_CORNER_NAMES);
    hudImage.setColor(0.3F, 0.3F, 0.3F);
    this.titleWidget = new TextBubble(getApplication(), "arialbi", "hud1");
    componentContainer.addComponent(this.titleWidget);
    this.titleWidget.setFontHeight(22.0F);
    this.titleWidget.setText(this.title);
    this.titleWidget.setColor(0.972549f, 0.63529414f, 0.33333334f);
    this.titleWidget.setAlpha(1.0F);
    ForwardingComponent titleSpacer = new ForwardingComponent(getApplication());
    componentContainer.addComponent((Widget)titleSpacer);
    titleSpacer.setWidthRelative(10.0F);
    titleSpacer.setHeightRelative(10.0F);
    // One container per row, each at a relative height that matches the 16-point body font.
    this.lineWidgets = new ComponentContainer[this.lineCount];
    for (int i = 0; i < this.lineWidgets.length; i++) {
      this
        .lineWidgets[i] = new ComponentContainer(getApplication());
      this.lineWidgets[i].setLayout(new AlignmentLayout(1, 2, 2, 2));
      componentContainer.addComponentAt(this.lineWidgets[i], 5);
      this.lineWidgets[i].setHeightRelative(16.0F);
    } 
    ForwardingComponent textSpacer = new ForwardingComponent(getApplication());
    componentContainer.addComponent((Widget)textSpacer);
    textSpacer.setWidthRelative(10.0F);
    textSpacer.setHeightRelative(10.0F);
    this.valueWidget = new ComponentContainer(getApplication());
    this.valueWidget.setLayout(new NullPositionListener());
    componentContainer.addComponent((Widget)this.valueWidget);
    this.valueWidget.setWidthRelative(this.scale);
    // Text is laid out last, so the value widget already exists with its width when the wrapping
    // reads it.
    setText(this.text);
  }
  
  public void setTitle(String title) {
    this.titleWidget.setText(title);
  }
  
  public void setText(String text) {
    // Clears old labels and arrows so repeated calls don't stack them; with null text, all rows
    // stay empty.
    for (int i = 0; i < this.lineWidgets.length; i++)
      this.lineWidgets[i].removeAll(); 
    if (text != null) {
      String[] lines = TextWrapper.wrapText(getApplication(), null, text, this.valueWidget
          .getWidth(), "arialbi", 16.0F);
      int count = lines.length < this.lineWidgets.length ? lines.length : this.lineWidgets.length;
      for (int i = 0; i < count; i++)
        addFormattedText(this.lineWidgets[i], lines[i]); 
      for (int i = count; i < this.lineWidgets.length; i++)
        this.lineWidgets[i].removeAll(); 
    } 
  }
  
  // control characters 1 to 4 in the text are shown as arrow icons
  private void addFormattedText(ComponentContainer container, String line) {
    // Each pass emits the text before the first control character, then the icon for that
    // character, then continues on the rest of the line; for example, "Press \001 now" becomes the
    // label "Press ", an up arrow, and the label " now".
    while (line.length() > 0) {
      int index = -1;
      // The index check ends the scan at the first character below a space; newlines are not
      // treated as control characters.
      for (int i = 0; index == -1 && i < line.length(); i++) {
        if (line.charAt(i) != '\n' && line.charAt(i) < ' ')
          index = i; 
      } 
      if (index == -1) {
        createTextLabel(container).setText(line);
        line = "";
        continue;
      } 
      String str = line.substring(0, index);
      if (str.length() > 0)
        createTextLabel(container).setText(str); 
      switch (line.charAt(index)) {
        case '\001':
          addArrow(container, "char_up", 0.0F, 16.0F);
          break;
        case '\002':
          addArrow(container, "char_down", 0.0F, 16.0F);
          break;
        case '\003':
          addArrow(container, "char_left", 16.0F, 0.0F);
          break;
        case '\004':
          addArrow(container, "char_right", 16.0F, 0.0F);
          break;
        default:
          if (!assertionsDisabled)
            throw new AssertionError(); 
          break;
      } 
      // Skips past the control character just handled so the next pass starts after it.
      line = line.substring(index + 1, line.length());
    } 
  }
  
  private void addArrow(ComponentContainer container, String key, float width, float height) {
    HudSprite hudSprite = new HudSprite(getApplication(), "data/maps/hud/interfaceship.png", "hud1");
    container.addComponent(hudSprite);
    hudSprite.setElementKey(key);
    FloatRect floatRect = getHudElement(key);
    // A nonzero width marks a horizontal arrow, which has a fixed width of 16 and a height taken
    // from the sprite's aspect ratio; vertical arrows fix the height instead.
    if (width != 0) {
      hudSprite.setWidthRelative(width);
      hudSprite.setHeightRatio(floatRect.width, floatRect.height);
    } else {
      hudSprite.setHeightRelative(height);
      hudSprite.setWidthRatio(floatRect.width, floatRect.height);
    } 
  }
  
  private TextBubble createTextLabel(ComponentContainer container) {
    TextBubble textBubble = new TextBubble(getApplication(), "arialbi", "hud1");
    container.addComponent(textBubble);
    textBubble.setFontHeight(16.0F);
    // This is the title text; every caller replaces it with its own text right after creating the
    // label.
    textBubble.setText(this.title);
    textBubble.setColor(1.0F, 1.0F, 1.0F);
    textBubble.setAlpha(1.0F);
    return textBubble;
  }
  
  public static Class cachedClass;
  
  /**
   * Turns the checked lookup failure into an error so the method can be called from the static
   * field initializer above.
   */
  public static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException classNotFoundException) {
      throw new NoClassDefFoundError(classNotFoundException.getMessage());
    } 
  }
}
