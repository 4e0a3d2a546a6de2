package com.syrerio.twg.log;

/**
 *
 * <p>Interface:  TWGRemoteLogFactory.java</p>
 *
 * <p> Creates the remote logging clients through which TWGLogImpl sends its
 * records to the process that writes the log.
 *
 */

public interface TWGRemoteLogFactory
{
   /** @param localWriter true in the process that writes the log files */
   public void initialize(boolean localWriter) throws TWGRemoteLogException;
   /** true when 4 bytes precede each record sent */
   public boolean isPrepend4();
   public TWGRemoteLog create(TWGLogImpl impl) throws TWGRemoteLogException;
   /** hands the trace parameters on to the other processes */
   public void updateParms();
}
