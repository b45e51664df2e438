/*
 * Runtime-retained marker annotation for fields, so reflection can locate the marked field while
 * running.
 */
package com.eltador.aide.activity.view.treeview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TreeNodeId
{

}
