/*
 * Shows a dialog that cannot be cancelled, holding a message taken either from a string resource
 * id or from literal text. The static showDialog helpers build an instance and show it under the
 * tag "dialog", removing any fragment that already holds that tag in the same transaction.
 * hideDialog dismisses whatever fragment holds that tag, so calls must pair through these helpers.
 */
package com.galdaro.android.ar.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galdaro.android.ar.R;

public class LoadingFragment extends DialogFragment {

    /**
     * Equals the literal tag used by showDialog and hideDialog.
     */
    public static final String TAG = "dialog";
    /**
     * Each factory sets only one of these two keys; inflateView checks MESSAGE_ARG first.
     */
    private static final String STRING_ID_ARG = "string_id_arg";
    private static final String MESSAGE_ARG = "message_arg";



    public static LoadingFragment newInstance(int resId) {
        LoadingFragment f = new LoadingFragment();
        Bundle args = new Bundle();
        args.putInt(STRING_ID_ARG, resId);
        f.setArguments(args);
        return f;
    }

    public static LoadingFragment newInstance(String message) {
        LoadingFragment f = new LoadingFragment();
        Bundle args = new Bundle();
        args.putString(MESSAGE_ARG, message);
        f.setArguments(args);
        return f;
    }

    public static void showDialog(FragmentManager fm, String message) {
        DialogFragment dialogFragment = newInstance(message);
        showDialog(dialogFragment, fm);
    }

    public static void showDialog(FragmentManager fm, int resId) {
        DialogFragment dialogFragment = newInstance(resId);
        showDialog(dialogFragment, fm);
    }


    /**
     * Does nothing when no fragment holds the tag, so an extra call is harmless.
     */
    public static void hideDialog(FragmentManager fm) {
        DialogFragment d = (DialogFragment)fm.findFragmentByTag("dialog");
        if (d != null) {
            d.dismiss();
        }
    }

    private static void showDialog(DialogFragment dialogFragment, FragmentManager fm) {
        FragmentTransaction ft = fm.beginTransaction();
        // Removing the old dialog in the same transaction that adds the new one swaps them in a
        // single step.
        Fragment prev = fm.findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // The transaction is recorded on the back stack, so popping it reverses both the removal
        // and the add.
        ft.addToBackStack(null);
        dialogFragment.show(ft, "dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(inflateView());

        // Back presses and outside touches do not close it. It closes through hideDialog.
        // DialogFragment applies its own flag to the dialog, so the flag is set there too.
        builder.setCancelable(false);
        setCancelable(false);

        AlertDialog dialog = builder.create();
        // Drops the title bar; the feature is requested on the created dialog before it is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    private View inflateView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View alertDialogView = inflater.inflate(R.layout.fragment_loading, null);
        TextView message = (TextView) alertDialogView.findViewById(R.id.loading_message);
        // For example, newInstance("text") stores only MESSAGE_ARG and shows that text, while
        // newInstance(resId) takes the else branch, where setText(int) resolves the resource. The
        // arguments are assumed non-null because both factories set them.
        if (getArguments().containsKey(MESSAGE_ARG)) {
            message.setText(getArguments().getString(MESSAGE_ARG));
        } else {
            message.setText(getArguments().getInt(STRING_ID_ARG));
        }

        return alertDialogView;
    }
}
