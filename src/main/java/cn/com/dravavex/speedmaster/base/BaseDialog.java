package cn.com.dravavex.speedmaster.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Base of the app's dialogs: shows the layout, binds its views, then runs onInitView and
 * onInitData. The context must be the activity that shows the dialog.
 */
public abstract class BaseDialog extends Dialog {
    protected Activity mActivity;

    public BaseDialog(Context context) {
        super(context);
        // The context must really be an Activity; the application context or a wrapper fails this
        // cast.
        mActivity = (Activity) context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before onInitView and onInitData, so both can use the bound fields.
        setContentView(getLayoutResource());
        ButterKnife.bind(this);
        onInitView();
        onInitData();
    }

    protected abstract int getLayoutResource();

    protected abstract void onInitView();

    protected abstract void onInitData();
}
