// Stand-in for com.andrognito:pinlockview (not served by any registry): a keypad of buttons
// 1-9, 0 and Del that builds a PIN of PIN_LENGTH digits. Each change is reported through
// onPinChange, the full PIN through onComplete and deleting the last digit through onEmpty;
// attached IndicatorDots show how many digits are typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

public class PinLockView extends GridLayout {
    public static final int PIN_LENGTH = 4;
    private static final String DELETE = "Del";
    private String pin = "";
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        // The PIN length is fixed at PIN_LENGTH and XML attributes such as pinLength and the
        // keypad colours are ignored here, whereas the library reads them from attrs.
        super(context, attrs);
        setColumnCount(3);
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", null, "0", DELETE};
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null) {
                addKey(keys[i], i / 3, i % 3);
            }
        }
    }

    private void addKey(final String key, int row, int column) {
        Button button = new Button(getContext());
        button.setText(key);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DELETE.equals(key)) {
                    deleteDigit();
                } else {
                    addDigit(key);
                }
            }
        });
        LayoutParams params = new LayoutParams(spec(row), spec(column, 1f));
        params.width = 0;
        addView(button, params);
    }

    private void addDigit(String digit) {
        if (pin.length() >= PIN_LENGTH) {
            return;
        }
        pin += digit;
        showLength();
        if (listener != null) {
            listener.onPinChange(pin.length(), pin);
            if (pin.length() == PIN_LENGTH) {
                listener.onComplete(pin);
            }
        }
    }

    private void deleteDigit() {
        if (pin.isEmpty()) {
            return;
        }
        pin = pin.substring(0, pin.length() - 1);
        showLength();
        if (listener != null) {
            if (pin.isEmpty()) {
                listener.onEmpty();
            } else {
                listener.onPinChange(pin.length(), pin);
            }
        }
    }

    private void showLength() {
        if (indicatorDots != null) {
            indicatorDots.updateDot(pin.length());
        }
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        listener = pinLockListener;
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        showLength();
    }

    /** Clears the typed PIN without telling the listener. */
    public void resetPinLockView() {
        pin = "";
        showLength();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
