package talraren.kernel;

/**
 * A message from or to the kernel itself. Sent to the kernel agent
 * (role "kernel" of group "system") with type REQUEST_MONITOR_HOOK it asks
 * to be told of every operation of the given code; the kernel then sends
 * the asker a KernelMessage with that operation and its argument. With type
 * SEND_MESSAGE it carries a message for a distant kernel to the
 * communicator.
 */
public class KernelMessage extends Message
{
    public static final int SEND_MESSAGE = 12;
    public static final int REQUEST_MONITOR_HOOK = 22;

    private int type;
    private int operation;
    private Object argument;

    public KernelMessage(int type, int operation)
    {
        this(type, operation, null);
    }

    KernelMessage(int type, int operation, Object argument)
    {
        this.type = type;
        this.operation = operation;
        this.argument = argument;
    }

    int getType()
    {
        return type;
    }

    /** The operation code. */
    public int a()
    {
        return operation;
    }

    /** The argument of the operation. */
    public Object b()
    {
        return argument;
    }
}
