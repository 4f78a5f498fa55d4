/*
 * Shows two reserved security questions passed in the launching Intent, collects the user's typed
 * answers, and sends them with a login ID for server verification, opening the password reset
 * screen on success. installViews binds the views, locks the question fields, and fills them from
 * the "problem1"/"problem2" extras while storing the "answer1"/"answer2" extras as tags on the
 * answer fields. onClick builds the request from the "mobile" extra and the two-entry list from
 * buildQuestionList, which reads those tags back, so fillProblemFields must run before a submit.
 * The response handler closes the progress dialog and, on a successful parse, forwards the login
 * ID and finishes this screen.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhveryfypwdquestion.InPacketveryfyPwdQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhveryfypwdquestion.OutPacketveryfyPwdQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhveryfypwdquestion.QuestionAnswerListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通过预留信息验证
 *
 */
public class UserGetPassWordByProActivity extends TitleBarActivity
        implements View.OnClickListener {

    /**
     * 显示预留信息的输入框.
     */
    private EditText    problem1Input;
    /**
     * Second question field, display-only like the first.
     */
    private EditText    problem2Input;

    /**
     * 输入预留信息的答案的输入框.
     */
    private EditText    answer1Input;
    /**
     * Second answer field; its tag carries the value sent as the second entry's question ID.
     */
    private EditText    answer2Input;

    /**
     * 校验预留信息的按钮.
     */
    private Button      submitButton;

    /**
     * Logo whose image is loaded from a URL kept in preferences.
     */
    private SimpleDraweeView logoView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_user_more_getpassword_by_pro);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_getpass_bypro);

        problem1Input = (EditText) findViewById(R.id.et_module_user_problem1);
        problem2Input = (EditText) findViewById(R.id.et_module_user_problem2);

        answer1Input = (EditText) findViewById(R.id.et_module_user_answer1);
        answer2Input = (EditText) findViewById(R.id.et_module_user_answer2);

        submitButton = (Button) findViewById(R.id.bt_module_user_toCheck);
        logoView = (SimpleDraweeView) findViewById(R.id.logo);

        loadOemLogo(logoView);

        // 预留信息不允许编辑以及启用焦点
        problem1Input.setEnabled(false);
        problem2Input.setEnabled(false);
        // Disabling and removing focus keeps the question text supplied by the Intent read-only.
        problem1Input.setFocusable(false);
        problem2Input.setFocusable(false);

        // Must come after the findViewById calls because it writes into the bound fields.
        fillProblemFields();
    }

    private void loadOemLogo(ImageView imageView) {
        // The stored value under "oem_logo_url_name" is parsed as is and set on logoView.
        Uri url = Uri.parse(PreferenceManager.getValueByKey("oem_logo_url_name"));
        logoView.setImageURI(url);
    }

    @Override
    protected void registerEvents() {
        // Only the submit button is wired; onClick filters by view id.
        submitButton.setOnClickListener(this);
    }

    private void fillProblemFields() {
        // getStringExtra returns null for any extra the launcher did not supply.
        final String problem1 = getIntent().getStringExtra("problem1");
        final String problem2 = getIntent().getStringExtra("problem2");
        final String answer1 = getIntent().getStringExtra("answer1");
        final String answer2 = getIntent().getStringExtra("answer2");
        problem1Input.setText(problem1);

        // 此字段先保存在 tag 中，当提交预留信息验证时从 tag 中取出
        answer1Input.setTag(answer1);

        problem2Input.setText(problem2);

        // 此字段先保存在 tag 中，当提交预留信息验证时从 tag 中取出
        answer2Input.setTag(answer2);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // 检查预留信息
        if (viewId == R.id.bt_module_user_toCheck) {
            final OutPacketveryfyPwdQuestionEntity outPacket = new OutPacketveryfyPwdQuestionEntity();
            // 准备请求参数
            outPacket.setLoginID(getIntent().getStringExtra("mobile"));
            // The list holds the first question's entry then the second's, in display order.
            outPacket.setQuestionList(buildQuestionList());

            // 请求报文头
            final Requestsecurity security = new Requestsecurity();

            // generate post string ,request json data form json bean ;
            final String requestStr = PostRequest.getPostString(
                    outPacket.getFunctionName(), security, outPacket);
            LogFactory.d("test", "body" + requestStr);
            //show progress
            showProgress(null);
            // start request
            startDoHttp(1, Contant.MODULE_USER, requestStr,
                    new Response.Listener() {

                        @Override
                        public void onResponse(Object response) {
                            // The response object is cast to String before parsing.
                            handleVerifyResponse((String) response);
                        }

                        /**
                         * 返回检验预留信息报文处理
                         */
                        public void handleVerifyResponse(String body) {
                            // Dismissed before parsing so the progress dialog closes whether or
                            // not verification passes.
                            dismissDialog();
                            final InPacketveryfyPwdQuestionEntity inPacketEntity = (InPacketveryfyPwdQuestionEntity) getInPacketEntity(
                                    outPacket.getFunctionName(), body.toString());
                            // When praseResult returns false this handler does nothing more,
                            // leaving the screen open for another attempt.
                            if (praseResult(inPacketEntity)) {

                                // 校验成功，跳转到重置密码
                                startActivity(new Intent(mContext, UserResetPasswordActivity.class)
                                        .putExtra("loginID", outPacket.getLoginID()));
                                // Finishing removes this screen so going back from the reset
                                // screen does not return here.
                                finish();
                            }

                        }

                    });

        }

    }

    /**
     * 构造请求验证预留信息的问题答案列表
     */
    private List<QuestionAnswerListEntity> buildQuestionList() {
        List<QuestionAnswerListEntity> list = new ArrayList<QuestionAnswerListEntity>();
        QuestionAnswerListEntity entity1 = new QuestionAnswerListEntity();
        // Reads the tag set in fillProblemFields from the "answer1" extra; null if that extra was
        // absent.
        entity1.setQuestionID((String) answer1Input.getTag());
        // The typed answer is sent exactly as entered, with no trimming or empty check.
        entity1.setAnswer(answer1Input.getText().toString());
        QuestionAnswerListEntity entity2 = new QuestionAnswerListEntity();
        entity2.setQuestionID((String) answer2Input.getTag());
        entity2.setAnswer(answer2Input.getText().toString());
        // Added in the same first-then-second order as the questions shown.
        list.add(entity1);
        list.add(entity2);
        return list;
    }

}
