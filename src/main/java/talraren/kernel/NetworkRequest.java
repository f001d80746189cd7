package talraren.kernel;

/**
 * A request from the communicator to the site agent of its kernel
 * (role "site" of group "communications").
 */
public class NetworkRequest extends Message
{
    /** The sender becomes the kernel's communicator. */
    public static final int BE_COMMUNICATOR = 1;
    /** The sender stops being the kernel's communicator. */
    public static final int STOP_COMMUNICATOR = 2;
    /** Connect to the distant site agent given as argument. */
    public static final int CONNECTION_REQUEST = 3;
    /** The kernel whose identifier (a Long) is the argument is gone. */
    public static final int DISCONNECTED_FROM = 4;
    /** Deliver the message given as argument, which came from another kernel. */
    public static final int INJECT_MESSAGE = 7;

    private int request;
    private Object argument;

    public NetworkRequest(int request)
    {
        this(request, null);
    }

    public NetworkRequest(int request, Object argument)
    {
        this.request = request;
        this.argument = argument;
    }

    int getRequest()
    {
        return request;
    }

    Object getArgument()
    {
        return argument;
    }

    private NetworkRequest()
    {
    }

    /** Written for the class-list coder (GameMessages). */
    private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
    {
        out.writeObject(e());
        out.writeObject(f());
        out.writeInt(request);
        out.writeObject(argument);
    }

    private void readObject(java.io.ObjectInputStream in) throws ClassNotFoundException, java.io.IOException
    {
        setSender((AgentAddress)in.readObject());
        setReceiver((AgentAddress)in.readObject());
        request = in.readInt();
        argument = in.readObject();
    }
}
