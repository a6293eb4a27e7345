/*
 * Marks a method, type or constructor with one boolean, isEnabled, which is false unless set;
 * runtime retention lets reflection read it.
 */
package com.aspose.tex.internal.background;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.CONSTRUCTOR })
public @interface FlagAnnotation
{

    boolean isEnabled() default false;
}
