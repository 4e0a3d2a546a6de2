package com.syrerio.twg.libs;

/**
 * A password record of the security manager ("SecMgr"), as its command 512
 * returns one per user:
 * <pre>
 * ASCIIZ user id (as UserIDSecurity stores it, "*" = any user)
 * ASCIIZ password hash (as UserIDSecurity stores it)
 * UCHAR  security manager access (1 = yes)
 * USHORT number of services, then each service name ASCIIZ ("*" = all)
 * </pre>
 */
public class pwd
{
	private String uid;
	private String pwhash;
	private boolean secaccess;
	private String[] services;

	/** Reads the record at off in buf. */
	public pwd( byte[] buf, int off )
	{
		IntelByteBuffer ibb = new IntelByteBuffer(buf, off);
		uid = ibb.ReadASCIIZ();
		pwhash = ibb.ReadASCIIZ();
		secaccess = ibb.ReadUCHAR() != 0;
		services = new String[ibb.ReadUSHORT()];
		for (int i = 0; i < services.length; i++)
			services[i] = ibb.ReadASCIIZ();
	}

	/** A record of a user id and password hash as UserIDSecurity stores them. */
	public pwd( String uid, String passwordHash, boolean securityAccess, String[] services )
	{
		this.uid = uid;
		this.pwhash = passwordHash;
		this.secaccess = securityAccess;
		this.services = services;
	}

	/** The record as the security manager sends it. */
	public byte[] getBytes()
	{
		int len = IntelByteBuffer.GetASCIIZLength(uid) + IntelByteBuffer.GetASCIIZLength(pwhash) + 3;
		for (int i = 0; i < services.length; i++)
			len += IntelByteBuffer.GetASCIIZLength(services[i]);
		IntelByteBuffer ibb = new IntelByteBuffer(len);
		ibb.WriteASCIIZ(uid);
		ibb.WriteASCIIZ(pwhash);
		ibb.WriteUCHAR(secaccess ? 1 : 0);
		ibb.WriteUSHORT(services.length);
		for (int i = 0; i < services.length; i++)
			ibb.WriteASCIIZ(services[i]);
		return ibb.GetBuffer();
	}

	/**
	 * Tests the record at off in buf against a user id and password.
	 * @return 0 when both match, 1 when the user id matches and the password
	 * does not, 2 when the user id does not match
	 */
	public static int TestPwdStructForUIDPassword( byte[] buf, int off, String uid, String pw )
	{
		pwd p = new pwd(buf, off);
		if (!p.uid.equals("*") && !p.uid.equals(UserIDSecurity.toEncodedID(uid)) && !p.uid.equals(uid))
			return 2;
		return UserIDSecurity.getPasswordHash(pw.trim().toLowerCase()).equals(p.pwhash) ? 0 : 1;
	}

	public String getuid()
	{
		return uid;
	}

	public String[] getservices()
	{
		return services;
	}

	public boolean getsecurityaccess()
	{
		return secaccess;
	}
}
