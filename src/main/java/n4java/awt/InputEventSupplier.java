/*
 * Bridges a native input server to the standard AWT listener interfaces. Events are pulled through
 * the native collectEvents call during update, routed by dispatchEvent by type and kind, and
 * turned into KeyEvent, MouseEvent, MouseWheelEvent or AxisInputEvent objects delivered to
 * registered listeners in insertion order. A static table built at class load maps AWT key codes
 * to native key codes, and its reverse translates incoming native keys. Every event uses a hidden
 * Canvas sized to the graphics server's render area as its source. One modifiers field carries
 * shift, control, alt and mouse-button state across calls, so events must arrive in the order they
 * occurred.
 */
package n4java.awt;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import n4java.ND3D8Server;
import n4java.NInputServer;
import n4java.NKernelServer;

import unnamed.AxisListener;

public class InputEventSupplier
{

  private static final int FLAG_NONE = 0x00000000;

  /**
   * Type tags compared against the type argument of dispatchEvent; only key, mouse button and axis
   * are routed there.
   */
  private static final int TYPE_KEY = 0x00010000;
  private static final int TYPE_MOUSE_BUTTON = 0x00020000;
  private static final int TYPE_MOUSE_MOTION = 0x00040000;
  private static final int TYPE_MOUSE_WHEEL = 0x00080000;
  private static final int TYPE_MOUSE_MOVE = 0x00100000;
  private static final int TYPE_AXIS = 0x00200000;

  /**
   * Native code to AWT code, filled from keyCodeMap at the end of the static block; both maps are
   * declared before that block so they already exist when it runs.
   */
  private static HashMap reverseKeyMap = new HashMap();
  /**
   * AWT key code to native key code, filled by direct puts and by mapKeyNames.
   */
  private static HashMap keyCodeMap = new HashMap();

  static
  {
    keyCodeMap.put(new Integer(8), new Integer(4));
    keyCodeMap.put(new Integer(9), new Integer(5));
    keyCodeMap.put(new Integer(10), new Integer(6));
    keyCodeMap.put(new Integer(16), new Integer(7));
    keyCodeMap.put(new Integer(17), new Integer(8));
    keyCodeMap.put(new Integer(18), new Integer(9));
    keyCodeMap.put(new Integer(19), new Integer(10));
    keyCodeMap.put(new Integer(20), new Integer(11));
    keyCodeMap.put(new Integer(27), new Integer(12));
    keyCodeMap.put(new Integer(32), new Integer(13));
    keyCodeMap.put(new Integer(35), new Integer(16));
    keyCodeMap.put(new Integer(36), new Integer(17));
    keyCodeMap.put(new Integer(37), new Integer(18));
    keyCodeMap.put(new Integer(38), new Integer(19));
    keyCodeMap.put(new Integer(39), new Integer(20));
    keyCodeMap.put(new Integer(40), new Integer(21));
    keyCodeMap.put(new Integer(154), new Integer(25));
    keyCodeMap.put(new Integer(155), new Integer(26));
    keyCodeMap.put(new Integer(127), new Integer(27));
    keyCodeMap.put(new Integer(522), new Integer(56));
    // Digits 0 to 9 become field names such as VK_5 and N_KEY_5, resolved by reflection.
    for ( int i = 0; i <= 9; i++ )
    {
      mapKeyNames((new StringBuffer(4)).append("VK_").append(String.valueOf(String.valueOf(i))).toString(), (new StringBuffer(6)).append("N_KEY_").append(String.valueOf(String.valueOf(i))).toString());
    }

    // 65 to 90 cast to char gives A to Z, producing names such as VK_Q and N_KEY_Q.
    for ( int i = 65; i <= 90; i++ )
    {
      mapKeyNames((new StringBuffer(4)).append("VK_").append(String.valueOf(String.valueOf((char)i))).toString(), (new StringBuffer(6)).append("N_KEY_").append(String.valueOf(String.valueOf((char)i))).toString());
    }

    for ( int i = 0; i <= 9; i++ )
    {
      mapKeyNames((new StringBuffer(10)).append("VK_NUMPAD").append(String.valueOf(String.valueOf(i))).toString(), (new StringBuffer(12)).append("N_KEY_NUMPAD").append(String.valueOf(String.valueOf(i))).toString());
    }

    keyCodeMap.put(new Integer(106), new Integer(78));
    keyCodeMap.put(new Integer(107), new Integer(79));
    keyCodeMap.put(new Integer(108), new Integer(80));
    keyCodeMap.put(new Integer(109), new Integer(81));
    keyCodeMap.put(new Integer(110), new Integer(82));
    keyCodeMap.put(new Integer(111), new Integer(83));
    // F1 to F24; a name missing on either class makes mapKeyNames throw, which fails class
    // initialization.
    for ( int i = 1; i <= 24; i++ )
    {
      mapKeyNames((new StringBuffer(4)).append("VK_F").append(String.valueOf(String.valueOf(i))).toString(), (new StringBuffer(6)).append("N_KEY_F").append(String.valueOf(String.valueOf(i))).toString());
    }

    // Inverts the table; if two AWT codes shared a native value, the one iterated last would win,
    // and HashMap order is unspecified.
    for ( Iterator it = keyCodeMap.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry entry = (Map.Entry)it.next();
      reverseKeyMap.put(entry.getValue(), entry.getKey());
    }

  }

  /**
   * Reads two public static int constants by field name and stores the pair. Both classes are
   * loaded once and cached in keyEventClass and nativeKeyClass, which are null on first use
   * because they have no initializers. Any reflection failure is rethrown unchecked, carrying only
   * its text.
   */
  private static void mapKeyNames(String keyEventName, String nativeKeyName)
  {
    try
    {
      Field keyEventField = (keyEventClass == null ? keyEventClass = loadClass("java.awt.event.KeyEvent") : InputEventSupplier.keyEventClass).getField(keyEventName);
      Field nativeKeyField = (nativeKeyClass == null ? nativeKeyClass = loadClass("unnamed.KeyCodes2") : InputEventSupplier.nativeKeyClass).getField(nativeKeyName);
      keyCodeMap.put(new Integer(keyEventField.getInt(null)), new Integer(nativeKeyField.getInt(null)));
    }
    catch ( Exception e )
    {
      throw new RuntimeException(e.toString());
    }
  }

  /**
   * Looks the native key up in reverseKeyMap; 0 means unmapped, and fireKey drops such keys.
   */
  public static int toKeyCode(int nativeKey)
  {
    Integer keyCode = (Integer)reverseKeyMap.get(new Integer(nativeKey));
    if ( keyCode == null )
      return 0;
    else
      return keyCode.intValue();
  }

  private ArrayList mouseListeners;
  private ArrayList mouseMotionListeners;
  private ArrayList keyListeners;
  private ArrayList axisListeners;
  private ArrayList mouseWheelListeners;
  private NInputServer inputServer;
  /**
   * Shared AWT modifier bits; key and mouse handlers set and clear them so each event carries the
   * state at that moment.
   */
  private int modifiers;
  private Component dummyComponent;
  private ND3D8Server graphicsServer;
  public static Class keyEventClass;
  public static Class nativeKeyClass;

  /**
   * Both servers must be registered at these paths, since the graphics server is used at once to
   * size the dummy component.
   */
  public InputEventSupplier(NKernelServer kernel)
  {
    modifiers = 0x00000000;
    mouseListeners = new ArrayList();
    mouseMotionListeners = new ArrayList();
    keyListeners = new ArrayList();
    axisListeners = new ArrayList();
    mouseWheelListeners = new ArrayList();
    dummyComponent = new DummyComponent();
    inputServer = NInputServer.cast(kernel.lookup("/sys/servers/input"));
    graphicsServer = ND3D8Server.cast(kernel.lookup("/sys/servers/gfx"));
    dummyComponent.setSize(new Dimension(graphicsServer.getRenderWidth(), graphicsServer.getRenderHeight()));
  }

  /**
   * Call once per frame. It first keeps the dummy component's size equal to the render size, then
   * drains native events stamped with the input server's time; a non-null result from
   * collectEvents is thrown here.
   */
  public void update()
  {
    int width = graphicsServer.getRenderWidth();
    int height = graphicsServer.getRenderHeight();
    Dimension size = dummyComponent.getSize();
    // Mutating the returned Dimension resizes the component because DummyComponent hands out its
    // own field rather than a copy.
    if ( width != size.width || height != size.height )
    {
      size.width = width;
      size.height = height;
    }
    RuntimeException error = collectEvents(inputServer.getTime());
    if ( error != null )
      throw error;
    else
      return;
  }

  /**
   * Registering the same listener twice is ignored via contains; the other add methods follow the
   * same rule.
   */
  public void addKeyListener(KeyListener listener)
  {
    if ( !keyListeners.contains(listener) )
      keyListeners.add(listener);
  }

  public void addMouseListener(MouseListener listener)
  {
    if ( !mouseListeners.contains(listener) )
      mouseListeners.add(listener);
  }

  public void addMouseMotionListener(MouseMotionListener listener)
  {
    if ( !mouseMotionListeners.contains(listener) )
      mouseMotionListeners.add(listener);
  }

  public void addMouseWheelListener(MouseWheelListener listener)
  {
    if ( !mouseWheelListeners.contains(listener) )
      mouseWheelListeners.add(listener);
  }

  public void addAxisListener(AxisListener listener)
  {
    if ( !axisListeners.contains(listener) )
      axisListeners.add(listener);
  }

  public void setActive(boolean active)
  {
    graphicsServer.lockCursor(active);
  }

  /**
   * Routes by type, then kind. For keys, kind 1 is a press and 2 a release. For mouse buttons,
   * kind 4 is movement, 6 a press and 7 a release; buttons above 2 are dropped because fireMouse
   * tracks only three button bits. For axes, kind 5 reports a value, and kind 6 on axis 7 or 8
   * becomes a wheel step, with 7 scrolling up. Other combinations are ignored.
   */
  private void dispatchEvent(int kind, int type, int keyCode, int keyChar, int button, int axis, int extra, float value,
                             int x, int y, int extraX, int extraY)
  {
    if ( type == TYPE_KEY )
    {
      if ( kind == 1 || kind == 2 )
        fireKey(keyCode, keyChar, kind == 1);
    } else
    if ( type == TYPE_MOUSE_BUTTON )
    {
      if ( kind == 4 || kind == 6 || kind == 7 )
      {
        if ( button > 2 )
          return;
        fireMouse(button, kind == 6, kind == 4, x, y);
      }
    } else
    if ( type == TYPE_AXIS )
    {
      if ( kind == 5 )
        fireAxis(10003, axis, value);
      else
      if ( kind == 6 )
        if ( axis == 7 || axis == 8 )
          fireWheel(axis == 7);
    }
  }

  /**
   * Builds one unit-scroll wheel event with rotation -1 for up and +1 for down, prints it to
   * standard output, then delivers it; nothing is built when no listener is registered.
   */
  private void fireWheel(boolean up)
  {
    if ( !mouseWheelListeners.isEmpty() )
    {
      MouseWheelEvent event = new MouseWheelEvent(dummyComponent, 507, 0L, modifiers, 0, 0, 1, false, 0, 0, up ? -1 : 1);
      System.out.println(event);
      for ( int i = 0; i < mouseWheelListeners.size(); i++ )
        ((MouseWheelListener)mouseWheelListeners.get(i)).mouseWheelMoved(event);

    }
  }

  /**
   * The same event object goes to every axis listener; the loop ends once the index reaches the
   * list size.
   */
  private void fireAxis(int id, int axis, float value)
  {
    if ( !axisListeners.isEmpty() )
    {
      AxisInputEvent event = new AxisInputEvent(dummyComponent, id, axis, value);
      int index = 0;
      do
      {
        if ( index >= axisListeners.size() )
          break;
        ((AxisListener)axisListeners.get(index)).axisChanged(event);
        index++;
      } while ( true );
    }
  }

  private void fireKey(int nativeKey, int keyChar, boolean pressed)
  {
    int keyCode = toKeyCode(nativeKey);
    if ( keyCode == 0 )
    {
      return;
    } else
    {
      // AWT codes 17, 16 and 18 are control, shift and alt. Each toggles its down-mask bit before
      // the event is built, so a press already carries the bit and its release does not; -129
      // equals ~0x80, so the AND clears only bit 0x80.
      if ( keyCode == 17 )
        if ( pressed )
          modifiers |= 0x80;
        else
          modifiers &= -129;
      if ( keyCode == 16 )
        if ( pressed )
          modifiers |= 0x40;
        else
          modifiers &= -65;
      if ( keyCode == 18 )
        if ( pressed )
          modifiers |= 0x200;
        else
          modifiers &= -513;
      // 401 and 402 are the AWT key-pressed and key-released ids; the timestamp is always zero.
      KeyEvent event = new KeyEvent(dummyComponent, pressed ? 401 : 402, 0L, modifiers, keyCode, (char)keyChar);
      for ( int i = 0; i < keyListeners.size(); i++ )
        if ( pressed )
          ((KeyListener)keyListeners.get(i)).keyPressed(event);
        else
          ((KeyListener)keyListeners.get(i)).keyReleased(event);

      return;
    }
  }

  /**
   * Buttons 0, 1 and 2 set masks 0x400, 0x1000 and 0x800 on press. The press bit is set before the
   * event is built, and the release bit is cleared after, so both events carry the button. With no
   * other state, pressing button 1 makes modifiers 0x1000 and id 501. Releasing it builds id 502
   * still holding 0x1000, then resets the bit to 0.
   */
  private void fireMouse(int button, boolean pressed, boolean moved, int x, int y)
  {
    if ( !moved && pressed )
      switch ( button )
      {
        case 0:
          modifiers |= 0x400;
          break;

        case 1:
          modifiers |= 0x1000;
          break;

        case 2:
          modifiers |= 0x800;
          break;
      }
    byte buttonDown;
    // Any held button turns motion into a drag (506) instead of a move (503).
    if ( (modifiers & 0x400) != 0 || (modifiers & 0x800) != 0 || (modifiers & 0x1000) != 0 )
      buttonDown = 1;
    else
      buttonDown = 0;
    int id;
    if ( moved )
    {
      if ( buttonDown != 0 )
        id = 506;
      else
        id = 503;
    } else
    if ( pressed )
      id = 501;
    else
      id = 502;
    MouseEvent event = new MouseEvent(dummyComponent, id, 0L, modifiers, x, y, 1, false);
    if ( !moved && !pressed )
      switch ( button )
      {
        case 0:
          modifiers &= -1025;
          break;

        case 1:
          modifiers &= -4097;
          break;

        case 2:
          modifiers &= -2049;
          break;
      }
    // Motion goes to motion listeners, and presses and releases go to mouse listeners; no click
    // events are produced.
    if ( moved )
      if ( buttonDown != 0 )
      {
        for ( int i = 0; i < mouseMotionListeners.size(); i++ )
          ((MouseMotionListener)mouseMotionListeners.get(i)).mouseDragged(event);

      } else
      {
        for ( int i = 0; i < mouseMotionListeners.size(); i++ )
          ((MouseMotionListener)mouseMotionListeners.get(i)).mouseMoved(event);

      }
    else
    if ( pressed )
    {
      for ( int i = 0; i < mouseListeners.size(); i++ )
        ((MouseListener)mouseListeners.get(i)).mousePressed(event);

    } else
    {
      for ( int i = 0; i < mouseListeners.size(); i++ )
        ((MouseListener)mouseListeners.get(i)).mouseReleased(event);

    }
  }

  /**
   * Takes the input server's time; update treats a non-null result as an error to throw.
   */
  private native RuntimeException collectEvents(long inputHandle);

  /**
   * Turns the checked ClassNotFoundException into an error, so the static initializer's reflection
   * needs no throws clause.
   */
  public static Class loadClass(String className)
  {
    Class result;
    try
    {
      result = Class.forName(className);
    }
    catch ( ClassNotFoundException e )
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return result;
  }

  // dummy class

  private static class DummyComponent extends Canvas
  {

    /**
     * Backing size for an event source never shown on screen; getSize returns this very object,
     * which update relies on when resizing.
     */
    private Dimension size;

    /**
     * Copies the values into the existing Dimension, so earlier getSize results see the change.
     */
    public void setSize(Dimension d)
    {
      size.setSize(d);
    }

    public Dimension getSize()
    {
      return size;
    }

    public int getWidth()
    {
      return size.width;
    }

    public int getHeight()
    {
      return size.height;
    }

    private DummyComponent()
    {
      size = new Dimension();
    }
  }

}
