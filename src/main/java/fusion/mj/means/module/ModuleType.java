/*
 * Type codes for ModuleFactory's registry; only the user/pay module is defined.
 */
package fusion.mj.means.module;

public class ModuleType {

    /* 用户*/
    public static final int TYPE_USER_PAY = 1;

}
