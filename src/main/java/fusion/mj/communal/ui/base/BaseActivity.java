/*
 * Hosts fragments in a full-screen activity with no title bar, whose root is a transparent
 * RelativeLayout holding a centered FrameLayout with a fixed id. Subclasses supply getExtraParams,
 * which runs before the container exists, and processLogic, which runs after it, so processLogic
 * can call replaceFragment to show the first BaseFragment. Back presses go to BackHandlerHelper
 * first and fall through to the default only when it returns false.
 */
package fusion.mj.communal.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener{
    private RelativeLayout mContentView;
    private static final int CONTAINER_ID = 69905;
    
    private String TAG = "---BaseActivity---";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes come before setContentView, because requesting a window feature
        // after content is set throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContentView = new RelativeLayout(this);
        mContentView.setBackgroundColor(0);
        super.setContentView(mContentView, new ViewGroup.LayoutParams(-1, -1));

        initView();
    }

    private void initView() {
        getExtraParams();
        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rl_container_params = new RelativeLayout.LayoutParams(-1, -1);
        rl_container_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.setLayoutParams(rl_container_params);

        FrameLayout fl_container = new FrameLayout(this);
        fl_container.setTag("fl_container");
        fl_container.setId(CONTAINER_ID);

        fl_container.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        relativeLayout.addView(fl_container);
        mContentView.addView(relativeLayout);
        processLogic();
    }

    /**
     * Returns 0 before onCreate has built the root; BaseFragment.jump treats 0 as failure and
     * shows a toast.
     */
    public int getContentId(){
        return mContentView!=null?CONTAINER_ID:0;
    }

    /**
     * Removes every child of the root, including the fragment container, so after this call
     * replaceFragment finds no view with CONTAINER_ID.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContentView.removeAllViews();
        mContentView.addView(view, params);
    }

    public View getParentView(){
        return mContentView;
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Resolves the name as an id resource in this app's package, so the name must match a declared
     * id.
     */
    public <T extends View> T findViewById(String res){
        return super.findViewById(getId(res));
    }

    @Override
    public void onBackPressed() {
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    protected abstract void getExtraParams();
    protected abstract void processLogic();


    protected int getLayoutId(String resName){
        return getResources().getIdentifier(resName, "layout", getPackageName());
    }

    private int getId(String id) {
        return getResources().getIdentifier(id, "id", getPackageName());
    }

    protected void replaceFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        int filed = getContentId();
        // Uses commit rather than commitAllowingStateLoss, so calling this after the activity's
        // state is saved throws.
        ft.replace(filed, createFragment(fragmentClass, bundle)).commit();
    }

    /**
     * The fragment class needs an accessible no-argument constructor; on a reflection failure the
     * trace is printed and null is returned. A null bundle becomes an empty one, so arguments are
     * always set.
     */
    protected Fragment createFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle){
        Fragment fragment;
        try {
            if (bundle == null){
                bundle = new Bundle();
            }
            fragment = fragmentClass.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
