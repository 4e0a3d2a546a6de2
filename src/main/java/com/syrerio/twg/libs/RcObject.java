package com.syrerio.twg.libs;

/**
 * Pairs a value with a reference count. The value may be null and is set independently of the
 * count.
 */
public class RcObject {

  private Object iObject;
  private RefCounter iRc = new RefCounter();

  /**
   * RcObject
   *
   * @param obj Object
   */
  RcObject(Object obj) {
    super();
    iObject = obj;
  }

  /**
   * addRef
   *
   * @return boolean
   */
  public boolean addRef() throws ProgramLimitException {
    return iRc.increment();
  }

  /**
   * delRef
   *
   * @return boolean
   */
  public boolean delRef() throws ProgramErrorException {
    // Returns true when the count reaches zero, and throws if the count is already zero.
    return iRc.decrement();
  }

  /**
   * getValue
   *
   * @return Object
   */
  public Object getValue() {
    return iObject;
  }

  /**
   * setValue
   *
   * @param rco Object
   */
  public void setValue(Object rco) {
    iObject = rco;
  }

  /**
   * getCount
   *
   * @return long
   */
  public long getCount() {
    return iRc.getValue();
  }

  /**
   * isEmpty
   *
   * @return boolean
   */
  public boolean isEmpty() {
    return iRc.getValue() == 0;
  }

  /**
   * toString
   *
   * @return String
   */
  public String toString() {
    return GpUtil.forToString(this, "Reference count=" + getCount() +
                                    " Object=" + iObject);
  }

  /**
   * equals
   *
   * @param rco RcObject
   * @return boolean
   */
  public boolean equals(RcObject rco) {
    // This overloads Object.equals rather than overriding it, so collections calling
    // equals(Object) do not use it.
    return (iObject.equals(rco.getValue()));
  }

}
