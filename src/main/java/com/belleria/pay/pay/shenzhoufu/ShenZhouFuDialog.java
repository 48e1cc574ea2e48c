/*
 * Shows a card number and password entry dialog and reports through the listener how it closed.
 * show builds a fresh Dialog on each call, puts the price into the prompt text, and wires the OK,
 * Cancel and dismiss handlers. The isClicked flag is shared by the three handlers. It lets the
 * dismiss handler tell a button close from any other close, so a close from a button is not also
 * reported as back.
 */
package com.belleria.pay.pay.shenzhoufu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belleria.pay.R;

public final class ShenZhouFuDialog {

    private Context mContext;
    private ShenZhouFuDialogListener mListener;

    /**
     * Reset in show and set by either button before it dismisses the dialog; the dismiss handler
     * reads it.
     */
    private boolean isClicked = false;

    protected ShenZhouFuDialog(Context context, ShenZhouFuDialogListener listener) {
        mContext = context;
        mListener = listener;
    }

    protected void show(final int price) {
        isClicked = false;
        final Dialog dialog = new Dialog(mContext, R.style.dialog_transparence);
        View contentView = View.inflate(mContext, R.layout._shenzhoufu_content, null);

        TextView cardInfo = contentView.findViewById(R.id.pay_card_require);
        String cardInfoFormat = mContext.getString(R.string.pay_card_info);
        // The price fills the format placeholder of the pay_card_info string resource.
        cardInfo.setText(String.format(cardInfoFormat, price));

        Button ok = contentView.findViewById(R.id.pay_button_ok);
        Button cancel = contentView.findViewById(R.id.pay_button_cancel);

        final EditText cardNumInput = contentView.findViewById(R.id.pay_card_number);
        final EditText cardPswInput = contentView.findViewById(R.id.pay_card_password);

        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String cardNum = cardNumInput.getText().toString().trim();
                String cardPsw = cardPswInput.getText().toString().trim();
                // Both fields must be non-empty after trimming; otherwise the tap is ignored and
                // the dialog stays open.
                if (!TextUtils.isEmpty(cardNum) && !TextUtils.isEmpty(cardPsw)) {
                    // Set before dismiss because dismiss fires the dismiss listener, which would
                    // otherwise also call onBackClick.
                    isClicked = true;
                    mListener.onOkClick(cardNum, cardPsw);
                    dialog.dismiss();
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isClicked = true;
                mListener.onCancelClick();
                dialog.dismiss();
            }
        });

        // 对话框不是通过按钮关闭时（例如返回键），视为用户返回
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including those from the buttons, so it uses isClicked
                // to stay silent in those cases.
                if (!isClicked)
                    mListener.onBackClick();
            }
        });


        dialog.setContentView(contentView);
        dialog.show();
    }
}
