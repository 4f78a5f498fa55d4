/*
 * Lets a member choose two security questions from a server list and submit an answer for each.
 * installViews starts queryQuestions, whose reply fills both drop-down choice views and installs
 * listeners that keep each view from offering the question already picked in the other. On the
 * confirm click, submitAnswers pairs each answer field with its view's selected ID, and checkInput
 * rejects missing answers or selections. The answer packet is then posted with the member code and
 * login ID taken from the data provider. A successful reply sets the data provider's security flag
 * to "1" and closes the screen.
 */
package com.gallatix.bank.module.user;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhlogin.QuestionSpecDto;
import com.gallatix.bank.entity.transcode.ejyhqueryquestion.InPacketqueryQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryquestion.OutPacketqueryQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryquestion.QuestionListEntity;
import com.gallatix.bank.entity.transcode.ejyhsetmemberquestion.InPacketsetMemberQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhsetmemberquestion.OutPacketsetMemberQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhveryfypwdquestion.QuestionAnswerListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoceView;

import java.util.ArrayList;
import java.util.List;

public class UserSetProblemsActivity extends TitleBarActivity {
    /**
     * Two drop-downs whose getLastIndex value is used as the selected question ID, with -1 treated
     * as nothing chosen.
     */
    DownChoceView problem1Choice,problem2Choice;
    /**
     * The questions from the server reply, null until the query succeeds; both choice listeners
     * rebuild their lists from it.
     */
    List<QuestionSpecDto> questionSpecs;
    private EditText answer1Edit,answer2Edit;
    /**
     * The option lists shown by the two drop-downs. Each is replaced when the other drop-down
     * changes, and at first both hold the same PartButton objects.
     */
    List<PartButton> buttons1 = new ArrayList<PartButton>();
    List<PartButton> buttons2 = new ArrayList<PartButton>();
    private String savedAnswer1 = null,savedAnswer2 = null;
    private SimpleDraweeView logoView;
    private String selectedLoginId;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_user_information_comple);
    }

    @Override
    protected void installViews() {
        // 设置安全认证问题
        setContentView(R.layout.module_user_set_problems);

        logoView = (SimpleDraweeView) findViewById(R.id.logo);
        loadLogo(logoView);

        problem1Choice = (DownChoceView) findViewById(R.id.et_module_user_information_problem1);
        problem2Choice = (DownChoceView) findViewById(R.id.et_module_user_information_problem2);

        answer1Edit = (EditText) findViewById(R.id.et_module_user_information_answer1);
        answer2Edit = (EditText) findViewById(R.id.et_module_user_information_answer2);

        // Questions are requested as soon as the layout is set, so the drop-downs stay empty until
        // the reply arrives.
        loadQuestions();
    }

    private void loadLogo(final ImageView logo) {
        Uri logoUri = Uri.parse(PreferenceManager.getValueByKey("oem_logo_url_name"));
        logoView.setImageURI(logoUri);
    }

    private void loadQuestions(){
        queryQuestions();
    }

    private void queryQuestions(){
        final OutPacketqueryQuestionEntity queryPacket = new OutPacketqueryQuestionEntity();
        queryPacket.setNum("4");  //固定写4
        queryPacket.setQueryType("1");
        // No MAC or random value is set here, so the query carries an empty Requestsecurity block.
        Requestsecurity requestsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(queryPacket.getFunctionName(), requestsecurity,
                queryPacket);
        LogFactory.d("test", "body" + body);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, body,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String)response);
                    }
                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketqueryQuestionEntity inPacket = (InPacketqueryQuestionEntity) getInPacketEntity(
                                queryPacket.getFunctionName(), response.toString());
                        Gson gson = new Gson();
                        LogFactory.d("test", "body" + gson.toJson(inPacket.getResponsebody()));
                        LogFactory.d("test", "head" + gson.toJson(inPacket.getResponsehead()));
                        // Only an accepted reply fills the drop-downs; on failure they stay empty
                        // and questionSpecs stays null, which the listeners check for.
                        if (praseResult(inPacket)) {
                            List<QuestionListEntity> groupList = inPacket
                                    .getResponsebody().getQuestionList();
                            questionSpecs = new ArrayList<QuestionSpecDto>();
                            QuestionSpecDto dto;
                            // Each server question becomes a QuestionSpecDto. A non-numeric ID
                            // prints its stack trace and the DTO keeps the ID it was constructed
                            // with, but its name is still added.
                            for (QuestionListEntity entity:groupList){
                                dto = new QuestionSpecDto();
                                try{
                                    dto.setQuestionID(Integer.valueOf(entity.getQuestionID()));
                                }catch (NumberFormatException e){
                                    e.printStackTrace();
                                }
                                dto.setQuestionName(entity.getQuestionName());
                                questionSpecs.add(dto);
                            }

                            PartButton groupButton = null;
                            if (questionSpecs != null) {
                                for (int i = 0; i < questionSpecs.size(); i++) {
                                    // Each button carries the question name as its label and the
                                    // question ID, which is what getLastIndex is later compared
                                    // against.
                                    groupButton = new PartButton(
                                            questionSpecs.get(i).getQuestionName(),
                                            null, questionSpecs.get(i).getQuestionID());
                                    buttons1.add(groupButton);
                                    buttons2.add(groupButton);
                                }

                            }
                            // Both drop-downs start with the full list; filtering only begins
                            // after the first choice.
                            problem1Choice.setPartBts(buttons1);
                            problem2Choice.setPartBts(buttons2);
                            // Choosing in the first drop-down rebuilds the second from every
                            // question except the chosen one, so the same question cannot be
                            // picked twice. For example, with IDs 1, 2, 3, 4 and 3 picked here,
                            // the second offers 1, 2 and 4.
                            problem1Choice.setBtOnclick(new DownChoceView.OnChoiceListener() {

                                @Override
                                public void onChoice() {
                                    if (questionSpecs != null) {
                                        List<QuestionSpecDto> specs = new ArrayList<QuestionSpecDto>();
                                        specs.addAll(questionSpecs);
                                        // specs is a copy, so removing from it leaves
                                        // questionSpecs intact for the next choice.
                                        for (int j = 0; j < questionSpecs.size(); j++) {
                                            if (questionSpecs.get(j)
                                                    .getQuestionID().intValue() == problem1Choice.getLastIndex()) {
                                                specs.remove(questionSpecs.get(j));
                                                LogFactory.d(TAG, "" + questionSpecs.get(j)
                                                        .getQuestionName());
                                            }
                                        }
                                        buttons2 = new ArrayList<PartButton>();
                                        PartButton groupButton = null;
                                        for (int i = 0; i < specs.size(); i++) {
                                            groupButton = new PartButton(
                                                    specs.get(i).getQuestionName(),
                                                    null, specs.get(i).getQuestionID());
                                            buttons2.add(groupButton);
                                        }

                                        problem2Choice.setPartBts(buttons2);
                                    }
                                }
                            });
                            // The same filtering in the other direction: the first drop-down is
                            // rebuilt without the question selected here.
                            problem2Choice.setBtOnclick(new DownChoceView.OnChoiceListener() {

                                @Override
                                public void onChoice() {
                                    if (questionSpecs != null) {
                                        List<QuestionSpecDto> specs = new ArrayList<QuestionSpecDto>();
                                        specs.addAll(questionSpecs);
                                        for (int j = 0; j < questionSpecs.size(); j++) {
                                            if (questionSpecs.get(j)
                                                    .getQuestionID().intValue() == problem2Choice.getLastIndex()) {
                                                specs.remove(questionSpecs.get(j));
                                            }
                                        }
                                        buttons1 = new ArrayList<PartButton>();
                                        PartButton groupButton = null;
                                        for (int i = 0; i < specs.size(); i++) {
                                            groupButton = new PartButton(
                                                    specs.get(i).getQuestionName(),
                                                    null, specs.get(i).getQuestionID());
                                            buttons1.add(groupButton);
                                        }

                                        problem1Choice.setPartBts(buttons1);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    protected void registerEvents() {
        findViewById(R.id.bt_module_user_information_sure).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitAnswers();
                    }
                });


    }

    /**
     * Answers are gathered before validation, so the packet is built even when checkInput then
     * rejects it and nothing is sent.
     */
    private void submitAnswers(){
        LogFactory.d("UserCompleInformation", "："
                + problem1Choice.getLastIndex());
        List<QuestionSpecDto> specs = buildQuestionSpecs();
        List<QuestionAnswerListEntity> list = new ArrayList<QuestionAnswerListEntity>();
        // buildQuestionSpecs returns a fresh two-item list, so this guard does not skip here. Each
        // ID becomes its decimal string, so an unselected -1 becomes "-1".
        if (specs != null && specs.size() > 0) {
            for (QuestionSpecDto dto : specs) {
                QuestionAnswerListEntity answerListEntity = new QuestionAnswerListEntity();
                answerListEntity.setAnswer(dto.getAnswer());
                answerListEntity.setQuestionID(String.valueOf(dto.getQuestionID()));
                list.add(answerListEntity);
            }
        }
        final OutPacketsetMemberQuestionEntity answerPacket = new OutPacketsetMemberQuestionEntity();
        // The member code and login ID come from the session's data provider, not from the screen.
        answerPacket.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode());
        answerPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        answerPacket.setQuestionList(list);
        if (checkInput(answerPacket)) {
            Requestsecurity requestsecurity = new Requestsecurity();
            String body = PostRequest.getPostString(answerPacket.getFunctionName(),
                    requestsecurity, answerPacket);
            // 请求体含安全问题答案，不写入日志
            LogFactory.d("test", "body" + answerPacket.getFunctionName());
            showProgress(null);
            startDoHttp(1, Contant.MODULE_USER, body,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            handleResponse((String)response);
                        }
                        public void handleResponse(String responseStr) {
                            dismissDialog();
                            LogFactory.d("test", "response" + responseStr);
                            InPacketsetMemberQuestionEntity inPacket = (InPacketsetMemberQuestionEntity) getInPacketEntity(
                                    answerPacket.getFunctionName(), responseStr.toString());
                            Gson gson = new Gson();
                            if (praseResult(inPacket)) {
                                //设置验证问题成功后，变更验证问题的状态
                                ServiceLocator.getConfig().getDataProvider().setIsSecurity("1");
                                ((Activity) mContext).finish();
                                showToast(ValueUtil.getString(R.string.string_user_set_problems_tip01));
                            }
                        }
                    });
        }
    }

    /**
     * Three checks, and the first failure wins: the list must hold exactly two answers, both
     * answer fields must be non-empty, and both drop-downs must have a selection other than -1.
     * Since buildQuestionSpecs always yields two entries, the usual failures are a blank answer or
     * a missing selection.
     */
    private boolean checkInput(OutPacketsetMemberQuestionEntity answerPacket) {
        if (answerPacket == null || answerPacket.getQuestionList() == null
                || answerPacket.getQuestionList().size() != 2) {
            showToast(ValueUtil.getString(R.string.string_user_set_problems_tip02));
            return false;
        }
        if (StringUtil.isEmpty(answer1Edit.getText().toString()) || StringUtil.isEmpty(answer2Edit.getText().toString())) {
            showToast(R.string.alert_comple_information_question_list_empty);
            return false;
        }
        if(problem1Choice.getLastIndex() == -1||problem2Choice.getLastIndex() == -1){
            CommonUtils.showToast(getString(R.string.alert_comple_information_question_no_check));
            return false;
        }
        return true;
    }

    /**
     * Builds exactly two specs in drop-down order without validating them; an empty answer or an
     * ID of -1 passes through and is caught later by checkInput.
     */
    private List<QuestionSpecDto> buildQuestionSpecs(){
        List<QuestionSpecDto> specs = new ArrayList<QuestionSpecDto>();
        QuestionSpecDto spec1 = new QuestionSpecDto();
        spec1.setAnswer(answer1Edit.getText().toString());
        spec1.setQuestionID(problem1Choice.getLastIndex());
        QuestionSpecDto spec2 = new QuestionSpecDto();
        spec2.setAnswer(answer2Edit.getText().toString());
        spec2.setQuestionID(problem2Choice.getLastIndex());
        specs.add(spec1);specs.add(spec2);
        return specs;
    }
}
