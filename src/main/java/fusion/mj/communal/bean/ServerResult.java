/*
 * Deprecated generic holder for a parsed value that can find its own type argument through
 * reflection.
 */
package fusion.mj.communal.bean;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

@Deprecated
public abstract class ServerResult<Result> {
    Result value;

    public Result getValue() {
        return value;
    }

    public void setValue(Result value) {
        this.value = value;
    }

    /**
     * Reads the type argument of the direct superclass, so a subclass must name a concrete type,
     * as in new ServerResult<Foo>(){}. Otherwise the cast to ParameterizedType or Class throws.
     */
    public Class getResponseClassType() {
        Type type = getClass().getGenericSuperclass();
        Type[] para = ((ParameterizedType) type).getActualTypeArguments();

        return (Class) para[0];
    }
}
