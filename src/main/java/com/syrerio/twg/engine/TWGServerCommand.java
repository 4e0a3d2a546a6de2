package com.syrerio.twg.engine;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.IntelByteBuffer;

public class TWGServerCommand extends Command
{
    static public final String TWGSERVERNAME = "TWGServer";
    static public final long UNSUPPORTED_CMD = 1L;
    static public final long INVALID_PARAMETER_RC = 2L;


  /**
   * Creates a <code>TWGServerCommand</code> object.
   * @param cmdname TWGServer Command Name.
   */
    public TWGServerCommand(String cmdname)
    {
        // Every server command travels under TWGSERVER_EXT_CMD, and the operation is named by the
        // string in input parm 0.
        super(TWGServerServiceNodeConstants.TWGSERVER_EXT_CMD);

        // Create an Intel Byte Buffer Streamed Input Parm containing
        // the cmdname string.

        byte[] cname =
            new byte[IntelByteBuffer.GetASCIIZLength(cmdname)];

        IntelByteBuffer.WriteASCIIZ(cname, cmdname, 0);
        AttachInputParm(cname);
        SetDestinationAddress(TWGSERVERNAME);
    }

    public String ServerCommandName()
    {
        // This assumes the name is input parm 0, so it must be attached before any other parm.
        return (IntelByteBuffer.ReadASCIIZ(InputParm(0), 0));
    }
}
