/*
 * Shows one counselor's profile and lets the user ask for that counselor. onCreate reads the
 * counselor id, an optional guide id and the "booleanVal" flag from the intent. initView then sets
 * the phone row and button visibility and fetches the counselor; the response is parsed into a
 * User and initShow fills the views. The request button either assigns the counselor to an
 * existing guide before opening its detail, or opens the guide detail for a new request with this
 * counselor.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.Guide;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.view.circleimageview.CircleImageView;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.RateUtil;
import com.velvivio.util.CommonUtil;

/**
 * The layout named here is set during ViewUtils.inject in BaseActivity.onCreate, which also fills
 * the ViewInject fields below.
 */
@ContentView(R.layout.activity_counselor_detail)
public class CounselorDetailActivity extends BaseActivity {
    @ViewInject(R.id.counselor_detail_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.counselor_detail_layout_phone)
    private LinearLayout counselor_detail_layout_phone;
    @ViewInject(R.id.counselor_detail_btn_need)
    private Button counselor_detail_btn_need;
    @ViewInject(R.id.counselor_detail_phone)
    private TextView counselor_detail_phone;
    @ViewInject(R.id.counselor_detail_xm)
    private TextView counselor_detail_xm;
    @ViewInject(R.id.counselor_detail_zz)
    private TextView counselor_detail_zz;
    @ViewInject(R.id.counselor_detail_zyfx)
    private TextView counselor_detail_zyfx;
    @ViewInject(R.id.counselor_detail_gazsc)
    private TextView counselor_detail_gazsc;
    @ViewInject(R.id.counselor_detail_zxzxfy)
    private TextView counselor_detail_zxzxfy;
    @ViewInject(R.id.counselor_detail_mdmzxfy)
    private TextView counselor_detail_mdmzxfy;
    @ViewInject(R.id.counselor_detail_yjhjszj)
    private TextView counselor_detail_yjhjszj;
    @ViewInject(R.id.counselor_detail_head)
    private CircleImageView counselor_detail_head;
    @ViewInject(R.id.counselor_detail_hps)
    private TextView counselor_detail_hps;
    @ViewInject(R.id.counselor_detail_cps)
    private TextView counselor_detail_cps;
    @ViewInject(R.id.counselor_detail_hpl)
    private TextView counselor_detail_hpl;
    @ViewInject(R.id.counselor_detail_id)
    private TextView counselor_detail_id;
    @ViewInject(R.id.counselor_detail_zt)
    private TextView counselor_detail_zt;
    @ViewInject(R.id.counselor_detail_fwlx)
    private TextView counselor_detail_fwlx;
    /**
     * Stays null until the detail response arrives; initShow and the button handler both check for
     * that.
     */
    private User counselor;
    private Long counselorId;
    /**
     * Optional guide id from the intent; when present, the button assigns this counselor to that
     * guide instead of starting a new one.
     */
    private Long guideId;
    /**
     * Read from the "booleanVal" extra, default false; when true it hides the request button even
     * for a VIP user.
     */
    private boolean hideButton = false;

    private void initShow() {
        if (counselor != null) {
            // getIsWorking is boxed, so it is null-checked before the comparison unboxes it; only
            // the value 1 makes the button clickable.
            if(counselor.getIsWorking()!=null&&counselor.getIsWorking()==1){
                counselor_detail_btn_need.setClickable(true);
            }else {
                counselor_detail_btn_need.setClickable(false);
            }
            application.showImage(counselor_detail_head, counselor.getAvatar(), R.drawable.user_head_192);

            counselor_detail_hps.setText(String.valueOf(counselor.getCountOfGoodComments()));
            counselor_detail_cps.setText(String.valueOf(counselor.getCountOfBadComments()));
            // Passes the good count and the total of good and bad counts. A result failing CommonUtil.isNotEmpty is
            // shown as "-%".
            String hpl = RateUtil.computeRate(counselor.getCountOfGoodComments(), counselor.getCountOfGoodComments() + counselor.getCountOfBadComments());
            if (CommonUtil.isNotEmpty(hpl)) {
                counselor_detail_hpl.setText(hpl);
            } else {
                counselor_detail_hpl.setText("-%");
            }

            counselor_detail_id.setText(String.valueOf(counselor.getId()));
            counselor_detail_zt.setText(counselor.getAuditStatusName());
            counselor_detail_fwlx.setText(counselor.getServiceTypes());

            counselor_detail_phone.setText(counselor.getPhone());
            counselor_detail_xm.setText(counselor.getName());
            counselor_detail_zz.setText(counselor.getCertificate());
            counselor_detail_zyfx.setText(counselor.getProfessionalEmphasis());
            // Fixed units are appended: total case duration in hours, the online fee per 30
            // minutes and the offline fee per hour, each fee prefixed with the ¥ sign.
            counselor_detail_gazsc.setText(counselor.getTotalCaseDuration() + "小时");
            counselor_detail_zxzxfy.setText("\u00a5" + counselor.getCostPerHalfHourOnLine() + "/30分钟");
            counselor_detail_mdmzxfy.setText("\u00a5" + counselor.getCostPerHourOffline() + "/小时");
            counselor_detail_yjhjszj.setText(counselor.getIntroduce());
        }
    }

    private void initView() {
        // The phone row and the button appear only for a logged-in VIP; for anyone else both are
        // hidden, whatever hideButton says.
        if (application.getLoginUser() != null && application.isVip()) {
            counselor_detail_layout_phone.setVisibility(View.VISIBLE);
            if (hideButton) {
                counselor_detail_btn_need.setVisibility(View.GONE);
            } else {
                counselor_detail_btn_need.setVisibility(View.VISIBLE);
            }
        } else {
            counselor_detail_layout_phone.setVisibility(View.GONE);
            counselor_detail_btn_need.setVisibility(View.GONE);
        }

        // If counselorId is null, initHttpParam drops it and the request is sent without "userId".
        HttpUtil.send(this, HttpUtil.URL_USER_COUNSELOR_DETAIL,
                initHttpParam(new String[]{"userId"},
                        new Object[]{counselorId}), new HttpCallback() {
                    @Override
                    public void success(String json) {
                        counselor = ServiceResult.GSON_DT.fromJson(json, User.class);
                        initShow();
                    }
                }, true);
    }

    @OnClick(R.id.counselor_detail_btn_need)
    public void counselor_detail_btn_need(View view) {
        // A click while counselor is still null, such as before the detail response, or while the
        // counselor is not working shows the resting dialog.
        if(counselor!=null&&counselor.getIsWorking()!=null&&counselor.getIsWorking()==1) {
            if (guideId != null) {
                // With a guide id, the server is asked to set this counselor on that guide. The
                // guide detail then opens with the returned Guide's service type and the guide id,
                // and with no counselor id.
                HttpUtil.send(this, HttpUtil.URL_GUIDE_USER_CHOOSE_COUNSELOR,
                        initHttpParam(new String[]{"id", "userId"},
                                new Object[]{guideId, counselorId}), new HttpCallback() {
                            @Override
                            public void success(String json) {
                                Guide guide = ServiceResult.GSON_DT.fromJson(json, Guide.class);
                                UiUtil.toGuideDetail(CounselorDetailActivity.this, guide.getServiceType(), guideId, null);
                            }
                        }, true);
            } else {
                // Without a guide id, the guide detail opens with no guide id, the counselor id
                // and the first comma-separated service type; for example "a,b" gives "a".
                UiUtil.toGuideDetail(this, counselor.getServiceTypes().split(",")[0], null, counselorId);
            }
        }else {
            UiUtil.showDialog(this,"咨询师休息中，无法为您服务");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first: it injects the views, and toolbar is null until then.
        super.onCreate(savedInstanceState);
        initToolbar(toolbar);
        counselorId = UiUtil.getExtraId(this);
        guideId = UiUtil.getExtraId2(this);
        hideButton = getIntent().getBooleanExtra("booleanVal", false);
        initView();
    }
}
