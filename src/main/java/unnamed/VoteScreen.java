/*
 * Slides a vote panel in or out over half a second. setVisible records when the slide starts and
 * which way it goes, and each onRelease call moves the container along a LogCurve. The layout is
 * loaded in onUpdate.
 */
package unnamed;

public class VoteScreen extends HudScreen {

	public final static float HALF_SECOND = 0.5f;
	public final static float MAX_OFFSET = 20.0f;
	public final static float ANIMATION_SPEED = 200.0f;
	
	private TextBubble voteLabel;
	private TextBubble keyLabel;
	private ComponentContainer voteContainer;
	private float direction;
	/**
	 * -1 means no slide is running; a positive value is when the current slide began.
	 */
	private double startTime = -1;
	private TimeServer timer;
	private LogCurve colorTint = new LogCurve(2.0f, 0, 0, 1, 1);
	private ComponentContainer addInfos;
	private ComponentContainer infoLines;
	
	public VoteScreen(VfsManager context) {
		super(context, "vote");
		timer = (TimeServer)getApplication().getServices().getNodeValue("/sys/servers/time");
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		HudParser parser = new HudParser(getApplication());
		parser.load("data/gui/vote.gui", this);		
		voteLabel = findCard("vote_label");
		voteContainer = this.findPanel("vote_cont");
		keyLabel = findCard("key_lab");
		addInfos = this.findPanel("add_infos");
		infoLines = this.findPanel("add_info_lines");
		// This calls the overriding setVisible, so the screen starts a hide slide instead of
		// vanishing at once.
		setVisible(false);
	}
	
	@Override
	public void onRelease() {
		double now = timer.getTotalSeconds();
		if(startTime > 0) {
			if(startTime + HALF_SECOND < now) {
				startTime = -1;
				if(direction == -1)
				    super.setVisible(false);
				else {
					voteContainer.setOffsetX(MAX_OFFSET);
				}
			} else {
				// Progress runs from 0 to 1, reversed for a hide. The offset moves from
				// -destOffset at tint 0 to MAX_OFFSET at tint 1.
				float time = (float) (now - startTime) / HALF_SECOND;
				if(direction == -1)
					time = 1.0f - time;
				float tint = colorTint.evaluate(time);
				float destOffset = scaleToScreenWidth(voteContainer.getInnerWidth());
				voteContainer.setOffsetX(-destOffset + (destOffset + MAX_OFFSET) * tint);
			}
		}
		super.onRelease();
	}
	
	public void setKeyVisible(boolean visible) {
		keyLabel.setVisible(visible);
	}
	
	public void setVisible(boolean visible) {
		double startOffset = 0;
		if(startTime > 0) {
			// Reversing mid-slide keeps the panel in place. After 0.2 s of a show, startOffset is
			// 0.3, so the hide starts at 0.6, which flips to 0.4.
			startOffset = HALF_SECOND - (timer.getTotalSeconds() - startTime);
		}
		startTime = timer.getTotalSeconds() - startOffset;
		if(visible) {
			super.setVisible(true);
			direction = 1;
		} else {
			direction = -1;
		}
	}

	public void setVoteText(String text) {
		voteLabel.setText(text);
	}

	public void setInfos(String infos) {
		// null hides the info panel; otherwise the old lines are cleared and each wrapped line
		// gets a new bubble.
		addInfos.setVisible(infos != null);
		if(infos != null) {
			infoLines.removeAll();
			String[] lines = TextWrapper.wrapText(getApplication(), null, infos, voteContainer.getWidth(), voteLabel);			
			for(int i = 0; i < lines.length; i++) {
				TextBubble bubble = new TextBubble(getApplication(), "arialbi", "hud1");
				infoLines.addComponent(bubble);
				bubble.setFontHeight(16.0f);
				bubble.setText(lines[i]);
			}
		}
	}
	
	public void setColor(float r, float g, float b) {
		((NodeBase)voteContainer.getBackground()).setColor(r, g, b);
	}
}
