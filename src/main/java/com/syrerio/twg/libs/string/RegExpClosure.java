/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.syrerio.twg.libs.string;

class RegExpClosure {
}
