package com.syrerio.twg.libs;

import com.syrerio.twg.libs.container.Hashtable;

import java.util.Enumeration;

/**
 * This class allows the user to provide a reference add/dec for objects in the
 * hashtable. The hashtable will delete the object when the reference count is
 * zero. When the user put's a new object to a key the previous object will be
 * replaced regardless of the reference count. To provide a reference count you
 * call rcPut(key) or rcPut(key, value).
 */
public class RcHashtable
    extends Hashtable {
  /**
   * Creates a new empty Hashtable.
   */
  public RcHashtable() {
    super();
  }

  /**
   * Answers the removed object associated with the received key.
   * The resource count in this case is ignored.
   */
  public synchronized Object remove(Object key) { // for unconditional remove, ignoring ref count, etc.
    // Removes the entry whatever its count, and returns the unwrapped value, or null if the key is
    // absent.
    Object obj = super.remove(key);
    return ( obj == null ? null : ( (RcObject) obj).getValue());
  }

  /**
   * Decrements the reference count associated with the received key.
   * If the resulting count is zero, the object is removed from the
   * hashtable, if not the current value is returned. A key with no
   * matching object will return null.
   */
  public synchronized Object rcRemove(Object key) {
    Object rtn = null;
    // Each call drops one reference, and the entry is removed when the count reaches zero. An
    // underflow exception is swallowed and null is returned.
    RcObject rco = (RcObject) super.get(key);
    if (rco != null) {
      try {
        if (rco.delRef()) {
          rtn = remove(key);
        }
        else {
          rtn = rco.getValue();
        }
      }
      catch (ProgramErrorException t) {
      }
    }
    return rtn;
  }

  /**
   * Converts the RcObject to the stored object.
   * This might be better off using getRco and then converting
   * the object.
   */
  public synchronized Object get(Object key) {
    // An entry whose count is zero reads as null even if it holds a value.
    RcObject rco = (RcObject) super.get(key);
    if (rco == null) {
      return null;
    }
    else if (rco.isEmpty()) {
      return null;
    }
    return rco.getValue();
  }

  /**
   * Returns 0 for an absent key.
   */
  public long getCount(Object key) {
    RcObject rco = (RcObject) super.get(key);
    return ( rco == null ? 0 : rco.getCount());
  }

  /**
   * Increments the reference count for the received key, creating
   * an entry without a value if there is none yet.
   */
  public synchronized Object rcPut(Object key) throws ProgramLimitException {
    // An absent key gets a new empty wrapper, so its first call takes the count from 0 to 1 and
    // returns null as the previous value.
    RcObject rco = returnRco(key);
    rco.addRef();
    return putRco(key, rco);
  }

  /**
   * Binds the object to the key without changing the reference count.
   * Calls to rcPut(key) will then use this object. If there is an
   * existing object for the key it is replaced. An exception is raised
   * if the reference count for the key is zero.
   */
  public synchronized Object rcPut(Object key, Object obj) throws
      NoSuchKeyException {
    RcObject rco = returnRco(key);
    // A value can only be bound after rcPut(key) has given the key a count. An absent key throws,
    // and the new wrapper is never stored.
    if (rco.isEmpty()) {
      throw new NoSuchKeyException();
    }
    rco.setValue(obj);
    return putRco(key, rco);
  }

  /**
   * Put method is used to remove the previous object and create
   * a new rco with a reference count of 1 when the call is completed.
   */
  public synchronized Object put(Object key, Object obj) {
    // The old entry is dropped whatever its count, so the new entry always starts at count 1.
    // Neither caught exception can arise on a fresh entry.
    Object old = remove(key);
    try {
      rcPut(key);
      rcPut(key, obj);
    }
    catch (NoSuchKeyException e) {
    }
    catch (ProgramLimitException e) { ; }
    return old;
  }

  /**
   * returns true if it finds the candidate in the Hashtable.
   */
  public synchronized boolean contains(Object obj) {
    Enumeration elementEnum;
    boolean result = false;

    elementEnum = elements();
    while (elementEnum.hasMoreElements()) {
      // Compares unwrapped values using obj.equals, so obj must not be null.
      result = obj.equals(elementEnum.nextElement());
      if (result) {
        break;
      }
    }
    return result;
  }

  /**
   * Substitutes an empty wrapper with count 0 for a missing one, so callers need no null check.
   */
  private RcObject returnRco(RcObject rco) {
    return (rco == null ? new RcObject(null) : rco);
  }

  /**
   * returnRco
   *
   * @param key Object
   * @return com.syrerio.twg.libs.RcObject
   */
  private RcObject returnRco(Object key) {
    return returnRco(getRco(key));
  }

  /**
   * getRco
   *
   * @param key Object
   * @return com.syrerio.twg.libs.RcObject
   */
  public RcObject getRco(Object key) {
    return (RcObject) super.get(key);
  }

  /**
   * putRco
   *
   * @param key Object
   * @param rco com.syrerio.twg.libs.RcObject
   * @return Object the value previously stored for the key
   */
  private Object putRco(Object key, RcObject rco) {
    // Returns the previous unwrapped value, or null when the key had no entry.
    return returnRco( (RcObject) super.put(key, rco)).getValue();
  }

  /**
   * Answers an enumeration on the elements of this Hashtable.
   * Make sure to use a synchronized block around the enumerator
   * if the value is required to be in the hashtable.
   */
  public synchronized Enumeration elements() {
    // wraps the underlying hashtable enumerator.
    return new RcHashtableEnumerator(super.elements());
  }

  /**
   * Unwraps each RcObject, so callers see only the stored values.
   */
  class RcHashtableEnumerator
      implements Enumeration {
    Enumeration iEnum;

    /**
     * RcHashtableEnumerator
     *
     * @param elements java.util.Enumeration
     */
    RcHashtableEnumerator(Enumeration elements) {
      super();
      iEnum = elements;
    }

    public boolean hasMoreElements() {
      return iEnum.hasMoreElements();
    }

    public Object nextElement() {
      return ( (RcObject) iEnum.nextElement()).getValue();
    }
  }

  /**
   * Example from this demo: three rcPut calls leave key1 with count 3, and one rcRemove leaves 2,
   * so the value is still returned.
   */
  public static void main(String[] args) {
    // Test the rc hashtable.
    RcHashtable aRc = new RcHashtable();
    Enumeration elementEnum = aRc.elements();
    Enumeration keyEnum = aRc.keys();

    try {
      aRc.rcPut("key1");
      aRc.rcPut("key1");
      aRc.rcPut("key1");
      aRc.rcPut("key1", "data1");
      try {
        aRc.rcPut("key2", "data0");
      }
      catch (NoSuchKeyException e) {
        System.out.println("No key found: test correct.");
      }
      System.out.println("k1: " + aRc.get("key1"));
      System.out.println("k2: " + aRc.get("key2"));
      aRc.rcRemove("key1");
      aRc.put("key2", "data2");
      aRc.rcPut("key2");
      aRc.rcPut("key3");
      aRc.rcPut("key3");
      aRc.rcPut("key3", "datax");
      aRc.put("key3", "data3");
      aRc.rcPut("key4");
      aRc.rcPut("key4");
      aRc.rcPut("key4");
      aRc.rcPut("key4");
      System.out.println("" + aRc.contains("dat"));
      System.out.println("" + aRc.contains("data11"));
      System.out.println("" + aRc.contains("data1"));
      System.out.println("" + aRc.contains("data2"));
      elementEnum = aRc.elements();
      keyEnum = aRc.keys();
      while (elementEnum.hasMoreElements()) {
        System.out.print(" element: " + elementEnum.nextElement());
      }
      while (keyEnum.hasMoreElements()) {
        System.out.print(" key: " + keyEnum.nextElement());
      }
      System.out.println("");
      System.out.println("k1: " + aRc.get("key1"));
      System.out.println("k2: " + aRc.get("key2"));
      aRc.rcRemove("key1");
      System.out.println("k1: " + aRc.get("key1"));
      aRc.rcRemove("key1");
      System.out.println("k1: " + aRc.get("key1"));
      aRc.rcRemove("key3");
      System.out.println("k3: " + aRc.get("key3"));
      aRc.remove("key4");
      System.out.println("k4: " + aRc.get("key4"));
      System.out.println("" + aRc);
      System.out.println("Size: " + aRc.size());

    }
    catch (ProgramLimitException e) {
      System.out.println("Program limit exceeded " + e);
    }
    catch (NoSuchKeyException e) {
      System.out.println("Key not found " + e);
    }
  }

}
