/*
 * Shows the logged-in counselor's profile, ratings, fees and payout accounts, and lets each field
 * be edited. onCreate builds the photo chooser and the bank picker once. onStart calls initData
 * each time the screen becomes visible, refilling the text labels from the application's stored
 * login user and rebuilding the service-type picker from it. Most fields open a separate edit
 * screen by field key. Bank, service types and avatar are changed here with a server request, and
 * the returned user is stored in the application before the view is updated.
 */
package com.evrolio.zwlapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.util.ImageUtils;
import com.velvivio.android.util.PhotoChooseUtils;
import com.velvivio.android.view.circleimageview.CircleImageView;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.RateUtil;
import com.velvivio.util.StringUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 设置-个人信息与安全-辅导老师
 */
@ContentView(R.layout.activity_user_info_counselor)
public class UserInfoCounselorActivity extends BaseActivity {

    @ViewInject(R.id.user_info_counselor_toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.user_info_counselor_fwlx)
    private TextView user_info_counselor_fwlx;
    @ViewInject(R.id.user_info_counselor_hps)
    private TextView user_info_counselor_hps;
    @ViewInject(R.id.user_info_counselor_cps)
    private TextView user_info_counselor_cps;
    @ViewInject(R.id.user_info_counselor_hpl)
    private TextView user_info_counselor_hpl;
    @ViewInject(R.id.user_info_counselor_id)
    private TextView user_info_counselor_id;
    @ViewInject(R.id.user_info_counselor_zt)
    private TextView user_info_counselor_zt;
    @ViewInject(R.id.user_info_counselor_head)
    private CircleImageView user_info_counselor_head;
    @ViewInject(R.id.user_info_counselor_xm)
    private TextView user_info_counselor_xm;
    @ViewInject(R.id.user_info_counselor_zz)
    private TextView user_info_counselor_zz;
    @ViewInject(R.id.user_info_counselor_zyfx)
    private TextView user_info_counselor_zyfx;
    @ViewInject(R.id.user_info_counselor_gazsc)
    private TextView user_info_counselor_gazsc;
    @ViewInject(R.id.user_info_counselor_zxzxfy)
    private TextView user_info_counselor_zxzxfy;
    @ViewInject(R.id.user_info_counselor_mdmzxfy)
    private TextView user_info_counselor_mdmzxfy;

    @ViewInject(R.id.user_info_counselor_txyhk)
    private TextView user_info_counselor_txyhk;
    @ViewInject(R.id.user_info_counselor_yhkkhr)
    private TextView user_info_counselor_yhkkhr;
    @ViewInject(R.id.user_info_counselor_yhkkh)
    private TextView user_info_counselor_yhkkh;
    @ViewInject(R.id.user_info_counselor_txwxzh)
    private TextView user_info_counselor_txwxzh;
    @ViewInject(R.id.user_info_counselor_txzfbzh)
    private TextView user_info_counselor_txzfbzh;
    @ViewInject(R.id.user_info_counselor_phone)
    private TextView user_info_counselor_phone;
    @ViewInject(R.id.user_info_counselor_city)
    private TextView user_info_counselor_city;
    @ViewInject(R.id.user_info_counselor_yjhjszj)
    private TextView user_info_counselor_yjhjszj;

    /**
     * Created in initView. It opens the chooser, and in onActivityResult it turns the returned
     * intent into an image path.
     */
    private PhotoChooseUtils photoChooseUtils;

    /**
     * Rebuilt on every initData, so it reflects the service types of the current login user. Its
     * positive-button listener is replaced each time the dialog is shown.
     */
    private AlertDialog searchTypesDialog;
    /**
     * Names from the searchTypes string array, loaded in initView. Its order defines the indexes
     * of searchTypeState.
     */
    private String[] searchTypes = null;
    /**
     * Tick state for each entry of searchTypes, with the same length and order. The dialog is
     * built on this array and its listener writes back into it.
     */
    private boolean[] searchTypeState = null;

    /**
     * 获取选中的服务类型数量
     */
    private int checkedSearchTypeCount() {
        // Counts ticked entries. The result is checked against the maximum of three and the
        // minimum of one when the choice is confirmed.
        int count = 0;
        for (boolean b : searchTypeState) {
            if (b)
                count++;
        }
        return count;
    }

    /**
     * 获取服务类型名称
     */
    private String checkedSearchTypeName() {
        // Joins the ticked names in array order with commas. For example, types A, B, C with
        // states true, false, true give "A,C", and nothing ticked gives an empty string. The
        // result is both the value sent as serviceTypes and the label text.
        String str = "";
        boolean isFirst = true;
        for (int i = 0; i < searchTypes.length; i++) {
            if (searchTypeState[i]) {
                if (isFirst) {
                    isFirst = false;
                    str += searchTypes[i];
                } else {
                    str += "," + searchTypes[i];
                }
            }
        }

        return str;
    }

    /**
     * Refills the labels from the stored login user. When there is none, the labels are left
     * unchanged and no type is ticked.
     */
    private void initData() {
        User user = application.getLoginUser();
        if (user != null) {
            user_info_counselor_hps.setText(String.valueOf(user.getCountOfGoodComments()));
            user_info_counselor_cps.setText(String.valueOf(user.getCountOfBadComments()));
            // Rate of good comments over all comments. When RateUtil returns a blank result, the
            // label shows -% instead.
            String rate = RateUtil.computeRate(user.getCountOfGoodComments(), user.getCountOfGoodComments() + user.getCountOfBadComments());
            if (StringUtil.isNotBlank(rate))
                user_info_counselor_hpl.setText(rate);
            else
                user_info_counselor_hpl.setText("-%");

            user_info_counselor_id.setText(String.valueOf(user.getId()));
            user_info_counselor_zt.setText(user.getAuditStatusName());
            user_info_counselor_fwlx.setText(user.getServiceTypes());
            user_info_counselor_phone.setText(user.getPhone());
            user_info_counselor_xm.setText(user.getName());
            user_info_counselor_city.setText(user.getCity());
            user_info_counselor_zz.setText(user.getCertificate());
            user_info_counselor_zyfx.setText(user.getProfessionalEmphasis());
            // Values are shown with fixed units: hours for case time, a ¥ price per 30 minutes
            // online, and a ¥ price per hour in person.
            user_info_counselor_gazsc.setText(user.getTotalCaseDuration() + "小时");
            user_info_counselor_zxzxfy.setText("¥" + user.getCostPerHalfHourOnLine() + "/30分钟");
            user_info_counselor_mdmzxfy.setText("¥" + user.getCostPerHourOffline() + "/小时");
            user_info_counselor_txyhk.setText(user.getBankName());
            user_info_counselor_yhkkhr.setText(user.getAccountHolder());
            // Only the last four digits are shown, so a number ending 1234 shows 尾号1234. A blank
            // or shorter number leaves the label as it was.
            if (StringUtil.isNotBlank(user.getBankCardNumber()) && user.getBankCardNumber().length() >= 4) {
                user_info_counselor_yhkkh.setText("尾号" + user.getBankCardNumber().substring((user.getBankCardNumber().length() - 4), user.getBankCardNumber().length()));
            }
            user_info_counselor_txwxzh.setText(user.getWeChatAccount());
            user_info_counselor_txzfbzh.setText(user.getAlipayAccount());
            user_info_counselor_yjhjszj.setText(user.getIntroduce());
        }

        // This depends on searchTypes, which initView loads in onCreate; onCreate always runs
        // before onStart. With no login user, no type is ticked.
        initSearchTypeState(user != null ? user.getServiceTypes() : null);
        // A fresh dialog is made each time so its ticks match the newly built state array. Both
        // buttons get null listeners here, and onClickSearchType replaces the positive one after
        // showing the dialog.
        searchTypesDialog = new AlertDialog.Builder(this).setTitle("请选择服务类型（最多三个）").setMultiChoiceItems(searchTypes, searchTypeState, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // Going over three only shows a warning. The tick is still recorded, and the limit
                // is enforced when the choice is confirmed.
                if (isChecked && checkedSearchTypeCount() > 3) {
                    UiUtil.showToast(UserInfoCounselorActivity.this, "最多只能选择三个");
                }
                searchTypeState[which] = isChecked;
            }
        }).setPositiveButton("确定", null).setNegativeButton("取消", null).create();
    }

    /**
     * 初始化服务类型状态
     *
     * @param serviceTypes 服务类型
     */
    private void initSearchTypeState(String serviceTypes) {
        // Each call makes a new all-false array, so ticks left from an earlier cancelled dialog
        // are discarded.
        searchTypeState = new boolean[searchTypes.length];
        if (StringUtil.isNotBlank(serviceTypes)) {
            // The stored value is split on commas and matched by exact string, so "A,C" ticks the
            // first and third of A, B, C. A name with extra spaces, or one missing from the array,
            // ticks nothing.
            List<String> strList = Arrays.asList(serviceTypes.split(","));

            for (int i = 0; i < searchTypes.length; i++) {
                if (strList.contains(searchTypes[i])) {
                    searchTypeState[i] = true;
                }
            }
        }
    }

    private AlertDialog chooseBankDialog;

    /**
     * Must run before the first initData because it loads searchTypes.
     */
    private void initView() {
        photoChooseUtils = new PhotoChooseUtils(UserInfoCounselorActivity.this, null, true);
        searchTypes = getResources().getStringArray(R.array.searchTypes);
        // Picking a bank sends it as the bankName field right away. The tapped index is looked up
        // again in getBanks() inside the callback, so that list is expected to keep its order.
        chooseBankDialog = new AlertDialog.Builder(this).setTitle("请选择提现开户银行").setItems(application.getBanks(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                HttpUtil.send(UserInfoCounselorActivity.this, HttpUtil.URL_USER_MODIFY, initHttpParam(new String[]{"key", "value"}, new Object[]{"bankName", application.getBanks()[which]}), new HttpCallback() {
                    @Override
                    public void success(String result) {
                        User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                        application.initUser(user, false, false);
                        user_info_counselor_txyhk.setText(application.getBanks()[which]);
                        dialog.dismiss();
                    }
                }, true);
            }
        }).create();

        // The avatar is loaded once here, not in initData. After that it changes only through a
        // successful upload.
        if (application.getLoginUser() != null)
            application.showImage(user_info_counselor_head, application.getLoginUser().getAvatar(), R.drawable.user_head_192);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
        this.initView();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a non-blank path from handleResult leads to an upload.
        final String imagePath = photoChooseUtils.handleResult(requestCode, resultCode, intent);
        if (StringUtil.isNotBlank(imagePath)) {
            // The file is uploaded as headImg. On success the returned user is stored and the head
            // is drawn from the local file, not reloaded from the server.
            HttpUtil.send(UserInfoCounselorActivity.this, HttpUtil.URL_USER_UPDATE_HEAD, initHttpParam(new String[]{"headImg"}, new Object[]{new File(imagePath)}), new HttpCallback() {
                @Override
                public void success(String result) {
                    User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                    application.initUser(user, false, false);
                    user_info_counselor_head.setImageDrawable(ImageUtils.loadDrawable(imagePath));
                }
            }, true);
        }
    }

    @Override
    protected void onStart() {
        // Because initData runs here and not in onCreate, returning from an edit screen refills
        // the labels from the stored login user.
        super.onStart();
        this.initData();
    }

    @OnClick({R.id.user_info_counselor_head})
    public void onClickHead(View v) {
        photoChooseUtils.showChooser();
    }

    @OnClick({R.id.user_info_counselor_city})
    public void onClickCity(View v) {
        // Each of these handlers opens the shared modify screen with a User property name as the
        // field key. The new value appears through initData when this screen starts again.
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "city");
    }

    @OnClick({R.id.user_info_counselor_zyfx})
    public void onClickZyfx(View v) {
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "professionalEmphasis");
    }

    @OnClick({R.id.user_info_counselor_gazsc})
    public void onClickGazsc(View v) {
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "totalCaseDuration");
    }

    @OnClick({R.id.user_info_counselor_zxzxfy})
    public void onClickZxzxfy(View v) {
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "costPerHalfHourOnLine");
    }

    @OnClick({R.id.user_info_counselor_mdmzxfy})
    public void onClickMdmzxfy(View v) {
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "costPerHourOffline");
    }

    @OnClick({R.id.user_info_counselor_txyhk})
    public void onClickTxyhk(View v) {
        // The bank dialog is built once in onCreate, so the bank list is read at that time.
        chooseBankDialog.show();
    }

    @OnClick({R.id.user_info_counselor_yhkkhr})
    public void onClickYhkkhr(View v) {
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "accountHolder");
    }

    @OnClick({R.id.user_info_counselor_yhkkh})
    public void onClickYhkkh(View v) {
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "bankCardNumber");
    }

    @OnClick({R.id.user_info_counselor_txwxzh})
    public void onCliceTxwxzh(View v) {
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "weChatAccount");
    }

    @OnClick({R.id.user_info_counselor_txzfbzh})
    public void onClickTxzfbzh(View v) {
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "alipayAccount");
    }

    @OnClick({R.id.user_info_counselor_yjhjszj})
    public void onClickYjhjszj(View v) {
        UiUtil.toUserModifyInfoMulti(UserInfoCounselorActivity.this, "introduce");
    }

    @OnClick({R.id.user_info_counselor_xm_layout})
    public void user_info_counselor_xm_layout(View v) {
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "name");
    }

    @OnClick({R.id.user_info_counselor_zz_layout})
    public void user_info_counselor_zz_layout(View v) {
        UiUtil.toUserModifyInfo(UserInfoCounselorActivity.this, "certificate");
    }

    @OnClick({R.id.user_info_counselor_fwlx})
    public void onClickSearchType(View v) {
        searchTypesDialog.show();
        // The positive button exists only after show(). Replacing its listener keeps the dialog
        // open on invalid input, and the dialog closes only after the server accepts the new
        // types.
        searchTypesDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation needs one to three ticked types. On success, checkedSearchTypeName
                // is called again to fill the label.
                if (checkedSearchTypeCount() > 3) {
                    UiUtil.showToast(UserInfoCounselorActivity.this, "最多只能选择三个");
                } else if (checkedSearchTypeCount() == 0) {
                    UiUtil.showToast(UserInfoCounselorActivity.this, "最少选择一个");
                } else {
                    HttpUtil.send(UserInfoCounselorActivity.this, HttpUtil.URL_USER_MODIFY, initHttpParam(new String[]{"key", "value"}, new Object[]{"serviceTypes", checkedSearchTypeName()}), new HttpCallback() {
                        @Override
                        public void success(String result) {
                            User user = ServiceResult.GSON_DT.fromJson(result, User.class);
                            application.initUser(user, false, false);
                            user_info_counselor_fwlx.setText(checkedSearchTypeName());
                            searchTypesDialog.dismiss();
                        }
                    }, true);
                }
            }
        });
    }

}
