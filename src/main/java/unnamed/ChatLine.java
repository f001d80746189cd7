/*
 * One pooled row of the chat display: a container holding a sender label and a message label,
 * moved between the owning panel's visible and idle lists. show takes the row out of the idle
 * list, appends it to the visible list and stamps an expiry 25 seconds ahead; recycle hides it and
 * returns it to idle. Both call back into the panel so it can resize to the number of visible
 * rows.
 */
package unnamed;

public class ChatLine
{
    /**
     * The container joins the list container here; afterwards show and recycle only toggle
     * visibility.
     */
    public ChatLine(final ChatPanel panel, ComponentContainer itemlist)
    {
        container       = new ComponentContainer(panel.getApplication());
        itemlist.addComponent(container);
        container.setLayout(new AlignmentLayout(1, 2, 2, 2));
        senderLabel     = new TextBubble(panel.getApplication(), "arial12", "hud1");
        container.addComponent(senderLabel);
        senderLabel.setVisible(false);
        senderLabel.setColor(0.90588236F, 0.61960787F, 0.3529412F);
        messageLabel    = new TextBubble(panel.getApplication(), "arial12", "hud1");
        container.addComponent(messageLabel);
        messageLabel.setVisible(false);
        
		this.owner = panel;
    }

    public void recycle()
    {
        // These assertions hold the rule that a row sits in exactly one of the panel's two lists;
        // show asserts the reverse.
        assert ChatPanel.visibleOf(owner).contains(this);
        assert !ChatPanel.idleOf(owner).contains(this);
        ChatPanel.visibleOf(owner).remove(this);
        ChatPanel.idleOf(owner).add(this);
        container.setVisible(false);
        senderLabel.setVisible(false);
        messageLabel.setVisible(false);
        ChatPanel.updateHeightOf(owner);
    }

    public void show(String sender, String message)
    {
        assert !ChatPanel.visibleOf(owner).contains(this);
        assert ChatPanel.idleOf(owner).contains(this);
        ChatPanel.idleOf(owner).remove(this);
        container.setVisible(true);
        ChatPanel.visibleOf(owner).addLast(this);
        // A null part hides its label, so a row can show only a sender, only a message, or
        // neither.
        if(sender != null)
        {
            senderLabel.setVisible(true);
            senderLabel.setText(sender);
        }
        else
        {
            senderLabel.setVisible(false);
        }
        if(message != null)
        {
            messageLabel.setVisible(true);
            messageLabel.setText(message);
        }
        else
        {
            messageLabel.setVisible(false);
        }
        // Expiry is an absolute time on the panel's time server; e.g. shown at 100.0 seconds, the
        // row counts as expired once now exceeds 125.0.
        expireTime = ChatPanel.timeServerOf(owner).getTotalSeconds() + 25.0F;
        ChatPanel.updateHeightOf(owner);
    }

    private boolean isExpired(double now)
    {
        return now > expireTime;
    }

    public static TextBubble senderLabelOf(ChatLine chatline)
    {
        return chatline.senderLabel;
    }

    /**
     * Static accessor that lets the panel test expiry without reaching the private method.
     */
    public static boolean hasExpired(ChatLine chatline, double now)
    {
        return chatline.isExpired(now);
    }

    private ComponentContainer    container;
    private TextBubble          senderLabel;
    private TextBubble          messageLabel;
    private double              expireTime;
	private final ChatPanel    owner;
}
