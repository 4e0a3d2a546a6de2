/*
 * Runs a command-line client that parses options and arguments into a bundle name plus an argument
 * array, opens a session to a remote ServiceNode with the given credentials, sends one CliCommand,
 * prints its output and returns a process exit code. execute drives the steps in order:
 * processInputArguments fills the connection fields, connectToServer uses them, then sendCommand
 * and processCommandOutput run. When the reply carries code 1317, the calling thread waits on this
 * object until CommandReceived, the registered listener, gets a command with another code. Both
 * threads share receivedExitSignal and returnCode under the object's lock.
 */
package com.syrerio.twg.engine.cli;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.CommandReceivedListener;
import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.ProgramErrorException;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeException;
import com.syrerio.twg.libs.ServiceNodeImplFactory;
import com.syrerio.twg.libs.ServiceNodeRemoteImplFactory;
import com.syrerio.twg.libs.TWGBadPasswordException;
import com.syrerio.twg.libs.TWGBadUserIDException;
import com.syrerio.twg.libs.TWGDisabledUserIDException;
import com.syrerio.twg.libs.TWGDownlevelConsoleException;
import com.syrerio.twg.libs.TWGExpiredPasswordException;
import com.syrerio.twg.libs.TWGInitParmException;
import com.syrerio.twg.libs.TWGLinkException;
import com.syrerio.twg.libs.TWGLinkNotSupportedException;
import com.syrerio.twg.libs.TWGUplevelConsoleException;
import com.syrerio.twg.libs.TWGUserIDCountExceededException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class CliClient implements CommandReceivedListener, CliConstants 
{
	private String hostname = null;
	private String userid   = null;
	private String password = null;
	/**
	 * Set from the first collected argument and sent as the bundle name of the CliCommand.
	 */
	private String bundle   = null; 
	private String fileName = null;
	
	/**
	 * Set by -r; it makes processInputArguments append words read from standard input.
	 */
	private boolean readPipe = false;
	
	/**
	 * Default link class and link parameters passed to the factory; -k and -o replace them.
	 */
	private String datalink = "com.syrerio.twg.libs.TWGTCPIPLink";
	private String linkparms = "2034";

	private ServiceNodeImplFactory fact = null;
	private ServiceNode sn = null;
	/**
	 * Set under the object lock by CommandReceived, so processCommandOutput skips wait() when the
	 * final command has already arrived.
	 */
	private boolean receivedExitSignal = false;

	/**
	 * Exit code kept when no reply or callback sets it; execute returns it at the end.
	 */
	private int returnCode = 5;
	
	/**
	 * Shared cursor into the argument array: processOptions moves it past the options and readArg
	 * continues from where it stopped.
	 */
	private int argProcIndex = 0;
	private PrintWriter clientOut;
	
	/**
	 * Loaded in execute; every message and usage line is read from it, so it must be set before
	 * any other method prints.
	 */
	private ListResourceBundle msg;
	
	private static final String NLSClass = "com.syrerio.twg.engine.cli.CliClientNLS";
		
	public CliClient(PrintWriter pw)
	{
		clientOut = pw;
	}
	
	/**
	 * Returns 1 for no or bad arguments, 3 or 5 from connectToServer, 5 when sending fails, and
	 * otherwise returnCode.
	 */
	public int execute(String[] sIn)
	{
		// If loading the bundle for the default locale fails, it is retried with en_US; a failure
		// there too propagates out of execute.
		int		code = 0; 

		// setup Bundles
		try
		{
			// get default locale
			Locale l = Locale.getDefault();

			// get NLS String Bundle
			msg = (ListResourceBundle)ResourceBundle.getBundle( NLSClass, l);
			
		}
		catch( Exception e )
		{
			// use USA English
			Locale l = new Locale(new String("en"), new String("US"));
			
			// get NLS String Bundle
			msg = (ListResourceBundle)ResourceBundle.getBundle( NLSClass, l);
		}
	
		if (sIn.length==0)
		{
			printHelp();
			return 1;
		}

		// Also sets hostname, userid, password, bundle and the link fields as side effects.
		String[] sOut = processInputArguments(sIn);
		
		if (sOut==null) return 1;

		code = connectToServer();
		if (code!=0) return code;

		// bundle was taken off the front of the argument list by processInputArguments; sOut holds
		// the arguments after it.
		CliCommand cmd = new CliCommand(Locale.getDefault(), bundle, sOut);
		
		cmd.SetCommandCode(357L);
		
		if (!sendCommand(cmd))
		{
			return 5;
		}
		
		// This call may block until CommandReceived signals, so the listener stays registered
		// until it returns.
		processCommandOutput(cmd);

		// Failures while closing the session are ignored, since the exit code is already known.
		try {
			sn.DeregisterDefaultCommandListener();
			sn.Close();
		} catch (ServiceNodeException e0) {
		}
		
		return returnCode;		
	}
	
	/**
	 * A false return from SendCommand and any exception both print the same ERROR.COMM line; true
	 * is returned only when SendCommand returned true.
	 */
	boolean sendCommand(Command cmd)
	{
		boolean rtn = false;
		try
		{
			if (!sn.SendCommand(cmd))
				clientOut.println(msg.getString("ERROR.COMM") );
			else
				rtn = true;
		}
		catch (Exception e1)
		{
			clientOut.println(msg.getString("ERROR.COMM") );
		}
		
		return rtn;
	}

	/**
	 * Collects, in this order, tokens added by options, the positional arguments, the file
	 * contents as one element and the piped words; the first becomes bundle and the rest are
	 * returned. For example, -s h -u u -p p -b gives out [cli, list], so bundle is cli and the
	 * result is [list]. Returns null after printing a message when quoting, a required option, the
	 * file or the command is wrong or missing.
	 */
	protected String[] processInputArguments(String[] s)
	{
		List out = new LinkedList();

		String[] sOut = null;
		
		try
		{
			processOptions(s, out);

			while (argProcIndex<s.length)
			{
				out.add(readArg(s));
			}
		}
		catch (ProgramErrorException e)
		{
			// An unterminated quote reported by readArg gets its own message before the usage
			// text.
			clientOut.println(msg.getString("ERROR.QUOTES")+"\n");
			printHelp();
			return null;
		}
		catch (Exception e)
		{
			// Any other failure only prints the usage text; one example is an option given last
			// with no value, which reads past the end of the array.
			printHelp();
			return null;
		}

		if (fileName!=null)
		{
			String fileBuf = getFileBuffer(fileName);
			// An unreadable or empty file stops the run, and execute then returns 1.
			if (fileBuf==null)
				return null;
			
			out.add(fileBuf);
		}
		
		if (readPipe)
			readPipedArgs(out);

		//validate input
		if (hostname==null)
		{
			clientOut.println(msg.getString("ERROR.NO_SERVER") );

			return null;
		}
		
		if (userid==null)
		{
			clientOut.println(msg.getString("ERROR.NO_USERID") );

			return null;
		}
		
		if (password==null)
		{
			clientOut.println(msg.getString("ERROR.NO_PASSWORD") );

			return null;
		}
		
		if (out.size() > 0)
		{
			// The first collected token names the bundle; removing it shifts the rest down, so
			// sOut receives them in order.
			bundle = (String) out.remove(0);
			sOut = new String[out.size()];
			for (int i=0; i<sOut.length; i++)
				sOut[i] = (String) out.get(i);
			out = null;
		}
		else
		{
			clientOut.println(msg.getString("ERROR.INCOMPLETE_CMD")+"\n");
			printHelp();
			// sOut is still null here, so execute returns 1.
			return sOut;
		}

		return sOut;
	}
	
	/**
	 * Consumes leading options, storing their values in fields or appending fixed tokens to out,
	 * and stops at the first token it does not recognise, leaving argProcIndex on that token.
	 * Options with a value read s[argProcIndex+1] and add one to the index, on top of the loop's
	 * own step.
	 */
	protected void processOptions(String[] s, List out)
	{
		boolean doingOptions = true;
		int historyIndex = 0;

		while (doingOptions && argProcIndex<s.length)
		{
				if (s[argProcIndex].equals("-s"))
				{
					this.hostname = s[argProcIndex+1];
					argProcIndex++;
				}
				else if (s[argProcIndex].equals("-u"))
				{
					this.userid = s[argProcIndex+1];
					argProcIndex++;
				}
				else if (s[argProcIndex].equals("-p"))
				{
					this.password = s[argProcIndex+1];
					argProcIndex++;
				}
				else if (s[argProcIndex].equals("-r"))
				{
					this.readPipe = true;
				}
				else if (s[argProcIndex].equals("-?"))
				{
					out.add("cli"); out.add("help");
				}
				else if (s[argProcIndex].equals("-h"))
				{
					out.add("cli"); out.add("help");
				}
				else if (s[argProcIndex].equals("-b"))
				{
					out.add("cli"); out.add("list");
				}
				else if (s[argProcIndex].equals("-l"))
				{
					out.add("cli"); out.add("history");
					// Only the token right after -l is checked for clear or size=; for -l size=50,
					// out gets cli, history, -s, 50.
					historyIndex = argProcIndex+1;
				}
				else if (s[argProcIndex].equals("-f"))
				{
					this.fileName = s[argProcIndex+1];
					argProcIndex++;
				}
				else if (s[argProcIndex].equals("-k"))
				{
					this.datalink = s[argProcIndex+1];
					argProcIndex++;
				}
				else if (s[argProcIndex].equals("-o"))
				{
					this.linkparms = s[argProcIndex+1];
					argProcIndex++;
				}
				else if (s[argProcIndex].equals("clear") && historyIndex == argProcIndex)
				{
					out.add("-c");
				}
				else if (s[argProcIndex].startsWith("size=") && historyIndex == argProcIndex)
				{
					String size = s[argProcIndex].substring("size=".length());
					out.add("-s");
					out.add(size);
				}
				else
					doingOptions = false;

				// An unrecognised token is not skipped, so readArg sees it next.
				if (doingOptions)
					argProcIndex++;
		}
	}

	/**
	 * Returns the token at argProcIndex and advances past it. A token starting with a quote is
	 * joined, with single spaces, to the tokens that follow it, up to one ending with a quote, and
	 * the quotes are removed; for the tokens ["a] [b] [c"] the result is a b c and the index moves
	 * by three. Running out of tokens before the closing quote throws ProgramErrorException.
	 */
	protected String readArg(String[] args)
	throws ProgramErrorException
	{
		if (!args[argProcIndex].startsWith("\""))	// not quoted
		{
			return args[argProcIndex++];	
		}

		if (args[argProcIndex].endsWith("\"")) // Quoted in one arg ?
		{
			String arg = args[argProcIndex].substring(1, args[argProcIndex].length()-1);
			argProcIndex++;
			return arg;
		}
		
		// quoted in multiple args
		boolean complete = false;
		
		StringBuffer sb = new StringBuffer(args[argProcIndex].substring(1));
		
		while (!complete)
		{
			if (++argProcIndex >= args.length)
				throw new ProgramErrorException(); // non ending quote

			if (args[argProcIndex].endsWith("\""))
			{
				sb.append(" "+args[argProcIndex].substring(0, args[argProcIndex].length()-1));
				complete = true;
			}
			else
				sb.append(" "+args[argProcIndex]);
		}
		
		argProcIndex++;
		
		return sb.toString();
	}
	
	/**
	 * Reads the whole file one character at a time in the platform default charset. Returns null
	 * when the file is missing or empty, or when reading fails before the first character; a read
	 * error after some characters returns the text read so far.
	 */
	protected String getFileBuffer(String fileName)
	{
		StringBuffer buf = new StringBuffer();
		
		try 
		{
			BufferedReader in = new BufferedReader(new FileReader(fileName));
			int ch = in.read();
			while (ch > -1)
			{
				buf.append((char)ch);
				ch = in.read();
			}
			in.close();
		} 
		catch (FileNotFoundException e1) 
		{
			clientOut.println(msg.getString("ERROR.FILE_NOT_FOUND") );
		} 
		catch (IOException e2) 
		{
			{
				clientOut.println(msg.getString("ERROR.FILE_READ") );
			}
		}
		
		if (buf.length()==0)
			return null;

		return buf.toString();
	}
	
	/**
	 * Reads standard input to its end and appends each space-separated word of every line to
	 * argLst. A piece between two adjacent spaces is added as an empty string; only an empty piece
	 * after the last space is dropped. An IOException prints ERROR.PIPE and keeps the words
	 * already added.
	 */
	protected void readPipedArgs(List argLst)
	{
		int mrk1,mrk2;
		String in;
		String arg;

		try
		{
			BufferedReader br = new BufferedReader(
				new InputStreamReader( System.in ));

			in = br.readLine();

			while ( in!=null )
			{
			// == Parse Data ======================================

				mrk1 = 0;

				mrk2 = in.indexOf(' ');

				while (mrk2 >= 0)
				{
					argLst.add(in.substring(mrk1, mrk2));
					mrk1 = mrk2+1;
					mrk2 = in.indexOf(' ', mrk1);
				}

				arg = in.substring(mrk1);

				if (arg.length()>0)
					argLst.add(arg);

			// == Input Loop ======================================

				in = br.readLine();

			}  // end of input loop

		}  // end of try

		catch (IOException e2) 
		{
			clientOut.println(msg.getString("ERROR.PIPE") );
		}
	}

	/**
	 * Prints the immediate output of the sent command. Any return code other than 1317 becomes the
	 * exit code; for 1317 the thread waits on this object, and CommandReceived then supplies the
	 * exit code.
	 */
	public void processCommandOutput(CliCommand cmd)
	{
		String stdOut = cmd.getOutputString();
		
		if (stdOut!=null && !stdOut.equals(""))
		{
			clientOut.print(stdOut);
			clientOut.flush();
		}
		
		if (cmd.ReturnCode() == 1317L)
		{
			synchronized (this) 
			{
				try 
				{
					// Checking the flag under the lock covers a callback that ran before this
					// point, which would otherwise leave wait() with no notify to end it. An
					// interrupt ends the wait and leaves returnCode unchanged.
					if (!receivedExitSignal)
						wait();
				}
				catch (InterruptedException e) 
				{
				}
			}
		}
		else
			returnCode = (int)cmd.ReturnCode();
	}

	/**
	 * Called for commands the server pushes to this client. The text in input parameter 0 is
	 * printed. A command with code 1317 only carries output; any other code ends the wait in
	 * processCommandOutput and becomes the exit code. Always returns true.
	 */
	public boolean CommandReceived(ServiceNode sn, Command cmd)
	{
		String stdOut = IntelByteBuffer.ReadCompUnicode(cmd.InputParm(0), 0);

		if (stdOut!=null && !stdOut.equals(""))
		{
			clientOut.print(stdOut);
			clientOut.flush();
		}

		if (cmd.CommandCode() != 1317L)
		{
			synchronized (this) 
			{
				receivedExitSignal = true;
				clientOut.println("");
				clientOut.flush();
				returnCode = (int) cmd.CommandCode();
				notify();
			}
		}
		return true;
	}
	
	/**
	 * Builds a remote factory from the link and credential fields and installs it before the
	 * ServiceNode is constructed. This object is registered as the default listener before Create,
	 * so pushed commands reach CommandReceived. Returns 0 on success, 3 for password and userid
	 * failures, and 5 for link, network and any other failure.
	 */
	int connectToServer()
	{
		// OK, configuration is done, and Issue the create
		// to create a session.
	    // catch every exception type
		int rtnCode = 0;
		// The catch clauses go from specific to general: UnknownHostException and SocketException
		// are subclasses of IOException, and ConnectException is a subclass of SocketException, so
		// each must come before its parent for its own message to be used.
		try {
			fact = new ServiceNodeRemoteImplFactory(this.datalink,
				this.linkparms,
				this.hostname,
				this.userid,
				this.password);
			ServiceNode.SetServiceNodeFactory(fact);
			sn = new ServiceNode();
			sn.RegisterDefaultCommandListener(this);
		    if (!sn.Create())
			{
				clientOut.println(msg.getString("ERROR.COMM") );
				rtnCode = 5;
			}
		} 
	    catch (TWGExpiredPasswordException e0)
		{
			clientOut.println(msg.getString("ERROR.PASSWORDEXP"));
			rtnCode = 3;
		} 
	    catch (TWGBadPasswordException e1) 
		{
			clientOut.println(msg.getString("ERROR.PASSWORD") );
			rtnCode = 3;
		} 
	    catch (TWGDisabledUserIDException e) 
		{
			clientOut.println(msg.getString("ERROR.DISABLEDID") );
			rtnCode = 3;
		} 
	    catch (TWGUserIDCountExceededException e) 
	    {
	    	clientOut.println(msg.getString("ERROR.ID_EXCEEDED") );
	    	rtnCode = 3;
	    }
	    catch (TWGBadUserIDException e2) 
	    {
	    	clientOut.println(msg.getString("ERROR.ID") );
	    	rtnCode = 3;
	    }	    
	    catch (TWGDownlevelConsoleException e3) 
	    {
	    	clientOut.println(msg.getString("ERROR.UPLEVEL_LINK") );
	    	rtnCode = 5;
	    }
	    catch (TWGUplevelConsoleException e4) 
	    {
	    	clientOut.println(msg.getString("ERROR.DWNLEVEL_LINK") );
	    	rtnCode = 5;
	    }
		catch (TWGInitParmException e5) 
		{
			clientOut.println(msg.getString("ERROR.PARM") );
			rtnCode = 5;
		}
	    catch (TWGLinkNotSupportedException e6) 
		{
			clientOut.println(msg.getString("ERROR.LINK") );
			rtnCode = 5;
		} 
	    catch (TWGLinkException e7) 
		{
			clientOut.println(msg.getString("ERROR.LINK") );
			rtnCode = 5;
		} 
		catch( IllegalArgumentException o )
		{
			clientOut.println(msg.getString("ERROR.GEN_NETWORK") );
			rtnCode = 5;
		}
	    catch (ServiceNodeException e8) 
		{
			clientOut.println(msg.getString("ERROR.GEN_NETWORK") );
			rtnCode = 5;
		} 
		catch( UnknownHostException e )
		{
			clientOut.println(msg.getString("ERROR.HOST") );
			rtnCode = 5;
		}
		catch( ConnectException e )
		{
			clientOut.println(msg.getString("ERROR.COMM_REFUSED") );
			rtnCode = 5;
		}
		catch( SocketException e )
		{
			clientOut.println(msg.getString("ERROR.GEN_NETWORK") );
			rtnCode = 5;
		}
		catch( IOException e )
		{
			clientOut.println(msg.getString("ERROR.GEN_NETWORK") );
			rtnCode = 5;
		}
		catch (Exception e)
		{
			clientOut.println(msg.getString("ERROR.GEN_NETWORK") );
			rtnCode = 5;
		}
		
		return rtnCode;
	}
	
	/**
	 * Prints USAGE.1, USAGE.2 and so on. getString throws MissingResourceException at the first
	 * missing key, which ends the loop, so only an unbroken run of keys starting at 1 is printed;
	 * the shown bundles give 14 lines.
	 */
	private void printHelp()
	{
		try
		{
			int idx = 1;
			String str = msg.getString("USAGE." + idx);
			while (str!=null)
			{
				clientOut.println(str);
				str = msg.getString("USAGE." + ++idx);
			}
		}
		catch (MissingResourceException mre){}
	}
	
	/**
	 * Wraps standard output in an auto-flushing PrintWriter, switching the encoding to Cp850 when
	 * the platform default is Cp1252, runs execute and exits with its code. An unsupported
	 * encoding prints the stack trace and exits with 5.
	 */
	public static void main(String[] args) 
	{
		int rc = 0;
		
		try
		{
			OutputStreamWriter osw = new OutputStreamWriter( System.out );
			if (osw.getEncoding().equals("Cp1252"))
				osw = new OutputStreamWriter( System.out, "Cp850" );
			PrintWriter pw = new PrintWriter( osw, true );
			CliClient client = new CliClient(pw);
			rc = client.execute(args);
			pw.flush();
		}
		catch ( UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
			rc = 5;
		}
		
		System.exit(rc);
	}
}
