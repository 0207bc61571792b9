/*
 * Collects a mobile banking transfer: an account number, an amount and a bank picked from a
 * spinner, and sends it to the server after the user confirms. On creation, a GET authorized with
 * the session key loads the bank list into StaticObject and fills the spinner with "Select"
 * followed by each bank name. Submit runs checkForm, which validates the input and sets operator,
 * mobileBank, mblNumber, totalAmount and totalCommission. Only then does
 * confirmationForMobileBanking show those values, and its Yes button calls
 * sendMobileBankingRequest, whose parameters read the same fields. An empty reply body counts as
 * success: the number is recorded for the duplicate check, the activity reloads user info and the
 * form is cleared.
 */
package com.jalranix.com.saifcash.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalranix.com.saifcash.AppController;
import com.jalranix.com.saifcash.DashBoardActivity;
import com.jalranix.com.saifcash.Enum.MobileRechargeTypeEnum;
import com.jalranix.com.saifcash.R;
import com.jalranix.com.saifcash.SessionManager;
import com.jalranix.com.saifcash.config.AppConfig;
import com.jalranix.com.saifcash.helper.CommissionCalculator;
import com.jalranix.com.saifcash.helper.Toaster;
import com.jalranix.com.saifcash.model.MobileBank;
import com.jalranix.com.saifcash.model.StaticObject;
import com.jalranix.com.saifcash.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileBankingFragment extends Fragment {
    DashBoardActivity dashBoardActivity;

    Spinner operators;
    private EditText mobileNumber;
    private EditText amount;
    private Button submit;
    private ProgressDialog pDialog;

    /**
     * operator, totalAmount, totalCommission, mblNumber and mobileBank are written by checkForm
     * and read later by the confirmation dialog and the request parameters.
     */
    private String operator;
    private double totalAmount;
    private double totalCommission;

    private String mblNumber;
    UserInfo userInfo;

    int operatorCode = 0;
    int rechargeType = 0;
    /**
     * checkForm resets this to "Personal" each time, and it is passed to
     * MobileRechargeTypeEnum.valueOf as a constant name.
     */
    private String operatorType = "Personal";

    private MobileBank mobileBank;

    Toaster toaster;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mobilebanking, container, false);
        dashBoardActivity = (DashBoardActivity) getActivity();
        toaster = new Toaster(dashBoardActivity.getApplicationContext());
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        operators = (Spinner) rootView.findViewById(R.id.operator);
        pDialog = new ProgressDialog(dashBoardActivity);
        pDialog.setCancelable(false);
        mobileNumber = (EditText) rootView.findViewById(R.id.phoneNumber);
        amount = (EditText) rootView.findViewById(R.id.amount);
        submit = (Button) rootView.findViewById(R.id.flexiSubmit);
        // The stored session user key is sent as the bearer token for the bank list request.
        loadMobileBankingName(new SessionManager(dashBoardActivity.getApplicationContext()).getUserKey());

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checkForm())
                    confirmationForMobileBanking();
            }
        });
        return rootView;
    }

    private boolean checkForm() {
        operatorType = "Personal";
        // The operator is read before any check, so mobileBank is looked up even when the entry is
        // "Select"; an empty list, before or without its load, counts as "Select".
        operator = operators.getSelectedItem() == null ? "Select" : operators.getSelectedItem().toString();
        // The bank is looked up by its spinner name. The result is only used for commission after
        // the "Select" check below has passed.
        mobileBank = StaticObject.getSelectedMobileBank(operator);
        // rechargeType comes from the enum constant named by operatorType, and it is sent as
        // requestType.
        rechargeType = MobileRechargeTypeEnum.valueOf(operatorType).getRechargeType();

        mblNumber = mobileNumber.getText().toString();
        // Both fields must be non-empty before any other check runs; otherwise the user is asked
        // to fill everything.
        if (!mblNumber.isEmpty() && !amount.getText().toString().isEmpty()) {

            // Only the length is checked: an entry of 10 characters is refused, and one of 11 or
            // more passes, whatever the characters are.
            if (!(mblNumber.length() >= 11)) {
                toaster.showToast("Please enter a valid mobile number.");
                return false;
            }


                // Case-insensitive match on the placeholder that loadMobileBankingName puts first
                // in the list.
                if (operator.toLowerCase().equals("select")) {
                    toaster.showToast("Please select an operator.");
                    return false;
                }


            // StaticObject.isDuplicateNumber decides this, and addToRecDic adds each number after
            // a successful send. A match stops the submit.
            if (StaticObject.isDuplicateNumber(mblNumber)) {
                toaster.showToast("Duplicate Number. Please try after 3 minutes.", "Red");
                return false;
            } else {
                // Non-numeric text in the amount field is refused.
                try {
                    // Both values come from CommissionCalculator, using the entered amount and the
                    // selected bank's commission. They are stored so the dialog and the request
                    // show and send the same figures.
                    totalAmount = CommissionCalculator.getTotalAfterCommission(Double.parseDouble(amount.getText().toString()), mobileBank.commission);
                    totalCommission = CommissionCalculator.getCommission(Double.parseDouble(amount.getText().toString()), mobileBank.commission);
                } catch (NumberFormatException e) {
                    toaster.showToast("Please enter a valid amount.");
                    return false;
                }
                // true only when every check passed and both totals are set.
                return true;
            }
        } else {
            toaster.showToast("Fill all information.");
            return false;
        }


    }

    private void clearForm() {
        mobileNumber.setText("");
        amount.setText("");
        // Position 0 is the "Select" placeholder once the list has loaded.
        operators.setSelection(0);
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    private void sendMobileBankingRequest() {
        pDialog.setMessage("Sending...");
        showDialog();
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_USERINFO, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Login", "Login Response: " + response);
                // The dialog is dismissed before the body is checked, so a non-empty body just
                // ends with no message.
                hideDialog();
                // Only an empty body is treated as success.
                if (response.isEmpty()) {

                    // Records the number so the duplicate check in checkForm refuses it on a later
                    // submit.
                    StaticObject.addToRecDic(mblNumber);
                    toaster.showToast("Request Successfully Sent.");
                    dashBoardActivity.getUserInfo();
                    clearForm();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                toaster.showToast("Error.Please Try Again!!!", "RED");

                hideDialog();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Parameters of the mobile banking request
                Map<String, String> params = new HashMap<String, String>();
                // These fields come from the mobileBank chosen in the last checkForm call.
                // Concatenating with "" turns a null field into the text "null".
                params.put("mobileBankingSetting.id", "" + mobileBank.id);
                params.put("mobileBankingSetting.mobileBankName", "" + mobileBank.mobileBankName);
                params.put("mobileBankingSetting.number", "" + mobileBank.number);
                params.put("mobileBankingSetting.commission", "" + mobileBank.commission);
                params.put("mobileBankingSetting.lastUpdatedBy", "");
                params.put("mobileBankingSetting.status", "" + mobileBank.status);
                // The totals are sent as checkForm computed them; they are not worked out again
                // here.
                params.put("commission", String.valueOf(totalCommission));
                params.put("totalAmount", String.valueOf(totalAmount));
                params.put("bankingOperator", "" + mobileBank.id);
                params.put("requestType", "" + rechargeType);
                // The number and amount are read from the fields again at send time and trimmed.
                params.put("mobileAccountNumber", mobileNumber.getText().toString().trim());
                params.put("amount", amount.getText().toString().trim());

                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "send_mobile_bank");
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void confirmationForMobileBanking() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(dashBoardActivity);
        builder.setTitle("Are You Sure ?");
        // "With Cost" shows totalAmount from checkForm, which includes the commission.
        builder.setMessage("Mobile: " + mobileNumber.getText() + "\nAmount: " + amount.getText() + "\nWith Cost: " + totalAmount + "\nOperator: " + operator);

        // add the buttons
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Queues the request, which shows its own progress dialog, then closes this
                // confirmation.
                sendMobileBankingRequest();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void loadMobileBankingName(final String accessToken) {
        final StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.URL_USERINFO, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("response4", response);

                        Gson gson = new Gson();
                        // Replaces the shared bank list that checkForm searches through
                        // StaticObject.getSelectedMobileBank.
                        StaticObject.mobileBanks = Arrays.asList(gson.fromJson(response, MobileBank[].class));

                        List<String> mobileBanksName = new ArrayList<String>();
                        // The placeholder goes first, so spinner position 0 means no choice and
                        // bank names start at position 1.
                        mobileBanksName.add("Select");

                        for (MobileBank mb : StaticObject.mobileBanks) {
                            mobileBanksName.add(mb.mobileBankName);
                        }

                        StaticObject.mobileBanksName = mobileBanksName;

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                dashBoardActivity.getApplicationContext(), R.layout.spinner_item, StaticObject.mobileBanksName);

                        adapter.setDropDownViewResource(R.layout.spinner_item);
                        // Until this runs, the spinner has no items and checkForm treats the
                        // selection as "Select".
                        operators.setAdapter(adapter);
                    }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the spinner stays empty, so each submit stops at the operator check.
                toaster.showToast("Operator List getting error");


            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();

                // The token captured from onCreateView is added as the Authorization header.
                params.put("Authorization", "Bearer " + accessToken);

                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq, "mobile_Bank_List");
    }

}
