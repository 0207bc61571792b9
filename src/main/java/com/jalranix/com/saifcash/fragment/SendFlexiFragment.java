/*
 * Runs a recharge or payment for one service described by a UserMenu passed in the fragment
 * arguments. The screen shows that service's icon and name and collects an account number, an
 * amount and a prepaid or postpaid choice. On submit, checkForm records the chosen type in fields
 * and checks the inputs. confirmationForFlexi then shows those values and asks for the PIN, and
 * sendFlexi posts the request. The number, amount, type and user key go in the URL query and the
 * PIN goes in the form body. The parsed reply's status decides the toast colour and whether the
 * form is reset.
 */
package com.jalranix.com.saifcash.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalranix.com.saifcash.AppController;
import com.jalranix.com.saifcash.NewDashBoardActivity;
import com.jalranix.com.saifcash.R;
import com.jalranix.com.saifcash.SessionManager;
import com.jalranix.com.saifcash.config.AppConfig;
import com.jalranix.com.saifcash.helper.Toaster;
import com.jalranix.com.saifcash.interfaces.ScreenShotable;
import com.jalranix.com.saifcash.model.RechargeRequestResponse;
import com.jalranix.com.saifcash.model.UserMenu;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class SendFlexiFragment extends Fragment implements ScreenShotable{

    static final int PICK_CONTACT = 1;
    private ImageView logoImage;
    private TextView sendFlexiView;
    private EditText mobileNumber;
    private EditText amount;
    private Button submit;
    private RadioGroup radioGroupType;
    private RadioButton radioType;
    private RadioButton prepaid;
    private RadioButton postpaid;


    private SessionManager session;

    NewDashBoardActivity dashBoardActivity;
    UserMenu userMenu;
    private ProgressDialog pDialog;
    /**
     * Label used in the hint and the confirmation text. It stays "Account" unless the service is
     * flexiload, where it becomes "Mobile".
     */
    private String accountType = "Account";


    /**
     * rechargeType is 1 for prepaid and 2 otherwise, and is set by checkForm, not by the radio
     * buttons directly.
     */
    int operatorCode = 0, rechargeType = 0;
    /**
     * Holds the chosen radio button's label for the confirmation text, also refreshed by
     * checkForm.
     */
    private String operatorType = "Prepaid";
    Toaster toaster;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        final View rootView = inflater.inflate(R.layout.fragment_send_flexi, container, false);
        dashBoardActivity = (NewDashBoardActivity) getActivity();
        toaster = new Toaster(dashBoardActivity.getApplicationContext());
        Bundle bundle = this.getArguments();
        // The fragment must be created with arguments holding a UserMenu under "userMenuInfo";
        // without arguments, bundle is null and this line throws.
        userMenu = (UserMenu) bundle.getSerializable("userMenuInfo");
        session = new SessionManager(dashBoardActivity.getApplicationContext());
        logoImage = (ImageView) rootView.findViewById(R.id.logo_image);
        // userMenu.id is used as a drawable resource id for the header logo.
        logoImage.setImageDrawable(ContextCompat.getDrawable(dashBoardActivity.getApplicationContext(), userMenu.id));


        pDialog = new ProgressDialog(dashBoardActivity);
        pDialog.setCancelable(false);

        sendFlexiView = (TextView) rootView.findViewById(R.id.sendFlexiView);
        sendFlexiView.setText(userMenu.name);

        mobileNumber = (EditText) rootView.findViewById(R.id.phoneNumber);
        amount = (EditText) rootView.findViewById(R.id.amount);
        radioGroupType = (RadioGroup) rootView.findViewById(R.id.typeRadioGroup);
        submit = (Button) rootView.findViewById(R.id.flexiSubmit);
        prepaid = (RadioButton) rootView.findViewById(R.id.prepaid);
        postpaid = (RadioButton) rootView.findViewById(R.id.postpaid);
        // Matching is case-insensitive, so a name of "FlexiLoad" also switches the labels to
        // mobile wording. Other services keep the radio texts from the layout.
        if (userMenu.name.toLowerCase().equals("flexiload")) {
            accountType = "Mobile";
            mobileNumber.setHint(accountType + " Number");
            prepaid.setText("Prepaid");
            postpaid.setText("Postpaid");
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkForm must run before the confirmation, because it sets rechargeType and
                // operatorType that the dialog and the URL read.
                if (checkForm()) {
                    confirmationForFlexi();
                }
            }
        });


        return rootView;
    }

    private boolean checkForm() {
        // Starts true and is cleared only by the empty-field check; the radio choice never fails
        // validation.
        boolean status = true;

        // If prepaid is not checked the else branch runs, so a postpaid choice and a group with
        // nothing checked both give type 2.
        if (prepaid.isChecked()) {
            rechargeType = 1;
            operatorType = prepaid.getText().toString();
        } else {
            rechargeType = 2;
            operatorType = postpaid.getText().toString();
        }
        // Not trimmed here, so a number of only spaces passes. sendFlexi later trims it to an
        // empty value in the URL.
        if (mobileNumber.getText().toString().isEmpty() || amount.getText().toString().isEmpty()) {
            status = false;
            toaster.showToast("Fill all information.", "Red");
        }
        return status;
    }

    private void clearForm() {
        mobileNumber.setText("");
        amount.setText("");
        // Puts the radio group back to prepaid after a successful recharge, so the next checkForm
        // starts from type 1.
        prepaid.setChecked(true);
        postpaid.setChecked(false);
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void sendFlexi(String pin) {
        pDialog.setMessage("Sending...");
        showDialog();

        // Example: service 7, number " 555 ", amount "50", prepaid checked gives
        // ...?service=7&number=555&amount=50&type=1&ukey=<key>, with spaces trimmed and no URL
        // encoding applied.
        String uri = AppConfig.URL_DO_RECHARGE + "?service=" + userMenu.serviceID
                + "&number=" + mobileNumber.getText().toString().trim()
                + "&amount=" + amount.getText().toString().trim()
                + "&type=" + rechargeType
                + "&ukey=" + session.getUserKey();

        StringRequest strRequest = new StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                // Logs the raw reply before parsing, so malformed bodies are still visible in
                // logcat.
                Log.d("Uri Request:", json);
                RechargeRequestResponse rechargeInfoObject;
                try {
                    // Malformed JSON throws JsonSyntaxException and an empty body makes Gson
                    // return null, and both fall into the null branch below.
                    rechargeInfoObject = new Gson().fromJson(json, RechargeRequestResponse.class);
                } catch (JsonSyntaxException e) {
                    rechargeInfoObject = null;
                }
                if (rechargeInfoObject == null) {
                    toaster.showToast("Error.Please Try Again!!!", "RED");
                    hideDialog();
                    return;
                }
                // The server's msg is shown in green for status 1 and in red for any other value.
                toaster.showToast(rechargeInfoObject.msg, rechargeInfoObject.status == 1 ? "GREEN" : "RED");
                // Unlike the password screens, a refused recharge keeps the number and amount, so
                // the user can correct and retry.
                if (rechargeInfoObject.status == 1)
                    clearForm();
                hideDialog();

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors also keep the form as typed; only the progress dialog is
                // closed.
                toaster.showToast("Error.Please Try Again!!!", "RED");
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The PIN is the only form field, taken from the value typed in the confirmation
                // dialog.
                params.put("pincode", pin);
                return params;
            }
        };


        AppController.getInstance().addToRequestQueue(strRequest, "send_flexi");
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void confirmationForFlexi() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dashBoardActivity);
        alertDialogBuilder.setTitle("Are You Sure ?");

        // A fresh input field is built for each confirmation, so an earlier PIN entry is never
        // carried into the next dialog.
        final EditText input = new EditText(dashBoardActivity);
        input.setHint("Enter your pin.");
        input.setId(0);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams();
        params.setMargins(5, 20, 20, 5);
        input.setLayoutParams(params);
        alertDialogBuilder.setView(input);


        // Shows the raw, untrimmed field text together with the operatorType label that checkForm
        // captured.
        alertDialogBuilder.setMessage(accountType + ": " + mobileNumber.getText() + "\nAmount: " + amount.getText()
                + "\nType: " + operatorType);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty PIN stops the request and shows a toast instead of calling sendFlexi.
                if (input.getText().toString().equals("")) {
                    toaster.showToast("Please enter your pin.", "RED");
                } else {
                    // The request is queued before the dialog is dismissed, so the "Sending..."
                    // progress dialog replaces it at once.
                    sendFlexi(input.getText().toString());
                    dialog.dismiss();
                }
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void takeScreenShot() {
    }

    @Override
    public Bitmap getBitmap() {
        // Returns null, so a ScreenShotable caller gets no image from this fragment.
        return null;
    }
}
