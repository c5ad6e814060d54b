/*
 * Gives fragments a fixed creation sequence and navigation helpers for use inside BaseActivity.
 * onCreateView is final: it calls getExtraParams, builds the view through onChildCreateView, then
 * runs findViewById, processLogic and setListener in that order, so those last three can rely on
 * mContentView. The hidden flag is saved and re-applied when the fragment is recreated, back
 * presses are handed to BackHandlerHelper, and jump swaps the fragment shown in the host's
 * container.
 */
package fusion.mj.communal.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import fusion.mj.communal.utils.various.FLogger;
import fusion.mj.communal.utils.various.ResUtils;

public abstract class BaseFragment extends Fragment implements FragmentBackHandler {
    public static final String IS_PORTRAIT = "_is_portrait";
    public View mContentView;
    protected FragmentActivity mActivity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getExtraParams();
        mContentView = onChildCreateView(inflater,container,savedInstanceState);
        // When the subclass returns null, the base Fragment's view is used instead.
        if (mContentView == null) mContentView = super.onCreateView(inflater, container, savedInstanceState);
        // finishFragment only finishes the activity, so a null view returns here without
        // running the steps below.
        if (mContentView == null) {
            finishFragment();
            return null;
        }
        findViewById();
        processLogic();
        setListener();
        mContentView.requestFocus();
        mContentView.setFocusableInTouchMode(true);

	    return mContentView;
	}

    protected String getFragmentTitle(){
        return "title";
    }

    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment gets saved state; the hidden flag written in
        // onSaveInstanceState is re-applied in a new transaction, so a fragment hidden before
        // recreation stays hidden.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FLogger.d("isSupportHidden:"+isSupportHidden);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    /**
     * Both onAttach overloads cast the host, so the fragment must be attached to a
     * FragmentActivity or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity)activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //-- core method ---------------------------------------------
    public abstract View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    protected abstract void getExtraParams();
    protected abstract void findViewById();
    protected abstract void processLogic();
    protected abstract void setListener();

    /**
     * Both lookups go through mContentView, so they work only after onCreateView has assigned it;
     * the string form resolves the name through ResUtils.
     */
    public <T extends View> T findViewById(String resName){
        return mContentView.findViewById(ResUtils.getInstance().getIdResByName(resName));
    }

    public <T extends View> T findViewById(int id){
        return mContentView.findViewById(id);
    }

    /**
     * Finishes the host activity rather than removing the fragment; any exception, such as from
     * getActivity returning null once detached, is printed and ignored.
     */
    protected void finishFragment(){
        try {
            getActivity().finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }

    /**
     * Does nothing for null or empty text, or when the fragment has no activity.
     */
    public void toast(String string){
        if (TextUtils.isEmpty(string)) return;
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * The host must be a BaseActivity, or the cast throws ClassCastException; when getContentId
     * returns 0 the method falls through to an error toast. commitAllowingStateLoss lets the swap
     * run even after the state is saved.
     */
    public void jump(Class<? extends BaseFragment> fragmentClass, Bundle bundle){
        FragmentActivity activity = getActivity();
        if (activity == null){
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager != null){
            FragmentTransaction transaction =  fragmentManager.beginTransaction();
            if (transaction != null){
                int id = ((BaseActivity)activity).getContentId();
                if (id != 0){
                    transaction.replace(id, createFragment(fragmentClass, bundle)).commitAllowingStateLoss();
                    return;
                }
            }
        }
        Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same reflection rule as BaseActivity.createFragment: a no-argument constructor is needed,
     * and null is returned on failure.
     */
    private Fragment createFragment(Class<? extends BaseFragment> fragmentClass, Bundle bundle){
        Fragment fragment;
        try {
            if (bundle == null){
                bundle = new Bundle();
            }
            fragment = fragmentClass.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds a 5-pixel-wide orange bar as the first child of the EditText's parent, shown only while
     * the EditText has focus. Only a LinearLayout or RelativeLayout parent is handled; otherwise
     * nothing changes. The focus listener set here replaces any earlier one, and each call adds
     * another bar.
     */
    public void setEditViewFocus(EditText editText){
        ViewParent parentObj = editText.getParent();
        if (parentObj == null) return;
        int colorOrange = Color.parseColor("#FE9129");
        if (parentObj instanceof LinearLayout){
            LinearLayout parent = (LinearLayout) parentObj;
            final View v = new View(editText.getContext());
            v.setBackgroundColor(colorOrange);
            v.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(5,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.setMargins(0, 10, 0, 10);
            parent.addView(v,0, lp);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }else if (parentObj instanceof RelativeLayout){
            RelativeLayout parent = (RelativeLayout) parentObj;
            final View v = new View(editText.getContext());
            v.setBackgroundColor(colorOrange);
            v.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(5,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which turns the centering rule on.
            lp.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            lp.setMargins(0, 10, 0, 10);
            parent.addView(v,0, lp);
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        v.setVisibility(View.VISIBLE);
                    } else {
                        v.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * The argument is treated as a dp value and the result is pixels, truncated toward zero; at
     * density 1.5, dp(10) gives 15.
     */
    protected int dp(int px){
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,px,getResources().getDisplayMetrics());
        return dp;
    }
}
