// Stand-in for com.afollestad.material-dialogs:core (served only on the old support library,
// which this AndroidX build can't use): a framework AlertDialog set up by a Builder with the
// calls the app makes: title, content, text input, single-choice items and two buttons.
// Callbacks are read when a button is pressed, so those added through getBuilder() after
// build() still run; a button shows only when its text is set.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

public class MaterialDialog extends AlertDialog {
    private final Builder builder;
    private EditText input;

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.inputCallback != null) {
            input = new EditText(getContext());
            input.setHint(builder.inputHint);
            input.setText(builder.inputPrefill);
            int pad = (int) (20 * getContext().getResources().getDisplayMetrics().density);
            setView(input, pad, 0, pad, 0);
        } else if (builder.items != null) {
            setView(createList());
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, buttonListener);
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, buttonListener);
        }
    }

    private ListView createList() {
        final ListView list = new ListView(getContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_single_choice, builder.items));
        if (builder.selectedIndex >= 0) {
            list.setItemChecked(builder.selectedIndex, true);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListCallbackSingleChoice callback = builder.listCallbackSingleChoice;
                // Here the callback runs on every item click, even when a positive button is set,
                // and a true result closes the dialog at once. The library, unless
                // alwaysCallSingleChoiceCallback() is used, calls it only when the positive button
                // is pressed.
                if (callback == null || callback.onSelection(MaterialDialog.this, view, position, builder.items[position])) {
                    builder.selectedIndex = position;
                    dismiss();
                } else if (builder.selectedIndex >= 0) {
                    list.setItemChecked(builder.selectedIndex, true);
                } else {
                    list.clearChoices();
                }
            }
        });
        return list;
    }

    private final DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            DialogAction action = which == BUTTON_POSITIVE ? DialogAction.POSITIVE : DialogAction.NEGATIVE;
            if (action == DialogAction.POSITIVE && input != null) {
                builder.inputCallback.onInput(MaterialDialog.this, input.getText());
            }
            SingleButtonCallback callback = action == DialogAction.POSITIVE ? builder.onPositive : builder.onNegative;
            if (callback != null) {
                callback.onClick(MaterialDialog.this, action);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder.positiveColor != null) {
            getButton(BUTTON_POSITIVE).setTextColor(builder.positiveColor);
        }
        if (builder.negativeColor != null) {
            getButton(BUTTON_NEGATIVE).setTextColor(builder.negativeColor);
        }
    }

    public Builder getBuilder() {
        return builder;
    }

    /** The button of the action; the dialog is created first so it exists before show(). */
    public Button getActionButton(DialogAction which) {
        create();
        return getButton(which == DialogAction.NEGATIVE ? BUTTON_NEGATIVE : BUTTON_POSITIVE);
    }

    public EditText getInputEditText() {
        return input;
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        /** Returns true to accept the choice (the dialog then closes). */
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public interface InputCallback {
        void onInput(@NonNull MaterialDialog dialog, CharSequence input);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private Integer positiveColor;
        private Integer negativeColor;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice listCallbackSingleChoice;
        private CharSequence inputHint;
        private CharSequence inputPrefill;
        private InputCallback inputCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(@NonNull CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeText(@NonNull CharSequence text) {
            negativeText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder items(@NonNull CharSequence... items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, @NonNull ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            listCallbackSingleChoice = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, @NonNull InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
