/*
 * Runs TCPCommunicatorTest's in-order test over UDPCommunicators instead of TCPCommunicators.
 */
package talraren.communicator.application;

import org.junit.Test;

public class UDPCommunicatorTest
{
    @Test(timeout = 20000)
    public void messagesToADistantRoleArriveInOrder() throws Exception
    {
        TCPCommunicatorTest.messagesArriveInOrder(true);
    }
}
