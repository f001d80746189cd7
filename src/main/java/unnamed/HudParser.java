/*
 * Reads a HUD layout script and builds a widget tree from it. load sets up a StreamTokenizer over
 * the archived file, then parseBody reads the leading var declarations into the variables map and
 * hands over to parseCommands. Component keywords recurse through parseComponent, which creates
 * the widget, registers its id on the screen and attaches it before reading its braced commands.
 * Numbers come through readNumber, which resolves $ fractions, #variables, rectangle fields and
 * parenthesized expressions against a reference size. The tokenizer, file name and variables are
 * per-load state shared by all readers, and every syntax problem becomes an IOException that load
 * rethrows unchecked.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.util.HashMap;
import java.util.StringTokenizer;

public class HudParser {
	private VfsManager hud;
	private HudScreen layout;
	private StreamTokenizer tokenizer;
	private String fileName;
	/**
	 * Maps each name to a HudVariable for a numeric declaration or to a String for a word or
	 * quoted one.
	 */
	private HashMap variables = new HashMap();
	private HudManager hudManager;
	
	public HudParser(VfsManager hud)
	{
		this.hud = hud;
		// Rectangles named in scripts are resolved through this service for sizes, ratios and
		// rectangle fields.
		hudManager = (HudManager)hud.getServices().getNodeValue("/elmeno/manager/hud_manager");
	}
	
	public void load(String fileName, ComponentContainer container)
	{
	    InputStreamReader in = new InputStreamReader(DataArchive.openStream(hud, fileName));
        tokenizer = new StreamTokenizer(in);
        
        // resetSyntax clears every default, so only the classes set below apply. Letters, '_' and
        // ',' build words, so a comma list such as a,b stays one word for splitList. Digits
        // continue a word after a letter, so hud1 is one word. A double quote delimits strings.
        // Other printable characters such as '#', '$', '{' or '+' come back as single-character
        // tokens.
        tokenizer.resetSyntax();
        tokenizer.wordChars('a', 'z');
        tokenizer.wordChars('A', 'Z');
        tokenizer.wordChars('_', '_');
        tokenizer.wordChars(',', ',');
        tokenizer.quoteChar('"');
        tokenizer.parseNumbers();
        tokenizer.whitespaceChars(0, ' ');
        tokenizer.slashSlashComments(false);
        tokenizer.slashStarComments(true);
        
        // Widgets are registered by id on the container's parent, so the container must already
        // sit inside a screen.
        layout = container.getParent();
        assert layout!=null;
        
        this.fileName = fileName;
        
        // Variables are per file: clearing them here keeps one script's names from leaking into
        // the next.
        variables.clear();
        
        try
        {
        	parseBody(container);
        	in.close();
        }
        catch (IOException e)
        {
        	// Any syntax error surfaces as an unchecked exception carrying the file name and line.
        	throw new RuntimeException("GUI Parser error:", e);
        }
	}
	
	private void error(String msg) throws IOException
	{
		// Always throws, so callers carry on only when the input is valid.
		throw new IOException("Parsing error on file '"+fileName+"' line "+tokenizer.lineno()+" : "+msg);
	}
	
	private String readVariable() throws IOException
	{
		// Reached after '#': the following name must have been declared with a word or quoted
		// value, and that value replaces the token.
		String name = readString();
		Object var = variables.get(name);
		if (var==null)
			error("Var '"+name+"' not found.");
		if (!(var instanceof String))
			error("Var '"+name+"' is not a number.");
		return (String)var;
	}
	
	private String readString() throws IOException
	{
        // sval is null for anything but a word or quoted string, so the check below rejects
        // numbers and punctuation, and '#name' is replaced by the string variable's value.
        tokenizer.nextToken();
        if (tokenizer.ttype==StreamTokenizer.TT_EOF)
        	error("Unexpected end of file.");
        else if (tokenizer.ttype=='#')
        {
        	return readVariable();
        }
        else if (tokenizer.sval==null)
        	error("String token expected.");
        return tokenizer.sval;
	}
	
	private void expectChar(char c) throws IOException
	{
        // Consumes exactly one token, which must be the single character c.
        tokenizer.nextToken();
        if (tokenizer.ttype==StreamTokenizer.TT_EOF)
        	error("Unexpected end of file.");
        if (tokenizer.ttype!=c)
        	error("Bad char token: '"+(char)tokenizer.ttype+"'("+tokenizer.ttype+") instead of '"+c+"'");
	}
	
	/**
	 * Returns the raw token type unchecked and leaves the caller to decide.
	 */
	private int readToken() throws IOException
	{
        tokenizer.nextToken();
        if (tokenizer.ttype==StreamTokenizer.TT_EOF)
        	error("Unexpected end of file.");
        return tokenizer.ttype;
	}
	
	private float readVariableNumber(float parent) throws IOException
	{
		String name = readString();
		Object var = variables.get(name);
		if (var==null)
			error("Var '"+name+"' not found.");
		if (!(var instanceof HudVariable))
			error("Var '"+name+"' is not a number.");
		HudVariable number = (HudVariable)var;
		// A variable declared as $n holds a fraction, so $0.25 read against 800 gives 200. A plain
		// number comes back unchanged.
		if (number.relative)
			return number.value * parent;
		return number.value;
	}
	
	/**
	 * Accepts five forms: $n as a fraction of parent (against 800, $0.5 gives 400), #name, a
	 * parenthesized expression, rect & x|y|w|h for a field of a named rectangle, or a plain
	 * number.
	 */
	private float readNumber(float parent) throws IOException
	{
		boolean relative = false;
		tokenizer.nextToken();
        if (tokenizer.ttype==StreamTokenizer.TT_EOF)
        	error("Unexpect eof.");
        else if (tokenizer.ttype=='$')
        {
        	relative = true;
            tokenizer.nextToken();
            if (tokenizer.ttype!=StreamTokenizer.TT_NUMBER)
            	error("Number expected after '$'");
            return (float)(tokenizer.nval*parent);
        }
        else if (tokenizer.ttype=='#')
        {
        	return readVariableNumber(parent);
        }
        else if (tokenizer.ttype=='(')
        {
        	return readExpression(parent);
        }
        else if (tokenizer.sval!=null)
        {
        	FloatRect rr = hudManager.getRectangle(tokenizer.sval);
        	expectChar('&');
        	String attr = readString();
        	if (attr.equals("x"))
        		return rr.x;
        	else if (attr.equals("y"))
        		return rr.y;
        	else if (attr.equals("w"))
        		return rr.width;
        	else if (attr.equals("h"))
        		return rr.height;
        	else
        		error("Unkown rectangle field: "+attr);
        }
        else if (tokenizer.ttype!=StreamTokenizer.TT_NUMBER)
        	error("Number expected.");
    	return (float)(tokenizer.nval*(relative ? parent : 1));
	}
	
	/**
	 * Called after '(' has been consumed. It reads exactly operand, operator, operand, then ')'
	 * with no precedence, so nesting needs more parentheses, as in ((2 * 3) + 4). Because '-' is
	 * numeric, a minus directly followed by a digit is read as a negative number, so the operator
	 * needs a space after it. Against 800, (10 - $0.5) gives -390.
	 */
	private float readExpression(float parent) throws IOException
	{
		int op = 0;
        float op1 = readNumber(parent);
        tokenizer.nextToken();
        if (tokenizer.ttype==StreamTokenizer.TT_EOF)
        	error("Unexpect eof.");
        switch (tokenizer.ttype)
        {
        case '+':
        	op = 0;
        	break;
        case '-':
        	op = 1;
        	break;
        case '*':
        	op = 2;
        	break;
        case '/':
        	op = 3;
        	break;
        default:
        	error("Bad operator '"+(char)tokenizer.ttype+"'");
        }
        float op2 = readNumber(parent);
        expectChar(')');
        switch (op)
        {
        case 0:
        	return op1+op2;
        case 1:
        	return op1-op2;
        case 2:
        	return op1*op2;
        case 3:
        	return op1/op2;
        default:
        	assert false;
        	return 0;
        }
	}
	
	private void parseBody(ComponentContainer container) throws IOException
	{
        // The file must start with a keyword. Each leading statement has the form var name =
        // value, and the value must be a literal ($n, word, quoted string or number) because '#'
        // references are not resolved here.
        tokenizer.nextToken();
        if (tokenizer.sval==null)
        	error("Key word expected.");
        
        while (tokenizer.sval.equals("var"))
        {
        	String name = readString();
            if (variables.containsKey(name))
            	error("Var '"+name+"' already defined.");
            
            expectChar('=');
        	tokenizer.nextToken();
            if (tokenizer.ttype=='$')
            {
                tokenizer.nextToken();
                if (tokenizer.ttype!=StreamTokenizer.TT_NUMBER)
                	error("Number expected after '$'");
            	variables.put(name, new HudVariable(this, (float)tokenizer.nval, true));
            }
            else if (tokenizer.sval!=null)
            	variables.put(name, tokenizer.sval);
            else if (tokenizer.ttype==StreamTokenizer.TT_NUMBER)
            	variables.put(name, new HudVariable(this, (float)tokenizer.nval, false));
            else
            	error("Variable value expected.");
            tokenizer.nextToken();
            if (tokenizer.sval==null)
            	error("Key word expected.");
        }
        // The first keyword after the declarations is pushed back with its sval intact, so
        // parseCommands reads it again as the root container's first command.
        tokenizer.pushBack();
        
       	parseCommands((Widget)container);
	}
	
	/**
	 * Reference sizes for $ fractions are 800 horizontally and 600 vertically, so $0.5 gives 400
	 * for x and 300 for y.
	 */
	private float readXDefault() throws IOException
	{
		return readNumber(800);
	}
	
	private float readYDefault() throws IOException
	{
		return readNumber(600);
	}
	
	private float readWidth() throws IOException
	{
		float ratio = 0;
		tokenizer.nextToken();
		// A word or quoted string names a rectangle whose width is taken directly, with no '&'
		// field. Any other token is pushed back and read as a number against 800.
		if (tokenizer.sval!=null)
		{
			FloatRect rr = hudManager.getRectangle(tokenizer.sval);
			return rr.width;
		}
		else
		{
			tokenizer.pushBack();
			return readNumber(800);
		}
	}
	
	private float readHeight() throws IOException
	{
		float ratio = 0;
		// Same as readWidth, using the height and 600.
		tokenizer.nextToken();
		if (tokenizer.sval!=null)
		{
			FloatRect rr = hudManager.getRectangle(tokenizer.sval);
			return rr.height;
		}
		else
		{
			tokenizer.pushBack();
			return readNumber(600);
		}
	}
	
	/**
	 * Entered with the type keyword as the current token. The grammar is [back] type [args]
	 * [shader] [: id] [| constraint] { commands }, where circulargauge takes two strings, label
	 * its text and fimage its image path.
	 */
	private void parseComponent(ComponentContainer parent) throws IOException
	{
        if (tokenizer.sval==null)
        	error("String token expected.");

        int shader = 1;
        
        String token = tokenizer.sval;
        String sval2 = null;
        String sval3 = null;
        boolean back = false;
        // A background widget has no id, is not registered on the screen, and defaults to shader 0
        // instead of 1.
        if (token.equals("back"))
        {
        	back = true;
        	token = readString();
        	shader = 0;
        }
        if (token.equals("circulargauge"))
        {
        	sval2 = readString();
        	sval3 = readString();
        }
        String text = null;
        if (token.equals("label"))
       		text = readString();
        String text2 = null;
        if (token.equals("fimage"))
       		text2 = readString();

    	// The optional shader number must be 0..5. A token that is not a number is pushed back for
    	// the ':' or '|' check.
    	tokenizer.nextToken();
        if (tokenizer.ttype==StreamTokenizer.TT_NUMBER)
        {
        	shader = (int)tokenizer.nval;
        	if (shader<0 || shader>5)
        		error("Bad shader value: "+shader);
        }
        else
        	tokenizer.pushBack();
        String id = null;
        if (!back)
        {
            expectChar(':');
            id = readString();
        }
        Widget widget = null;
        // The material name is hud plus the shader, so 3 gives hud3, except 5, which maps to
        // hudadd.
        String ss = "hud"+shader;
        if (shader==5)
        	ss = "hudadd";
        if (token.equals("container"))
        	widget = new ComponentContainer(hud);
        else if (token.equals("image"))
        	widget = new HudSprite(hud, "data/maps/hud/interfaceship.png", ss);
        else if (token.equals("fimage"))
        	widget = new HudSprite(hud, text2, ss);
        else if (token.equals("circulargauge"))
        	widget = new TexturedQuad(hud, sval2, sval3, "data/scripts/shaders/hudmulti.tcl");
        else if (token.equals("bimage"))
        	widget = new HudImage(hud, "data/maps/hud/interfaceship.png", ss);
        else if (token.equals("space"))
        	widget = new ForwardingComponent(hud);
        else if (token.equals("label"))
        	widget = new TextBubble(hud, text, ss);
        else
        	error("Unknown component type: '"+token+"'");
        
        String constraint = null;
        // '|' introduces a constraint word, converted by parseAlignment, which must be followed by
        // '{'.
        int perilous = readToken();
        if (perilous=='|')
        {
        	constraint = readString();
            expectChar('{');
        }
        else if (perilous!='{')
        	error("token '{' expected.");
        
        if (!back)
        	layout.addComponent(id, widget);
        
        if (parent!=null)
	        if (back)
	        	parent.setBackground(widget);
	        else if (constraint==null)
	        	parent.addComponent(widget);
	        else
	        	parent.addComponentWithConstraint(widget, parseAlignment(constraint));
        
       	// Reads this widget's commands up to its closing '}', recursing for nested components.
       	parseCommands(widget);
	}
	
	/**
	 * Each pass starts with a keyword as the current token, reads that command's arguments, then
	 * advances. The loop stops at '}' for a nested block and at end of file at any depth.
	 */
	private void parseCommands(Widget widget) throws IOException
	{
        tokenizer.nextToken();
        while (tokenizer.ttype!=StreamTokenizer.TT_EOF && tokenizer.ttype!='}')
        {
            if (tokenizer.ttype==StreamTokenizer.TT_EOF)
            	error("Unexpected end of file.");
            if (tokenizer.sval==null)
            	error("String token expected.");
            
            String token = tokenizer.sval;
            if (token.equals("container") || token.equals("image") || token.equals("fimage") ||
            		token.equals("label") || token.equals("bimage") || token.equals("back") ||
            		token.equals("circulargauge") || token.equals("space"))
            {
                // Only containers accept children, and the type keyword stays current for
                // parseComponent.
                if (!(widget instanceof ComponentContainer))
                	error("Can add component only in container");
                parseComponent((ComponentContainer)widget);
            }
            else if (token.equals("wabs"))
            {
            	// abs commands set fixed sizes and offsets and rel commands relative ones. Both
            	// read values against 800 horizontally and 600 vertically.
            	widget.setWidthFixed(readWidth());
            }
            else if (token.equals("habs"))
            {
            	widget.setHeightFixed(readHeight());
            }
            else if (token.equals("wrel"))
            {
            	widget.setWidthRelative(readWidth());
            }
            else if (token.equals("hrel"))
            {
            	widget.setHeightRelative(readHeight());
            }
            else if (token.equals("xabs"))
            {
            	widget.setOffsetX(readXDefault());
            }
            else if (token.equals("yabs"))
            {
            	widget.setOffsetY(readYDefault());
            }
            else if (token.equals("xrel"))
            {
            	widget.setOffsetXRelative(readXDefault());
            }
            else if (token.equals("yrel"))
            {
            	widget.setOffsetYRelative(readYDefault());
            }
            else if (token.equals("centered"))
            	widget.setCentered(true);
            else if (token.equals("layout"))
            {
                if (!(widget instanceof ComponentContainer))
                	error("Method 'layout' must be applied on a container");
            	AbstractLayout layout = null;
            	String id = readString();
            	// abs installs a NullPositionListener. horizontal or vertical is followed by three
            	// alignment words, all converted to codes, so layout horizontal left top center
            	// gives 1, 5, 3 and 2.
            	if (id.equals("abs"))
            		layout = new NullPositionListener();
            	else if (id.equals("horizontal") || id.equals("vertical"))
            	{
            		int coal = parseAlignment(id);
            		int da = parseAlignment(readString());
            		int nie = parseAlignment(readString());
               		int cochu = parseAlignment(readString());
               		layout = new AlignmentLayout(coal, da, nie, cochu);
            	}
            	else
                	error("Unkown layout: "+id);
            	((ComponentContainer)widget).setLayout(layout);
            }
            else if (token.equals("margin"))
            {
                if (!(widget instanceof ComponentContainer))
                	error("Method 'back' must be applied on a container");
            	// A reference of 1 makes $n and a plain n equal here.
            	float r = readNumber(1), g = readNumber(1);
            	((ComponentContainer)widget).setPaddingX(r);
            	((ComponentContainer)widget).setPaddingY(g);
            }
            else if (token.equals("wratio"))
            {
                // Both ratio commands pass the named rectangle's width and height.
                FloatRect rr = hudManager.getRectangle(readString());
                widget.setWidthRatio(rr.width, rr.height);
            }
            else if (token.equals("hratio"))
            {
                FloatRect rr = hudManager.getRectangle(readString());
                widget.setHeightRatio(rr.width, rr.height);
            }
            else if (token.equals("uv"))
            {
            	if (!(widget instanceof HudSprite))
            		error("Method 'uv' must be applied on an image");
                ((HudSprite)widget).setElementKey(readString());
            }
            else if (token.equals("buv"))
            {
            	if (!(widget instanceof HudImage))
            		error("Method 'buv' must be applied on an border image");
            	((HudImage)widget).setElementNames(splitList(readString()));
            }
            else if (token.equals("center"))
            {
            	if (!(widget instanceof TexturedQuad))
            		error("Method 'center' must be applied on an circular gauge");
            	float x = readNumber(1), y = readNumber(1), z = readNumber(1);
            	((TexturedQuad)widget).setRotation(x, y, z);
            }
            else if (token.equals("hflip"))
            {
            	if (!(widget instanceof HudSprite))
            		error("Method 'hflip' must be applied on an image");
                ((HudSprite)widget).setFlipY(true);
            }
            else if (token.equals("vflip"))
            {
            	if (!(widget instanceof HudSprite))
            		error("Method 'vflip' must be applied on an image");
                ((HudSprite)widget).setFlipX(true);
            }
            else if (token.equals("text"))
            {
            	if (!(widget instanceof TextBubble))
            		error("Method 'text' must be applied on a label");
            	((TextBubble)widget).setText(readString());
            }
            else if (token.equals("threl"))
            {
            	if (!(widget instanceof TextBubble))
            		error("Method 'threl' must be applied on a label");
            	((TextBubble)widget).setFontHeight(readHeight());
            }
            else if (token.equals("thabs"))
            {
            	if (!(widget instanceof TextBubble))
            		error("Method 'thabs' must be applied on a label");
            	((TextBubble)widget).setFontWidth(readHeight());
            }
            else if (token.equals("rgb"))
            	setRgb(readNumber(255), readNumber(255), readNumber(255), widget);
            else if (token.equals("alpha"))
            	setAlpha(readNumber(255), widget);
            else if (token.equals("grey"))
            {
            	float r = readNumber(255);
            	setRgb(r, r, r, widget);
            }
            else if (token.equals("ignlay")) {
                widget.setDeferred(true);
            }
            else
            	error("Unknown command '"+token+"'");
            
            // Moves to the next command keyword or to the closing '}'.
            tokenizer.nextToken();
        }
	}
	
	/**
	 * Maps direction and alignment words to integer codes. Unknown words throw through error, so
	 * the trailing return is never reached.
	 */
	private int parseAlignment(String value) throws IOException
	{
		if (value.equals("horizontal"))
			return 1;
		else if (value.equals("vertical"))
			return 0;
		else if (value.equals("center"))
			return 2;
		else if (value.equals("left"))
			return 5;
		else if (value.equals("right"))
			return 6;
		else if (value.equals("top"))
			return 3;
		else if (value.equals("bottom"))
			return 4;
		else
        	error("Unknown alignment value: "+value);
		return 0;
	}
	
	private String[] splitList(String value) throws IOException
	{
		// StringTokenizer skips empty fields, so a,,b yields two entries.
		StringTokenizer tok = new StringTokenizer(value, ",");
		String args[] = new String[tok.countTokens()];
		for (int i=0;i<args.length;i++)
		{
			args[i] = tok.nextToken();
			if (args[i]==null)
				error("Bad string array '"+value+"' token "+i);
		}
		return args;
	}
	
	private void setRgb(float r, float g, float b, Widget widget) throws IOException
	{
    	// Only NodeBase widgets take colours, so rgb 255 128 0 sets 1.0, about 0.502 and 0.
    	if (!(widget instanceof NodeBase))
    		error("Can set color only on a color component.");
    	((NodeBase)widget).setColor(r/255f, g/255, b/255);
	}
	
	private void setAlpha(float a, Widget widget) throws IOException
	{
    	if (!(widget instanceof NodeBase))
    		error("Can set color only on a color component.");
    	((NodeBase)widget).setAlpha(a/255);
	}
}
