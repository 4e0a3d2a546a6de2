/*
 * Declares an empty package-private class with no members.
 */
package com.syrerio.twg.libs;

class LongCacheClosure {
}
