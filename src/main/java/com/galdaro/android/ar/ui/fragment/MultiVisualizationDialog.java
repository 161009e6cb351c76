/*
 * Offers a list of text options in an alert dialog with a cancel button and reports the outcome to
 * a listener. The options travel in the arguments and are read each time the dialog is built. A
 * tap sends its zero-based index to the target fragment if that fragment implements
 * OnOptionChoosed. Otherwise it goes to the hosting activity if the activity does, or to nobody
 * when neither does. Cancel is routed the same way.
 */
package com.galdaro.android.ar.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;

import java.util.Arrays;
import java.util.List;

public class MultiVisualizationDialog extends DialogFragment {

    public static final String ARG_OPTIONS = "options";

    /**
     * Each option is drawn with the platform's one-line list row.
     */
    private final class MyAdapter extends ArrayAdapter<String> {

        public MyAdapter(Context context, List<String> objects) {
            super(context, android.R.layout.simple_list_item_1, objects);
        }
    }

    /**
     * The option value is the index into the array given to newInstance; the dialog itself is
     * passed so a listener can tell several dialogs apart.
     */
    public interface OnOptionChoosed {
        public void onOptionChoosed(MultiVisualizationDialog dialog, int option);
        public void onCancel(MultiVisualizationDialog dialog);
    }

    /**
     * Only the options are kept in the arguments. The target, when not null, receives the
     * callbacks.
     */
    public static MultiVisualizationDialog newInstance(String[] options, Fragment target) {
        Bundle args = new Bundle();
        args.putStringArray(ARG_OPTIONS, options);

        MultiVisualizationDialog fragment = new MultiVisualizationDialog();
        fragment.setArguments(args);
        // The request code is always 0, so receivers identify the dialog through the instance
        // passed back, not through the code.
        fragment.setTargetFragment(target, 0);
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments each time, so the list is rebuilt after the fragment is
        // recreated.
        String[] options = getArguments().getStringArray(ARG_OPTIONS);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Add action buttons
        builder.setTitle("Seleccione una de las opciones")
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The target fragment takes precedence when both it and the activity
                        // implement the interface.
                        if( getTargetFragment() instanceof OnOptionChoosed) {
                            ((OnOptionChoosed)getTargetFragment()).onCancel(MultiVisualizationDialog.this);
                        } else if (getActivity() instanceof OnOptionChoosed) {
                            ((OnOptionChoosed)getActivity()).onCancel(MultiVisualizationDialog.this);
                        }
                    }
                }).setAdapter(new MyAdapter(getActivity(),
                Arrays.asList(options)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row index, for example 2 for the third option.
                        if( getTargetFragment() instanceof OnOptionChoosed) {
                            ((OnOptionChoosed)getTargetFragment()).onOptionChoosed(MultiVisualizationDialog.this, which);
                        } else if (getActivity() instanceof OnOptionChoosed) {
                            ((OnOptionChoosed)getActivity()).onOptionChoosed(MultiVisualizationDialog.this, which);
                        }
                    }
        });

        return builder.create();
    }


}
