/*
 * Floating text-entry dialog that copies the text, hint, input type and length limit of an
 * existing EditText, lets the user edit the copy and reports events to an InputDialogListener.
 * getContextViewResource, getEditText and initView override hooks of AboveInputMethodDialog;
 * initView must have run before any show overload, because they all use et_input and the buttons.
 * onInput fires after every text change, and onConfirm gets a code: 0 for the keyboard action, 1
 * for the button, 2 when the eye masks the text and 3 when it unmasks it. The eye click and the
 * three-argument show with isDeley share the eyeOpen state, and setKeyListener adds a character
 * filter that the show overloads either keep or replace.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GAGupInputDialog extends AboveInputMethodDialog {

    private EditText et_input;
    private Button btn_input;
    private ImageView evvenia_base_id_ipdialog_input_del;
    private ImageView evvenia_base_id_ipdialog_input_eyes;//眼睛
    private InputDialogListener mInputDialogListener;
    /**
     * true while the text is shown unmasked; the eye click and show(EditText, String, boolean)
     * keep it in step with the transformation method and the eye icon.
     */
    private boolean eyeOpen = true;

    public GAGupInputDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContextViewResource() {
        return ResourceUtil.getLayoutId(getContext(), "evvenia_base_layout_float_input");
    }

    @Override
    protected EditText getEditText() {
        return et_input;
    }

    @Override
    protected void initView() {
        et_input = (EditText) findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_ipdialog_input_edit"));
        btn_input = (Button) findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_ipdialog_input_btn"));
        evvenia_base_id_ipdialog_input_del = (ImageView) findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_ipdialog_input_del"));
        evvenia_base_id_ipdialog_input_eyes = (ImageView) findViewById(ResourceUtil.getId(getContext(), "evvenia_base_id_ipdialog_input_eyes"));
        et_input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        et_input.setImeActionLabel("下一步", EditorInfo.IME_ACTION_DONE);
        et_input.setSingleLine(true);
        // Replaces the options set above with DONE plus IME_FLAG_NO_FULLSCREEN, so the keyboard
        // does not switch to a full-screen editor that would cover the dialog.
        et_input.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // DONE or NEXT from the keyboard closes the dialog and reports code 0. Returning
                // false leaves the editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                    dismiss();
                    if (mInputDialogListener != null) {
                        mInputDialogListener.onConfirm(0);
                    }
                }
                return false;
            }
        });

        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the full text after each change, including changes made by setText in show
                // and by the clear button.
                if (s != null) {
                    String text = s.toString();
                    if (mInputDialogListener != null) {
                        mInputDialogListener.onInput(getEditText(), text);
                    }
                }


            }
        });
        btn_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Refreshes the clear icon from the current text whenever the button gains or
                // loses focus.
                setClearIconVisible(et_input.getText().length() > 0);
            }
        });
        btn_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button closes the dialog, then reports code 1.
                dismiss();
                if (mInputDialogListener != null) {
                    mInputDialogListener.onConfirm(1);
                }
            }
        });
        evvenia_base_id_ipdialog_input_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input.setText("");
            }
        });
        evvenia_base_id_ipdialog_input_eyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the eye masks the text and reports 2; opening it unmasks the text and
                // reports 3. In both cases the cursor is put back at the end of the text.
                if (eyeOpen) {
                    et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_eye_sel"));
                    eyeOpen = false;
                    if (mInputDialogListener != null) {
                        mInputDialogListener.onConfirm(2);
                    }
                } else {
                    et_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_eye_nor"));
                    eyeOpen = true;
                    if (mInputDialogListener != null) {
                        mInputDialogListener.onConfirm(3);
                    }
                }
                et_input.setSelection(TextUtils.isEmpty(et_input.getText()) ? 0 : et_input.length());
            }
        });

    }

    public void setmInputDialogListener(InputDialogListener mInputDialogListener) {
        this.mInputDialogListener = mInputDialogListener;
    }

    public void show(EditText editText, String btn_message) {
        if (!TextUtils.isEmpty(btn_message)) {
            btn_input.setText(btn_message);
        }

        // This overload is for fields without the eye toggle.
        evvenia_base_id_ipdialog_input_eyes.setVisibility(View.GONE);
        // A source EditText without a hint leaves the dialog's own hint in place.
        show(editText.getText().toString(), Objects.toString(editText.getHint(), null),
                editText.getInputType());

        // getMaxLength returns 0 when the source has no LengthFilter. The three-argument show has
        // already removed all length filters, so the dialog then has no limit.
        int maxLen = getMaxLength(editText);
        //设置弹窗长度和edittext一致
        if (maxLen > 0) {
            // The filter array is replaced, which drops any filter added by setKeyListener. When
            // maxLen is 0, the existing filters other than length limits stay.
            et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        }
    }

    public void show(EditText editText, String btn_message, boolean isDeley) {
        if (!TextUtils.isEmpty(btn_message)) {
            btn_input.setText(btn_message);
        }
        // This overload shows the eye toggle. With isDeley true the dialog opens masked and
        // eyeOpen is false; with false it opens unmasked.
        evvenia_base_id_ipdialog_input_eyes.setVisibility(View.VISIBLE);
        int maxLen = getMaxLength(editText);
        // With a positive limit, the four-argument show leaves a single LengthFilter of the
        // source's maximum; for example, a source limited to 16 gives a dialog limited to 16.
        if (maxLen > 0) {
            show(editText.getText().toString(), Objects.toString(editText.getHint(), null),
                    editText.getInputType(), maxLen);
        } else {
            show(editText.getText().toString(), Objects.toString(editText.getHint(), null),
                    editText.getInputType());
        }
        if (isDeley) {
            et_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_eye_sel"));
            eyeOpen = false;
        } else {
            et_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            evvenia_base_id_ipdialog_input_eyes.setImageResource(ResourceUtil.getDrawableId(getContext(), "evvenia_base_image_eye_nor"));
            eyeOpen = true;
        }
        // Puts the cursor at the end again, after the transformation method changed above.
        et_input.setSelection(TextUtils.isEmpty(et_input.getText()) ? 0 : et_input.length());
    }

    public void show(String init_text, String hint_text, int inputType, int maxLength) {
        show(init_text, hint_text, inputType);
        // Installed after the three-argument show has set the text, so the initial text is not cut
        // to maxLength and only later edits are limited. Replacing the whole array also drops any
        // filter added by setKeyListener.
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void show(String init_text, String hint_text, int inputType) {
        try {
            // A failure setting the input type is printed, and the rest of the method still runs.
            et_input.setInputType(inputType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Drops every LengthFilter left from an earlier show and keeps the other filters, such as
        // the one from setKeyListener, so a limit from a previous source field doesn't carry over.
        List<InputFilter> kept = new ArrayList<>();
        for (InputFilter filter : et_input.getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                kept.add(filter);
            }
        }
        et_input.setFilters(kept.toArray(new InputFilter[0]));

        et_input.setText(init_text);

        // An empty or null hint keeps the hint the dialog already has.
        if (!TextUtils.isEmpty(hint_text)) {
            et_input.setHint(hint_text);
        }
        // init_text must be non-null. The cursor starts at the end of the shown text.
        et_input.setSelection(et_input.getText().length());
        setClearIconVisible(et_input.getText().length() > 0);
        // The parent dialog's own show, called only after the field has been filled.
        show();
    }

    protected void setClearIconVisible(boolean isVisible) {
        if (isVisible) {
            evvenia_base_id_ipdialog_input_del.setVisibility(View.VISIBLE);
        } else {
            evvenia_base_id_ipdialog_input_del.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the private mMax field of the source's LengthFilter by reflection. If there are
     * several, the last one wins, and a reflection failure is printed and gives 0, meaning no
     * limit.
     */
    private int getMaxLength(EditText editText) {
        int maxlen = 0;
        try {
            InputFilter[] filters = editText.getFilters();
            for (InputFilter filter : filters) {
                Class<? extends InputFilter> clazz = filter.getClass();
                if (clazz.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] fields = clazz.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            maxlen = (Integer) field.get(filter);
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxlen;
    }

    /**
     * Puts the character filter in front of the field's existing filters, so it sees input before
     * them. Does nothing if initView has not set et_input yet.
     */
    public void setKeyListener() {
        if (et_input != null) {
            try {
                //过滤特殊字符
                List<InputFilter> filters = new ArrayList<>();
                filters.add(new InputFilter() {

                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        try {
                            String speChat = getString();
                            // Deletions have end equal to start and always pass. A typed or pasted
                            // chunk with any character outside getString's set is rejected whole
                            // by returning an empty string, and null accepts the source unchanged.
                            // For example, "ab" is accepted, but pasting "ab c" inserts nothing
                            // because the space is not in the set.
                            if (end > start) {
                                int index = start;
                                while (index < end) {
                                    char char_current = source.charAt(index);
                                    if (!(speChat.contains(String.valueOf(char_current)))) { // 不在允许字符集中的字符会被过滤，不能打出
                                        return "";
                                    }
                                    index++;
                                }
                            }
                            return null;
                        } catch (Throwable ignored) {
                        }
                        return null;
                    }
                });
                if (et_input.getFilters().length > 0) {
                    InputFilter[] inputFilters = et_input.getFilters();
                    for (InputFilter origFilter : inputFilters) {
                        filters.add(origFilter);
                    }
                }
                et_input.setFilters(filters.toArray(new InputFilter[0]));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Character set allowed by the filter in setKeyListener.
     */
    private String getString() {
        return  "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPLKJHGFDSAZXCVBNM_0987654321!@#$%^&*-=+|?.";
    }
}
