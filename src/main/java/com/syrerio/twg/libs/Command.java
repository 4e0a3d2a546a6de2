/*
 * Represents one command exchanged between services: a command code, a return code, return and
 * destination addresses, and two growable lists of byte-array parameters, inputs for the request
 * and outputs for the reply. Parameters are either raw bytes or objects that CompressObject
 * serializes and deflates; DecompressObject inflates them and reads them back under an object
 * filter, and both use one Deflater and one Inflater shared by the whole class.
 * MakeFlatInputBuffer and MakeFlatOutputBuffer lay these fields out in a CmdPacket, and
 * UseFlatInputBuffer and UseFlatOutputBuffer parse a packet back. A reply is accepted only if its
 * id equals the cmd_id that the last MakeFlatInputBuffer drew from a class-wide counter. A flags
 * word records postponed, in-use, first-timeout and free-after-send state, and cur_index is one
 * read cursor shared by both parameter lists.
 */
package com.syrerio.twg.libs;

import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.StreamCorruptedException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

/**
 * Commande div
 *
 */
public class Command implements ServicePrint
{
	/** CMDRET_SEND_FAILED **/
	public static final long CMDRET_SEND_FAILED = 0xffff0000L;
	/** CMDRET_SECURE_FAIL **/
    public static final long CMDRET_SECURE_FAIL = 0xffff0001L;
    /** CMDRET_SEND_TIMEOUT **/
    public static final long CMDRET_SEND_TIMEOUT = 0xffff0002L;
    /** CMDRET_SERVICEFAILED **/
    public static final long CMDRET_SERVICEFAILED = 0xffff0003L;
    /** CMDRET_ENCRYPT_FAIL **/
    public static final long CMDRET_ENCRYPT_FAIL = 0xffff0004L;
    
    /** CMDRET_SESS_DISABLED_LCL **/
    public static final long CMDRET_SESS_DISABLED_LCL =  0xffff8004L;
    /** CMDRET_SESS_DISABLED_RMT **/
    public static final long CMDRET_SESS_DISABLED_RMT =  0xffff8005L;
    /** CMDRET_SESS_UNAVAIL_LCL **/
    public static final long CMDRET_SESS_UNAVAIL_LCL =  0xffff8006L;
    /** CMDRET_SESS_UNAVAIL_RMT **/
    public static final long CMDRET_SESS_UNAVAIL_RMT =  0xffff8007L;
    /** CMDRET_SESS_WAIT_EXPIRED **/
    public static final long CMDRET_SESS_WAIT_EXPIRED =  0xffff8008L;
    /** CMDRET_SESS_WAITING **/
    public static final long CMDRET_SESS_WAITING =  0xffff8009L;
    /** CMDRET_SESS_WAIT_DONE **/
    public static final long CMDRET_SESS_WAIT_DONE =  0xffff800aL;
    
    //  Session control.
    /** DEFAULT_CMD_TIMEOUT **/
    static public final int DEFAULT_CMD_TIMEOUT = 15000;

    /** SESSION_NONE **/
    public static final byte SESSION_NONE = 0;
	/** SESSION_REQUIRED **/
    public static final byte SESSION_REQUIRED = 1;
	/** SESSION_PREFERRED **/
    public static final byte SESSION_PREFERRED = 2;
	
	  // Command interception types.
	/** COMMAND_TYPE_INPUT **/
    public static final byte COMMAND_TYPE_INPUT = 1;
	/** COMMAND_TYPE_OUTPUT **/
    public static final byte COMMAND_TYPE_OUTPUT = 2;

    /**
     * Command code. MakeFlatInputBuffer writes it into the packet's CmdRetCode field and
     * UseFlatInputBuffer reads it back from there, so on requests that field carries the command.
     */
    private long cmd_code;
    // Human-readable form of cmd_code for the log file
    private String cmd_code_debug_string;
    
    /**
     * Result of the command. Only reply packets carry it, in the same CmdRetCode field, so
     * MakeFlatOutputBuffer sends it and UseFlatOutputBuffer reads it.
     */
    private long return_code;

    /**
     * Number of slots in use, not the array length. Slots below the count may hold null after a
     * detach or a free-after-send.
     */
    private int input_parm_count;
	private int output_parm_count;
    
    /**
     * The array length is capacity and always stays above the count. output_parm stays null until
     * the first output is attached, ResetOutput runs or the copy constructor builds it.
     */
    private byte[][] input_parm;
    private byte[][] output_parm;

    
    private String dest_addr;
    private String return_addr;
   
    private int cmd_timeout;
    /**
     * Read cursor for the no-argument InputParm and OutputParm. One index serves both lists, so
     * call ResetIndex when switching from one list to the other.
     */
    private int cur_index;
    /**
     * Holds the FLAGS_ bitmasks below. ResetInput clears every bit, while the copy constructor
     * keeps the source bits and adds FLAGS_FIRST_TIME.
     */
    private int flags;

    /**
     * Matches a request to its reply. MakeFlatInputBuffer replaces it from the class-wide counter
     * before each send.
     */
    private long cmd_id;
    
    /**
     * Bits 0x03 hold the SESSION_ mode, 0x04 a timed wait, 0x08 a wait forever, 0x40 release and
     * 0x80 hold. The whole byte is written into packets.
     */
    private byte session_mode;
    private byte cmd_type = 0;

    /**
     * The copy constructor shares this reference with the source, and toString prints its Name().
     */
    private ServiceNode senderServiceNode;

    // Session wait time, value of -1 indicates wait forever.
    private int session_wait_time = 0;
      
    /**
     * Inputs start at 8 slots and outputs at 1. Each grow step sets the capacity to twice the
     * current count plus the block size.
     */
    static private final int INPUT_PARM_START_SIZE = 8;
    static private final int INPUT_PARM_BLOCK_SIZE = 16;
    static private final int OUTPUT_PARM_START_SIZE = 1;
    static private final int OUTPUT_PARM_BLOCK_SIZE = 32;
	  
    // bitmasks for flags
    static private final int FLAGS_POSTPONED = 1;
    static private final int FLAGS_FREE_INPUT_AFTER_SEND = 2;
    static private final int FLAGS_FIRST_TIME = 4;
    static private final int FLAGS_IN_USE = 8;

    /**
     * Class-wide counter for cmd_id. Only SetNewID touches it, and it does so under the
     * Command.class lock, so concurrent sends get distinct ids.
     */
    static private long nxt_cmd_id =0;

    /**
     * Called by CommandComplete. The copy constructor does not carry it over.
     */
    private CommandCompleteListener cc_listener;

    /**
     * One Deflater and one Inflater serve all instances. CompressObject and DecompressObject are
     * static synchronized, which keeps concurrent calls from interleaving on them.
     */
    private static Deflater deflate;
    private static Inflater inflate;

    /**
     * Scratch output for DecompressObject. It is kept between calls and only ever grows, in
     * 1024-byte steps.
     */
    private static byte[] inflate_buffer;

    /** Parameter objects are read back only as the product's own or the JDK's classes. */
    private static final ObjectInputFilter PARM_OBJECT_FILTER =
        ObjectInputFilter.Config.createFilter("com.syrerio.**;java.**;!*");

    /**
     * Starts with an empty 8-slot input list, no output array, empty addresses, the 15000 ms
     * default timeout and only FLAGS_FIRST_TIME set. The listener may be null, in which case
     * CommandComplete does nothing.
     */
    public Command(long cmd, CommandCompleteListener ccl)
    {
	cmd_code = cmd;
        
	input_parm = new byte[INPUT_PARM_START_SIZE][];
	output_parm = null;
	input_parm_count = 0;
	output_parm_count = 0;
        
	return_code = 0;
	dest_addr = "";
	return_addr = "";
	cmd_timeout = DEFAULT_CMD_TIMEOUT;
	flags = FLAGS_FIRST_TIME;
	cur_index = 0;
	cmd_id = 0;
	cc_listener = ccl;
	session_mode = SESSION_NONE;
      cmd_code_debug_string=null;
    }
    
    public Command(long cmd)
    {
	this(cmd, null);
    }

    
    /**
     * Deep-copies each parameter array, so the copy's parameter bytes can change without touching
     * the source. The listener is not carried over, and the debug string starts as null.
     */
    public Command(Command cmd)
    {
        cmd_code = cmd.cmd_code;
        
        input_parm_count = cmd.input_parm_count;
        output_parm_count = cmd.output_parm_count;

        // Capacity rounds up to the next whole block above the count. For 20 inputs this gives
        // (20/16+1)*16 = 32 slots, which keeps the count below the capacity as AttachInputParm
        // expects.
        int cnt = (input_parm_count / INPUT_PARM_BLOCK_SIZE) + 1;
        input_parm = new byte[cnt*INPUT_PARM_BLOCK_SIZE][];
        int i;
        for (i = 0; i < input_parm_count; i++)
        {
            if (cmd.input_parm[i] != null)
            {
                input_parm[i] = new byte[cmd.input_parm[i].length];
                System.arraycopy(cmd.input_parm[i], 0, input_parm[i], 0,
                                 cmd.input_parm[i].length);
            }
        }

        // Outputs use blocks of 32, so a source with no outputs still gets a 32-slot array here.
        cnt = (output_parm_count / OUTPUT_PARM_BLOCK_SIZE) + 1;
        output_parm = new byte[cnt*OUTPUT_PARM_BLOCK_SIZE][];
        for (i = 0; i < output_parm_count; i++)
        {
            if (cmd.output_parm[i] != null)
            {
                output_parm[i] = new byte[cmd.output_parm[i].length];
                System.arraycopy(cmd.output_parm[i], 0, output_parm[i], 0,
                                 cmd.output_parm[i].length);
            }
        }

        return_code = cmd.return_code;
        cmd_timeout = cmd.cmd_timeout;
        cur_index = cmd.cur_index;
        
        dest_addr = cmd.dest_addr;
        return_addr = cmd.return_addr;
        
        // Forcing FLAGS_FIRST_TIME makes isFirstTimeout report true for the copy, even if the
        // source had already cleared it.
        flags = cmd.flags | FLAGS_FIRST_TIME;
        
        cmd_id = cmd.cmd_id;
        
        session_mode = cmd.session_mode;
        session_wait_time = cmd.session_wait_time;
        cmd_code_debug_string = null;
    cmd_type = cmd.cmd_type;

    senderServiceNode = cmd.senderServiceNode;
        
    }
    
    public long CommandCode() {  return cmd_code;  }  
    public void SetCommandCode(long cc) {  cmd_code = cc;  }    
    
    public long ReturnCode() {  return return_code;  }    
    public void SetReturnCode(long rc) {  return_code = rc;  }

    /**
     * Only the two low bits carry the SESSION_ value. The wait, release and hold bits above them
     * are masked off.
     */
    public byte SessionMode() {  return (byte) (session_mode & 0x03);  }
    public void SetSessionMode(byte sm)
    {
	// Keeps the upper six bits (wait, release, hold) and ORs in the new mode.
	session_mode = (byte) ((session_mode & 0xfc) | sm);
    }

    public boolean SessionHold() {  return ((session_mode & 0x80) != 0) ; }
    public void SetSessionHold(boolean b)
    {
	if (b)
	    session_mode |= 0x80;
	else
	    session_mode &= ~0x80;
    }
	
    public boolean SessionRelease() {  return ((session_mode & 0x40) != 0) ; }
    public void SetSessionRelease(boolean b)
    {
	// Masking with 0xbf clears only the 0x40 release bit.
	if (b)
	    session_mode |= 0x40;
	else
	    session_mode &= 0xbf;
    }

    public int SessionWaitTime() {  return session_wait_time;  }
    public void SetSessionWaitTime(int t) 
    {  
	session_wait_time = t;  
	// A wait time of -1 sets bit 0x08 for waiting forever, and a positive time sets bit 0x04 for a
	// timed wait. Zero or any other negative value, such as -2, clears both bits through the 0xf3
	// mask.
	if (session_wait_time == -1)
	  session_mode |= 8;
	else if (session_wait_time > 0)
	  session_mode |= 4;
	else
	  session_mode &= 0xf3;
    }
	
    public int NumInputParms() {  return input_parm_count;  }
    public int NumOutputParms() {  return output_parm_count;  }

    /**
     * Stores the caller's array itself without copying, so later changes made by the caller show
     * through. AddInputParm is the copying form.
     */
    public void AttachInputParm(byte[] data)
    {
        //  If we need more input parameters...
        if (input_parm_count + 1 == input_parm.length)
        {
            //  Reallocate input_parm
            byte[][] new_ary =
                new byte[input_parm_count * 2 + INPUT_PARM_BLOCK_SIZE][];

            // Example: with 8 slots the array is replaced when the count reaches 7, giving 7*2+16
            // = 30 slots. The test on count+1 keeps one slot free at all times.
            System.arraycopy(input_parm, 0, new_ary, 0, input_parm_count);
            input_parm = new_ary;
        }
        
        input_parm[input_parm_count] = data;

        input_parm_count++;
    }

    public void AddInputParm(byte[] data, int start, int length)
    {
	// Copies length bytes starting at start into a fresh array before attaching, so the parameter
	// shares no storage with data. Bad bounds raise the usual System.arraycopy exceptions.
	byte[] buf = new byte[length];
	System.arraycopy(data, start, buf, 0, length);
        AttachInputParm(buf);
    }
    
    public void AddInputParm(byte[] data)
    {
        AddInputParm(data, 0, data.length);
    }

    /**
     * Serializes obj through an ObjectOutputStream into a DeflaterOutputStream, giving a
     * compressed byte array that DecompressObject turns back into an object.
     */
    public static synchronized byte[] CompressObject(Object obj)
        throws NotSerializableException
    {
        // The shared Deflater is created on first use and reset on later calls, so each call
        // starts a fresh compressed stream.
        if (deflate == null)
        {
            deflate = new Deflater();
        }
        else
        {
            deflate.reset();
        }
            
        try
        {
            ByteArrayOutputStr outs = new ByteArrayOutputStr();

            DeflaterOutputStream dos = new DeflaterOutputStream(outs, deflate);

            ObjectOutputStream oos = new ObjectOutputStream(dos);

            oos.writeObject(obj);

            oos.flush();

            // Flushing the object stream and then closing the deflater stream finishes the
            // compressed data. The bytes are taken from outs only after close, once the final
            // block is written. Because the Deflater was passed in, close does not end it, so it
            // can be reset and reused on the next call.
            dos.flush();

            dos.close();

            outs.close();

            byte[] comp_obj = outs.toByteArray();
	    
	    return comp_obj;
        }
        catch (NotSerializableException nse)
        {
                throw nse;
        }
        catch (IOException ios)
        {
                // Any other I/O failure is reported as NotSerializableException, so callers handle
                // a single checked type.
                throw new NotSerializableException();
        }
    }

    /**
     * The stored parameter is the compressed serialized form. Read it back with
     * GetObjectFromInputParm at the same index.
     */
    public void AddObjectAsInputParm(Object obj)
        throws NotSerializableException
    {
        byte[] buf;
      
        buf = CompressObject(obj);
        AttachInputParm(buf);
    }

    /**
     * Grows the same way as the input list but from a one-slot start. The first attach finds
     * count+1 equal to 1 and grows straight to 0*2+32 = 32 slots.
     */
    public void AttachOutputParm(byte[] data)
    {
        if (output_parm == null)
        {
            output_parm = new byte[OUTPUT_PARM_START_SIZE][];
        }

        //  If we need more output parameters...
        if (output_parm_count + 1 == output_parm.length)
        {
            //  Reallocate output_parm
            byte[][] new_ary =
                new byte[output_parm_count * 2 + OUTPUT_PARM_BLOCK_SIZE][];
                
            System.arraycopy(output_parm, 0, new_ary, 0, output_parm_count);
            output_parm = new_ary;
        }
        
        output_parm[output_parm_count] = data;

        output_parm_count++;
    }
    
    public void AddOutputParm(byte[] data, int start, int length)
    {
	byte[] buf = new byte[length];
	System.arraycopy(data, start, buf, 0, length);
	AttachOutputParm(buf);
    }
    
    public void AddOutputParm(byte[] data)
    {
        AddOutputParm(data, 0, data.length);
    }

    public void AddObjectAsOutputParm(Object obj)
        throws NotSerializableException
    {
        byte[] buf;
      
        buf = CompressObject(obj);
        AttachOutputParm(buf);
    }

    /**
     * Inflates buf completely into the shared scratch buffer, then reads one object from it under
     * PARM_OBJECT_FILTER. A class the filter rejects makes readObject throw InvalidClassException,
     * which passes through as an ObjectStreamException.
     */
    public static synchronized Object DecompressObject(byte[] buf)
        throws ObjectStreamException, ClassNotFoundException
    {
        if (inflate == null)
        {
            inflate = new Inflater();
            // Created only on the first call. Later calls reuse whatever size earlier calls grew
            // it to.
            inflate_buffer = new byte[1024];
        }
        else
        {
            inflate.reset();
        }
          
        try
        {
            inflate.setInput(buf);

            // The first pass fills at most the current buffer length, and if the stream is
            // unfinished the loop appends 1024-byte windows. For 2500 inflated bytes and a fresh
            // 1024-byte buffer: 1024 bytes, then 1024 more into a 2048-byte array, then 452 into a
            // 3072-byte array, after which finished() is true.
            inflate.inflate(inflate_buffer);

            while (!(inflate.finished()))
            {
                byte[] new_inflate_buffer =
                    new byte[inflate_buffer.length + 1024];

                System.arraycopy(inflate_buffer, 0, new_inflate_buffer,
                                 0, inflate_buffer.length);

                int n = inflate.inflate(new_inflate_buffer,
                                        inflate_buffer.length, 1024);
                // No progress while the inflater wants more input or a dictionary means buf ended
                // early or needs a dictionary, so the loop stops here instead of growing forever.
                if (n == 0 && (inflate.needsInput() || inflate.needsDictionary()))
                {
                    throw new StreamCorruptedException();
                }

                inflate_buffer = new_inflate_buffer;
            }

            // The buffer can be longer than the inflated data. The bytes past it are zeros or
            // leftovers from earlier calls, and readObject reads only the one object.
            ByteArrayInputStr ins = new ByteArrayInputStr(inflate_buffer);

            ObjectInputStream ois = new ObjectInputStream(ins);
            ois.setObjectInputFilter(PARM_OBJECT_FILTER);

            Object obj = ois.readObject();

            ois.close();

            ins.close();

            return obj;
        }
        catch (ObjectStreamException ose)
        {
            throw ose;
        }
        catch (IOException ios)
        {
            // Other I/O and inflate failures become StreamCorruptedException, so callers only see
            // ObjectStreamException or ClassNotFoundException.
            throw new StreamCorruptedException();
        }
        catch (DataFormatException dfe)
        {
            throw new StreamCorruptedException();
        }
    }

    /**
     * An index out of range gives null rather than an exception. A detached or freed slot inside
     * the range also gives null.
     */
    public byte[] InputParm(int index)
    {
	if (index < 0 || index >= input_parm_count)
	    return null;
	else return input_parm[index];
    }

    public Object GetObjectFromInputParm(int index)
        throws ObjectStreamException, ClassNotFoundException
    {
        byte[] p = InputParm(index);

        // A missing parameter is reported the same way as corrupt data.
        if (p == null)
        {
            throw new StreamCorruptedException();
        }
        
        return DecompressObject(p);
    }
    
    public byte[] OutputParm(int index)
    {
        if (index < 0 || index >= output_parm_count)
            return null;
        else return output_parm[index];
    }

    public Object GetObjectFromOutputParm(int index)
        throws ObjectStreamException, ClassNotFoundException
    {
        byte[] p = OutputParm(index);

        if (p == null)
        {
            throw new StreamCorruptedException();
        }
        
        return DecompressObject(p);
    }
    
    /**
     * Gives 0 for an index outside the range instead of throwing.
     */
    public int InputParmLength(int index)
    {
	if (index < 0 || index >= input_parm_count)
	    return 0;
	else return input_parm[index].length;
    }

    public int OutputParmLength(int index)
    {
	if (index < 0 || index >= output_parm_count)
	    return 0;
	else return output_parm[index].length;
    }

    /**
     * Hands back the stored array and nulls its slot without changing the count, so later
     * parameters keep their indexes. When the command is flattened, the emptied slot is sent with
     * length 0.
     */
    public byte[] DetachInputParm(int index)
    {	
	byte[] ret_ary;
	if (index < 0 || index >= input_parm_count)
	    ret_ary = null;
	else
        {
	    ret_ary = input_parm[index];
	    input_parm[index] = null;
        }
	return ret_ary;
    }
    
    public byte[] DetachOutputParm(int index)
    {
	byte[] ret_ary;

	if (index < 0 || index >= output_parm_count)
	    ret_ary = null;
	else
        {
	    ret_ary = output_parm[index];
	    output_parm[index] = null;
        }
	return ret_ary;
    }    
    
    public String DestinationAddress() { return dest_addr; }
    public void SetDestinationAddress(String dest) { dest_addr = dest; }
    
    public String ReturnAddress() { return return_addr; }
    public void SetReturnAddress(String addr) { return_addr = addr; }
    
    /**
     * For "a::b::c" this returns "a". With no "::" the whole address comes back, and a null
     * address gives null.
     */
    public String RootDestinationAddress()
    {
	if (dest_addr == null)
	    return null;
	int first_sep = dest_addr.indexOf("::");
	if (first_sep == -1)
	    return dest_addr;
	else
	    return dest_addr.substring(0, first_sep);
    }
    
    public String RootReturnAddress()
    {
	if (return_addr == null)
	    return null;
	int first_sep = return_addr.indexOf("::");
	if (first_sep == -1)
	    return return_addr;
	else
	    return return_addr.substring(0, first_sep);
    }
    /**
     * Remise à zero de la variable privée cmd_code, input_parm_count, input_parm
     * cmd_timeout, cur_index et flags
     */
    public void ResetInput()
    {
        cmd_code = 0;
        input_parm_count = 0;
        input_parm = new byte[INPUT_PARM_START_SIZE][];
        cmd_timeout = DEFAULT_CMD_TIMEOUT;
        cur_index = 0;
        // Clearing flags to 0 also drops the postponed, in-use and first-timeout bits, not only
        // the input state.
        flags = 0;
    }

    /**
     * Unlike the constructor, this leaves a fresh one-slot output array, so output_parm is
     * non-null afterwards. It also rewinds the shared cur_index.
     */
    public void ResetOutput()
    {
        return_code = 0;
        output_parm_count = 0;
        output_parm = new byte[OUTPUT_PARM_START_SIZE][];
        cur_index = 0;
    }

    public void ResetIndex() { cur_index = 0; }
    
  /**
   * Each call returns the parameter at cur_index and then advances the index, giving null once
   * past the end.
   */
  public byte[] InputParm() { return InputParm(cur_index++); }
  public byte[] OutputParm() { return OutputParm(cur_index++); }
  /**
   * Cree un buffer de sortie avec une offset, retourne la commande avec les data pour etre envoyée
   *
   * @param offset position de départ transmise au CmdPacket construit.
   * @returns <code>byte[]</code> la commande à envoyer
   *
   */
  public byte[] MakeFlatOutputBuffer(int offset)
  {
    // Layout: a 32-byte header, the return address, the destination address, a 4-byte length per
    // parameter, then the parameter bytes. With address lengths 6 and 4 and parameters of 10 and 5
    // bytes, the return address sits at 32, the destination at 38, the length table at 42, the
    // parameters at 50, and the total is 65.
    int len = 32;

    int return_addr_len = IntelByteBuffer.GetASCIIZLength(return_addr);
    int dest_addr_len = IntelByteBuffer.GetASCIIZLength(dest_addr);
    len += return_addr_len + dest_addr_len;

    len += 4 * output_parm_count;

    int i;
    for (i = 0; i < output_parm_count; i++)
    {
      if (output_parm[i] != null)
      {
        len += output_parm[i].length;
      }
    }
    //  Alloc command buffer
    CmdPacket cmd = new CmdPacket(len, offset);

    //  Set table offsets, etc.
    cmd.SetLength(len);

    cmd.SetHeaderLen(32);

    // Type 1 marks a reply. UseFlatOutputBuffer and IsFlatOutputBuffer test only bit 0 of this
    // byte.
    cmd.SetPacketType((byte) 1);
    cmd.SetSessionMode(session_mode);

    cmd.SetReturnAddrLen(return_addr_len);
    cmd.SetReturnAddrOff(32);
    cmd.SetDestAddrLen(dest_addr_len);
    cmd.SetDestAddrOff(cmd.ReturnAddrOff() + return_addr_len);

    cmd.SetStepNum(0);
    // A reply puts return_code in the field where a request carries its command code.
    cmd.SetCmdRetCode(return_code);
    cmd.SetParmCount(output_parm_count);
    cmd.SetParmLenTableOff(cmd.DestAddrOff() + dest_addr_len);
    cmd.SetParmOff(cmd.ParmLenTableOff() + 4 * output_parm_count);
    cmd.SetCmdID(cmd_id);

    cmd.WriteASCIIZ(return_addr, cmd.ReturnAddrOff());
    cmd.WriteASCIIZ(dest_addr, cmd.DestAddrOff());

    // Lengths are written first, one per counted slot, with 0 for a null slot, so the table has as
    // many entries as SetParmCount announced.
    cmd.SetOffset(cmd.ParmLenTableOff());
    for (i = 0; i < output_parm_count; i++)
    {
      if (output_parm[i] != null)
        cmd.WriteULONG(output_parm[i].length);
      else
        cmd.WriteULONG(0);
    }
    cmd.SetOffset(cmd.ParmOff());
    // Null slots write no bytes, which matches their 0 entry in the length table.
    for (i = 0; i < output_parm_count; i++)
    {
      if (output_parm[i] != null)
        cmd.WriteCHARArray(output_parm[i]);
    }
    return (cmd.GetBuffer());
  }
  /**
   * Builds the request packet with the same layout as MakeFlatOutputBuffer, but with type 0,
   * cmd_code in the return-code field and the input parameters.
   */
  public byte[] MakeFlatInputBuffer(int offset)
  {
    // Must run before SetCmdID below. Each call, a resend included, draws a fresh id, so replies
    // to an earlier send no longer match.
    SetNewID();
    
    int len = 32;

    int return_addr_len = IntelByteBuffer.GetASCIIZLength(return_addr);
    int dest_addr_len = IntelByteBuffer.GetASCIIZLength(dest_addr);
    len += return_addr_len + dest_addr_len;

    len += 4 * input_parm_count;

    int i;
    for (i = 0; i < input_parm_count; i++)
    {
      if (input_parm[i] != null)
      {
        len += input_parm[i].length;
      }
    }
    //  Alloc command buffer
    CmdPacket cmd = new CmdPacket(len, offset);
    
    //  Set table offsets, etc.
    cmd.SetLength(len);
    cmd.SetHeaderLen(32);

    cmd.SetPacketType((byte) 0);
    cmd.SetSessionMode(session_mode);

    cmd.SetReturnAddrLen(return_addr_len);
    cmd.SetReturnAddrOff(32);
    cmd.SetDestAddrLen(dest_addr_len);
    cmd.SetDestAddrOff(cmd.ReturnAddrOff() + return_addr_len);

    cmd.SetStepNum(0);
    cmd.SetCmdRetCode(cmd_code);
    cmd.SetParmCount(input_parm_count);
    cmd.SetParmLenTableOff(cmd.DestAddrOff() + dest_addr_len);
    cmd.SetParmOff(cmd.ParmLenTableOff() + 4 * input_parm_count);
    cmd.SetCmdID(cmd_id);
    cmd.WriteASCIIZ(return_addr, cmd.ReturnAddrOff());
    cmd.WriteASCIIZ(dest_addr, cmd.DestAddrOff());

    cmd.SetOffset(cmd.ParmLenTableOff());
    
    for (i = 0; i < input_parm_count; i++)
    {
      if (input_parm[i] != null)
        cmd.WriteULONG(input_parm[i].length);
      else
        cmd.WriteULONG(0);
    }

    cmd.SetOffset(cmd.ParmOff());
    for (i = 0; i < input_parm_count; i++)
    {
      if (input_parm[i] != null)
      {
        cmd.WriteCHARArray(input_parm[i]);

	    // With FreeInputsAfterSend set, each slot is dropped once written. A second flatten then
	    // sends those parameters with length 0, and InputParm returns null for them.
	    if ((flags & FLAGS_FREE_INPUT_AFTER_SEND) != 0)
        {
            input_parm[i] = null;
        }
      }
    }

    return (cmd.GetBuffer());
  }
    
  /**
   * Fills this command from a reply packet at off. Returns false for a request packet, or when the
   * packet id differs from cmd_id.
   */
  public boolean UseFlatOutputBuffer(byte[] buf, int off)
  {
    // Outputs are cleared before any check, so a rejected packet still leaves no outputs and a
    // return code of 0.
    ResetOutput();
    
    CmdPacket cmd = new CmdPacket(buf, off);
    
    if ((cmd.PacketType() & 1) == 0)
      return (false);
    
    if (cmd.CmdID() != cmd_id)
      return (false);
    
    return_code = cmd.CmdRetCode();
    cmd_id = cmd.CmdID();

    SetSessionMode(cmd.SessionMode());
    
    // The addresses are read crosswise: the packet's destination becomes this command's return
    // address, and its return address becomes the destination.
    SetReturnAddress(cmd.ReadASCIIZ(cmd.DestAddrOff()));
    SetDestinationAddress(cmd.ReadASCIIZ(cmd.ReturnAddrOff()));

    int pcnt = cmd.ParmCount();
    int lentab[] = cmd.ReadLONGArray(cmd.ParmLenTableOff(), pcnt);
    // Header offsets are relative to the packet start, so off is added, and parameters are copied
    // out in table order. With lengths 10 and 5 at offset 50, the parameters come from
    // off+50..off+59 and off+60..off+64.
    int curoff = off + cmd.ParmOff();
    for (int i = 0; i < pcnt; i++)
    {
      this.AddOutputParm(buf, curoff, lentab[i]);
      curoff += lentab[i];
    }    
    return (true);
  }

  /**
   * Fills this command from a request packet. There is no id check here: the packet's id is simply
   * taken over.
   */
  public boolean UseFlatInputBuffer(byte[] buf, int off)
  {
    // Clears the inputs and every flag bit before parsing, even when the packet turns out to be a
    // reply.
    ResetInput();
    
    CmdPacket cmd = new CmdPacket(buf, off);

    if ((cmd.PacketType() & 1) != 0)
      return (false);

    cmd_code = cmd.CmdRetCode();
    cmd_id = cmd.CmdID();

    SetSessionMode(cmd.SessionMode());
    
    SetReturnAddress(cmd.ReadASCIIZ(cmd.DestAddrOff()));
    SetDestinationAddress(cmd.ReadASCIIZ(cmd.ReturnAddrOff()));

    int pcnt = cmd.ParmCount();
    int lentab[] = cmd.ReadLONGArray(cmd.ParmLenTableOff(), pcnt);
    int curoff = off + cmd.ParmOff();
    for (int i = 0; i < pcnt; i++)
    {
      this.AddInputParm(buf, curoff, lentab[i]);
      curoff += lentab[i];
    }    
    return (true);
  }
  public static void FreeBuffer(byte[] buf)  { }

  public static byte[] AllocateBuffer(int len)
  {
    byte[] buf = new byte[len];
    return buf;
  }
  /**
   * Only bit 0 of the packet type is tested: set means reply, clear means request.
   */
  public boolean IsFlatOutputBuffer(byte[] buf, int off)
  {    
    CmdPacket cmd = new CmdPacket(buf, off);
    
    if ((cmd.PacketType() & 1) == 0)
      return (false);
    return (true);
  }

  public boolean IsFlatInputBuffer(byte[] buf, int off)
  {  
    CmdPacket cmd = new CmdPacket(buf, off);

    if ((cmd.PacketType() & 1) != 0)
      return (false);
    return (true);
  }

    public void SetNewID()
    {
	// Post-increment under the class lock, so the first id handed out is 0.
	synchronized (Command.class) { cmd_id = nxt_cmd_id++; }
    }
    
    public final long CmdId() {  return (cmd_id);  }


    /**
     * Notifies the listener given at construction or through setCommandCompleteListener. Without
     * one, this does nothing.
     */
    public void CommandComplete()
    {
	if (cc_listener != null)
	    cc_listener.CommandComplete(this);
    }
    
    public final void SetTimeOut(int msec) { cmd_timeout = msec; }
    public final int TimeOut() { return (cmd_timeout); }

    public final void setCmdType(byte type) { cmd_type = type; }
    public final byte getCmdType() { return (cmd_type); }
    public void setCmdTypeInput() { setCmdType(COMMAND_TYPE_INPUT); }
    public void setCmdTypeOutput() { setCmdType(COMMAND_TYPE_OUTPUT); }

    public final void setSenderServiceNode(ServiceNode sn)
    {
      senderServiceNode = sn;
    }
    public final ServiceNode getSenderServiceNode()
    {
      return (senderServiceNode);
    }

    public final void PostponeReply()
    {
      flags |= FLAGS_POSTPONED;
    }
    
    public final boolean IsPostponedReply()
    {
      if ((flags & FLAGS_POSTPONED) != 0)
      {
        return true;
      }	
      else
        return false;
    }
    
    /**
     * setInUseFlag and setCompleteFlag set and clear the same FLAGS_IN_USE bit and leave the other
     * bits alone.
     */
    final void setInUseFlag()
    {
	flags |= FLAGS_IN_USE;
    }
    
    final boolean isInUse()
    {
	if ((flags & FLAGS_IN_USE) != 0)
	    return (true);
	else
	    return (false);
    }
    
    final void setCompleteFlag()
    {
	flags &= ~FLAGS_IN_USE;
    }

    public final void FreeInputsAfterSend()
    {
	flags |= FLAGS_FREE_INPUT_AFTER_SEND;
    }
    
    public void setCommandCompleteListener(CommandCompleteListener ccl)
    {
      cc_listener = ccl;
    }

    /**
     * Clears FLAGS_FIRST_TIME, which the constructors set. isFirstTimeout then reports false
     * unless the command is copied.
     */
    void clearFirstTimeout()
    {
	flags &= ~FLAGS_FIRST_TIME;
    }

    boolean isFirstTimeout()
    {
	return ((flags & FLAGS_FIRST_TIME) != 0);
    }


  /**
   * Formats data as rows of 16 bytes, two hex characters per byte, with an extra space after each
   * group of 8. Each row is prefixed with indent and built on a copy of blankLine, which ends in a
   * newline. A short last row has that newline replaced by a space, and an empty array still
   * yields one row of spaces because of the do-while.
   */
  public static final String hexDump(String indent, byte[] data)
  {
    StringBuffer output = new StringBuffer();

    int dataLength = data.length;
    int total = 0;

    byte[] line = new byte[blankLine.length];

    do
    {
      System.arraycopy(blankLine, 0, line, 0, line.length);

      int j = 0;

      int i;
      for (i = 0; (i < 16) && (total < dataLength); i++, total++)
      {
        // High nibble first, so the byte 0x3C gives '3' and then 'C'.
        line[j++] = hexChars[(data[total] >> 4) & 0x0F];
        line[j++] = hexChars[ data[total]       & 0x0F];
        // After the 8th and 16th byte of a row, j skips one position and leaves a space. A full
        // row of 16 bytes uses 34 of the 36 positions.
        if ((i % 8) == 7)
          j++;
      }
      if (i < 16)
      {
        line[line.length - 1] = (byte)' ';
      }
      output.append(indent);
      output.append(new String(line));
    }
    while (total < dataLength);
    return (output.toString());
  }

  /**
   * The switch compares only the low 32 bits, since each constant is cast to int, so a return code
   * of 0xffff8008L matches CMDRET_SESS_WAIT_EXPIRED. Codes without a case give "UNKNOWN RC =" plus
   * the hex of the low 32 bits; 5 gives "UNKNOWN RC =5".
   */
  public static final String ReturnCodeToString(long rc)
  {
    String result = null;

    switch ((int)rc)
    {
      case (int)Command.CMDRET_SEND_FAILED:
        result = "CMDRET_SEND_FAILED";
        break;
      case (int)Command.CMDRET_SECURE_FAIL:
        result = "CMDRET_SECURE_FAIL";
        break;
      case (int)Command.CMDRET_SEND_TIMEOUT:
        result = "CMDRET_SEND_TIMEOUT";
        break;
      case (int)Command.CMDRET_SERVICEFAILED:
        result = "CMDRET_SERVICEFAILED";
        break;
      case (int)Command.CMDRET_ENCRYPT_FAIL:
        result = "CMDRET_ENCRYPT_FAIL";
        break;
      case (int)Command.CMDRET_SESS_DISABLED_LCL:
        result = "CMDRET_SESS_DISABLED_LCL";
        break;
      case (int)Command.CMDRET_SESS_DISABLED_RMT:
        result = "CMDRET_SESS_DISABLED_RMT";
        break;
      case (int)Command.CMDRET_SESS_UNAVAIL_LCL:
        result = "CMDRET_SESS_UNAVAIL_LCL";
        break;
      case (int)Command.CMDRET_SESS_UNAVAIL_RMT:
        result = "CMDRET_SESS_UNAVAIL_RMT";
        break;
      case (int)Command.CMDRET_SESS_WAIT_EXPIRED:
        result = "CMDRET_SESS_WAIT_EXPIRED";
        break;
      default:
        result = "UNKNOWN RC =" + Integer.toHexString((int) rc);
    }
    return (result);
  }

  /**
   * Writes to standard output, with a count line for each list and one hex dump per parameter.
   */
  public static final void debugPrint(Command cmd)
  {
    System.out.println(cmd.getClass().getName() + " contents:");
    int numParms = cmd.NumInputParms();
    System.out.println ("   NumInputParms = " + numParms);
    int i;
    for (i = 0; i < numParms; i++)
    {
      System.out.println("   InputParm(" + i + "):");
      System.out.println(hexDump("      ", cmd.InputParm(i)));
    }
    numParms = cmd.NumOutputParms();
    System.out.println ("   NumOutputParms = " + numParms);
    for (i = 0; i < numParms; i++)
    {
      System.out.println("   OutputParm(" + i + "):");
      System.out.println(hexDump("      ", cmd.OutputParm(i)));
    }
  }

  private static final byte[] hexChars = {'0', '1', '2', '3', '4', '5', '6',
                                          '7', '8', '9', 'A', 'B', 'C', 'D',
                                          'E', 'F'};

  private static final byte[] blankLine = {(byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)' ',
                                            (byte)' ', (byte)' ', (byte)'\n'};

    /**
     * One-line summary. A ServiceNodeException from Name() is swallowed, so the summary is still
     * built, just without the sender part; command types other than input and output add no type
     * text.
     */
    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append(" CmdID:").append(CmdId());
	sb.append(" Cmd code:").append(cmd_code);
	sb.append(" RC:").append(Long.toHexString(ReturnCode()));
	
	try {
	    if (senderServiceNode != null)
		sb.append(" SenderSN:").append(senderServiceNode.Name());
	} catch (ServiceNodeException sne) {
	   
	}
	
	switch (getCmdType()) {
	case COMMAND_TYPE_INPUT:
	    sb.append(" INPUT CMD");
	    break;
	case COMMAND_TYPE_OUTPUT:
	    sb.append(" OUTPUT CMD");
	    break;
	}
	sb.append(" # in parms=").append(input_parm_count);
	sb.append(" # out parms=").append(output_parm_count);
	sb.append(" destination:").append(dest_addr);

	return (sb.toString());
    }    
  
  /**
   * Appends lines to msglist: the codes, each address, the counts, each parameter, and finally
   * timeout, flags, id and session values.
   */
  public void addToDebugStrings(Vect msglist, Thread cur_thrd)
    throws Exception
  {
    StringBuffer sb = new StringBuffer();
    sb.append("Command: class=").append(this.getClass().getName());
    sb.append(", cmd_code=").append(cmd_code);
    if (cmd_code_debug_string!=null)
      sb.append("[").append(cmd_code_debug_string).append("]");
    sb.append(", return_code=").append(return_code);
    // return_code goes through ReturnCodeToString, so any code without a case there shows as
    // UNKNOWN RC with its hex value.
    sb.append("[").append(Command.ReturnCodeToString(return_code)).append("]");
    msglist.addElement(sb.toString());
    
    sb.setLength(0);
    sb.append("  dest_addr=").append(dest_addr);
    msglist.addElement(sb.toString());
    
    sb.setLength(0);
    sb.append("  return_addr=").append(return_addr);
    msglist.addElement(sb.toString());
    
    sb.setLength(0);
    sb.append("  #inputs=").append(input_parm_count);
    sb.append(", #outputs=").append(output_parm_count);
    msglist.addElement(sb.toString());
    
    for (int i = 0; i < input_parm_count; i++) {
      sb.setLength(0);
      sb.append("  input[").append(i).append("]:");
      sb.append(" length=").append(input_parm[i].length).append(", data=");
      
      // only output the first 512 bytes of each message
      int len = input_parm[i].length;
      // A 700-byte parameter shows its first 512 bytes followed by "...".
      if (len > 512)
	len = 512;
      sb.append(IntelByteBuffer.BytesToString(input_parm[i], 0, len));
      if (len < input_parm[i].length)
	sb.append("...");
      msglist.addElement(sb.toString());
    }
    
    for (int i = 0; i < output_parm_count; i++) {
      sb.setLength(0);
      sb.append("  output[").append(i).append("]:");
      sb.append(" length=").append(output_parm[i].length).append(", data=");
      
      // only output the first 512 bytes of each message
      int len = output_parm[i].length;
      if (len > 512)
	len = 512;
      sb.append(IntelByteBuffer.BytesToString(output_parm[i], 0, len));
      if (len < output_parm[i].length)
	sb.append("...");
      msglist.addElement(sb.toString());
    }
    
    sb.setLength(0);
    sb.append("  cmd_timeout=").append(cmd_timeout);
    sb.append(", flags=").append(flags);
    sb.append(", cmd_id=").append(cmd_id);
    sb.append(", session_mode=").append(session_mode);
    sb.append(", session_wait_time=").append(session_wait_time);    
    msglist.addElement(sb.toString());
    
  }
  
  public String commandCodeDebugString()
  {
    return(cmd_code_debug_string);
  }
  
  /**
   * Read only by commandCodeDebugString and by addToDebugStrings, which prints it in brackets
   * after cmd_code. Copies start without it.
   */
  public void setCommandCodeDebugString(String ccds)
  {
    cmd_code_debug_string=ccds;
  }
}
