// Stand-in for the Lancet bytecode-weaving library's annotations (not served by Maven Central).
// Names the class whose method calls a hook replaces. Nothing weaves here: the hooks run where the code calls them.
package com.knightboost.lancet.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface TargetClass {
    String value();
}
