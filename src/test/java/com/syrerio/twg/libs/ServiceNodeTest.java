/*
 * Runs ServiceNode IPC inside one JVM through the local factory. A node named Adder is created
 * once for the class and replies to each command with the sum of its two 4-byte parameters and a
 * return code of the command code plus 1000. For code 99 it holds the reply forever. Tests send
 * commands to it synchronously and asynchronously, make command and correlator ids on many
 * threads, read object parameters back, rename the local system, check failure codes, and stream
 * text to another node with IPCStringWriter.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.alertmgr.TWGEventCorrelator;

import java.io.InvalidClassException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.LongStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Local IPC within one JVM: named nodes, commands both ways, streamed text. */
public class ServiceNodeTest
{
    static ServiceNode adder;

    @BeforeClass
    public static void startAdder() throws Exception
    {
        // The local factory is set before the first ServiceNode is built.
        ServiceNode.SetServiceNodeFactory(new ServiceNodeLocalImplFactory());
        adder = new ServiceNode("Adder", true, false);
        adder.RegisterDefaultCommandListener((sn, cmd) -> {
            if (cmd.CommandCode() == 99)
            {
                // The reply is never sent, so the sender waits until its timeout; the
                // unanswered-command test relies on this.
                cmd.PostponeReply();    // never answered
                return true;
            }
            byte[] sum = new byte[4];
            // Both parameters are read as Intel-order LONG values at offset 0; 2 and 3 give 5.
            IntelByteBuffer.WriteLONG(sum, IntelByteBuffer.ReadLONG(cmd.InputParm(0), 0) + IntelByteBuffer.ReadLONG(cmd.InputParm(1), 0), 0);
            cmd.AttachOutputParm(sum);
            // Code 1 gets 1001, so a test can tell which command the reply answers.
            cmd.SetReturnCode(cmd.CommandCode() + 1000);
            return true;
        });
    }

    /**
     * Builds a command addressed to Adder with a and b as two 4-byte parameters; l is left null
     * for a synchronous send.
     */
    static Command add(long code, int a, int b, CommandCompleteListener l)
    {
        Command cmd = new Command(code, l);
        cmd.SetDestinationAddress("Adder");
        byte[] p = new byte[4];
        IntelByteBuffer.WriteLONG(p, a, 0);
        cmd.AttachInputParm(p);
        p = new byte[4];
        IntelByteBuffer.WriteLONG(p, b, 0);
        cmd.AttachInputParm(p);
        return cmd;
    }

    @Test
    public void synchronousAndAsynchronousCommandsGetTheirReplies() throws Exception
    {
        ServiceNode client = new ServiceNode();
        assertTrue(client.Create());
        Command cmd = add(1, 2, 3, null);
        assertTrue(client.SendCommand(cmd));
        assertEquals(1001, cmd.ReturnCode());
        assertEquals(5, IntelByteBuffer.ReadLONG(cmd.OutputParm(0), 0));

        CountDownLatch done = new CountDownLatch(1);
        // The completion listener releases the latch, and the wait is capped at 10 seconds.
        Command async = add(2, 40, 2, c -> done.countDown());
        client.SendAsynchCommand(async);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(1002, async.ReturnCode());
        assertEquals(42, IntelByteBuffer.ReadLONG(async.OutputParm(0), 0));
        client.Close();
    }

    @Test
    public void commandAndCorrelatorIdsMadeOnManyThreadsAreDistinct()
    {
        int n = 200000;
        // 200,000 ids are made across parallel threads; a distinct count equal to n means none
        // repeated.
        assertEquals(n, LongStream.range(0, n).parallel().map(i -> {
            Command cmd = new Command(i);
            cmd.SetNewID();
            return cmd.CmdId();
        }).distinct().count());
        assertEquals(n, LongStream.range(0, n).parallel().map(i -> new TWGEventCorrelator(7).getInstanceId()).distinct().count());
    }

    @Test
    public void parameterObjectsReadBackOnlyAsTheProductsOrTheJdksClasses() throws Exception
    {
        Command cmd = new Command(1L);
        cmd.AddObjectAsOutputParm(new Vector<Object>(List.of("a", 2L)));
        // The Vector reads back equal to the list, while org.junit.runner.Result, from neither the
        // product nor the JDK, throws InvalidClassException on reading.
        cmd.AddObjectAsOutputParm(new org.junit.runner.Result());
        assertEquals(List.of("a", 2L), cmd.GetObjectFromOutputParm(0));
        assertThrows(InvalidClassException.class, () -> cmd.GetObjectFromOutputParm(1));
    }

    @Test
    public void aNewLocalSystemNameHoldsAtOnceAndStarMeansTheHostName() throws Exception
    {
        ServiceNode.GetServiceNodeFactory().SetLocalSystemName("renamed");
        assertEquals("renamed", ServiceNode.LocalSystemName());
        // "*" stands for the host name from InetAddress.
        ServiceNode.GetServiceNodeFactory().SetLocalSystemName("*");
        assertEquals(InetAddress.getLocalHost().getHostName(), ServiceNode.LocalSystemName());
    }

    @Test
    public void undeliverableAndUnansweredCommandsFail() throws Exception
    {
        ServiceNode client = new ServiceNode("Client2", true, false);
        Command nowhere = new Command(1L);
        nowhere.SetDestinationAddress("Nobody");
        // No node is named Nobody, so the send fails with CMDRET_SEND_FAILED.
        assertFalse(client.SendCommand(nowhere));
        assertEquals(Command.CMDRET_SEND_FAILED, nowhere.ReturnCode());

        Command unanswered = add(99, 0, 0, null);
        // Adder postpones code 99, so the send ends with CMDRET_SEND_TIMEOUT once the timeout runs
        // out.
        unanswered.SetTimeOut(300);
        assertFalse(client.SendCommand(unanswered));
        assertEquals(Command.CMDRET_SEND_TIMEOUT, unanswered.ReturnCode());
        client.Close();
    }

    @Test
    public void stringWriterStreamsTextToAnotherNode() throws Exception
    {
        List<String> received = new ArrayList<>();
        CountDownLatch last = new CountDownLatch(1);
        ServiceNode console = new ServiceNode("Console", true, false);
        console.RegisterDefaultCommandListener((sn, cmd) -> {
            // Each command's code and its text parameter are recorded in the order they arrive.
            received.add(cmd.CommandCode() + ":" + IntelByteBuffer.ReadCompUnicode(cmd.InputParm(0), 0));
            // Only a command with a code other than 1317 releases the latch, and here that is the
            // final flush(0).
            if (cmd.CommandCode() != 1317)
                last.countDown();
            return true;
        });
        // The writer sends from the Adder node to Console, tagging its commands with 1317.
        IPCStringWriter out = new IPCStringWriter(adder, 1317L, "Console");
        out.write("first line\n");
        out.flush();
        out.write("last line\n");
        // flush(0) sends the last text with code 0 in place of 1317, which the listener takes as
        // the end.
        out.flush(0);
        assertTrue(last.await(10, TimeUnit.SECONDS));
        assertEquals("[1317:first line\n, 0:last line\n]", received.toString());
        console.Close();
    }
}
