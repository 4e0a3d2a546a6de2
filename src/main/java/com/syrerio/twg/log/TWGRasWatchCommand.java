/*
 * Builds a command with code 257 whose 12-byte input parameter holds the component mask as a
 * 64-bit value at offset 0 and the types as a 32-bit unsigned value at offset 8. The static
 * readers decode that same layout.
 */
package com.syrerio.twg.log;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.IntelByteBuffer;

public class TWGRasWatchCommand extends Command {
     public TWGRasWatchCommand(String addr, long comps, int types) {
       super (257L);
       this.SetDestinationAddress(addr);
       byte[] buf = new byte[12];
       IntelByteBuffer.WriteLong64(buf,comps , 0);
       IntelByteBuffer.WriteULONG(buf, types, 8);
       AttachInputParm(buf);
     }

   static long getComponents(Command cmd) {
      byte[] buf = cmd.InputParm(0);
      return IntelByteBuffer.ReadLong64(buf,0);
   }

   static int getTypes(Command cmd) {
      byte[] buf = cmd.InputParm(0);
      // The unsigned 32-bit value is narrowed back to int.
      return (int) IntelByteBuffer.ReadULONG(buf, 8);
   }
}
