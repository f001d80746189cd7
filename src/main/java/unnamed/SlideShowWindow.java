package unnamed;

/**
 * The tutorial's slide window ("slide_show_window"): shows one slide of a <code>SlideshowDocument</code>,
 * its paragraphs as lines of text in their paragraph's font style, its images, and a notice once the
 * last slide is reached. A new slide is laid out hidden and shows when the change is over.
 */
public class SlideShowWindow extends HudScreen
{
	public static final float PAGE_WIDTH = 600f;

	private SlideshowDocument document;

	private ComponentContainer page;

	private TextBubble endLabel;

	public SlideShowWindow(VfsManager context)
	{
		super(context, "slide_show_window");
	}

	public void onUpdate()
	{
		super.onUpdate();

		setLayout(new AlignmentLayout(0, 2, 2, 2));
		setWidthFixed(800.0f);
		setHeightFixed(600.0f);

		page = new ComponentContainer(getApplication());
		page.setLayout(new AlignmentLayout(0, 2, 2, 2));
		addComponent(page);

		endLabel = new TextBubble(getApplication(), "arialbi", "hud1");
		addComponent(endLabel);
		endLabel.setFontHeight(16.0f);
		endLabel.setText(Language.translate("lg_astro_raceresult_presskeytocontinue"));
		endLabel.setVisible(false);

		setVisible(false);
	}

	public void setCondition(SlideshowDocument document)
	{
		this.document = document;
	}

	/** Lays the slide out; it shows once the change of slide is over (<code>hide</code>). */
	public void setSlideIndex(int index)
	{
		page.removeAll();
		page.setVisible(false);
		addChildren(document.getSlide(index));
	}

	/** The change of slide is over: the new slide shows. */
	public void hide()
	{
		page.setVisible(true);
	}

	public void setEndReached(boolean endReached)
	{
		endLabel.setVisible(endReached);
	}

	private void addChildren(MarkupNode node)
	{
		for (int i = 0; i < node.childCount(); i++)
		{
			MarkupNode child = node.getChild(i);
			if (child instanceof ParagraphParser)
			{
				addParagraph((ParagraphParser) child);
			}
			else if (child instanceof BitmapElement)
			{
				BitmapElement bitmap = (BitmapElement) child;
				HudSprite image = new HudSprite(getApplication(), bitmap.getBitmapName(), "hud1");
				page.addComponent(image);
				if (bitmap.getUvName() != null && !bitmap.getUvName().equals("undef"))
				{
					image.setElementKey(bitmap.getUvName());
				}
				image.setWidthFixed(bitmap.getWidth());
				image.setHeightFixed(bitmap.getHeight());
			}
			else
			{
				addChildren(child);
			}
		}
	}

	private void addParagraph(ParagraphParser paragraph)
	{
		ParagraphStyle style = document.getParagraphStyle(paragraph.getStyle());
		FontStyle font = (style == null) ? null : document.getFontStyle(style.getFontStyle());
		float size = (font == null) ? 16.0f : font.getSize();

		StringBuffer text = new StringBuffer();
		collectText(paragraph, text);

		String[] lines = TextWrapper.wrapText(getApplication(), null, text.toString(), PAGE_WIDTH, "arialbi", size);
		for (int i = 0; i < lines.length; i++)
		{
			TextBubble line = new TextBubble(getApplication(), "arialbi", "hud1");
			page.addComponent(line);
			line.setFontHeight(size);
			if (font != null && font.getColor() != null)
			{
				Point3i color = font.getColor();
				line.setColor(color.getX() / 255f, color.getY() / 255f, color.getZ() / 255f);
			}
			line.setText(lines[i]);
		}
	}

	private void collectText(MarkupNode node, StringBuffer text)
	{
		for (int i = 0; i < node.childCount(); i++)
		{
			MarkupNode child = node.getChild(i);
			if (child instanceof TextTokenizer)
			{
				TextTokenizer tokens = (TextTokenizer) child;
				for (int t = 0; t < tokens.getSize(); t++)
				{
					text.append(tokens.getToken(t).getLabel());
				}
			}
			else
			{
				collectText(child, text);
			}
		}
	}
}
