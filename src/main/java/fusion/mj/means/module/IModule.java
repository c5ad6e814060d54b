/*
 * Name accessors; ModuleFactory sets the name to the implementation's class name, which
 * FusionCommonSdk.optcApi reflects on.
 */
package fusion.mj.means.module;

public interface IModule {

    public String getModuleName();

    public void setModuleName(String moduleName);

}
