package com.syrerio.twg.libs;

import java.util.Hashtable;

/**
 * A service node: an endpoint of the IPC network that sends commands to other
 * nodes by address and receives the commands sent to it.
 * <p>
 * The node runs over a ServiceNodeImpl made by the process-wide current
 * ServiceNodeImplFactory (local, or remote over a console link).  A reply is
 * matched to its command by command id.  Requests are handed, one at a time
 * and in order, to the default command listener on the node's own thread, and
 * the reply goes back unless the listener postponed it.  A raw node hands
 * every received buffer unparsed to ReceiveData.
 */
public class ServiceNode
{
	/**
	 * Process-wide: every node made after SetServiceNodeFactory uses it, and the static calls
	 * below throw ServiceNodeException while it is null.
	 */
	private static ServiceNodeImplFactory factory;

	private String name;
	private boolean raw;
	private ServiceNodeImpl impl;
	private boolean closed;
	private CommandReceivedListener listener;
	/**
	 * Command id to the sent Command that still waits for its reply; whichever thread removes an
	 * entry first owns its completion, so a command completes at most once.
	 */
	private Hashtable pending = new Hashtable();
	private ObjectQueue requests;
	private Thread dispatcher;

	public static void SetServiceNodeFactory( ServiceNodeImplFactory f )
	{
		factory = f;
	}

	public static ServiceNodeImplFactory GetServiceNodeFactory()
	{
		return factory;
	}

	private static ServiceNodeImplFactory Factory() throws ServiceNodeException
	{
		if (factory == null)
			throw new ServiceNodeException("No service node factory set");
		return factory;
	}

	public static byte[] LocalUniqueID() throws ServiceNodeException
	{
		return Factory().LocalUniqueID();
	}

	public static boolean ConnectionActive( String name ) throws ServiceNodeException
	{
		return Factory().ConnectionActive(name);
	}

	public static String LocalSystemName() throws ServiceNodeException
	{
		return Factory().LocalSystemName();
	}

	public static byte[] LocalMACAddress() throws ServiceNodeException
	{
		return Factory().LocalMACAddress();
	}

	public static int GetFeatureFlags() throws ServiceNodeException
	{
		return Factory().GetFeatureFlags();
	}

	/** A node whose name the factory chooses, created on Create() or first send. */
	public ServiceNode()
	{
	}

	/**
	 * @param name the node's name, or null for one the factory chooses
	 * @param create create the node now
	 * @param raw hand received buffers to ReceiveData unparsed
	 */
	public ServiceNode( String name, boolean create, boolean raw )
		throws BadServiceNodeImplException, ServiceNodeException
	{
		this.name = name;
		this.raw = raw;
		if (create)
			Create();
	}

	/**
	 * Repeated calls do nothing more once the impl exists; after Close it throws instead of
	 * reopening.
	 */
	public synchronized boolean Create() throws ServiceNodeException
	{
		if (closed)
			throw new ServiceNodeClosedException();
		if (impl == null)
		{
			// The queue and dispatcher exist before SetServiceNode hands this node to the impl, so
			// no buffer can arrive before there is somewhere to put it.
			requests = new ObjectQueue();
			impl = Factory().CreateServiceNode(name);
			if (!raw)
			{
				dispatcher = new Thread(new Runnable() {
					public void run() { DispatchRequests(); }
				}, "ServiceNode " + impl.Name());
				// Daemon, so an open node never keeps the JVM alive.
				dispatcher.setDaemon(true);
				dispatcher.start();
			}
			impl.SetServiceNode(this);
		}
		return true;
	}

	public String Name() throws ServiceNodeException
	{
		return (impl != null) ? impl.Name() : name;
	}

	/**
	 * Calling it again does nothing. Pending commands fail with CMDRET_SEND_FAILED, so threads
	 * blocked in SendCommand wake at once.
	 */
	public synchronized boolean Close() throws ServiceNodeException
	{
		if (closed)
			return true;
		closed = true;
		if (dispatcher != null)
			dispatcher.interrupt();
		FailPending(Command.CMDRET_SEND_FAILED);
		return (impl == null) || impl.Close();
	}

	public void RegisterDefaultCommandListener( CommandReceivedListener l )
	{
		listener = l;
	}

	public void DeregisterDefaultCommandListener()
	{
		listener = null;
	}

	/**
	 * Sends a command and waits for its reply, at most the command's timeout.
	 * @return true when the reply came; false when the command could not be
	 * delivered or timed out, and the return code (a CMDRET_ code) tells why
	 */
	public boolean SendCommand( Command cmd ) throws ServiceNodeException, InterruptedException
	{
		if (!Send(cmd))
			return false;
		synchronized (cmd)
		{
			// A timeout of zero or less waits with no limit (wait(0)); the loop also survives
			// spurious wakeups.
			long timeout = cmd.TimeOut();
			long end = System.currentTimeMillis() + timeout;
			while (cmd.isInUse())
			{
				long left = end - System.currentTimeMillis();
				if (timeout > 0 && left <= 0)
					break;
				cmd.wait(timeout > 0 ? left : 0);
			}
		}
		// Still pending means no reply came; removing it here means a late reply finds no command
		// and is dropped.
		if (pending.remove(Long.valueOf(cmd.CmdId())) != null)
		{
			cmd.SetReturnCode(Command.CMDRET_SEND_TIMEOUT);
			return false;
		}
		// Codes from CMDRET_SEND_FAILED through CMDRET_ENCRYPT_FAIL mean not delivered; any other
		// code, the listener's own included, counts as a reply.
		return cmd.ReturnCode() < Command.CMDRET_SEND_FAILED || cmd.ReturnCode() > Command.CMDRET_ENCRYPT_FAIL;
	}

	/** Sends a command; its CommandCompleteListener is told when it completes. */
	public boolean SendAsynchCommand( Command cmd ) throws ServiceNodeException
	{
		if (Send(cmd))
			return true;
		// When Send returns false the complete listener is still told, so each asynchronous
		// command gets its callback.
		cmd.CommandComplete();
		return false;
	}

	private boolean Send( Command cmd ) throws ServiceNodeException
	{
		Create();
		cmd.SetReturnAddress(Name());
		cmd.setSenderServiceNode(this);
		byte[] buf = cmd.MakeFlatInputBuffer(0);
		Long id = Long.valueOf(cmd.CmdId());
		// In use and registered before sending, so a reply that arrives before SendBuffer returns
		// finds its command.
		cmd.setInUseFlag();
		pending.put(id, cmd);
		boolean sent = false;
		try
		{
			sent = impl.SendBuffer(buf, 0, buf.length);
		}
		finally
		{
			// Also runs when SendBuffer throws. The null check leaves alone a command already
			// failed through EnqueueCommandFail, keeping that return code.
			if (!sent && pending.remove(id) != null)
			{
				cmd.setCompleteFlag();
				cmd.SetReturnCode(Command.CMDRET_SEND_FAILED);
			}
		}
		return sent;
	}

	/** Sends a flat packet as it is. */
	public boolean SendBuffer( byte[] buf, int off, int len )
		throws ServiceNodeClosedException, ServiceNodeException
	{
		if (closed)
			throw new ServiceNodeClosedException();
		Create();
		return impl.SendBuffer(buf, off, len);
	}

	/** Receives the buffers of a raw node; a subclass takes them from here. */
	public void ReceiveData( byte[] data, int start, int length )
	{
	}

	/** Called by the impl with each buffer received for this node. */
	public void EnqueueReceiveBuffer( byte[] buf, int offset, int len ) throws ServiceNodeClosedException
	{
		if (closed)
			throw new ServiceNodeClosedException();
		// A copy, so the node keeps its own bytes whatever the caller does with buf later.
		byte[] data = new byte[len];
		System.arraycopy(buf, offset, data, 0, len);
		if (raw)
		{
			ReceiveData(data, 0, len);
			return;
		}
		CmdPacket pkt = new CmdPacket(data, 0);
		// Low bit of the packet type clear: a request for this node; set: a reply to one of its
		// commands.
		if ((pkt.PacketType() & 1) == 0)
		{
			requests.enqueue(data);
			return;
		}
		// A reply whose command timed out, already failed or is unknown is dropped.
		Command cmd = (Command)pending.remove(Long.valueOf(pkt.CmdID()));
		if (cmd != null)
		{
			// An unreadable reply still completes its command, as not delivered.
			if (!cmd.UseFlatOutputBuffer(data, 0))
				cmd.SetReturnCode(Command.CMDRET_SEND_FAILED);
			Complete(cmd);
		}
	}

	/** Called by the impl when a command could not be delivered. */
	public void EnqueueCommandFail( long cmd_id, long rc ) throws ServiceNodeClosedException
	{
		if (closed)
			throw new ServiceNodeClosedException();
		Command cmd = (Command)pending.remove(Long.valueOf(cmd_id));
		if (cmd != null)
		{
			cmd.SetReturnCode(rc);
			Complete(cmd);
		}
	}

	/** Called by the impl when the node's connection has gone. */
	public void EnqueueServiceNodeDeath() throws ServiceNodeClosedException
	{
		if (closed)
			throw new ServiceNodeClosedException();
		FailPending(Command.CMDRET_SEND_FAILED);
	}

	private void FailPending( long rc )
	{
		// Works on a snapshot of the ids; a null from remove means another thread claimed that
		// command meanwhile.
		Object[] ids = pending.keySet().toArray();
		for (int i = 0; i < ids.length; i++)
		{
			Command cmd = (Command)pending.remove(ids[i]);
			if (cmd != null)
			{
				cmd.SetReturnCode(rc);
				Complete(cmd);
			}
		}
	}

	/**
	 * Flag and notifyAll under the command's lock, which SendCommand waits on; CommandComplete
	 * runs outside it.
	 */
	private void Complete( Command cmd )
	{
		synchronized (cmd)
		{
			cmd.setCompleteFlag();
			cmd.notifyAll();
		}
		cmd.CommandComplete();
	}

	/**
	 * Blocks on the queue; the interrupt from Close ends the loop. Requests are answered one at a
	 * time, in arrival order.
	 */
	private void DispatchRequests()
	{
		try
		{
			while (!closed)
			{
				byte[] data = (byte[])requests.dequeue();
				Command cmd = new Command(0L);
				cmd.UseFlatInputBuffer(data, 0);
				// Read once, so a listener deregistered meanwhile cannot become null between the
				// check and the call.
				CommandReceivedListener l = listener;
				if (l != null)
					l.CommandReceived(this, cmd);
				else
					cmd.SetReturnCode(Command.CMDRET_SERVICEFAILED);
				// A postponed reply is not sent here.
				if (!cmd.IsPostponedReply())
				{
					byte[] reply = cmd.MakeFlatOutputBuffer(0);
					try
					{
						impl.SendBuffer(reply, 0, reply.length);
					}
					catch (ServiceNodeException snx)
					{
						// the sender has gone; its command fails there
					}
				}
			}
		}
		catch (InterruptedException ie)
		{
			// closed
		}
	}
}
