/*
 * Stand-in for Rong IMKit's ProviderTag (io.rong.imkit.model), which no registry here serves: says which
 * message content class a message provider renders and how its row is placed.
 */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import io.rong.imlib.model.MessageContent;

/**
 * Has fewer members than IMKit's ProviderTag, such as no hide.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    boolean showPortrait() default true;

    /** Row centred instead of left (received) / right (sent). */
    boolean centerInHorizontal() default false;
}
