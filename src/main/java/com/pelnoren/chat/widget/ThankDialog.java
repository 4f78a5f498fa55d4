/*
 * Builds a themed, message-only dialog through a nested builder. The caller sets an optional
 * message, then create() inflates a layout looked up by resource name, fills in its message view
 * and returns the dialog without showing it.
 */
package com.pelnoren.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnoren.chat.R;
import com.pelnoren.chat.common.ResourceUtils;

public class ThankDialog extends Dialog{

    public ThankDialog(Context context, int theme) {
        super(context, theme);
    }

    public ThankDialog(Context context){
        super(context);
    }

    public static class Builder{
        private Context context;
        private String message;

        public Builder(Context context){
            this.context=context;

        }

        public Builder setMessage(String message){
            this.message=message;
            return Builder.this;
        }
        /**
         * Call setMessage first if text is wanted; with a null message the layout's own message
         * text is left as it is. The caller still has to call show() on the result.
         */
        public ThankDialog create(){
            LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //实例化dialog
            final ThankDialog dialog=new ThankDialog(context, R.style.chatbot_Dialog);
            // Touches outside the window are ignored, but the back key still cancels the dialog
            // because setCancelable is not changed.
            dialog.setCanceledOnTouchOutside(false);
            //dialog布局
            View layout=inflater.inflate(ResourceUtils.getResourceId(context,"layout","chatbot_thank_dialog_layout"),null);
            //添加布局
            dialog.addContentView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            //内容
            if(message!=null){
                ((TextView)layout.findViewById(ResourceUtils.getResourceId(context,"id","chatbot_message"))).setText(message);

            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
