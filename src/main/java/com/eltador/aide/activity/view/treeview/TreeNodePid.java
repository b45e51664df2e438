/*
 * Field-only marker annotation with runtime retention, letting reflection detect the annotated
 * field during execution.
 */
package com.eltador.aide.activity.view.treeview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;


@Retention(RetentionPolicy.RUNTIME)
@Target(
{ ElementType.FIELD })
public @interface TreeNodePid
{

}
