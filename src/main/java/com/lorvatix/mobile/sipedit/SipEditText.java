/*
 * Provides a password field that hides the system input method and shows an in-app keypad as a
 * window at the bottom of the screen. In encrypted state (the default), typed characters go to the
 * keypad's native cryptor and the field shows bullets; otherwise the field holds the plain text.
 * The setters store each setting in a field and pass it on at once if the keypad controller
 * already exists. initSecurityKeyBoard creates that controller on the first touch or focus and
 * reapplies the stored settings, and it is the only place the public key is applied. The keypad
 * calls back through the KeypadListener methods to insert or delete characters and to report show
 * and hide, which are relayed to an optional SipDelegator; text edits are posted to the UI thread
 * through the activity.
 */
package com.lorvatix.mobile.sipedit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lorvatix.mobile.keyboard.LetterKeyboard;
import com.lorvatix.mobile.keypad.KeypadController;
import com.lorvatix.mobile.keypad.KeypadListener;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.CodeException;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;
import com.lorvatix.mobile.sipcryptor.SipCryptorResult;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * TouchListener handles touches itself, consumes them and never calls performClick, which is what
 * this lint suppression covers.
 */
@SuppressLint("ClickableViewAccessibility")
public class SipEditText extends EditText implements KeypadListener
{
    /**
     * 加密状态.
     */
    private boolean encryptState = true;

    /**
     * 按键动画.
     */
    private boolean keyAnimation = false;

    /**
     * 按键存留.
     */
    private boolean inputDisplayAnimation = false;

    /**
     * 点击外部自动消失.
     */
    private boolean watchOutside = false;

    /**
     * 空格键.
     */
    private boolean isBlankSpace = true;

    /**
     * Stored until the keypad exists; setServerRandom passes it on at once when the keypad is
     * already built, and initSecurityKeyBoard applies it otherwise.
     */
    private String serverRandom = null;

    /**
     * The public key is applied only in initSecurityKeyBoard, and only when both modulus and
     * exponent are non-null, so setPublicKey after the keypad exists does not reach the cryptor.
     */
    private String publicKeyModulus = null;

    private String publicKeyExponent = null;

    /**
     * 字符输入正则表达式.
     */
    private String inputRegex = null;

    /**
     * 输入字符与正确字符是否一致正则表达式.
     */
    private String matchRegex = null;

    /**
     * 键盘类型.
     */
    private int keyBoardType = 0;

    /**
     * 最大输入长度.
     */
    private int maxLength = 100;

    /**
     * 公钥类型.
     */
    private int publicKeyType = 0;

    /**
     * 恢复光标显示的消息.
     */
    private static final int SHOW_KEYBOARD = 1;

    /**
     * Built when the view is constructed, so it uses that thread's looper; it carries both the
     * delayed SHOW_KEYBOARD message and the delayed maskRunnable.
     */
    private Handler handler = new MaskHandler(this);

    /**
     * Used for runOnUiThread edits and for the input method service; it stays null when the
     * two-argument constructor receives a context that is not an Activity.
     */
    private Activity activity;

    /**
     * Created by initSecurityKeyBoard on first use and reused afterwards; it is null until the
     * first touch or focus, so most methods check it before use.
     */
    private KeypadController keyBoard;

    /**
     * Posted 500 ms after a character is shown in clear while inputDisplayAnimation is on, so that
     * character is replaced by a bullet once the delay passes.
     */
    private Runnable maskRunnable = new Runnable() {
        public void run() {
            maskLastCharacter();
        }
    };

    /**
     * Mask character shown in place of each character in encrypted state.
     */
    private static final String Bullet = "\u2022";

    /**
     * Receives keypad shown and hidden notifications; may be null, in which case they are dropped.
     */
    private SipDelegator sipDelegator;

    /**
     * SipEditText构造函数.
     *
     * @param activity Activity
     */
    public SipEditText(Activity activity) {
        // The superclass gets the application context, while the activity itself is kept for
        // UI-thread posting and system services.
        super(activity.getApplicationContext());
        this.activity = activity;
        this.setInputType(InputType.TYPE_CLASS_TEXT);
        // 设置touch和focus监听器
        this.setOnTouchListener(new TouchListener());
        // Touch and focus are the two paths that bring up the keypad.
        this.setOnFocusChangeListener(new FocusListener());
        // 禁止复制粘贴长按
        this.setLongClickable(false);

        this.setClickable(false);
        // 设置日志输出的文件和大小
        MLog.init(activity.getFilesDir().getAbsolutePath() + "/cfcalog.log",
                102400);
        // 初始化关闭Log功能
        MLog.setMLogClose(true);
    }

    /**
     * Layout constructor: the touch and focus listeners, and therefore the keypad, are attached
     * only when the context is an Activity.
     */
    public SipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
            this.setInputType(InputType.TYPE_CLASS_TEXT);
            this.setOnTouchListener(new TouchListener());
            this.setOnFocusChangeListener(new FocusListener());
        }
        // 禁止复制粘贴长按
        this.setLongClickable(false);

        this.setClickable(false);
        // 设置日志输出的文件和大小
        MLog.init(context.getFilesDir().getAbsolutePath() + "/cfcalog.log",
                102400);
        // 初始化关闭Log功能
        MLog.setMLogClose(true);
    }

    /**
     * 设置明文或密文状态.
     *
     * @param encryptState 明文或密文状态.
     */
    public void setEncryptState(boolean encryptState) {
        // Switching mode discards existing input, so content typed under the previous mode is not
        // carried into the new one.
        this.encryptState = encryptState;
        // 清空数据
        if (getInputLength() > 0) {
            this.clearText();
        }
    }

    /**
     * 获取明文或密文状态.
     *
     * @return 明文或密文状态.
     */
    public boolean getEncryptState() {
        return this.encryptState;
    }

    /**
     * 设置键盘动画.
     *
     * @param keyAnimation 显示或隐藏键盘动画.
     */
    public void setKeyAnimation(boolean keyAnimation) {
        if (keyBoard != null) {
            // Each setter of this kind updates the live keypad when it exists and also stores the
            // value, so initSecurityKeyBoard can reapply it later.
            keyBoard.keyAnimation = keyAnimation;
        }
        this.keyAnimation = keyAnimation;
    }

    /**
     * 获取键盘动画状态.
     *
     * @return 键盘动画状态.
     */
    public boolean getKeyAnimation() {
        return this.keyAnimation;
    }

    /**
     * 是否显示空格图标.
     *
     * @param isBlankSpace 显示空格图标.
     */
    public void setIsBlankSpace(boolean isBlankSpace) {
        if (keyBoard != null) {
            keyBoard.setBlankSpace(isBlankSpace);
        }
        this.isBlankSpace = isBlankSpace;
    }

    /**
     * 获取空格图标显示状态.
     *
     * @return 空格图标显示.
     */
    public boolean getIsBlankSpace() {
        return this.isBlankSpace;
    }

    /**
     * 设置最后一个字符存留.
     *
     * @param isDisplay 设置存留标识.
     */
    public void setInputDisplayAnimation(boolean isDisplay) {
        inputDisplayAnimation = isDisplay;
    }

    /**
     * 点击外部自动隐藏功能.
     *
     * @param watchOutside 是否点击外部自动隐藏.
     */
    public void setWatchOutside(boolean watchOutside) {
        if (keyBoard != null) {
            keyBoard.setCancelable(Boolean.valueOf(watchOutside));
        }
        this.watchOutside = watchOutside;
    }

    /**
     * 设置服务器随机数.
     *
     * @param serverRandom 服务器随机数.
     */
    public void setServerRandom(String serverRandom) {
        // The value is stored before forwarding, so a CodeException from the keypad is only logged
        // and the value is still reapplied by initSecurityKeyBoard.
        this.serverRandom = serverRandom;
        if (keyBoard != null) {
            try {
                keyBoard.setServerRandom(serverRandom);
            } catch (CodeException e) {
                MLog.traceError("setServerRandom exception: " + e);
            }
        }
    }

    /**
     * 设置字符输入正则表达式.
     *
     * @param serverRandom 字符输入正则表达式.
     */
    public void setInputRegex(String serverRandom)
    {
        if (null != this.keyBoard)
        {
            // The keypad reads inputRegex as a field; the copy kept here is also checked by
            // onInsertCharacters before any character is displayed.
            this.keyBoard.inputRegex = serverRandom;
        }
        this.inputRegex = serverRandom;
        MLog.traceInfo("[SipEditText:setInputRegex]end");
    }

    /**
     * 设置输入字符与确认字符是否一致正则表达式.
     *
     * @param matchRegex 确认字符正则表达式.
     */
    public void setMatchRegex(String matchRegex) {
        if (null != this.keyBoard)
        {
            try
            {
                // A rejected pattern is logged by error code; the value is stored regardless and
                // checkMatch uses it in plaintext state.
                this.keyBoard.setMatchRegex(matchRegex);
            }
            catch (CodeException e)
            {
                MLog.traceError("[SipEditText:setMatchRegex] CodeException: "
                        + e.code);
            }
        }
        this.matchRegex = matchRegex;
    }

    /**
     * 设置公钥.
     *
     * @param type     公钥类型.
     * @param modulus  公钥模数.
     * @param exponent 公钥指数.
     */
    public void setPublicKey(int type, String modulus, String exponent) {
        this.publicKeyType = type;
        this.publicKeyModulus = modulus;
        this.publicKeyExponent = exponent;
    }

    /**
     * 设置最大输入长度.
     *
     * @param MaxLength 最大输入长度.
     */
    public void setMaxLength(int MaxLength) {
        // Input longer than the new limit is cleared entirely rather than cut short, both on
        // screen and in the cryptor.
        if (getInputLength() > MaxLength) {
            clearText();
        }
        // A zero or negative limit is ignored after the clearing step, leaving the previous
        // maxLength and filter in place; for example, with 8 characters typed, setMaxLength(0)
        // clears them but keeps maxLength at its old value.
        if (MaxLength > 0) {
            this.maxLength = MaxLength;
            // Replaces any other InputFilter on the view; onInsertCharacters also compares against
            // maxLength before inserting.
            InputFilter[] filters = {new InputFilter.LengthFilter(MaxLength)};
            this.setFilters(filters);
        }
    }

    /**
     * 设置自定义键盘样式.
     *
     * @param type 自定义键盘样式.
     */
    public void setSIPKeyBoardType(int type) {
        // The type matters only when the controller is constructed, so calls after
        // initSecurityKeyBoard are ignored.
        if (null == keyBoard) {
            this.keyBoardType = type;
        }
    }

    /**
     * 设置键盘动作委托者.
     *
     * @param delegator 委托者.
     */
    public void setSipDelegator(SipDelegator delegator) {
        this.sipDelegator = delegator;
    }

    /**
     * 获取键盘动作委托者.
     *
     */
    public SipDelegator getSipDelegator()
    {
        return this.sipDelegator;
    }

    /**
     * 获取输入字符的密码等级. 数组0表示字符种类数（数字、字母、其他字符）；
     * 数组1表示是否连续或重复：0：不连续且不重复 1：连续、全部重复或长度不足6位
     */
    public int[] getPassLevel()
    {
        int level = 0;
        // 0:不连续且不重复 1:连续、重复或过短
        int regular = 0;
        // The default result is {0, 1}; in encrypted state it is returned unchanged when no keypad
        // exists or the native call fails.
        int[] passlevel = new int[] { level, 1 };
        if (!encryptState)
        {
            String currentText = getText().toString();
            if (currentText == null)
            {
                level = 0;
            }
            else
            {
                level = 0;
                boolean isNumber = false, isLetter = false, isOtherChar = false;
                // level counts how many of three classes appear: digits as seen by
                // Character.isDigit, ASCII letters, and everything else; for example, "abc123"
                // gives 2 and "a1#" gives 3.
                for (int i = 0; i < currentText.length(); i++)
                {
                    if (Character.isDigit(currentText.charAt(i)))
                    {
                        isNumber = true;
                    }
                    else
                    {
                        char charTemp = currentText.charAt(i);
                        boolean bLetter = ((charTemp >= 'A')
                                && (charTemp <= 'Z'))
                                || ((charTemp >= 'a') && (charTemp <= 'z'));
                        if (bLetter)
                        {
                            isLetter = true;
                        }
                        else
                        {
                            isOtherChar = true;
                        }
                    }
                }
                if (isNumber)
                {
                    level++;
                }
                if (isLetter)
                {
                    level++;
                }
                if (isOtherChar)
                {
                    level++;
                }
            }
            passlevel[0] = level;
            // Text shorter than six characters always gets regular = 1.
            if (currentText.length() >= 6)
            {
                // 判断是否所有字符都相同
                boolean equal = false;
                if (currentText == null || currentText.length() == 0
                        || currentText.length() == 1)
                {
                    equal = true;
                }
                else
                {
                    // All-identical check: for example, "aaaaaa" sets regular to 1 without running
                    // the sequence scan.
                    char c = currentText.charAt(0);
                    equal = true;
                    for (int i = 1; i < currentText.length(); i++)
                    {
                        if (c != currentText.charAt(i))
                        {
                            equal = false;
                            break;
                        }
                    }
                }
                if (!equal)
                {
                    /**
                     * 检测相邻字符是否全部连续（正序或逆序）
                     */
                    int n = currentText.length();
                    if (currentText == null || currentText.length() <= 1)
                    {
                        equal = true;
                    }
                    else
                    {
                        // ii is the length of the current run of adjacent code points moving one
                        // step in one direction; equal becomes true only when ii reaches the full
                        // length n, meaning the whole text is one ascending or descending run. For
                        // example, "123456" reaches ii = 6 = n at the last character, so regular =
                        // 1; in "abc123" the run reaches 3, resets at 'c' to '1', and regular
                        // stays 0, giving {2, 0}.
                        int ii = 1;
                        /* 0:不连续 1:正序 -1:逆序 */
                        int order = 0;
                        char previous = currentText.charAt(0);
                        for (int i = 1; i < currentText.length(); ++i)
                        {
                            char current = currentText.charAt(i);
                            if ((previous - 1) == current)
                            {
                                if (order == -1)
                                    ii++;
                                else
                                {
                                    // A change of direction starts a new run of two, so "12321"
                                    // never gets a run longer than 3.
                                    order = -1;
                                    ii = 2;
                                }
                            }
                            else if ((previous + 1) == current)
                            {
                                if (order == 1)
                                    ii++;
                                else
                                {
                                    order = 1;
                                    ii = 2;
                                }
                            }
                            else
                            {
                                // Any other step breaks the run back to a single character.
                                order = 0;
                                ii = 1;
                            }
                            if (n <= ii)
                            {
                                equal = true;
                                break;
                            }
                            previous = current;
                        }
                    }
                    if (equal)
                    {
                        regular = 1;
                    }
                }
                else
                {
                    regular = 1;
                }
            }
            else
            {
                regular = 1;
            }
            passlevel[1] = regular;
        }
        else
        {
            try
            {
                if (this.keyBoard != null)
                {
                    // Encrypted state: the native cryptor rates the stored characters, using the
                    // keypad's charCount as the count.
                    KeypadController kr = this.keyBoard;
                    SipCryptor sipCryptor = kr.sipCryptor;
                    int iIndex = kr.charCount;
                    SipCryptorResult pwdLevel = SipCryptorJni
                            .GetPasswordLevel(sipCryptor.handle, iIndex);
                    if (pwdLevel.getErrorCode() != 0)
                    {
                        throw new CodeException(pwdLevel.getErrorCode() + "",
                                "SipCryptor GetPassLevel");
                    }
                    // The native levels array replaces the default result entirely.
                    passlevel = pwdLevel.getLevels();
                }
            }
            catch (CodeException e)
            {
                MLog.traceError("getPassLevel CodeException: "
                        + e.code);
            }
            return passlevel;
        }
        return passlevel;
    }

    /**
     * 密码输入和确认密码输入是否一致
     *
     * @return true:一致 false:不一致 .
     */
    public boolean checkMatch() {
        boolean isSuccess = false;
        if (!this.encryptState)
        {
            String currentText = getText().toString();
            try
            {
                // A null matchRegex counts as a match. Pattern.matches requires the whole text to
                // match, and a malformed pattern is logged and reported as no match.
                if (null != this.matchRegex)
                {
                    if (Pattern.matches(matchRegex, currentText))
                    {
                        isSuccess = true;
                    }
                }
                else
                {
                    isSuccess = true;
                }
            }
            catch (PatternSyntaxException e)
            {
                MLog.traceError("[SipEditText:checkMatch]"
                        + "PatternSyntaxException: " + e.getMessage());
            }
        }
        else
        {
            try
            {
                if (null != keyBoard)
                {
                    // Encrypted state compares inside the keypad; with no keypad yet, or on a
                    // CodeException, the result is false.
                    isSuccess = keyBoard.checkCharactersMatch();
                }
            }
            catch (CodeException e)
            {
                MLog.traceError("checkMatch CodeException: " + e.code);
            }
        }
        return isSuccess;
    }

    /**
     * 初始化安全键盘
     */
    public void initSecurityKeyBoard()
    {
        try
        {
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]start");
            // Reinstalls the length filter first, which also clears any input already longer than
            // maxLength.
            this.setMaxLength(maxLength);
            if (keyBoard == null)
            {
                MLog.traceInfo("[SipEditText:initSecurityKeyBoard]"
                        + "keyBoard == null");
            }
            else
            {
                MLog.traceInfo("[SipEditText:initSecurityKeyBoard]"
                        + "keyBoard != null");
            }
            if (null == this.keyBoard)
            {
                // Created once; later calls reuse it and only reapply settings, so keyBoardType
                // changes after this point have no effect.
                this.keyBoard = new KeypadController(activity, this,
                        this.keyBoardType);
            }
            this.keyBoard.keyAnimation = keyAnimation;
            this.keyBoard.setBlankSpace(isBlankSpace);
            if (null != this.inputRegex)
            {
                this.keyBoard.inputRegex = this.inputRegex;
            }
            if (null != this.matchRegex)
            {
                // setMatchRegex and setServerRandom may throw CodeException, which skips every
                // remaining step, including the public key and cancelable setup.
                this.keyBoard.setMatchRegex(this.matchRegex);
            }
            if (null != this.serverRandom)
            {
                this.keyBoard.setServerRandom(this.serverRandom);
            }
            if (null != this.publicKeyModulus
                    && null != this.publicKeyExponent)
            {
                KeypadController kr = this.keyBoard;
                // The native call is keyed by the cryptor handle; a non-zero error code becomes a
                // CodeException, is logged below, and setCancelable is skipped.
                SipCryptorResult publicKeyResult = SipCryptorJni.SetPublicKey(
                        kr.sipCryptor.handle, this.publicKeyType,
                        this.publicKeyModulus, this.publicKeyExponent);
                if (publicKeyResult.getErrorCode() != 0)
                {
                    throw new CodeException(publicKeyResult.getErrorCode() + "",
                            "SipCryptor setPublicKey");
                }
            }
            // Only true is passed here, so when watchOutside is false the keypad keeps its own
            // setting.
            if (watchOutside)
            {
                this.keyBoard.setCancelable(Boolean.valueOf(watchOutside));
            }
            MLog.traceInfo("[SipEditText:initSecurityKeyBoard]end");
        }
        catch (CodeException e)
        {
            MLog.traceError("[SipEditText:initSecurityKeyBoard]"
                    + "CodeException: " + e.code);
        }
    }

    /**
     * 键盘是否在显示.
     *
     * @return 键盘是否在显示.
     */
    public boolean isKeyBoardShowing() {
        if (keyBoard != null) {
            return keyBoard.isShown();
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyBoard() {
        if (keyBoard != null && keyBoard.isShown()) {
            keyBoard.hide();
        }
    }

    /**
     * 显示键盘
     */
    public void showKeyBoard() {
        // Runs only when a keypad exists and is not already shown, and the window is added only
        // when both container and context are set.
        if (keyBoard != null && !keyBoard.isShown()) {
            KeypadController kr = this.keyBoard;
            if (kr.container != null && kr.context != null) {
                if (kr.listener != null) {
                    // The listener is notified before the window is added.
                    kr.listener.onKeyBoardShown();
                }
                // Each show starts on the letter layout with the number layout hidden, resetting
                // the letter keyboard first when it is flagged as needing it.
                if (kr.letterKeyboard != null) {
                    kr.letterKeyboard.setVisibility(View.VISIBLE);
                    LetterKeyboard letterKeyboard = kr.letterKeyboard;
                    if (letterKeyboard.needsReset) {
                        letterKeyboard.reset();
                    }
                    if (kr.numberKeyboard != null) {
                        kr.numberKeyboard.setVisibility(View.GONE);
                    }
                }
                // 键盘以窗口形式显示在屏幕底部
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.BOTTOM;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = kr.keyboardHeight;
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                // FLAG_NOT_FOCUSABLE keeps focus and key events with this field's window;
                // FLAG_NOT_TOUCH_MODAL lets touches outside the keypad reach the activity;
                // FLAG_WATCH_OUTSIDE_TOUCH lets the container receive ACTION_OUTSIDE events.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                params.format = PixelFormat.RGBA_8888;
                // Marked shown before addView, so isShown reports true from this point on.
                kr.shown = true;
                ((WindowManager) kr.context
                        .getSystemService(Context.WINDOW_SERVICE))
                        .addView(kr.container, params);
            }
        }
    }

    /**
     * 清空输入框,同时清空内存中的数据.
     */
    public void clearText() {
        // 清空内存数据
        if (keyBoard != null) {
            try {
                // The native store is cleared first, and charCount is reset only on success; on
                // failure the error is logged and the visible text is still cleared.
                KeypadController kr = this.keyBoard;
                SipCryptorResult clearResult = SipCryptorJni
                        .ClearAllCharacters(kr.sipCryptor.handle);
                if (clearResult.getErrorCode() != 0) {
                    throw new CodeException(clearResult.getErrorCode() + "",
                            "SipCryptor ClearAllCharacters");
                }
                kr.charCount = 0;
            } catch (CodeException e) {
                MLog.traceError("clear CodeException: " + e.code);
            }
        }

        // 清空页面数据
        final Editable text = this.getText();
        // The deletion is posted through the activity so it runs on the UI thread, whichever
        // thread calls clearText.
        if (text.length() > 0) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    text.delete(0, text.toString().length());
                }
            });
        }
    }

    /**
     * 获取输入的字符个数.
     *
     * @return 输入的字符个数.
     */
    public int getInputLength() {
        // Returns the visible length; a mismatch with the keypad's charCount is only logged, not
        // corrected.
        if (keyBoard != null
                && this.getText().length() != keyBoard.charCount) {
            MLog.traceError("Input length of keyboard and edittext "
                    + "inconsistent");
        }
        return this.getText().length();
    }

    /**
     * 获取密文.
     *
     * @return 密文.
     */
    public String getEncryptData() throws CodeException {
        String result = null;
        // Plaintext returns the field text. Encrypted state with no keypad returns null, and a
        // native error is thrown to the caller instead of being logged.
        if (!encryptState) {
            // 明文状态
            result = getText().toString();
        } else {
            if (keyBoard != null) {
                SipCryptorResult encryptedResult = SipCryptorJni
                        .GetEncryptedValue(keyBoard.sipCryptor.handle);
                if (encryptedResult.getErrorCode() != 0) {
                    throw new CodeException(encryptedResult.getErrorCode() + "",
                            "SipCryptor getEncryptedValue");
                }
                result = encryptedResult.getData();
            }
        }
        return result;
    }

    /**
     * 获取键盘的高度
     *
     * @return 键盘的高度.
     */
    public int getKeyBoardHeight() {
        if (keyBoard != null) {
            return this.keyBoard.keyboardHeight;
        }
        return 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The keypad window is removed before the view leaves its window, so it is not left on
        // screen without its field.
        this.hideKeyBoard();
        super.onDetachedFromWindow();
    }

    /**
     * @see android.view.View#onRestoreInstanceState(android.os.Parcelable)
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle is unpacked, and its key names must match those written in
        // onSaveInstanceState.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            encryptState = bundle.getBoolean("isEncryptState");
            keyAnimation = bundle.getBoolean("isWithKeyAnimation");
            inputDisplayAnimation = bundle.getBoolean("isLastCharacterShown");
            watchOutside = bundle.getBoolean("isOutSideDisappear");
            maxLength = bundle.getInt("maxLength");
            inputRegex = bundle.getString("inputRegex");
            matchRegex = bundle.getString("matchRegex");
            String input = bundle.getString("input");
            // The text is restored before initSecurityKeyBoard, so the length check inside it
            // compares against the restored input.
            setText(input);
            this.setInputType(InputType.TYPE_CLASS_TEXT);
            this.setSelection(input.length());
            // Builds or reuses the keypad with the restored settings; the saved cryptor then
            // replaces the keypad's own, and charCount is set from the restored text length. The
            // server random and public key are not part of the bundle.
            initSecurityKeyBoard();
            if (bundle.getSerializable("keyBoard") != null) {
                keyBoard.charCount = input.length();
                keyBoard.sipCryptor = (SipCryptor) bundle
                        .getSerializable("keyBoard");
            }
            // The view's own state is nested under "instanceState" and handed back to the
            // superclass last.
            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * @see android.view.View#onSaveInstanceState()
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        Parcelable parcelable = super.onSaveInstanceState();
        bundle.putParcelable("instanceState", parcelable);
        bundle.putString("input", getText().toString());
        bundle.putBoolean("isEncryptState", encryptState);
        bundle.putBoolean("isWithKeyAnimation", keyAnimation);
        bundle.putBoolean("isLastCharacterShown", inputDisplayAnimation);
        bundle.putBoolean("isOutSideDisappear", watchOutside);
        bundle.putInt("maxLength", maxLength);
        bundle.putString("inputRegex", inputRegex);
        bundle.putString("matchRegex", matchRegex);
        // The cryptor is stored as a Serializable, and only once a keypad exists.
        if (keyBoard != null && keyBoard.sipCryptor != null) {
            bundle.putSerializable("keyBoard", keyBoard.sipCryptor);
        }
        return bundle;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each new input connection is followed by hiding the system soft keyboard, so only the
        // in-app keypad appears.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        hideSoftInput();
        return connection;
    }

    /**
     * 触摸事件监听处理器.
     */
    final class TouchListener implements OnTouchListener
    {
        private SipEditText editText = SipEditText.this;
        /**
         * @param arg0 view.
         * @param event MotionEvent.
         */
        @Override
        public boolean onTouch(View arg0, MotionEvent event)
        {
            // The input type is set to TYPE_NULL around showing the keypad and the default touch
            // handling, so the system keyboard is not requested; it is then restored, the cursor
            // is moved to the end, and true consumes the touch.
            editText.setInputType(InputType.TYPE_NULL);
            showKeyBoardOnFocus();
            onTouchEvent(event);
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setSelection(getText().length());
            return true;
        }
    }

    /**
     * 焦点事件监听处理器.
     */
    final class FocusListener implements OnFocusChangeListener {
        private SipEditText editText = SipEditText.this;
        /**
         * 
         * @param arg0 view.
         * @param arg1 boolean
         */
        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            // Losing focus hides the keypad; gaining focus shows it.
            if (!arg1) {
                editText.hideKeyBoard();
            } else {
                showKeyBoardOnFocus();
            }
        }
    }

    private void showKeyBoardOnFocus() {

        // Does nothing while the keypad is already visible, so repeated touches do not add the
        // window twice.
        if (keyBoard == null || !keyBoard.isShown()) {
            // The cursor is hidden while the keypad window is added. It is restored 500 ms later
            // by SHOW_KEYBOARD.
            this.requestFocus();
            // 设置光标可见
            this.setCursorVisible(true);
            hideSoftInput();
            // The first touch or focus creates the keypad here.
            if (keyBoard == null) {
                initSecurityKeyBoard();
            }
            showKeyBoard();
            // 设置光标不可见
            this.setCursorVisible(false);
            Message msg = new Message();
            msg.what = SHOW_KEYBOARD;
            handler.sendMessageDelayed(msg, 500);
        }
    }

    private void hideSoftInput() {
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // Uses this view's window token; with no activity, nothing is hidden.
                inputManager.hideSoftInputFromWindow(this.getWindowToken(), 0);
            }
        }
    }

    /**
     * 键盘请求关闭的回调.
     */
    @Override
    public void onCloseKeyBoard() {
        hideKeyBoard();
    }

    /**
     * 显示键盘的回调.
     */
    @Override
    public void onKeyBoardShown() {
        if (sipDelegator != null) {
            // Reports this field and the keypad height to the delegator, if one is set.
            sipDelegator.afterKeyboardShow(this, keyBoard.keyboardHeight);
        }
    }

    /**
     * 隐藏键盘的回调.
     */
    @Override
    public void onKeyBoardHidden()
    {
        if (sipDelegator != null)
        {
            sipDelegator.afterKeyboardHidden(this, keyBoard.keyboardHeight);
        }
    }

    /**
     * 添加字符的回调.
     *
     * @param strInput 添加的字符.
     * @return 返回键盘是否输入.
     */
    @Override
    public boolean onInsertCharacters(final String strInput)
    {
        boolean insert = false;
        final Editable text = this.getText();
        try
        {
            // A character that fails inputRegex, or any character when the pattern is malformed,
            // is rejected with false and nothing is displayed.
            if (null != inputRegex && !Pattern.matches(inputRegex, strInput))
            {
                MLog.traceInfo("[SipEditText:onInsertCharacters]character "
                        + "doesnot match inputRegex");
                return insert;
            }
        }
        catch (PatternSyntaxException e)
        {
            MLog.traceError("[SipEditText:onInsertCharacters]"
                    + "PatternSyntaxException: " + e.getMessage());
            return insert;
        }
        // A full field rejects the character with false.
        if (text.length() < maxLength)
        {
            // An empty field triggers clearText first, so the cryptor's characters and charCount
            // are reset before the first new character.
            if (text.length() == 0)
            {
                this.clearText();
            }
            if (encryptState)
            {
                if (this.getText().length() < maxLength)
                {
                    // Without display animation, each character appears at once as a bullet.
                    if (!inputDisplayAnimation)
                    {
                        insertText(Bullet);
                    }
                    else
                    {
                        // With animation, any pending mask is cancelled, the previous visible
                        // character is masked now, the new one is shown in clear, and its masking
                        // is scheduled. For example, typing 'a' then 'b' within 500 ms shows "a",
                        // then "•b", then "••" once 500 ms have passed after 'b'.
                        handler.removeCallbacks(maskRunnable);
                        maskLastCharacter();
                        insertText(strInput);
                        handler.postDelayed(maskRunnable, 500);
                    }
                }
                // True is returned only on this encrypted path; the plaintext path below returns
                // false even though it inserts the character.
                insert = true;
            }
            else
            {
                // Plain text is inserted at the cursor position captured now, not when the
                // runnable runs.
                final int start = getSelectionStart();
                activity.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        text.insert(start, strInput);
                    }
                });
            }
        }
        return insert;
    }

    /**
     * 删除字符.
     *
     * @return 删除字符结果.
     */
    @Override
    public boolean onDeleteCharacter() {
        boolean delete = false;
        final Editable text = this.getText();
        int length = text.length();
        if (text.length() > 0) {
            // Removes the last character, not the one at the cursor; the result is true only in
            // encrypted state with text to delete.
            final int start = length - 1;
            final int end = length;
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    text.delete(start, end);
                }
            });
            if (encryptState) {
                delete = true;
            }
        }
        return delete;
    }

    private void maskLastCharacter() {
        final Editable text = this.getText();
        if (text.length() > 0) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The cursor is read on the UI thread when this runs, after earlier posted
                    // inserts, and the character just before it is replaced before the cursor
                    // moves to the end.
                    final int start = getSelectionStart();
                    text.replace(start - 1, start, Bullet);
                    setSelection(SipEditText.this.getText().length());
                }
            });
        }
    }

    private void insertText(String strInput) {
        final String str = strInput;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The selection is read at run time on the UI thread, so inserts posted in
                // sequence land one after another.
                SipEditText.this.getText().insert(getSelectionStart(), str);
            }
        });
    }

    /**
     * @see android.view.KeyEvent.Callback#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            MLog.traceInfo("[SipEditText:onKeyDown]KEYCODE_BACK");

            // Back closes a visible keypad and consumes the key; otherwise default handling
            // applies.
            if (keyBoard != null && keyBoard.isShown()) {
                MLog.traceInfo("[SipEditText:onKeyDown]keyboard is showing");
                hideKeyBoard();
                return true;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            // On DPAD center down, TYPE_NULL stops the system keyboard from being requested; on
            // key up the keypad is shown and a password text type is set.
            this.setInputType(InputType.TYPE_NULL);
            this.setSelection(getText().length());
            break;

        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @see android.view.KeyEvent.Callback#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
            // Mirrors the touch path: the keypad is shown, then the input type is restored and the
            // cursor moved to the end.
            showKeyBoardOnFocus();
            this.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.setSelection(getText().length());
            break;
        default:
            break;
        }
        return super.onKeyUp(keyCode, event);
    }

    static final class MaskHandler extends Handler {
        /**
         * A weak reference, so pending delayed messages do not keep a detached field reachable.
         */
        private WeakReference<SipEditText> textRef;

        public MaskHandler(SipEditText parent) {
            textRef = new WeakReference<SipEditText>(parent);
        }

        @Override
        public final void handleMessage(Message msg) {
            SipEditText parent = textRef.get();
            // Messages that arrive after the field has been collected are dropped.
            if (parent != null) {
                switch (msg.what) {
                // Turns back on the cursor that showKeyBoardOnFocus hid while adding the window.
                case SHOW_KEYBOARD:
                    parent.setCursorVisible(true);
                    break;
                default:
                    break;
                }
            }
        }
    }
}
