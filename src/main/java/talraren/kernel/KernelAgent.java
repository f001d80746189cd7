package talraren.kernel;

/**
 * The kernel's own agent, role "kernel" of group "system": takes the
 * requests to follow the kernel's operations (KernelMessage of type
 * REQUEST_MONITOR_HOOK).
 */
class KernelAgent extends AbstractAgent
{
    public void k()
    {
        a(false, "system", "system", null);
        a("system", "kernel", (Object)null);
    }

    void handleMessages()
    {
        while(!e())
        {
            Message message = q();
            if(message instanceof KernelMessage
                    && ((KernelMessage)message).getType() == KernelMessage.REQUEST_MONITOR_HOOK)
                getKernel().addHook(((KernelMessage)message).a(), message.e());
        }
    }
}
