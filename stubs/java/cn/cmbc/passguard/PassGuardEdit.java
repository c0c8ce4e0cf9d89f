package cn.cmbc.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Plain stand-in for the CMBC PassGuard password edit (bank keyboard SDK, not served; the obfuscated method names
 * are the SDK's). The system keyboard types into a plain EditText: there is no bank cipher, so getOutput1 is empty.
 */
public class PassGuardEdit extends EditText {
    private String matchRegex = ".*";
    private boolean shown;
    private a hideAction;

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PassGuardEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEncrypt(boolean encrypt) {
    }

    public void setButtonPress(boolean press) {
    }

    public void setMaxLength(int max) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    /**
     * The regex is ignored here, so any character can be typed; the SDK's edit accepts only
     * characters that match it.
     */
    public void setInputRegex(String regex) {
    }

    public void setMatchRegex(String regex) {
        matchRegex = regex;
    }

    public void setCipherKey(String key) {
    }

    public void setKeyBoardHideAction(a action) {
        hideAction = action;
    }

    public int getKeyBoardHeight() {
        return 0;
    }

    /** Input length. */
    public int getOutput3() {
        return getText().length();
    }

    /** Ciphertext of the input: none without the bank SDK. */
    public String getOutput1() {
        return "";
    }

    /** Strength: the number of character kinds (digits, lower case, upper case) in the input. */
    public int[] getPassLevel() {
        String s = getText().toString();
        int level = (s.matches(".*[0-9].*") ? 1 : 0) + (s.matches(".*[a-z].*") ? 1 : 0) + (s.matches(".*[A-Z].*") ? 1 : 0);
        return new int[]{level};
    }

    /** Keyboard showing. */
    public boolean j() {
        return shown;
    }

    /** Number pad. */
    public void a(boolean numbers) {
        if (numbers) setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /** Key state and its signature. */
    public void a(int type, String state, String signature) {
    }

    /** Init. */
    public void a() {
    }

    /** Show. */
    public void b() {
        shown = true;
        requestFocus();
    }

    /** Hide: runs the hide action once. */
    public void c() {
        if (shown) {
            shown = false;
            if (hideAction != null) hideAction.a();
        }
    }

    /** Clear. */
    public void m() {
        setText("");
    }

    /** The input matches the match regex. */
    public boolean h() {
        return getText().toString().matches(matchRegex);
    }
}
