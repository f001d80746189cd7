package n4java.awt;

import java.awt.Canvas;
import java.awt.Dimension;

import unnamed.AccessTag;

// dummy class

public class InputEventSupplier$DummyComponent extends Canvas
{

  private Dimension size;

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

  public InputEventSupplier$DummyComponent(InputEventSupplier supplier, AccessTag tag)
  {
    this(supplier);
  }

  private InputEventSupplier$DummyComponent(InputEventSupplier supplier)
  {
    size = new Dimension();
  }
}
