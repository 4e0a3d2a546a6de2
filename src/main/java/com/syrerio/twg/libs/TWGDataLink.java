package com.syrerio.twg.libs;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * Client links call TWGInitializeConsoleLink and then one of the TWGOpenLink methods. Server links
 * call TWGInitializeServerLink and then TWGServerListen, which returns a separate link for each
 * accepted connection. TWGDataLinkMultiplexer treats each TWGReadData result as exactly one framed
 * block of at most 512 bytes, with the header at index 0. So an implementation used there has to
 * keep block boundaries and must not merge or split blocks across reads. It also calls
 * TWGGetHostname and TWGCloseLink once the link is failing, so both should work on a broken
 * connection.
 */
public interface TWGDataLink {
	/**
	 * Interface for a data link object. Each link is either a client or a
	 * server link. A client link is initialized and a connection to a server is
	 * attempted. A server link is initialized to where a connection can be
	 * received before an actual connection is established
	 **/

	/**
	 * Initializes a console (client) link from the given parameter string.
	 */
	public void TWGInitializeConsoleLink(String parms) throws java.io.IOException,
			TWGInitParmException, TWGLinkNotSupportedException;

	/**
	 * Connects to the server using the given credentials. If the connection
	 * fails or the user cannot be verified, an exception is thrown.
	 * 
	 * @param userId
	 *            The user's ID that should be used to connect to the server.
	 * @param password
	 *            The user's password that should be used to connect to the
	 *            server.
	 * @param hostname
	 *            The host to connect to.
	 * @exception TWGBadPasswordException
	 *                if password isn't correct.
	 * @exception TWGBadUserIDException
	 *                if user id isn't valid.
	 * @exception UnknownHostException
	 *                if the host name cannot be resolved.
	 * @exception IOException
	 *                if the network connection cannot be established.
	 */
	public boolean TWGOpenLink(String userId, String password, String hostname)
			throws TWGBadPasswordException, TWGBadUserIDException,
			UnknownHostException, java.io.IOException;

	/**
	 * Connects to the given host using an authentication code. If the
	 * connection fails or the code cannot be verified, an exception is thrown.
	 * 
	 * @param hostname
	 *            The host to connect to.
	 * @param authentication
	 *            The authentication code to be used.
	 * @exception TWGBadAuthCodeException
	 *                if the authentication code isn't valid.
	 * @exception UnknownHostException
	 *                if the host name cannot be resolved.
	 * @exception IOException
	 *                if the network connection cannot be established.
	 */
	public boolean TWGOpenLink(String hostname, long authentication)
			throws TWGBadAuthCodeException, UnknownHostException,
			java.io.IOException;

	/**
	 * Writes data to the link with blocking I/O. If a failure occurs an
	 * exception is thrown.
	 * 
	 * @param data
	 *            The data to be written.
	 * @param offset
	 *            The starting offset of the data within the array.
	 * @param len
	 *            The len of data to write.
	 * @exception IOException
	 *                if the data cannot be written.
	 */
	public void TWGWriteData(byte[] data, int offset, int len)
			throws java.io.IOException;

	/**
	 * Reads data from the link with blocking I/O. Implementers beware. This
	 * method may read less than offered size for the buffer.
	 * 
	 * @param data
	 *            The buffer the data is read into.
	 * @param offset
	 *            The starting offset where the data will be stored.
	 * @param len
	 *            This is the maximum len of data read.
	 * @return This is the length of data read. This could be less than the
	 *         len passed in.
	 * @exception IOException
	 *                if the data cannot be read.
	 */
	public int TWGReadData(byte[] data, int offset, int len)
			throws java.io.IOException;

	/**
	 * When the connection is terminated, clean up any resources that belong to
	 * the connection.
	 */
	public void TWGCloseLink() throws java.io.IOException;

	/**
	 * Initializes a server link. The InitializationParameters contain
	 * parameters specific to the link implementation.
	 **/
	public void TWGInitializeServerLink(String InitializationParameters)
			throws java.io.IOException, TWGInitParmException,
			TWGLinkNotSupportedException;

	/**
	 * Waits until a connection is established on a link set up by the
	 * TWGInitializeServerLink method.
	 * 
	 * @return This is the established connection.
	 * @exception IOException
	 *                when there is an I/O failure.
	 */
	public TWGDataLink TWGServerListen() throws java.io.IOException;

	/**
	 * @return The host name of this connection.
	 */
	public String TWGGetHostname();

	/**
	 * @param loc
	 *            The locale to use for the name.
	 * @return The name of the driver for this data link.
	 */
	public String TWGGetLinkDriverName(Locale loc);
}
