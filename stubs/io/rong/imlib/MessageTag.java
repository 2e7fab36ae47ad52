// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a MessageContent class with its wire name ("objectName") and storage flags. Bit 1 = stored
 * in the conversation history, bit 2 = counted as unread, bit 16 = status message (neither stored nor
 * counted, dropped when the receiver is offline).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;
    int STATUS = 16;

    String value();

    int flag() default ISCOUNTED;
}
