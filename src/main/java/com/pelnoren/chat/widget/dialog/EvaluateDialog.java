/*
 * Shows a centered, full-width rating dialog in which the user picks one of three satisfaction
 * levels, chooses tags for that level and submits them with optional text. Each rating click
 * updates the icons and colours, stores a rating code and calls loadTags with the matching group
 * index. loadTags fetches the tag configuration and rebuilds the tag flow layout on the UI thread.
 * The select listener keeps selectedTags in step with the chosen positions, and the submit handler
 * joins those names and sends them with the rating code and the login token.
 */
package com.pelnoren.chat.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnoren.sdk.AppManager;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.model.EvaluateConfig;
import com.pelnoren.sdk.model.TagGroup;
import com.pelnoren.sdk.model.TagItem;
import com.pelnoren.chat.R;
import com.pelnoren.chat.common.DrawableUtils;
import com.pelnoren.chat.common.ToastUtil;
import com.pelnoren.chat.fragment.ChatbotChatFragment;
import com.pelnoren.chat.widget.flowLayout.FlowItem;
import com.pelnoren.chat.widget.flowLayout.TagAdapter;
import com.pelnoren.chat.widget.flowLayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EvaluateDialog extends Dialog {
    private Context context;
    private LinearLayout popLayout,dissatisfiedLayout,commonlyLayout,satisfiedLayout;
    private ImageView closeIcon,dissatisfiedIcon,commonlyIcon,satisfiedIcon;
    private TextView dissatisfiedText,commonlyText,satisfiedText;
    private View.OnClickListener itemClickListener;
    private final int screenHeight;
    private TextView submitButton;
    /**
     * Rating code sent on submit: "1" satisfied, "2" commonly, "3" dissatisfied. It starts at "2",
     * which matches the initial loadTags(1).
     */
    private String satisfaction = "2";
    /**
     * Names of the tags currently chosen in the flow layout. It is cleared whenever a group is
     * loaded, so names picked under a previous rating never reach a submission.
     */
    private Set<String> selectedTags=new HashSet<>();
    private RelativeLayout evaluateLayout;

    private EditText feedbackInput;
    private TextView numberText;

    /**
     * Tag groups from the last successful load. The click handlers index them as 0 for satisfied,
     * 1 for commonly and 2 for dissatisfied.
     */
    private List<TagGroup> groups;
    /**
     * Tags of the group now shown; selection positions from the flow layout index into this list.
     */
    private List<TagItem> tags;
    private TagAdapter<String> tagAdapter;
    private TagFlowLayout tagLayout;

    /**
     * Window attributes are set here, before onCreate, so the dialog opens centered and as wide as
     * the display.
     */
    public EvaluateDialog(Activity activity) {
        super(activity,R.style.chatbot_clearHistoryDialogStyle);
        this.context = activity;
        screenHeight = DrawableUtils.getScreenHeight(activity);
        Window window=getWindow();
        if(window!=null){
            WindowManager.LayoutParams lp=window.getAttributes();
            lp.gravity= Gravity.CENTER;
            adjustWidth(activity,lp);
            window.setAttributes(lp);
        }
    }
    @Override
    protected void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The content must be set before bindViews, because every findViewById there needs this
        // layout inflated.
        setContentView(R.layout.chatbot_layout_evaluate);
        bindViews();
    }

    /**
     * Only the width changes. It becomes the default display's width in pixels, for example 1080
     * on a 1080x1920 screen, and the height stays as the layout needs.
     */
    private void adjustWidth(Context context,WindowManager.LayoutParams attributes){
        //设置一个可爱的宽度
        WindowManager windowManager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics=new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        Rect displayRect=new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRect);
        attributes.width=displayMetrics.widthPixels;
    }


    private void bindViews(){
        popLayout=(LinearLayout)findViewById(R.id.evaluate_pop_layout);
        closeIcon=(ImageView)findViewById(R.id.icon_close);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvaluateDialog.this.dismiss();
            }
        });
        commonlyLayout=(LinearLayout)findViewById(R.id.commonly_ll);
        commonlyIcon=(ImageView)findViewById(R.id.commonly_iv);
        commonlyText=(TextView)findViewById(R.id.commonly_tv);
        dissatisfiedLayout=(LinearLayout)findViewById(R.id.dissatisfied_ll);
        dissatisfiedIcon=(ImageView)findViewById(R.id.dissatisfied_iv);
        dissatisfiedText=(TextView)findViewById(R.id.dissatisfied_tv);
        satisfiedLayout=(LinearLayout)findViewById(R.id.satisfied_ll);
        satisfiedIcon=(ImageView)findViewById(R.id.satisfied_iv);
        satisfiedText=(TextView)findViewById(R.id.satisfied_tv);
        evaluateLayout=(RelativeLayout)findViewById(R.id.evaluate_rl);
        feedbackInput=(EditText)findViewById(R.id.evaluate_et);
        numberText=(TextView)findViewById(R.id.txt_number_tv);
        submitButton=(TextView)findViewById(R.id.btnSubmit);
        // The submit background takes the user's theme colour. Color.parseColor throws
        // IllegalArgumentException if the string is not a colour such as "#RRGGBB".
        String themeColor = AppManager.getInstance(context).getSession().getUser().getThemeColor();
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.chatbot_bg_commit);
        drawable.setColor(Color.parseColor(themeColor));
        submitButton.setBackgroundDrawable(drawable);
        tagLayout=(TagFlowLayout)findViewById(R.id.tag_flowlayout);

        // Each rating handler highlights its own icon and text, resets the other two, stores its
        // code and reloads its group's tags. This one stores "3" and loads group 2.
        dissatisfiedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissatisfiedIcon.setImageResource(R.mipmap.assess33);
                commonlyIcon.setImageResource(R.mipmap.assess2);
                satisfiedIcon.setImageResource(R.mipmap.assess1);
                dissatisfiedText.setTextColor(Color.parseColor("#FF9A22"));
                satisfiedText.setTextColor(Color.parseColor("#BCC6D6"));
                commonlyText.setTextColor(Color.parseColor("#BCC6D6"));
                satisfaction = "3";
                loadTags(2);
            }
        });
        // Stores "1" and loads group 0.
        satisfiedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissatisfiedIcon.setImageResource(R.mipmap.assess3);
                commonlyIcon.setImageResource(R.mipmap.assess2);
                satisfiedIcon.setImageResource(R.mipmap.assess11);
                dissatisfiedText.setTextColor(Color.parseColor("#BCC6D6"));
                satisfiedText.setTextColor(Color.parseColor("#FF9A22"));
                commonlyText.setTextColor(Color.parseColor("#BCC6D6"));
                satisfaction = "1";
                loadTags(0);

            }
        });
        // Stores "2" and loads group 1, the same state the dialog starts in.
        commonlyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dissatisfiedIcon.setImageResource(R.mipmap.assess3);
                commonlyIcon.setImageResource(R.mipmap.assess22);
                satisfiedIcon.setImageResource(R.mipmap.assess1);
                dissatisfiedText.setTextColor(Color.parseColor("#BCC6D6"));
                satisfiedText.setTextColor(Color.parseColor("#BCC6D6"));
                commonlyText.setTextColor(Color.parseColor("#FF9A22"));
                satisfaction = "2";
                loadTags(1);
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String suggestion = feedbackInput.getText().toString();
                // A submission needs at least one tag; typed feedback alone is not enough.
                if (selectedTags.size()==0) {
                    ToastUtil.showToast(context, "至少选择一个标签");
                    return;
                }

                // Join the selected tags with "#"
                String selectedTagStr = "";

                // Builds a "#"-separated list, so selected tags a and b give "a#b". HashSet has no
                // fixed order, so the sequence of names can differ between submissions.
                for(String selectedTag : selectedTags) {
                    if(selectedTagStr.equals("")) {
                        selectedTagStr = selectedTag;
                    } else {
                        selectedTagStr += "#"+selectedTag;
                    }
                }

                // The request carries the rating code, the joined tags, the typed text and the
                // session's login token. The dialog closes only on success; on failure it stays
                // open and shows the message so the user can retry.
                AppManager.getInstance(context).getApi().submitEvaluate(satisfaction, selectedTagStr, suggestion, AppManager.getInstance(context).getSession().getLoginInfo().getToken(), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        EvaluateDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure(Exception e, String msg) {

                        ToastUtil.showToast(context, msg);

                    }
                });
            }
        });

        // Loads group 1 as soon as the views are bound, matching the default rating code "2".
        loadTags(1);
    }


    /**
     * position chooses which group's tags are shown. The fetch is asynchronous, so the result is
     * applied later on the UI thread through the chat fragment's activity. When the config is null
     * or has no groups, nothing in the dialog changes.
     */
    public void loadTags(final int position) {
        AppManager.getInstance(context).getApi().getEvaluateTags(AppManager.getInstance(context).getSession().getUser().getUserId(), new ResultCallback<EvaluateConfig>() {
            @Override
            public void onSuccess(final EvaluateConfig settings) {

                ChatbotChatFragment.instance.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(settings != null && settings.getGroups().size()>0) {

                            // A switch value of 1 shows the evaluate_rl area; any other value
                            // hides it.
                            if(settings.getSwitch() == 1) {
                                evaluateLayout.setVisibility(View.VISIBLE);
                            } else {
                                evaluateLayout.setVisibility(View.GONE);
                            }
                            groups = settings.getGroups();
                            // Old choices are dropped because the flow layout gets a new adapter
                            // and the previous positions no longer apply.
                            selectedTags.clear();
                            tags = groups.get(position).getTags();
                            // Each tag becomes a TextView inflated from the tag item layout and
                            // showing the TagItem's name.
                            tagLayout.setAdapter(tagAdapter = new TagAdapter(tags) {
                                @Override
                                public View getView(FlowItem parent, int position, Object t) {
                                    TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.chatbot_item_evaluate_tag_tv, tagLayout, false);
                                    tv.setText(((TagItem) t).getName());
                                    return tv;
                                }
                            });

                            tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                                @Override
                                public boolean onTagClick(View view, int position, FlowItem parent) {
                                    Log.i("CB", ">>> 标签点击了：" + position);
                                    return true;
                                }
                            });
                            tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                                @Override
                                public void onSelected(Set<Integer> selectPosSet) {
                                    Log.i("CB", ">>标签：" + selectPosSet.toString());

                                    selectedTags.clear();
                                    for(int index : selectPosSet) {
                                        selectedTags.add(tags.get(index).getName());
                                    }


                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showToast(context, msg);
            }
        });
    }
}
