/*
 * Decides what a tap on the notice close icon does: type id 1 runs the SDK exit flow, otherwise
 * the page-finish listener is told and the notice closes.
 */
package fusion.mj.communal.element;

import fusion.mj.means.proxy.FusionCommonSdk;

class NoticeCloseListener implements NoticeView.Listener  {
    final NoticeActivity activity;
    NoticeCloseListener(NoticeActivity act){
        activity = act;
    }
    @Override
    public void clockClose() {
        String typeId = NoticeActivity.getTypeId(activity);
        if("1".equals(typeId)){
            FusionCommonSdk.getInstance().FusionExit(activity);
        }else{
            if(NoticeActivity.mListener != null)
                NoticeActivity.mListener.pageFinish();
            activity.finish();
        }
    }
}
