/*
 * Declares an empty package-private class with no members.
 */
package com.pelrilin.pelrilin.common.Utils;

class JumpHelp {
}
