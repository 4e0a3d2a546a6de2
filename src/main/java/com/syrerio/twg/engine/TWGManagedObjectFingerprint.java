package com.syrerio.twg.engine;

import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeImplFactory;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/**
 **  The <code>TWGManagedObjectFingerprint</code> class is the base
 **  class for fingerprints for managed objects contained in a
 **  <code>TWGEngine</code>.
 **
 **  A fingerprint is a very small representation of a managed object
 **  that identifies that object within a service node.
 **/

public
class TWGManagedObjectFingerprint implements Serializable {
	private String	moClassname = null;
	private byte[]	instanceId = null;

	// persistent layout: version and header field offsets
	private static final short FINGERPRINT_VERSION_ONE = 1;
	private static final int off_OVERALLLEN = 0;
	private static final int off_HDRLEN = 4;
	private static final int off_VERSION = 8;
	private static final int off_OFFCLASSNAME = 10;
	private static final int off_OFFMOCLASSNAME = 14;
	private static final int off_OFFINSTANCEID = 18;
	private static final int off_LENINSTANCEID = 22;


        /**
         ** Create an instance of a subclass of
         ** <code>TWGManagedObjectFingerprint</code> from the its
         ** IntelByteBuffer persistent representation.
         ** <P>
	 **/

        public static
        TWGManagedObjectFingerprint
        restore(IntelByteBuffer buffer, int offset) {
          return restore(buffer, offset, null);
        }


        /**
         ** Create an instance of a subclass of
         ** <code>TWGManagedObjectFingerprint</code> from the its
         ** IntelByteBuffer persistent representation.
         ** <P>
         ** Since this is the base <code>TWGManagedObjectFingerprint</code>
         ** class, we'll return a restored instance of that class,
         ** unless the stored class name is actually for a subclass.
         **
         ** @param  buffer       the buffer containing the persistent
         **                      representation
         **         offset       the offset into buffer where the persistent
         **                      representation resides
	 **/

        public static
        TWGManagedObjectFingerprint
        restore(IntelByteBuffer buffer, int offset, ClassLoader classLoader) {
	  TWGManagedObjectFingerprint	fingerprint = null;

          try {
	    // retrieve the subclass name
            int offClassname = buffer.ReadLONG(offset + off_OFFCLASSNAME);
            String className = buffer.ReadCompUnicode(offset + offClassname);

	    Class  classObject = null;
	    if (classLoader != null)
	      classObject = Class.forName(className, false, classLoader);
	    else
              classObject = Class.forName(className, false,
                      TWGManagedObjectFingerprint.class.getClassLoader());

            Class[] parameterTypes = new Class[2];

	    parameterTypes[0] = buffer.getClass();
            parameterTypes[1] = int.class;

            Constructor constructor =
                    classObject.getConstructor(parameterTypes);

            if ((constructor != null) &&
                TWGManagedObjectFingerprint.class.isAssignableFrom(classObject)) {
              Object[] parameters = new Object[2];

              parameters[0] = buffer;
              parameters[1] = new Integer(offset);

              fingerprint =
                (TWGManagedObjectFingerprint)constructor.
                newInstance(parameters);
            }
          }
	// Class might not exist
          catch (ClassNotFoundException cnfx) {
	  } catch (InstantiationException instx) {
	  } catch (IllegalAccessException iax) {
	  } catch (IllegalArgumentException iax) {
	  } catch (InvocationTargetException itx) {
	  } catch (NoSuchMethodException nsmx) {
	  } catch (SecurityException sx) {
	  }

          if (fingerprint ==  null) {
            fingerprint = new TWGManagedObjectFingerprint(buffer, offset);
          }

          return (fingerprint);
        }


	/**
	 ** Construct an empty <code>TWGManagedObjectFingerprint</code>
	 **/

  public
  TWGManagedObjectFingerprint() {
	  // empty constructor
	}


	/**
	 ** Construct a <code>TWGManagedObjectFingerprint</code>
	 ** for a TWGServer managed object
	 **
	 ** @param mocn the classname of the TWGServer managed object
	 ** @param id the instance id of the TWGServer managed object
	 **/

  public
  TWGManagedObjectFingerprint(String mocn, byte[] id) {
	  setManagedObjectClassname(mocn);
	  setInstanceId(id);
	}


	/**
	 ** Copy Constructor
	 **
	 ** @param fingerprint Another <code>TWGManagedObjectFingerprint</code>
	 **                    from which to initialize the fingerprint
	 **/

  public
  TWGManagedObjectFingerprint(TWGManagedObjectFingerprint fingerprint) {
	  setManagedObjectClassname(fingerprint.getManagedObjectClassname());
	  setInstanceId(fingerprint.getInstanceId());
	}


	/**
	 ** Equality method.
	 **
	 ** @param  fingerprint the fingerprint to compare to this one
	 **/

  public
  boolean
  equals(TWGManagedObjectFingerprint fingerprint) {
    if ((moClassname != null) &&
        moClassname.equalsIgnoreCase(fingerprint.getManagedObjectClassname())) {
      byte[] lhs = getInstanceId();
      byte[] rhs = fingerprint.getInstanceId();

      if (lhs.length == rhs.length) {
        for (int i = 0; i < lhs.length; i++) {
          if (lhs[i] != rhs[i])
            return false;
        }
        return true;
      } else
        return false;
    } else
      return false;
	}

  public
  boolean
  equals(Object object) {
    return (object instanceof TWGManagedObjectFingerprint) && equals((TWGManagedObjectFingerprint)object);
	}

  public
  int
  hashCode() { return Arrays.hashCode(getInstanceId()); }


	/**
	 ** Get the TWGServer managed object classname from the
         ** fingerprint.
	 **
	 ** @return String the classname of the object
	 **/

  public
  String
  getManagedObjectClassname() { return moClassname; }


	/**
	 ** Set the fingerprint's TWGServer managed object classname
	 **
	 ** @param String the classname of the object
	 **/

  public
  void
  setManagedObjectClassname(String mocn) {
    moClassname = mocn;
	}


	/**
	 ** Get the TWGServer managed object instance ID.
	 **
	 ** @return byte[] the instance ID of the object
	 **/

  public
  byte[]
  getInstanceId() {
    return instanceId;
	}


	/**
	 ** Set the fingerprint's TWGServer managed object instance ID.
	 **
	 ** @param byte[] the instance ID of the object
	 **/

  public
  void
  setInstanceId(byte[] id) {
    setInstanceId(id,0,(id == null) ? 0 : id.length);
	}


	/**
	 ** Set the fingerprint's TWGServer managed object instance ID.
	 **
	 ** @param byte[] the instance ID of the object
	 ** @param Int the offset of the instance ID in the supplied byte array
	 ** @param Int the length of the instance ID
	 **/

  public
  void
  setInstanceId(byte[] id, int off, int len) {
    if (id != null) {
      instanceId = new byte[len];

      if (id.length >= off + len)
        System.arraycopy(id,  off, instanceId, 0, len);
      else
        instanceId = null;
    } else
      instanceId = null;
  }

	/**
	 ** Create a new <code>IntelByteBuffer</code> and write the
	 ** persistent representation of the fingerprint to it
	 **
	 ** @return the <code>IntelByteBuffer</code> holding the
	 **         fingerprint
	 **/

  public
  IntelByteBuffer
  toIntelByteBuffer() {
    int overallLen = sizeOfTWGManagedObjectFingerprint();
    IntelByteBuffer buf = new IntelByteBuffer(overallLen);

    writeIntelByteBuffer(buf);

    return (buf);
  }

	/**
	 ** Write the persistent representation of the
         ** <code>TWGManagedObjectFingerprint</code> to an
         ** <code>IntelByteBuffer</code> at its current offset
	 **
	 ** @param IntelByteBuffer the buffer to which the fingerprint
	 **                        should be written
	 **
	 ** @return int the new offset set in the <code>IntelByteBuffer</code>
	 **/

  public
  int
  writeIntelByteBuffer(IntelByteBuffer buf) {
    int newOff = writeIntelByteBuffer(buf, buf.GetOffset());

    buf.SetOffset(newOff);

    return newOff;
  }

  public
  byte[]
  toByteArray() {
    byte[] bytes = new byte[sizeOf()];

    writeByteArray(bytes, 0);

    return (bytes);
  }


  public
  int
  writeByteArray(byte[] array, int off) {
    int overallLen = sizeOfTWGManagedObjectFingerprint();
    int appendOff = off + sizeOfHdr();

    IntelByteBuffer.WriteLONG(array, overallLen, off + off_OVERALLLEN);
    IntelByteBuffer.WriteLONG(array, appendOff - off,  off + off_HDRLEN);
    IntelByteBuffer.WriteSHORT(array, FINGERPRINT_VERSION_ONE, off + off_VERSION);

    // write classname
    IntelByteBuffer.WriteLONG(array, appendOff - off, off + off_OFFCLASSNAME);
    appendOff = IntelByteBuffer.WriteCompUnicode(array, getClass().getName(), appendOff);

    if (moClassname != null) {
      IntelByteBuffer.WriteLONG(array, appendOff - off, off + off_OFFMOCLASSNAME);
      appendOff =
      IntelByteBuffer.WriteCompUnicode(array, moClassname, appendOff);
    } else
      IntelByteBuffer.WriteLONG(array, 0, off + off_OFFMOCLASSNAME);
    if (instanceId != null) {
      IntelByteBuffer.WriteLONG(array, appendOff - off, off + off_OFFINSTANCEID);
      IntelByteBuffer.WriteLONG(array, instanceId.length, off + off_LENINSTANCEID);
      appendOff =
      IntelByteBuffer.WriteCHARArray(array, instanceId, appendOff);
    } else {
      IntelByteBuffer.WriteLONG(array, 0, off + off_OFFINSTANCEID);
      IntelByteBuffer.WriteLONG(array, 0, off + off_LENINSTANCEID);
  }

    return overallLen;
	}


  public
  int
  writeIntelByteBuffer(IntelByteBuffer buf, int off) {
    int savedStart = buf.GetStart();
    int savedOffset = buf.GetOffset();
    buf.SetStart(savedStart + off);
    buf.SetOffset(0);

    int overallLen = sizeOfTWGManagedObjectFingerprint();
    int appendOff = sizeOfHdr();

    buf.WriteLONG(overallLen);
    buf.WriteLONG(appendOff);
    buf.WriteSHORT(FINGERPRINT_VERSION_ONE);

    // write classname
    buf.WriteLONG(appendOff);
    appendOff =
    buf.WriteCompUnicode(getClass().getName(), appendOff);

    if (moClassname != null) {
      buf.WriteLONG(appendOff);
      appendOff =
      buf.WriteCompUnicode(moClassname, appendOff);
  } else
      buf.WriteLONG(0);

    if (instanceId != null) {
      buf.WriteLONG(appendOff);
      buf.WriteLONG(instanceId.length);
      appendOff =
      buf.WriteCHARArray(instanceId, appendOff);
  } else {
      buf.WriteLONG(0);
      buf.WriteLONG(0);
}

    buf.SetStart(savedStart);
    buf.SetOffset(savedOffset);

    return off + overallLen;
	}


  public
  static
  int
  sizeOfHdr() {
    return 26;
	}


  private
  int
  sizeOfTWGManagedObjectFingerprint() {
    int size = sizeOfHdr();

    size += IntelByteBuffer.GetCompUnicodeLength(getClass().getName());

    if (moClassname != null)
      size += IntelByteBuffer.GetCompUnicodeLength(moClassname);

    if (instanceId != null)
      size += instanceId.length;

    return size;
  }


  public
  int
  sizeOf() {
    return sizeOfTWGManagedObjectFingerprint();
	}


  protected
  TWGManagedObjectFingerprint(IntelByteBuffer buf) {
    int newOff = readTWGManagedObjectFingerprint(buf, buf.GetOffset());

    buf.SetOffset(newOff);
  }


  protected
  TWGManagedObjectFingerprint(IntelByteBuffer buf, int off) {
    readTWGManagedObjectFingerprint(buf, off);
  }


  public
  int
  readTWGManagedObjectFingerprint(IntelByteBuffer buf, int off) {
    int savedStart = buf.GetStart();
    int savedOffset = buf.GetOffset();
    buf.SetStart(savedStart + off);
    buf.SetOffset(0);

    int overallLen = buf.ReadLONG();
    buf.ReadLONG();  // skip hdrlen
    buf.ReadSHORT();  // skip version

    // read the subclassname
    buf.ReadLONG();  // skip subclass offset

    int offMOClassname = buf.ReadLONG();
    int offInstanceId = buf.ReadLONG();
    int lenInstanceId = buf.ReadLONG();

    if (offMOClassname > 0)
      moClassname = buf.ReadCompUnicode(offMOClassname);

    if (offInstanceId > 0)
      instanceId = buf.ReadCHARArray(offInstanceId, lenInstanceId);

    buf.SetStart(savedStart);
    buf.SetOffset(savedOffset);

    return off + overallLen;
}


	/**
        ** Dump the fingerprint to standard output.  Mostly used
        ** for debugging.
	 **/
  public
        void
        print() {
          System.out.print(toString());
  }


	/**
        ** Return the fingerprint as a String.  Mostly used
        ** for debugging.
	 **/

	public
	String
        toString() {
          String s =
            "{MO Classname = " +
            ((moClassname != null) ? moClassname : "null") +
            "; Instance id = " +
            ((instanceId != null) ?
             IntelByteBuffer.BytesToString(instanceId) :
             "null") +
            "}";
	return s;
}


	/**
	 ** Test method for TWGManagedObjectFingerprint class.
	 **/

	public
	static
	void
	main(String[] argv) {
		byte[]									uniqueId = null;

		try {
			// create the "local" implementation factory
			Class classTWGFactory = Class
					.forName("com.syrerio.twg.libs.ServiceNodeLocalImplFactory");
			ServiceNodeImplFactory fct = (ServiceNodeImplFactory) classTWGFactory
					.newInstance();
			ServiceNode.SetServiceNodeFactory(fct);

			// create service node
			ServiceNode node = new ServiceNode();

			if ((node != null) && node.Create()) {
				uniqueId = ServiceNode.LocalUniqueID();
			}
		} catch (Exception e) {
			System.out.println("New Failed");

			return;
		}

		TWGManagedObjectFingerprint fingerprint =
			new TWGManagedObjectFingerprint("com.syrerio.twg.engine.TWGNativeManagedObject",
				 			        uniqueId);

		System.out.println("fingerprint = " + fingerprint);

		IntelByteBuffer buf = fingerprint.toIntelByteBuffer();

		buf.SetStart(0);
		buf.SetOffset(0);

		TWGManagedObjectFingerprint fingerprint_1 =
			new TWGManagedObjectFingerprint(buf);

		System.out.println("fingerprint_1 = " + fingerprint_1);
	}
}
