/*
 * Builds a SecMgr add-public-service command. Its single input parameter is the given service node
 * name, written as a NUL-terminated ASCII string into a buffer sized by GetASCIIZLength.
 */
package com.syrerio.twg.netipc;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.IntelByteBuffer;

public class TWGSetSvcNodePublicCmd extends Command
{
    public TWGSetSvcNodePublicCmd(String sn_name)
    {
        super(TWGSecMgrServiceNodeConstants.SECMGR_ADD_PUBLIC_SERV);
        SetDestinationAddress(TWGSecMgrServiceNodeConstants.SERVICE_NODE);
        byte[] buf = new byte[IntelByteBuffer.GetASCIIZLength(sn_name)];
        IntelByteBuffer.WriteASCIIZ(buf, sn_name, 0);
        AttachInputParm(buf);
    }
}
