/*
 * Stand-in for uni-app's UniJSMethod (the uni-app SDK is not served): marks a module method that
 * JavaScript may call; uiThread says whether the host runs it on the main thread or the JS thread.
 */
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {
    boolean uiThread() default true;
}
