/*
 * Launches the app's screens, shows confirm dialogs and toasts, and reads back the numeric ids
 * passed between screens. Each navigation method first returns silently when the activity is null
 * or finishing. It then builds an explicit Intent, attaches values under the shared
 * INTENT_EXTRAS_* keys and starts the target, which reads ids back through getExtraId and
 * getExtraId2. Three destinations need a signed-in user and open the login screen instead. All
 * toasts go through one static Toast that is reused for every message.
 */
package com.evrolio.zwlapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.evrolio.zwlapp.activity.BaseActivity;
import com.evrolio.zwlapp.activity.CounselorDetailActivity;
import com.evrolio.zwlapp.activity.CounselorListActivity;
import com.evrolio.zwlapp.activity.GroupTopicsAddActivity;
import com.evrolio.zwlapp.activity.GroupTopicsDetailActivity;
import com.evrolio.zwlapp.activity.GroupTopicsListActivity;
import com.evrolio.zwlapp.activity.GuideDetailActivity;
import com.evrolio.zwlapp.activity.GuideMainActivity;
import com.evrolio.zwlapp.activity.GuidePriceActivity;
import com.evrolio.zwlapp.activity.HomeRoomActivity;
import com.evrolio.zwlapp.activity.HomeSelfActivity;
import com.evrolio.zwlapp.activity.MainActivity;
import com.evrolio.zwlapp.activity.MessageDetailActivity;
import com.evrolio.zwlapp.activity.SettingActivity;
import com.evrolio.zwlapp.activity.SettingFeedbackActivity;
import com.evrolio.zwlapp.activity.UserForgetPasswordActivity;
import com.evrolio.zwlapp.activity.UserInfoCounselorActivity;
import com.evrolio.zwlapp.activity.UserInfoUserActivity;
import com.evrolio.zwlapp.activity.UserLoginActivity;
import com.evrolio.zwlapp.activity.UserModifyInfoActivity;
import com.evrolio.zwlapp.activity.UserModifyInfoMultiActivity;
import com.evrolio.zwlapp.activity.UserModifyPasswordActivity;
import com.evrolio.zwlapp.activity.UserModifyPerfectActivity;
import com.evrolio.zwlapp.activity.UserRegisterActivity;
import com.evrolio.zwlapp.activity.VipActivity;
import com.evrolio.zwlapp.activity.WebViewActivity;
import com.velvivio.util.StringUtil;

public class UiUtil {
	
	public static final String ARGUMENTS_FRAGMENT_INDEX = "fragment_index";
	
	/**
	 * Extra keys shared by senders and receivers; what the ID and ID2 slots hold depends on the
	 * screen, e.g. toGuideDetail puts the subject in ID and the guide in ID2, while
	 * toGroupTopicsDetail puts the topic in ID.
	 */
	public static final String INTENT_EXTRAS_ID = "id";
	public static final String INTENT_EXTRAS_ID2 = "id2";
	public static final String INTENT_EXTRAS_TITLE = "title";
	public static final String INTENT_EXTRAS_CONTENT = "content";
	public static final String INTENT_EXTRAS_TIME = "time";
	public static final String INTENT_EXTRAS_URL = "url";
	public static final String INTENT_EXTRAS_BOOLEAN = "booleanVal";

    /**
     * Returns null when the activity is gone, the extra is missing or it equals 0, so an id of 0
     * can't be passed through this slot. Example: an extra of 42 gives 42; no extra yields the
     * default 0 and thus null.
     */
    public static Long getExtraId(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        Intent intent = activity.getIntent();
        // Senders pass a boxed Long, which Java routes to putExtra(String, Serializable);
        // getLongExtra still reads it as a long, and a null Long comes back as the default 0.
        long id = intent.getLongExtra(INTENT_EXTRAS_ID, 0);
        return id != 0 ? id : null;
    }

    /**
     * Same contract as getExtraId, for the INTENT_EXTRAS_ID2 slot.
     */
    public static Long getExtraId2(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        Intent intent = activity.getIntent();
        long id2 = intent.getLongExtra(INTENT_EXTRAS_ID2, 0);
        return id2 != 0 ? id2 : null;
    }
	
	/**
	 * Message-only dialog with a single OK button and no callback.
	 */
	public static void showDialog(Activity activity, String msg) {
		showDialog(activity, msg, false, null);
	}
	
	/**
	 * Single OK button: callback.ok runs when it is pressed, and callback.cancel never runs
	 * because no cancel button is added.
	 */
	public static void showDialog(Activity activity, String msg,
			DialogCallback callback) {
		showDialog(activity, msg, false, callback);
	}
	
	/**
	 * The positive button is always added, while the negative button exists only when cancel is
	 * not blank. Each button calls the matching callback method, if a callback is given, and then
	 * closes the dialog. Closing the dialog with Back calls neither method, because no cancel
	 * listener is set.
	 */
	public static void showDialog(Activity activity, String msg, String ok,
			String cancel, final DialogCallback callback) {
		// A finishing activity is skipped, because attaching a dialog to a window that is going
		// away can fail.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(msg);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setPositiveButton(ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.ok();
						}
						dialog.cancel();
					}
				});
		if (StringUtil.isNotBlank(cancel)) {
			builder.setNegativeButton(cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (callback != null) {
								callback.cancel();
							}
							dialog.cancel();
						}
					});
		}
		// show() builds and displays the dialog in one step; nothing is returned, so callers
		// cannot dismiss it themselves.
		builder.show();
	}
	
	/**
	 * Uses the fixed labels 确定 and 取消; hasCancel false passes null, which the blank check above
	 * turns into a one-button dialog.
	 */
	public static void showDialog(Activity activity, String msg,
			boolean hasCancel, DialogCallback callback) {
		showDialog(activity, msg, "确定", hasCancel ? "取消" : null, callback);
	}
	
	/**
	 * Null or blank messages and finishing activities produce no toast.
	 */
	public static void showToast(Activity activity, String msg) {
		if (activity == null || activity.isFinishing() || !StringUtil.isNotBlank(msg)) {
			return;
		}
		toast(activity, msg);
	}
	
	/**
	 * Context variant: a plain Context has no finishing state, so only a null context or a blank
	 * message is dropped.
	 */
	public static void showToast(Context context, String msg) {
		if (context == null || !StringUtil.isNotBlank(msg)) {
			return;
		}
		toast(context, msg);
	}
	
	/**
	 * The counselor goes in ID and the subject in ID2.
	 */
	public static void toCounselorDetail(Activity activity, Long id,
			Long subjectId) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, CounselorDetailActivity.class);
		intent.putExtra(INTENT_EXTRAS_ID, id);
		intent.putExtra(INTENT_EXTRAS_ID2, subjectId);
		activity.startActivity(intent);
	}

	/**
	 * Adds isYueding under INTENT_EXTRAS_BOOLEAN. The three-argument form leaves that extra out,
	 * so the receiver gets the default of whatever getter it reads the flag with.
	 */
	public static void toCounselorDetail(Activity activity, Long id,
			Long subjectId, boolean isYueding) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, CounselorDetailActivity.class);
		intent.putExtra(INTENT_EXTRAS_ID, id);
		intent.putExtra(INTENT_EXTRAS_ID2, subjectId);
		intent.putExtra(INTENT_EXTRAS_BOOLEAN, isYueding);
		activity.startActivity(intent);
	}

	/**
	 * Here the subject goes in the ID slot, not ID2.
	 */
	public static void toCounselorList(Activity activity, Long subjectId) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, CounselorListActivity.class);
		intent.putExtra(INTENT_EXTRAS_ID, subjectId);
		activity.startActivity(intent);
	}
	
	/**
	 * Takes BaseActivity so it can reach the application's login user. With no user, only the
	 * login screen opens; the add screen is not queued behind it, so the user has to come back
	 * here after signing in.
	 */
	public static void toGroupTopicsAdd(BaseActivity activity, Long subjectId) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (activity.application.getLoginUser() == null) {
			toUserLogin(activity);
			return;
		}
		Intent intent = new Intent(activity, GroupTopicsAddActivity.class);
		intent.putExtra(INTENT_EXTRAS_ID, subjectId);
		// NO_HISTORY keeps the add screen off the back stack once the user leaves it; setFlags
		// replaces any other flags on the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		activity.startActivity(intent);
	}

	public static void toGroupTopicsDetail(Activity activity, Long topicsId) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, GroupTopicsDetailActivity.class);
		intent.putExtra(INTENT_EXTRAS_ID, topicsId);
		activity.startActivity(intent);
	}

	public static void toGroupTopicsList(Activity activity, Long subjectId,
			String title) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, GroupTopicsListActivity.class);
		intent.putExtra(INTENT_EXTRAS_ID, subjectId);
		intent.putExtra(INTENT_EXTRAS_TITLE, title);
		activity.startActivity(intent);
	}

	/**
	 * Argument order differs from the slots: subjectId is stored in ID, guideId in ID2, and title
	 * under TITLE.
	 */
	public static void toGuideDetail(Activity activity, String title,
			Long subjectId, Long guideId) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, GuideDetailActivity.class);
		intent.putExtra(INTENT_EXTRAS_ID, subjectId);
		intent.putExtra(INTENT_EXTRAS_ID2, guideId);
		intent.putExtra(INTENT_EXTRAS_TITLE, title);
		activity.startActivity(intent);
	}

	public static void toGuideMain(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, GuideMainActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Login-gated like toGroupTopicsAdd, and also started with NO_HISTORY, so leaving the price
	 * screen removes it from the back stack.
	 */
	public static void toGuidePrice(BaseActivity activity, Long subjectId,
			String title) {

		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (activity.application.getLoginUser() == null) {
			toUserLogin(activity);
			return;
		}
		Intent intent = new Intent(activity, GuidePriceActivity.class);
		intent.putExtra(INTENT_EXTRAS_ID, subjectId);
		intent.putExtra(INTENT_EXTRAS_TITLE, title);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		activity.startActivity(intent);
	}

	public static void toHomeRoom(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, HomeRoomActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Unlike the other two login-gated helpers, this one sets no NO_HISTORY flag, so this screen
	 * stays on the back stack.
	 */
	public static void toHomeSelf(BaseActivity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// 如果没有登录，则跳转到登录界面
		if (activity.application.getLoginUser() == null) {
			toUserLogin(activity);
			return;
		}

		Intent intent = new Intent(activity, HomeSelfActivity.class);
		activity.startActivity(intent);
	}

	public static void toMain(BaseActivity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * The message text and time travel as strings under CONTENT and TIME; no id is sent.
	 */
	public static void toMessageDetail(Activity activity, String contentStr,
			String timeStr) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, MessageDetailActivity.class);
		intent.putExtra(INTENT_EXTRAS_TIME, timeStr);
		intent.putExtra(INTENT_EXTRAS_CONTENT, contentStr);
		activity.startActivity(intent);
	}

	public static void toSetting(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}

	public static void toSettingFeedback(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, SettingFeedbackActivity.class);
		activity.startActivity(intent);
	}

	public static void toUserForgetPassword(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, UserForgetPasswordActivity.class);
		activity.startActivity(intent);
	}

	public static void toUserInfoCounselor(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, UserInfoCounselorActivity.class);
		activity.startActivity(intent);
	}

	public static void toUserInfoUser(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, UserInfoUserActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Every login redirect above ends here. It carries no extras, so the login screen gets no
	 * record of which screen sent it.
	 */
	public static void toUserLogin(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, UserLoginActivity.class);
		activity.startActivity(intent);
	}

	public static void toUserModifyInfo(Activity activity, String title) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, UserModifyInfoActivity.class);
		intent.putExtra(INTENT_EXTRAS_TITLE, title);
		activity.startActivity(intent);
	}

	public static void toUserModifyInfoMulti(Activity activity, String title) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, UserModifyInfoMultiActivity.class);
		intent.putExtra(INTENT_EXTRAS_TITLE, title);
		activity.startActivity(intent);
	}

	public static void toUserModifyPassword(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, UserModifyPasswordActivity.class);
		activity.startActivity(intent);
	}

	public static void toUserModifyPerfect(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, UserModifyPerfectActivity.class);
		activity.startActivity(intent);
	}

	public static void toUserRegister(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, UserRegisterActivity.class);
		activity.startActivity(intent);
	}

	public static void toVip(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, VipActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Title and url are passed through unchanged; a null url becomes a null extra rather than
	 * being rejected.
	 */
	public static void toWebView(Activity activity, String title, String url) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra(INTENT_EXTRAS_TITLE, title);
		intent.putExtra(INTENT_EXTRAS_URL, url);
		activity.startActivity(intent);
	}
	
	/**
	 * showDialog calls ok for the positive button and cancel for the negative one, at most one of
	 * them per click.
	 */
	public interface DialogCallback {
		void cancel();
		void ok();
	}
	
	/**
	 * Shared by all callers for the life of the process. It is built from the application context,
	 * so it keeps no activity alive.
	 */
	private static Toast toast;
	
	/**
	 * The first call creates the toast; later calls reuse it with setText. A new message therefore
	 * overwrites the text of the toast currently shown instead of opening a second one.
	 */
	private static void toast(Context context, String msg) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
	
}
