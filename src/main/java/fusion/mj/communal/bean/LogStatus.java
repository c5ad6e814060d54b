/*
 * Adds nothing to BaseResultInfo, and its constructor only calls the parent one.
 */
package fusion.mj.communal.bean;

public class LogStatus extends BaseResultInfo {

	public LogStatus() {
		super();
	}

}
