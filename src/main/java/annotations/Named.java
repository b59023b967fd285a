package annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Target:					方法
 */
@Documented //表示被javadoc一起抽取
@Retention(RetentionPolicy.RUNTIME)//由jvm 加载，包含在类文件中，在运行时可以通过反射获取到。
@Target({ElementType.METHOD})
public @interface Named {

    /*
     * 名称
     */
    String value() default "";
}
