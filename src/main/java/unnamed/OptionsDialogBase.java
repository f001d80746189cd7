/*
 * Base for a settings dialog laid out as a three-column grid of labelled rows, one control per
 * row, followed by a close row. The constructor sizes the grid from getRowCount plus one. It then
 * calls buildContent, in which the subclass adds rows through addToggle, addSlider, addOptions and
 * addButton, and finally appends the close button; rows can be added only during that window. Each
 * keyed control is stored in a map, and the typed getters and setters find it by the same key.
 * fillRows runs on every open so the subclass can push current values into the controls.
 */
package unnamed;

import java.util.HashMap;

public abstract class OptionsDialogBase extends ListHost implements ActorEventListener {
   public OptionsDialogBase(VfsManager world, String message, String messageParam, String menuName, int messageType, String captionKey, int baseFontSize, int captionWidth, int inputWidth, int rowHeight, int rowPadding) {
      // captionWidth plus inputWidth becomes the float size argument, and messageType becomes the
      // scheduled event with closeOnNav on.
      super(world, message, messageParam, (String)null, (float)(captionWidth + inputWidth), 2, messageType);
      this.captionKey = captionKey;
      this.baseFontSize = baseFontSize;
      this.window = new GridMenu(this.getApplication(), menuName, this, true);
      // One row more than getRowCount, for the close button added after buildContent.
      this.contents = new TileGrid(3, this.getRowCount() + 1);
      this.contents.setEnabled(false);
      this.window.setGrid(this.contents);
      this.configureGrid(captionWidth, inputWidth, rowHeight, rowPadding);
      // Opens the window in which addRow accepts rows. buildContent and getRowCount run inside
      // this constructor, before any subclass field initializer, so they must not depend on
      // subclass instance fields.
      this.building = true;
      this.buildContent();
      String footerText = Language.translate("lg_astro_dlg_close");
      // Close row: a null key keeps it out of the controls map, and a null label centres the
      // button in column 1; choosing it only hides the dialog.
      this.addRow((String)null, (String)null, (UiComponent)(new EnterToSelectDialog(this.getApplication(), captionKey, baseFontSize, "close", footerText, new EntryListener() {
         private final OptionsDialogBase owner;

         {
            this.owner = (OptionsDialogBase)OptionsDialogBase.this;
         }

         public void onEntry(String copy, String toast) {
            this.owner.setVisible(false);
         }
      })));
      this.building = false;
   }

   public void onUpdate() {
      super.onUpdate();
      // Adds the menu window to the inherited content container, then starts hidden.
      content.addComponent((Widget)this.window);
      this.setVisible(false);
   }

   public void onNotify(String text) {
      // Text up to and including the first newline is kept as is and the rest is treated as a
      // translation key: "Title\nlg_x" becomes "Title\n" plus the translation of lg_x. With no
      // newline, indexOf gives -1, hint becomes 0 and the whole text is translated.
      int hint = text.indexOf('\n') + 1;
      this.setText(text.substring(0, hint) + Language.translate(text.substring(hint)));
   }

   public void onAdded(GridMenu grid) {
   }

   public void onRemoved(GridMenu grid) {
   }

   protected void onOpen() {
      // Runs on every show, so the controls reflect current values each time the dialog opens.
      this.fillRows();
   }

   protected void onDialogResult(boolean canceled, ChildMenuItem child) {
      // The child's payload must be the String key of a registered control; that control then
      // receives the closed child.
      if(!canceled) {
         String tag = (String)child.getPayload();
         UiComponent text = (UiComponent)this.controls.get(tag);
         text.onChildAdded(child);
      }

   }

   protected abstract void buildContent();

   protected abstract int getRowCount();

   protected abstract EntryListener createListener();

   protected abstract void fillRows();

   protected void addToggle(String key, String labelKey) {
      this.addRow(key, labelKey, (UiComponent)(new ToggleButton(this.getApplication(), this.captionKey, this.baseFontSize, key, this.createListener())));
   }

   /**
    * Each typed accessor casts the mapped control, so the key must name a control of that type;
    * with assertions off, a missing key ends in a NullPointerException at the call.
    */
   protected boolean isToggleOn(String key) {
      ToggleButton field = (ToggleButton)this.controls.get(key);

      assert field != null;

      return field.isOn();
   }

   protected void setToggleOn(String key, boolean value) {
      ToggleButton field = (ToggleButton)this.controls.get(key);

      assert field != null;

      field.setOn(value);
   }

   protected void addSlider(String key, String labelKey, int trackLength) {
      // 70 and trackLength are passed straight to SliderItem.
      this.addRow(key, labelKey, (UiComponent)(new SliderItem(this.getApplication(), this.captionKey, this.baseFontSize, 70, trackLength, key, this.createListener())));
   }

   protected float getSliderFraction(String key) {
      SliderItem field = (SliderItem)this.controls.get(key);

      assert field != null;

      return field.getFraction();
   }

   protected void setSliderFraction(String key, float fraction) {
      SliderItem field = (SliderItem)this.controls.get(key);

      assert field != null;

      field.setFraction(fraction);
   }

   protected void addOptions(String key, String labelKey, Object[] items) {
      // labelKey is also passed to the list item, together with the fixed arguments 200 and 10.
      this.addRow(key, labelKey, (UiComponent)(new OptionListItem(this.getApplication(), this.captionKey, this.baseFontSize, items, labelKey, 200, 10, key, this.createListener())));
   }

   protected void setOptions(String key, Object[] items) {
      OptionListItem field = (OptionListItem)this.controls.get(key);

      assert field != null;

      field.setOptions(items);
   }

   protected Object getSelectedOption(String key) {
      OptionListItem field = (OptionListItem)this.controls.get(key);

      assert field != null;

      return field.getSelectedOption();
   }

   protected void selectOption(String key, Object value) {
      OptionListItem field = (OptionListItem)this.controls.get(key);
      if(field == null) {
         // unknown key: fall back to the first registered control
         field = (OptionListItem)this.controls.values().iterator().next();
      }

      assert field != null;

      field.selectOption(value);
   }

   protected void setSelectedIndex(String key, int index) {
      OptionListItem field = (OptionListItem)this.controls.get(key);

      assert field != null;

      field.setSelectedIndex(index);
   }

   protected void addButton(String key, String labelKey, String buttonText) {
      // The button text is given directly; the key also becomes the control's map key.
      this.addRow(key, labelKey, (UiComponent)(new EnterToSelectDialog(this.getApplication(), this.captionKey, this.baseFontSize, key, buttonText, this.createListener())));
   }

   protected void addButton(String key, String labelKey, EnterToSelectDialog button) {
      this.addRow(key, labelKey, (UiComponent)button);
   }

   private void addRow(String key, String labelKey, UiComponent control) {
      // Rows are accepted only while building and only while grid rows remain; the row count was
      // fixed by the constructor.
      assert this.building;

      assert this.rowCount < this.contents.getRows();

      // Unlabelled rows put the control in the middle column between blank panels and highlight it
      // if it is a HudPanel; labelled rows put the label left, a blank spacer in the middle and
      // the control right.
      if(labelKey == null) {
         this.contents.setTile(this.rowCount, 0, new HudPanel(this.getApplication(), this.captionKey, this.baseFontSize, true, " "));
         if(control instanceof HudPanel) {
            ((HudPanel)control).setHighlighted(true);
         }

         this.contents.setTile(this.rowCount, 1, control);
         this.contents.setTile(this.rowCount, 2, new HudPanel(this.getApplication(), this.captionKey, this.baseFontSize, true, " "));
      } else {
         this.contents.setTile(this.rowCount, 0, new HudPanel(this.getApplication(), this.captionKey, this.baseFontSize, true, labelKey));
         this.contents.setTile(this.rowCount, 1, new HudPanel(this.getApplication(), this.captionKey, this.baseFontSize, false, " "));
         this.contents.setTile(this.rowCount, 2, control);
      }

      if(key != null) {
         // Keys must be unique; with assertions off, a duplicate would replace the earlier control
         // in the map.
         assert !this.controls.containsKey(key);

         this.controls.put(key, control);
      }

      ++this.rowCount;
   }

   private void configureGrid(int captionWidth, int inputWidth, int cursor, int offset) {
      // Column 0 holds captions (weight 2), column 1 is a 20-wide spacer (weight 0) and column 2
      // holds inputs (weight 1); the rowHeight and rowPadding arguments arrive here as cursor and
      // offset.
      WeightedIntTable layout = this.window.getLayout();
      layout.setWeight(0, 2);
      layout.setWeight(1, 0);
      layout.setWeight(2, 1);
      layout.setValue(0, captionWidth);
      layout.setValue(1, 20);
      layout.setValue(2, inputWidth);
      layout.setCursor(cursor);
      layout.setOffset(offset);
      layout.setEnabled(true);
      layout.allocateGroups(1);
      layout.setGroup(0, new int[]{2, 1, 0});
   }

   private static final int TIMEOUT_SECONDS = 70;
   private boolean building;
   private TileGrid contents;
   private String captionKey;
   private int baseFontSize;
   private int rowCount = 0;
   private GridMenu window;
   private String extraText;
   private int extraWidth;
   private int extraHeight;
   private int extraCursor;
   private int extraOffset;
   /**
    * Raw map from row key to its control, filled only by addRow and only for non-null keys.
    */
   private HashMap controls = new HashMap();
}
