/*
 * Navigation helpers for opening pages: a browser view for a URL, plain activity starts, starts
 * that expect a result, and starts gated on the stored login state. Gated calls check
 * SpUtilSup.isLogin(); when logged in they either switch a tab on the running MainActivity or
 * start the target from the application context, and when not they ask the user to log in and hand
 * the target, tab index and bundle to LoginActivity. Plain starts funnel into one overload that
 * builds the intent, copies extras and applies flags. Confirmation dialogs are only built for an
 * activity that is neither finishing nor destroyed.
 */
package com.evvotec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.login.LoginActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.okhttpNetwork.utils.Exceptions;

import java.util.List;

/**
 * 跳转页面help
 */
public class ActivityHelper {
    static String TAG = "ActivityHelper";

    public final static String URL_IXNEDEX_TMAIL = "https://shop.example";

    public static final String URL_SUPPORT_USER_GUIDE = "http://support.example/#/zh-support";
    public static final String URL_TEMP_USER_MANUAL = "https://files.example/test/Smart_Waterproof_Phone_Case_H1_USER_MANUAL.pdf";

    /**
     * Starts only when some installed activity can handle the VIEW intent; otherwise shows a
     * toast. Any exception, such as from an unparsable or null URL, is printed and swallowed, so
     * callers get no signal of failure.
     */
    public static void changeToWeb(final Activity activity, final String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (apps.size() > 0)
                activity.startActivity(intent);
            else
                ToastUtil.showToast(activity, R.string.browser_no_have);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 跳转去其他页面的前置动作
     * @param activity
     * @param other
     */
    public static void changeOtherPageNeedLoginWithLogged(Activity activity, Class other, int otherFramgment, Bundle bundle) {
        if (other == null) {
            return;
        }
        // Pages are matched by simple class name, so the activity must be non-null. When the user
        // is already on the target page nothing new is started; on MainActivity a tab index above
        // -1 switches its tab instead, e.g. otherFramgment 2 calls setChoice(2), while -1 leaves
        // it.
        if(activity.getClass().getSimpleName().equals(other.getSimpleName())) {
            if (other.getSimpleName().equals("MainActivity")) {
                if (otherFramgment > -1) {
                    ((MainActivity) activity).setChoice(otherFramgment);
                }
                return ;
            }
            return ;
        }
        // Starts from the application context with FLAG_ACTIVITY_NEW_TASK; the passed activity is
        // only used for the comparison above.
        changeActivity(bundle, other);
    }

    /**
     * 跳转去其他页面的前置动作
     * @param activity
     * @param other
     */
    public static void changeOtherPageNeedLogin(Activity activity, Class other) {
        // -1 means no tab switch, and no extras are passed.
        changeOtherPageNeedLogin(activity, other, -1, null);
    }

    /**
     * 跳转去其他页面的前置动作
     * @param activity
     * @param other
     * @param bundle
     */
    public static void changeOtherPageNeedLogin(Activity activity, Class other, Bundle bundle) {
        // -1 means no tab switch when the target is the current MainActivity.
        changeOtherPageNeedLogin(activity, other, -1, bundle);
    }

    /**
     *  // 如登陆了, 在主页, 则跳转到指定页面fragment
     *     // 如登陆了, 在非主页, 则跳转到指定页面activity
     *     // 如没登陆, 则跳转到登陆, 在登陆回调页面再跳转
     * @param activity (Fragment需getActivity())
     * @param other 指定页面
     * @param otherFramgment 跳转到主页的指定位置, 若主页本就是, 也会跳
     * @param bundle
     */
    public static void changeOtherPageNeedLogin(final Activity activity, final Class other, final int otherFramgment, final Bundle bundle) {
        if (SpUtilSup.isLogin()) {
            changeOtherPageNeedLoginWithLogged(activity, other, otherFramgment, bundle);
            return;
        } else if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            // Not logged in: a warning dialog asks the user to log in again; confirming forwards
            // the target, tab index and bundle to LoginActivity, cancelling just closes it.
            PromptDialog dialog = new PromptDialog(activity);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText(activity.getResources().getString(R.string.prompt))
                    .setContentText(activity.getResources().getString(R.string.relogin))
                    .setPositiveListener(activity.getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            LoginActivity.launchForResult(activity, other, otherFramgment, bundle);
                        }
                    }).setNegativeListener(activity.getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    dialog.dismiss();
                }
            }).show();

            // These run after show() on the same dialog and turn off back-press and outside-touch
            // dismissal, leaving the two buttons to close it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);


        } else {
            // Reached only when not logged in and the activity is null, finishing or destroyed; no
            // dialog is shown.
            Exceptions.illegalArgument("宿主activity不能为空");
        }

    }

    /**
	 * 普通跳转
	 * @param cls
	 */
	public static void changeActivity(Class<?> cls) {
		changeActivity(null, cls);
	}

	/**
	 * 普通跳转
	 * @param mBundle
	 * @param cls
	 */
	public static void changeActivity(Bundle mBundle, Class<?> cls) {
		// Uses the application instance as context, which is why the next overload adds
		// FLAG_ACTIVITY_NEW_TASK: starting an activity from a non-activity context needs it.
		changeActivity(BaseApplication.getInstance(), mBundle, cls);
	}

	public static void changeActivity(Context context, Bundle mBundle, Class<?> cls) {
		changeActivity(context, mBundle, cls, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static void changeActivity(Context context, Bundle mBundle, Class<?> cls, int flag) {
		Intent intent = new Intent(context, cls);
		if (mBundle != null) {
			intent.putExtras(mBundle);
		}
		// A negative flag leaves the intent's flags untouched, e.g. -1 with an Activity context
		// starts in the current task; any flag of zero or more replaces all flags, so 0 clears
		// them.
		if (flag >= 0) {
			intent.setFlags(flag);
		}
		context.startActivity(intent);
	}

	/**
	 * 跳转并返回数据的跳转
	 * @param cls

	 */
	public static void changeActivityForResult(Activity activity, Bundle mBundle, Class<?> cls, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (mBundle != null) {
			intent.putExtras(mBundle);
		}
		// The result returns to this activity's onActivityResult with the same requestCode.
		activity.startActivityForResult(intent, requestCode);
	}

    public static void changeActivityForResult(Fragment fragment, Bundle mBundle, Class<?> cls, int requestCode) {
        // The fragment must be attached, since its activity is the intent's context; the result is
        // delivered to the fragment's onActivityResult.
        Intent intent = new Intent(fragment.getActivity(), cls);
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Asks for confirmation before closing an editing page: the positive button finishes the
     * activity, the negative button only closes the dialog, and a null or dead activity goes to
     * Exceptions.illegalArgument instead.
     */
    public static void finishEditTextActivity(final Activity activity) {
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            PromptDialog dialog = new PromptDialog(activity);
            dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                    .setAnimationEnable(true)
                    .setTitleText(activity.getResources().getString(R.string.prompt))
                    .setContentText(activity.getResources().getString(R.string.sure_update_my_info))
                    .setPositiveListener(activity.getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            activity.finish();
                        }
                    }).setNegativeListener(activity.getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    dialog.dismiss();
                }
            }).show();

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);


        } else {
            Exceptions.illegalArgument("宿主activity不能为空");
        }

    }
}
