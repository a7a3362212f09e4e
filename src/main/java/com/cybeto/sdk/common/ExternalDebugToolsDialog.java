/*
 * Builds a debug dialog where a user picks a backend environment from a spinner, then stores that
 * choice as a backend URL override through Utils, or clears the override. The constructor fills
 * the environment list and then builds the view, and building the view also assigns the label and
 * spinner fields that the listeners use later. A touch listener sets a flag so that the selection
 * listener reacts only to selections the user makes. After each change the publisher, if present,
 * is asked to refetch configuration, and toasts report each stage of that task.
 */
package com.cybeto.sdk.common;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cybeto.sdk.common.task.TaskFeedback;
import com.cybeto.sdk.common.util.Utils;
import com.cybeto.sdk.publisher.DefaultPublisher;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ExternalDebugToolsDialog extends Dialog implements NonObfuscatable{
    private final static String TAG = ExternalDebugToolsDialog.class.getSimpleName();

    /**
     * Created in createLayout and rewritten after every handled selection, so it must exist before
     * the selection listener can run.
     */
    private TextView textViewConnectedTo;

    /**
     * Spinner positions index straight into this list, so its order defines what each position
     * means; the adapter wraps this list, so it must be filled before createLayout runs.
     */
    private List<String> enviromentsList = new ArrayList<String>();
    private Spinner spinner;

    /**
     * Starts false, so a selection callback that arrives before any touch is ignored.
     */
    private Boolean spinnerTouched = false;

    /**
     * May be null; in that case the selection listener asks the user to restart the app instead of
     * refetching configuration.
     */
    private DefaultPublisher publisher;

    public ExternalDebugToolsDialog(Context context, final DefaultPublisher publisher){
        super (context);

        this.publisher = publisher;

        // These entries are added before setContentView below, because createLayout hands this
        // list to the spinner adapter.
        enviromentsList.add("1");
        enviromentsList.add("member01");
        enviromentsList.add("member02");
        enviromentsList.add("member03");
        enviromentsList.add("member04");
        enviromentsList.add("dev");
        enviromentsList.add("dev2");
        enviromentsList.add("member05");
        enviromentsList.add("member06");
        enviromentsList.add("member07");
        enviromentsList.add("member08");
        enviromentsList.add("member09");
        enviromentsList.add("member10");
        enviromentsList.add("member11");
        enviromentsList.add("member12");
        enviromentsList.add("member13");
        enviromentsList.add("member14");
        enviromentsList.add("sdk");
        enviromentsList.add("spock");
        enviromentsList.add("clear");


        // createLayout assigns textViewConnectedTo and spinner as side effects, so this call must
        // stay after the list is filled.
        setContentView(createLayout());
    }

    private View.OnClickListener triggerReward = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener triggerVideoReward = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private View.OnClickListener triggerLowCurrency = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };


    /**
     * Acts only when spinnerTouched is true, then resets the flag so a later selection needs a new
     * touch.
     */
    AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (spinnerTouched) {
                Log.d(TAG, "Selected " + enviromentsList.get(i));

                // Of the entries listed, only "clear" contains that text, so it removes the
                // override; any other entry is passed as is, for example position 5 passes "dev".
                if (enviromentsList.get(i).contains("clear")){
                    Utils.clearBackendUrl(getContext());
                } else {
                    Utils.overrideBackendUrl(getContext(), enviromentsList.get(i));
                }

                // Refetching takes effect at once; without a publisher the override is only
                // stored.
                if (publisher != null) {
                    // Each callback shows a toast for its stage; errors use the long duration and
                    // include the exception message.
                    publisher.forceRefresheConfiguration(new TaskFeedback<Boolean>() {
                        @Override
                        public void onStart() {
                            Toast.makeText(getContext(), "Start fetching new config", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish(Boolean aBoolean) {
                            Toast.makeText(getContext(), "Finish fetching new config, result: " + aBoolean, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResults(Boolean aBoolean) {
                            Toast.makeText(getContext(), "Fetching new config, result: " + aBoolean, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Exception e) {
                            Toast.makeText(getContext(), MessageFormat.format("Error fetching new config: {0}", e.getMessage()), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCancel() {
                            Toast.makeText(getContext(), "Cancel fetching new config", Toast.LENGTH_SHORT).show();
                        }

                    });
                } else {
                    Toast.makeText(getContext(), "In order for the changes to take effect, please restart the app", Toast.LENGTH_SHORT).show();
                }

                // Reads the URL back from Utils right after the override changed, so the label
                // shows the stored choice whether or not the refetch has finished.
                textViewConnectedTo.setText("Connected to: " + Utils.getBackendUrl(getContext(), "https://sdk.publisher.example", "https://api.publisher.example", 0));
            }
            // Reset even when nothing was handled, so a selection the user did not touch off never
            // counts as theirs.
            spinnerTouched = false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Returning false leaves the touch unconsumed, so the spinner still opens its dropdown while
     * the flag is set first.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            spinnerTouched = true;
            return false;
        }
    };

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        }
    };

    /**
     * Returns a vertical wrapper holding a centered title at 20dip text size.
     */
    private View createHeader() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView debugTools = new TextView(getContext());
        debugTools.setText("Debug tools");
        debugTools.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        // The 10dip top margin is converted to pixels with the display density and truncated by
        // the cast; at density 2.0 it becomes 20 pixels.
        layoutParams.setMargins(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()), 0, 0);
        debugTools.setLayoutParams(layoutParams);

        layout.addView(debugTools);

        return layout;
    }

    /**
     * Stacks a dev-backend status line, the connected-to label and the environment spinner inside
     * a scroll view, and returns the scroll view as the dialog content.
     */
    private View createLayout() {
        ScrollView scrollMain = new ScrollView(getContext());
        scrollMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollMain.addView(linearLayout);

        TextView considerBackend = new TextView(getContext());

        // The same Utils check also decides, further down, whether the spinner is enabled, so the
        // status text matches whether the user can switch.
        if (Utils.isDevBackendEnabled(getContext())){
            considerBackend.setText("Dev backend enabled");
        } else {
            considerBackend.setText("Dev backend not enabled");
        }

        considerBackend.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
        linearLayout.addView(considerBackend);

        textViewConnectedTo = new TextView(getContext());
        textViewConnectedTo.setText("Connected to: " + Utils.getBackendUrl(getContext(), "https://sdk.publisher.example", "https://api.publisher.example", 0));
        textViewConnectedTo.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics()));
        linearLayout.addView(textViewConnectedTo);

        spinner = new Spinner(getContext());
        // Backed by enviromentsList, so the spinner shows the entries in the order the constructor
        // added them.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, enviromentsList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // Both listeners are attached here; the touch listener must be set so the selection
        // listener ever sees spinnerTouched as true.
        spinner.setOnTouchListener(onTouchListener);
        spinner.setOnItemSelectedListener(onItemSelectedListener);

        // When the dev backend is not enabled, the spinner stays visible but cannot be used, so no
        // override can be chosen from this dialog.
        if (Utils.isDevBackendEnabled(getContext())){
            spinner.setEnabled(true);
        } else {
            spinner.setEnabled(false);
        }

        linearLayout.addView(spinner);

        return scrollMain;
    }
}
