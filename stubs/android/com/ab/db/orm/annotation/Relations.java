/* Stand-in for AndBase's ORM @Relations: a one2many List field; action "query"/"insert" loads/writes the children. */
package com.ab.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Relations {
	String name();

	/** Child column (or child field name) holding the parent's key. */
	String foreignKey();

	String type();

	String action();
}
