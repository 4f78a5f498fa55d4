/*
 * Writes the given content into the activity's help_note_text view during construction, and does
 * nothing when the current layout has no such view.
 */
package com.gallatix.bank.module.loan;

import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

public class HelpNoteText {

	/**
	 * 填充说明信息
	 * @param activity
	 * @param content
	 */
	public HelpNoteText(TitleBarActivity activity,String content){
		TextView helpNoteTv =(TextView) activity.findViewById(R.id.help_note_text);
		
		if(helpNoteTv!=null){
			helpNoteTv.setText(content);
		}
	}
}
