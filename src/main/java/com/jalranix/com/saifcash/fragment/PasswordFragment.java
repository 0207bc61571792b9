/*
 * Collects a current password and a new one typed twice, checks them on the device, asks the user
 * to confirm, then posts them to the password-change endpoint under the session's user key. A
 * submit click runs checkForm, and only a true result opens the confirmation dialog, whose Yes
 * button calls changePassword. changePassword shows a progress dialog and queues a Volley POST.
 * Its response or error listener closes that dialog and reports the outcome in a toast. The host
 * activity must be a NewDashBoardActivity, because onCreateView casts to it and takes the
 * application context from it.
 */
package com.jalranix.com.saifcash.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import com.jalranix.com.saifcash.model.PasswordChangeResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class PasswordFragment extends Fragment implements ScreenShotable {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmNewPassword;
    private Button submit;

    /**
     * Built once per inflated view and made non-cancelable, so while a request is pending only
     * hideDialog closes it.
     */
    private ProgressDialog pDialog;
    private SessionManager session;

    Toaster toaster;
    NewDashBoardActivity dashBoardActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_password_change, container, false);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        dashBoardActivity = (NewDashBoardActivity) getActivity();
        toaster = new Toaster(dashBoardActivity.getApplicationContext());
        session = new SessionManager(dashBoardActivity.getApplicationContext());

        pDialog = new ProgressDialog(dashBoardActivity);
        pDialog.setCancelable(false);

        oldPassword = (EditText) rootView.findViewById(R.id.oldPass);
        newPassword = (EditText) rootView.findViewById(R.id.newPass);
        confirmNewPassword = (EditText) rootView.findViewById(R.id.newConPass);
        submit = (Button) rootView.findViewById(R.id.flexiSubmit);


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a false result checkForm has already shown the reason, so nothing else
                // happens here.
                if(checkForm()){
                    confirmationForChangePassword();

                }
            }
        });
        return rootView;
    }

    private void changePassword() {
        pDialog.setMessage("Changing Password....");
        showDialog();

        // The user key goes in the query string, while both passwords go in the form body that
        // getParams builds.
        String uri = AppConfig.URL_PASSWORD_CHNAGE + "?ukey=" + session.getUserKey();
        StringRequest strRequest = new StringRequest(Request.Method.POST, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                // The dialog is closed before parsing, so it also closes on the malformed-response
                // path that returns early.
                hideDialog();
                PasswordChangeResponse changeResponse;
                // Gson yields null for an empty body and throws JsonSyntaxException for malformed
                // JSON, and both cases reach the same null branch, which keeps the typed values.
                try {
                    changeResponse = new Gson().fromJson(res, PasswordChangeResponse.class);
                } catch (JsonSyntaxException e) {
                    changeResponse = null;
                }
                if (changeResponse == null) {
                    toaster.showToast("Password change Error.Try Again!!!", "RED");
                    return;
                }
                // Only a status of exactly 1 counts as success. Any other value, for example 0,
                // still shows the server's msg, but with "RED".
                if (changeResponse.status == 1) {
                    toaster.showToast(changeResponse.msg);
                } else {
                    toaster.showToast(changeResponse.msg, "RED");
                }
                // Runs after both an accepted and a rejected change, so after any parsed reply the
                // user must retype all three fields.
                clearForm();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the parsed-reply path, a network or HTTP error leaves the fields filled,
                // so the user can resubmit at once.
                Log.e("Password change Error", "Password change Error: " + error.getMessage());
                Toast.makeText(dashBoardActivity.getApplicationContext(), "Password change Error.Try Again!!!"
                        , Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("oldpassword", oldPassword.getText().toString());
                params.put("newpassword", newPassword.getText().toString());
                return params;
            }
        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strRequest, "password_change");

    }

    /**
     * Emptiness is tested before equality, and neither test trims. Input of only spaces is
     * therefore not empty, and "abc " against "abc" is reported as a mismatch.
     */
    private boolean checkForm() {
        boolean status = false;
        if (newPassword.getText().toString().isEmpty() || oldPassword.getText().toString().isEmpty() ||
                confirmNewPassword.getText().toString().isEmpty()) {
            toaster.showToast("Fill all information.", "RED");
        } else if (!newPassword.getText().toString().equals(confirmNewPassword.getText().toString())) {
            toaster.showToast("Password not matched.", "RED");
        } else {
            status = true;
        }
        return status;
    }

    private void clearForm() {
        confirmNewPassword.setText("");
        newPassword.setText("");
        oldPassword.setText("");
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * The isShowing guards let show and hide be called on any path without stacking or
     * double-dismissing the dialog.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void confirmationForChangePassword() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dashBoardActivity);
        alertDialogBuilder.setTitle("Are You Sure ?");
        alertDialogBuilder.setMessage("Do you want to change your current password.");
        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is queued before the confirmation dialog closes, so the progress
                // dialog takes over at once.
                changePassword();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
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
        // Returns null, so any caller of the ScreenShotable contract gets no image from this
        // screen.
        return null;
    }
}
