/*
 * A HUD chat screen that shows wrapped messages in a fixed pool of fifteen reusable ChatLine rows
 * and offers a text input for sending. onUpdate loads the layout, builds the pool as idle rows and
 * takes line spacing from the first row's label font size. addChatMessage and addSystemMessage
 * wrap the text and pass each wrapped line to addLine, which reuses an idle row or recycles the
 * oldest visible one. onRelease retires expired rows from the front of the visible list. Submitted
 * text goes to the listener, and the typing flag decides whether the input stays open.
 */
package unnamed;

import java.util.LinkedList;

public class ChatPanel extends HudScreen implements ChatEvents
{
    /**
     * Only initial values are set here; the message methods depend on the container and template
     * label that onUpdate sets.
     */
    public ChatPanel(VfsManager app)
    {
        super(app, "chat");
        visible         	= new LinkedList();
        idleLines       	= new LinkedList();
        templateLabel   	= null;
        lineSpacing     	= 0.0F;
        inputField 			= null;
        typing 		   		= false;
    }

    public void onUpdate()
    {
        super.onUpdate();
        HudParser parser = new HudParser(getApplication());
        parser.load("data/gui/communication.gui", this);
		
        chatContainer   = findPanel("comm_cont");
		inputContainer  = findPanel("chat_textfield_cont");
		
        for(int i = 0; i < MAX_LINES; i++)
        {
            ChatLine newline = new ChatLine(this, chatContainer);
            idleLines.add(newline);
            // The first row's sender label becomes the template for text wrapping, and its font
            // size becomes the height of one line.
            if(i == 0)
            {
                templateLabel = ChatLine.senderLabelOf(newline);
                lineSpacing = templateLabel.getFontSize();
            }
        }

        // With no rows visible yet, this sizes the container to the five-line minimum.
        updateHeight();
        panelHeight = chatContainer.getWidth();
        timeServer = (TimeServer)getApplication().getServices().getNodeValue("/sys/servers/time");
		inputField = new TextInputField(getApplication(), FONT, "hud2", 100, this);
		inputContainer.addComponent(inputField);
		inputContainer.setVisible(false);
    }
	
    public void addChatMessage(String sender, String message)
    {
        // String.valueOf renders a null sender as "null". Only the first wrapped line carries the
        // prefix; continuation lines get a null sender, so their sender label stays hidden.
        String prefix = String.valueOf(sender) + ": ";
        String lines[] = TextWrapper.wrapText(getApplication(), prefix, message, chatContainer.getWidth(), templateLabel);
        addLine(prefix, lines[0]);
        for(int i = 1; i < lines.length; i++)
            addLine(null, lines[i]);
    }

    public void addSystemMessage(String message)
    {
        // System text goes into the sender label slot, which has the coloured text, and leaves the
        // message label hidden.
        String lines[] = TextWrapper.wrapText(getApplication(), null, message, chatContainer.getWidth(), templateLabel);
        for(int i = 0; i < lines.length; i++)
            addLine(lines[i], null);
    }
	
	/**
	Sets the listener
	*/
	public void setListener(ChatSubmitListener listener)
	{
		submitListener = listener;
	}
	
	public void onSubmit(String contents)
	{
		if (submitListener != null) submitListener.onTextSubmitted(contents);
		// When typing is false, the input closes after one submission; otherwise it is switched
		// inactive then active again and stays open.
		if (!typing) hideInput(); else
		{
			inputField.setActive(false);
			inputField.setActive(true);
		}
	}
	
	public void onClose()
	{
		hideInput();
		typing = false;
	}
	
	public void setTyping(boolean b)
	{
		// Ignored while the input is already visible, so the typing mode chosen when it opened
		// holds until onClose.
		if (inputContainer.isVisible()) return;
		typing = b;
		inputContainer.setVisible(true);
		inputField.setActive(true);
	}
	
	private void hideInput()
	{
		inputContainer.setVisible(false);
		inputField.setActive(false);
	}
    
	public void onRelease()
    {
        ChatLine chatline = null;
        if(!visible.isEmpty())
            chatline = (ChatLine)visible.getFirst();
        double now = timeServer.getTotalSeconds();
        // Rows enter the visible list in display order with the same lifetime, so the loop stops
        // at the first unexpired front row; each recycle removes the front, and the loop rereads
        // it.
        for(; chatline != null && ChatLine.hasExpired(chatline, now); chatline = !visible.isEmpty() ? (ChatLine)visible.getFirst() : null)
            chatline.recycle();
        super.onRelease();
    }

    private void addLine(String sender, String message)
    {
        // The pool is conserved: every row is in exactly one of the two lists.
        assert visible.size() + idleLines.size() == MAX_LINES;
        ChatLine chatline = null;
        // With every row showing, the front (oldest) row is recycled into idle and then shown
        // again at the back; e.g. a sixteenth line reuses the first.
        if(idleLines.isEmpty())
        {
            assert visible.size() == MAX_LINES;
            chatline = (ChatLine)visible.getFirst();
            chatline.recycle();
        }
        else
            chatline = (ChatLine)idleLines.getFirst();
        chatline.show(sender, message);
    }

    private void updateHeight()
    {
        int i = visible.size();
        // Height covers the visible rows but never fewer than five lines; e.g. with spacing 12,
        // two rows give 60 and eight give 96.
        if(i < 5)
            i = 5;
        chatContainer.setHeightFixed(i * lineSpacing);
    }

    /**
     * Pool size; the assertions in addLine rely on it.
     */
    private static final int    MAX_LINES       = 15;
    private static final int    MIN_LINES       = 5;
    private static final float  LINE_DURATION   = 25F;
    private static final String FONT            = "arial12";
    private static final String STYLE           = "hud1";
    private static final float  CHAT_WIDTH      = 231F;
    private static final float  CHAT_HEIGHT     = 158F;
    private static final float  INPUT_WIDTH     = 90F;
    private ComponentContainer    chatContainer;
	private ComponentContainer	inputContainer;
    private LinkedList          visible;
    private LinkedList          idleLines;
    private float               panelHeight;
    private TextBubble          templateLabel;
    private TimeServer          timeServer;
    private float               lineSpacing;
	private TextInputField		inputField;
	private ChatSubmitListener	submitListener;
	private boolean				typing;

    /**
     * ChatLine changes these returned lists directly to move itself between visible and idle.
     */
    public static LinkedList visibleOf(ChatPanel chatpanel)
    {
        return chatpanel.visible;
    }

    public static LinkedList idleOf(ChatPanel chatpanel)
    {
        return chatpanel.idleLines;
    }

    public static void updateHeightOf(ChatPanel chatpanel)
    {
        chatpanel.updateHeight();
    }

    public static TimeServer timeServerOf(ChatPanel chatpanel)
    {
        return chatpanel.timeServer;
    }
}
