/*
 * Client-side proxy that turns remoteEnqueue calls into RMI calls through the inherited RemoteRef.
 * The static block checks whether RemoteRef offers invoke(Remote, Method, Object[], long). If it
 * does, each call passes the cached reflected method, the boxed arguments and a method hash. If
 * not, calls go through newCall with operation 0 and the interface hash, writing the arguments in
 * the order the skeleton reads them. Declared exceptions are rethrown as they are, and any other
 * checked exception is wrapped.
 */
package com.syrerio.twg.libs;

public final class ServiceNodeRemoteEnqueueImpl_Stub
    extends java.rmi.server.RemoteStub
    implements com.syrerio.twg.libs.ServiceNodeRemoteEnqueue, java.rmi.Remote
{
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void remoteEnqueue(byte[], int, int, byte[])")
    };
    
    private static final long interfaceHash = 4574092399878681770L;
    
    private static final long serialVersionUID = 2;
    
    /**
     * Ends up true only when both reflective lookups below succeed; either throwing
     * NoSuchMethodException leaves it false.
     */
    private static boolean useNewInvoke;
    private static java.lang.reflect.Method $method_remoteEnqueue_0;

    // Lazily loaded classes used for the reflective method lookups
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class remoteEnqueueClass;
    static Class byteArrayClass;
    
    static {
	try {
	    java.lang.Class $class_1 = (remoteRefClass == null
				     ? (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))
				     : remoteRefClass);
	    Class[] $class_2 = {
		(remoteClass == null
		 ? (remoteClass = loadClass("java.rmi.Remote"))
		 : remoteClass),
		(methodClass == null
		 ? (methodClass = loadClass("java.lang.reflect.Method"))
		 : methodClass),
		(objectArrayClass == null
		 ? (objectArrayClass = loadClass("[Ljava.lang.Object;"))
		 : objectArrayClass),
		long.class };
	    
	    // Throws NoSuchMethodException when RemoteRef lacks this invoke signature, which jumps to
	    // the catch and selects the older call path.
	    $class_1.getMethod("invoke", $class_2);
	    useNewInvoke = true;
	    Class $class_4 = (remoteEnqueueClass == null
			   ? (remoteEnqueueClass = loadClass("com.syrerio.twg.libs.ServiceNodeRemoteEnqueue"))
			   : remoteEnqueueClass);
	    
	    Class[] $class_5 = {
		(byteArrayClass == null
		 ? (byteArrayClass = loadClass("[B"))
		 : byteArrayClass),
		int.class,
		int.class,
		(byteArrayClass == null
		 ? (byteArrayClass = loadClass("[B"))
		 : byteArrayClass) };
	    
	    // Looked up on the interface once and reused for every call.
	    $method_remoteEnqueue_0 = $class_4.getMethod("remoteEnqueue", $class_5);
	} catch (NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }
    
    public ServiceNodeRemoteEnqueueImpl_Stub() {}
    
    public ServiceNodeRemoteEnqueueImpl_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    /**
     * Converts ClassNotFoundException to NoClassDefFoundError, so a missing class fails class
     * initialization instead of being caught as NoSuchMethodException.
     */
    static java.lang.Class loadClass(String className)
    {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    
    public void remoteEnqueue(byte[] $param_arrayOf_byte_1, int $param_int_2, int $param_int_3, byte[] $param_arrayOf_byte_4)
	throws com.syrerio.twg.libs.ServiceNodeClosedException, java.rmi.RemoteException, java.rmi.server.ServerNotActiveException
    {
	try {
	    if (useNewInvoke) {
		// The ints are boxed as Integer because the arguments travel in an Object array. The hash
		// equals the one the skeleton accepts when opnum is negative.
		ref.invoke(this, $method_remoteEnqueue_0,
					    new Object[] { $param_arrayOf_byte_1,
							   new Integer($param_int_2),
							   new Integer($param_int_3),
							   $param_arrayOf_byte_4 },
					    -8460465415354682842L);
	    } else {
		// Operation 0 plus interfaceHash pairs with the skeleton's non-negative opnum branch.
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_arrayOf_byte_1);
		    out.writeInt($param_int_2);
		    out.writeInt($param_int_3);
		    out.writeObject($param_arrayOf_byte_4);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		
		// invoke sends the call and reads the result; done then releases the call.
		ref.invoke(call);
		ref.done(call);
	    }
	}
	catch (RuntimeException e) {
			// Runtime and declared exceptions pass through unwrapped. Their catches must come
			// before the general Exception catch, or they would be wrapped too.
			throw e;
	} 
	catch (java.rmi.RemoteException e) {
			throw e;
	} 
	catch (com.syrerio.twg.libs.ServiceNodeClosedException e) {
			throw e;
	} 
	catch (java.rmi.server.ServerNotActiveException e) {
			throw e;
	} 
	catch (Exception e) {
	    // Any other checked exception is not declared by the interface, so it is wrapped in
	    // UnexpectedException.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
}
