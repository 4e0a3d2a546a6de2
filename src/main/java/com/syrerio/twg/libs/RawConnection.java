package com.syrerio.twg.libs;

/*
 * A concrete ServiceNode for raw connections, created with both of the
 * ServiceNode constructor flags set.
 */
public class RawConnection extends ServiceNode {

	/**
	 * Passes true for both ServiceNode constructor flags.
	 */
	public RawConnection(String name) throws BadServiceNodeImplException, ServiceNodeException {
		super(name, true, true);
	}

}
