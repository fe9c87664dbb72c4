/*
 * Stand-in for Rong IMLib's MessageTag (io.rong.imlib), which no registry here serves: names a message
 * content class on the wire and says whether it is stored and counted as unread.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Neither stored nor counted. */
    int NONE = 0;
    /** Stored in the conversation. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread when incoming (bit 2 plus ISPERSISTED). */
    int ISCOUNTED = 3;
    /** A status message: passed on, never stored. */
    int STATUS = 16;

    /** Object name, e.g. "RC:TxtMsg". */
    String value();

    int flag() default NONE;
}
