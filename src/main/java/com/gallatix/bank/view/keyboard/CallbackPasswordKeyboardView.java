/*
 * A six-character password pad: a KeyboardView shows either a digit keyboard or a letter keyboard,
 * reshuffled each time mode change shows it, and key presses edit an EditText. onKey handles
 * cancel, delete, shift, mode change and the custom clear, go, left and right codes, and inserts
 * any other code as a character at the cursor. After delete, clear and insert it reports the
 * current text to the key listener; cancel and go call their listeners first, then empty the text.
 * These three listeners must be set before the matching keys are pressed.
 */
package com.gallatix.bank.view.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.inputmethodservice.KeyboardView.OnKeyboardActionListener;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class CallbackPasswordKeyboardView extends LinearLayout implements OnKeyboardActionListener {

	/**
	 * Length at which onKey ignores further character keys.
	 */
	private final int maxLength=6;
	private KeyboardView keyboardView;
	private Keyboard letterKeyboard;
	private Keyboard symbolKeyboard;

	/**
	 * True while the digit keyboard is shown; starts true because the constructor shows shuffled
	 * digits.
	 */
	public boolean symbolsShown;

	/**
	 * True while letter labels are uppercase; their codes then sit 32 below the lowercase values.
	 */
	public boolean upperCase;

	private EditText editText;
	private TextView tipView;

	private OnCancelListener cancelListener;
	private OnGoListener goListener;

	private OnKeyListener keyListener;

	public interface OnKeyListener {

		/**
		 * Receives the full current text after each insert, delete or clear.
		 */
		public void onClick(String content);
	}

	public interface OnGoListener {

		public void onClick();
	}

	public interface OnCancelListener {

		public void onClick();
	}

	public interface OnDeleteListener {

		public void onClick();
	}

	public interface OnClearListener {

		public void onClick();
	}

	// 自定义快捷键的键码
	private static final int KEY_LEFT = 57419;
	private static final int KEY_RIGHT = 57421;
	/**
	 * onKey checks these before inserting, so no character key of either keyboard may send the
	 * same codes.
	 */
	private static final int KEY_GO = 80000 + 8888;
	private static final int KEY_CLEAR = 80000 + 8889;

	public CallbackPasswordKeyboardView(Context context) {
		super(context);
		this.keyboardView = null;
		this.letterKeyboard = null;
		this.symbolKeyboard = null;
		this.symbolsShown = true;
		this.upperCase = false;
		this.editText = null;
		this.cancelListener = null;
		this.goListener = null;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = inflater.inflate(R.layout.keyboard_pd, null);

		tipView = (TextView) v.findViewById(R.id.tiptext_view);
		editText = (EditText) v.findViewById(R.id.edittext_view);

		// Runs after tipView is found, since setTipText writes into it; null selects the default
		// tip.
		setTipText(null);

		// keyboardView
		keyboardView = (KeyboardView) v.findViewById(R.id.keyboard_view);
		// Both keyboards are built once; shuffling later rewrites their keys' labels and codes in
		// place.
		letterKeyboard = new Keyboard(context, R.xml.qwerty);
		symbolKeyboard = new Keyboard(context, R.xml.symbols);

		shuffleDigits();

		keyboardView.setEnabled(true);
		keyboardView.setPreviewEnabled(true);
		keyboardView.setOnKeyboardActionListener(CallbackPasswordKeyboardView.this);

		this.addView(v);
	}

	public OnGoListener getGoCancelListener() {
		return goListener;
	}

	public OnKeyListener getmOnKeyListener() {
		return keyListener;
	}

	public void setmOnKeyListener(OnKeyListener keyListener) {
		this.keyListener = keyListener;
	}

	public void setTipText(String text) {

		// Null or empty text falls back to the default tip string; the result is parsed as HTML
		// before display.
		if (text == null || text.equals("")) {
			text = ValueUtil.getString(R.string.string_PDView_tip01);
		}

		tipView.setText(Html.fromHtml(text));

	}

	@Override
	public void onKey(int keyCode, int[] keyCodes) {
		Editable editable = editText.getText();
		int start = editText.getSelectionStart();

		// 快捷鍵
		switch (keyCode) {
		case Keyboard.KEYCODE_CANCEL:

			// The listener runs before the text is cleared, so it can still read getText.
			cancelListener.onClick();
			clearText();
			break;

		case Keyboard.KEYCODE_DELETE:
			if (editable != null && editable.length() > 0) {
				if (start > 0) {
					editable.delete(start - 1, start);
				}
			}
			// Reports the trimmed text even when nothing was deleted, for example with the cursor
			// at position 0.
			keyListener.onClick((editText.getText().toString()).trim());

			break;
		case Keyboard.KEYCODE_SHIFT:
			toggleCase();
			keyboardView.setKeyboard(letterKeyboard);

			break;

		case Keyboard.KEYCODE_MODE_CHANGE:
			// Each switch reshuffles the keyboard it shows, so the layout changes every time.
			if (symbolsShown) {
				symbolsShown = false;
				shuffleLetters();
			} else {
				symbolsShown = true;
				shuffleDigits();
			}
			break;

		default:

			switch (keyCode) {

			case KEY_CLEAR:

				editText.setText("");

				keyListener.onClick("");

				break;

			case KEY_GO:

				// Listener first, then clear, so the go handler sees the entered text.
				goListener.onClick();

				clearText();

				break;
			case KEY_LEFT:

				if (start > 0) {

					editText.setSelection(start - 1);

				}
				break;

			case KEY_RIGHT:

				if (start < editText.length()) {

					editText.setSelection(start + 1);
				}

				break;

			default:
				// At exactly maxLength the key is dropped and no callback fires; otherwise the
				// code is cast to a char and inserted at the cursor, so code 97 inserts 'a'.
				if (editable.length() == maxLength) return;
				editable.insert(start, Character.toString((char) keyCode));

				String s = editText.getText().toString();

				keyListener.onClick(s);

				break;
			}

			break;
		}
	}

	@Override
	public void onPress(int primaryCode) {

	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void onText(CharSequence text) {

	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeUp() {
	}

	/**
	 * Flips the case of every letter key's label and moves its first code by 32: 'a' with code 97
	 * becomes 'A' with code 65, and back. Assumes codes are lowercase ASCII while upperCase is
	 * false, which shuffleLetters restores.
	 */
	private void toggleCase() {
		List<Key> keyList = letterKeyboard.getKeys();
		if (upperCase) {
			upperCase = false;
			for (Key k : keyList) {
				if (k.label != null && isLetter(k.label.toString())) {
					k.label = k.label.toString().toLowerCase();
					k.codes[0] = k.codes[0] + 32; // 小写英文的ASCII码正好比大写的多32
				}
			}

		} else {
			upperCase = true;
			for (Key k : keyList) {
				if (k.label != null && isLetter(k.label.toString())) {
					k.label = k.label.toString().toUpperCase();
					k.codes[0] = k.codes[0] - 32; // 大写英文的ASCII码正好比小写的少32
				}
			}
		}

	}

	/**
	 * True when the lowercased label occurs in the a-z string, so a single letter of either case
	 * passes.
	 */
	private boolean isLetter(String str) {
		String wordStr = "abcdefghijklmnopqrstuvwxyz";
		if (wordStr.indexOf(str.toLowerCase()) > -1) {

			return true;
		} else {
			return false;
		}
	}

	private boolean isDigit(String str) {
		String wordStr = "0123456789";
		if (wordStr.indexOf(str) > -1) {
			return true;
		} else {
			return false;
		}
	}

	public void setGoCancelListener(OnGoListener listener) {
		this.goListener = listener;
	}

	public void setOnCancelListener(OnCancelListener listener) {
		this.cancelListener = listener;
	}

	public EditText getEditText() {

		return editText;
	}

	public String getText() {

		return editText.getText().toString();
	}

	private void clearText() {

		editText.setText("");
	}

	/**
	 * [打散字母键的顺序，其他键的位置不变]
	 */

	private void shuffleLetters() {
		// 获取所有的key
		List<Key> keyList = letterKeyboard.getKeys();

		// 获取keyList 里面字母的 key
		List<Key> letterList = new ArrayList<Key>();

		for (int i = 0; i < keyList.size(); i++)

		{
			if (keyList.get(i).label != null && isLetter(keyList.get(i).label.toString())) {
				letterList.add(keyList.get(i));

			}
		}

		// 得到了对应字母的size()
		int letterSize = letterList.size();

		// 随机取出后的顺序放到codeList里面
		List<KeyValuePair> codeList = new ArrayList<KeyValuePair>();

		// 利用LinkedList提供的remove方法删除已取出的对象
		LinkedList<KeyValuePair> dynaList = new LinkedList<KeyValuePair>();

		/** dynaList 按照 a-z 的顺序排列 **/
		for (int i = 0; i < letterSize; i++) {
			// 97 is 'a', so the pool holds the first letterSize lowercase letters with their
			// codes; 26 letter keys yield a to z.
			int k = 97 + i;
			dynaList.add(new KeyValuePair(k, ((char) k) + ""));

		}

		Random rand = new Random();
		int randPick = 0;

		for (int i = 0; i < letterSize; i++) {
			// Draws without replacement: a random index below the remaining count picks a pair,
			// which is then removed. With three keys, nextInt(3)=1 takes b, nextInt(2)=0 takes a,
			// nextInt(1)=0 takes c, giving b, a, c.
			randPick = rand.nextInt(letterSize - i);
			codeList.add(new KeyValuePair(dynaList.get(randPick).getCode(),

			dynaList.get(randPick).getLabel()));
			dynaList.remove(randPick);

		}

		/** 现在已经得到了codeList , 重新更新letterList ,即完成了打乱顺序问题 **/

		for (int i = 0; i < letterList.size(); i++) {
			// Labels and codes are written in lowercase, so upperCase is reset below.
			letterList.get(i).label = codeList.get(i).getLabel();
			letterList.get(i).codes[0] = codeList.get(i).getCode();
		}
		upperCase = false;

		// 重新设置keyboardView
		keyboardView.setKeyboard(letterKeyboard);

	}

	/**
	 * [打散数字键的顺序，操作过程和上述的字母差不多]
	 */
	private void shuffleDigits() {
		// 获取所有的key
		List<Key> keyList = symbolKeyboard.getKeys();

		// 获取keyList 里面数字的 key
		List<Key> digitList = new ArrayList<Key>();

		// Keys whose label passes isDigit are shuffled; the rest keep their labels and codes.
		for (int i = 0; i < keyList.size(); i++) {
			if (keyList.get(i).label != null && isDigit(keyList.get(i).label.toString())) {
				digitList.add(keyList.get(i));
			}
		}

		// 得到了对应数字的size()
		int digitSize = digitList.size();

		// 随机取出后的顺序放到codeList里面
		List<KeyValuePair> codeList = new ArrayList<KeyValuePair>();

		// 利用LinkedList提供的remove方法删除已取出的对象
		LinkedList<KeyValuePair> dynaList = new LinkedList<KeyValuePair>();

		/** dynaList 按照 0-9 的顺序排列 **/
		for (int i = 0; i < digitSize; i++) {
			// 48 is '0', so pair i holds code 48 + i and label i; i = 7 gives code 55 and label
			// "7".
			int k = 48 + i;
			dynaList.add(new KeyValuePair(k, i + ""));
		}

		Random rand = new Random();
		int randPick = 0;

		for (int i = 0; i < digitSize; i++) {
			randPick = rand.nextInt(digitSize - i);
			codeList.add(new KeyValuePair(dynaList.get(randPick).getCode(),

			dynaList.get(randPick).getLabel()));
			dynaList.remove(randPick);

		}

		/** 现在已经得到了codeList , 重新更新digitList ,即完成了打乱顺序问题 **/

		for (int i = 0; i < digitList.size(); i++) {
			digitList.get(i).label = codeList.get(i).getLabel();
			digitList.get(i).codes[0] = codeList.get(i).getCode();
		}

		// 重新设置symbolKeyboard
		keyboardView.setKeyboard(symbolKeyboard);
	}
}
