/*
 * Shows three modal prompts: real-name certification, adding a bank card, and a stronger
 * certification step. Each has the same lifecycle and its own static field. A new call dismisses
 * the one already held, builds a fresh dialog, and stores it. A window attach listener clears the
 * field when that dialog's window goes away, but only if the field still points at it. The close
 * area dismisses the dialog. The go button starts the matching activity from the caller's context
 * and dismisses the dialog only when dismissOnGo is true.
 */
package com.gallatix.bank.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.module.store.StoreAddBankCardActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;

public class CertificationDialogs {

    /**
     * Holds the dialog while it is shown, and through it the Context it was built with, until its
     * window goes away or the next call replaces it.
     */
    private static Dialog certificationDialog;

    /**
     * Returns the dialog after show(). The caller may dismiss it, or keep it open while the
     * started activity runs when dismissOnGo is false.
     */
    public static Dialog showCertificationDialog(final Context context, final boolean dismissOnGo){
        // Dismissing the earlier instance first keeps at most one certification prompt on screen
        // per call sequence.
        if (certificationDialog != null){
            certificationDialog.dismiss();
        }
        certificationDialog = new Dialog(context, R.style.AdverDialog);
        certificationDialog.setContentView(R.layout.certification_dialog);
        // This dialog is captured in a local because the field can be replaced by a later call.
        // The listener needs to know which instance it belongs to.
        final Dialog shown = certificationDialog;
        shown.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                // If the same dialog is shown again, the field points back at it, so the close and
                // go handlers act on it.
                certificationDialog = shown;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // This is an identity check. When a newer call has already replaced the field, the
                // older dialog's detach leaves the newer one in place.
                if (certificationDialog == shown) {
                    certificationDialog = null;
                }
            }
        });
        LinearLayout ll_dissmiss = (LinearLayout) certificationDialog.findViewById(R.id.ll_dissmiss);
        ll_dissmiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the static field when tapped, not the local, so it closes whichever
                // certification dialog the field holds at that moment.
                certificationDialog.dismiss();
            }
        });
        Button button = (Button) certificationDialog.findViewById(R.id.bt_go_certificate);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, StoreRealNameAttestatonActivity.class));
                if (dismissOnGo){
                    certificationDialog.dismiss();
                }
            }
        });
        // Back presses and outside touches do not close it. Only the close area, or the go button
        // with dismissOnGo set, does.
        certificationDialog.setCancelable(false);
        certificationDialog.show();
        return certificationDialog;
    }

    /**
     * Holds the bank-card prompt, with the same replace-and-clear rules as the certification
     * prompt.
     */
    private static Dialog addBankCardDialog;

    public static Dialog showAddBankCardDialog(final Context context, final boolean dismissOnGo, int code){
        if (addBankCardDialog != null){
            addBankCardDialog.dismiss();
        }
        addBankCardDialog = new Dialog(context, R.style.AdverDialog);
        addBankCardDialog.setContentView(R.layout.certification_add_card_dialog);
        final Dialog shown = addBankCardDialog;
        shown.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                addBankCardDialog = shown;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (addBankCardDialog == shown) {
                    addBankCardDialog = null;
                }
            }
        });
        LinearLayout ll_dissmiss = (LinearLayout) addBankCardDialog.findViewById(R.id.ll_dissmiss);
        ll_dissmiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addBankCardDialog.dismiss();
            }
        });
        // Code 2 replaces the layout's hint text with the balance-query tip. Any other code keeps
        // the layout's own text.
        if (code == 2) {
            TextView textView = (TextView) addBankCardDialog.findViewById(R.id.tv_add_bankcard_hint);
            textView.setText(context.getString(R.string.string_balance_query_tip010));
        }
        Button button = (Button) addBankCardDialog.findViewById(R.id.bt_go_certificate);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the add-bank-card screen. The dialog is not cancelable, so with
                // dismissOnGo false it stays open underneath until the close area is tapped.
                context.startActivity(new Intent(context, StoreAddBankCardActivity.class));
                if (dismissOnGo){
                    addBankCardDialog.dismiss();
                }
            }
        });
        addBankCardDialog.setCancelable(false);
        addBankCardDialog.show();
        return addBankCardDialog;
    }

    /**
     * Holds the stronger certification prompt, with the same replace-and-clear rules as the other
     * two.
     */
    private static Dialog superCertificationDialog;

    public static Dialog showSuperCertificationDialog(final Context context, final boolean dismissOnGo){
        if (superCertificationDialog != null){
            superCertificationDialog.dismiss();
        }
        superCertificationDialog = new Dialog(context, R.style.AdverDialog);
        superCertificationDialog.setContentView(R.layout.certification_super_dialog);
        final Dialog shown = superCertificationDialog;
        shown.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                superCertificationDialog = shown;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (superCertificationDialog == shown) {
                    superCertificationDialog = null;
                }
            }
        });
        LinearLayout ll_dissmiss = (LinearLayout) superCertificationDialog.findViewById(R.id.ll_dissmiss);
        ll_dissmiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                superCertificationDialog.dismiss();
            }
        });
        Button button = (Button) superCertificationDialog.findViewById(R.id.bt_go_certificate);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leads to the newer real-name certification screen, not the one opened by
                // showCertificationDialog.
                context.startActivity(new Intent(context, StoreRNSuperAttNewActivity.class));
                if (dismissOnGo){
                    superCertificationDialog.dismiss();
                }
            }
        });
        superCertificationDialog.setCancelable(false);
        superCertificationDialog.show();
        return superCertificationDialog;
    }
}
