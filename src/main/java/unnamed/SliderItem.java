package unnamed;

/**
 * Configurable Slider.
 */
public class SliderItem extends UiComponent
{
    private int gaugeWidth;
    private HudSprite gauge;
    private ComponentContainer container2;
    private boolean active = false;
    private float ratio;
    private int value;
    private int steps;
    private String title;
    private String hint;
    private String configKey;
    private EntryListener settings;
    private int padding;
    
    public SliderItem(VfsManager game, String title, int paddingX, int paddingY, int steps,
               String configKey, EntryListener settings)
    {
        super(game);
        this.container2 = new ComponentContainer(getGame());
        this.container2.setLayout(new AlignmentLayout(1, 2, 2, 2));
        
        this.padding = paddingX;
        this.gaugeWidth = paddingY;
        this.title = title;
        this.steps = steps;
        this.hint = "Press \u0003 or \u0004 to change item value";
        this.configKey = configKey;
        this.settings = settings;
    }
    
    public String getTitle()
    {
        return hint;
    }
    
    public int getValue()
    {
        return value;
    }
    
    public float getFraction()
    {
        return (float)value / (steps - 1);
    }
    
    public void setFraction(float value)
    {
        setValue((int)(value * (steps - 1)));
    }
    
    public void setValue(int value)
    {
        this.value = value;
    
        if (this.value >= steps) this.value = steps-1;
        if (this.value < 0) this.value = 0;
        
        if (active)
        {
            float v = (float)(this.value+1) / steps;
            gauge.setUvRect(1.0f, v, 1.0f, 1.0f);
        }
    }
    
    public Widget buildView()
    {
        active = true;
        return container2;
    }
    
    public void tick()
    {
        TextBubble label = new TextBubble(getGame(), title, "hud1");
        container2.addComponent(label);
        label.setFontHeight(padding);
        label.setText("-  ");
    
    
        ComponentContainer gaugeContainer = new ComponentContainer(getGame());
        gaugeContainer.setLayout(new NullPositionListener());
        container2.addComponent((Widget)gaugeContainer);
        
        container2.setPaddingX(1.0f);
        container2.setPaddingY(1.0f);
    
        HudImage gaugeFirstRole = new HudImage(getGame(), "data/maps/hud/interfaceship.png", "hud1");
        gaugeContainer.setBackground(gaugeFirstRole);
        gaugeFirstRole.setElementNames(HudManager.GAUGE_BACK_NAMES);
        gaugeFirstRole.setColor(0.5f, 0.5f, 0.5f);
    
        gauge = new HudSprite(getGame(), "data/maps/hud/interfaceship.png", "hud2");
        gaugeContainer.addComponent(gauge);
        gauge.setElementKey("gauge_black");
        gauge.setWidthRelative(padding);
        gauge.setHeightRelative(gaugeWidth);
        setValue(value);
        
        label = new TextBubble(getGame(), title, "hud1");
        container2.addComponent(label);
        label.setFontHeight(padding);
        label.setText("  +");
    
    
    }
    
    public void setPaused(boolean paused)
    {
        if (paused)
        {
            addToContainer(18, new BooleanListener()
            {
                private final SliderItem slider;
                
                public void onChanged(boolean pressed)
                {
                    if (pressed) SliderItem.onDecrease(slider);
                }
            
                {
                    slider = SliderItem.this;
                }
            });
            addToContainer(20, new BooleanListener()
            {
                public void onChanged(boolean pressed)
                {
                    if (pressed) SliderItem.onIncrease(slider);
                }
                private final SliderItem slider;
                {
                    slider = SliderItem.this;
                }
            });
                
        }
        else {
            removeFromContainer(18);
            removeFromContainer(20);
        }
    }
    
    private void increase()
    {
        setValue(value + 1);
        settings.onEntry(configKey, "default");
    }
    
    private void decrease()
    {
        setValue(value - 1);
        settings.onEntry(configKey, "default");
    }
    
    public static void onDecrease(SliderItem y)
    {
        y.decrease();
    }
    
    public static void onIncrease(SliderItem y)
    {
        y.increase();
    
    }
}
