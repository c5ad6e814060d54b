/*
 * Marks a public method taking one NetType argument as a receiver of network changes, filtered by
 * netType.
 */
package fusion.mj.communal.net.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)//保证注释声明周期到运行时
@Target({ElementType.METHOD})//用在方法上
public @interface NetSubscribe {
    public NetType netType() default NetType.NONE;
}
