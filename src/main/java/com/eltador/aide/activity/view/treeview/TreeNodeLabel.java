/*
 * Marker annotation for fields, kept at runtime so reflection can find and read the marked field.
 */
package com.eltador.aide.activity.view.treeview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TreeNodeLabel
{

}
