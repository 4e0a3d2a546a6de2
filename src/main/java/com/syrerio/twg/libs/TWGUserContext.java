package com.syrerio.twg.libs;

/**
 *  This class provides an abstract interface for externally
 *  implemented classes which provide context
 *  to link operations.  Without an external implementation of this
 *  class, default behavior applies.
 *
 */

public class TWGUserContext {

	/**
	 *  Context constants
	 */
	public static final String UC_FTRAN  = "FTRANS";
	public static final String UC_SWD    = "SWDIST";
	public static final String UC_RMTCMD = "RMTCMD";
	public static final String UC_LCLCMD = "LCLCMD";

    /**
     *  Set context.  It should be valid till the next reset.
     *
     *  @param  context
     *  @return true if successful, false
     */

    public boolean setContext( String context ) {
        // The default accepts any context and does nothing. External subclasses override these
        // methods to act on the context.
        return true;
    }


	/**
	 *  Set user id and password associated with the context.
	 *  They should be valid till the next reset.
	 *
     *  @param  id
     *  @param  password
     *  @return true if successful, false
	 */

	public boolean setContext( String id, String password ) {
		return true;
	} // setContext


    /**
     *  Reset context.
     *
     *  @return true if successful, false
     */

    public boolean resetContext() {
        return true;
    }


	/**
	 *  Get an instance of a TWGUserContext
	 */

	public static TWGUserContext newInstance() {

		TWGUserContext uc = null;
		Exception except = null;
		String errmsg = null;

		// -- Use an external implementation class name
		// -- if specified.
		String clsname = TWGEnvironment.getUserContextClassName();
		// When no class name is configured, the default implementation is returned.
		if ( clsname != null ) {
			try {
				Class cls  = Class.forName( clsname );
				// The named class must extend TWGUserContext and have an accessible no-argument
				// constructor. Otherwise one of the exceptions below is raised.
				uc = (TWGUserContext) cls.newInstance();
			} catch ( ClassNotFoundException exc) {
				except = exc;
			} catch ( ClassCastException exc) {
				except = exc;
			} catch ( InstantiationException exc) {
				except = exc;
			} catch ( IllegalAccessException exc) {
				except = exc;
			}
			// Any load failure is reported as a NullPointerException that names the class and its
			// cause. It does not fall back to the default implementation.
			if ( except != null ) {
				errmsg = "TWGUserContext error loading class " + clsname
						 + ": " + except;
				throw new NullPointerException( errmsg);
			}
		}

		// -- Use the default implementation.
		if ( uc == null ) {
			uc = new TWGUserContext();
		}

		return uc;

	} // newInstance


} // TWGUserContext
