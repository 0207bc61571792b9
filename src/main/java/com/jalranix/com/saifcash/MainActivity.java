/*
 * Runs the login screen: a button tap sends the typed user name and password, and a chain of
 * server calls then decides whether the user reaches the dashboard. A successful login stores the
 * returned user key in the SessionManager. If the server asks for an OTP, a dialog collects it and
 * checkOTP must succeed before checkBalance runs; otherwise checkBalance runs at once.
 * checkBalance saves the login flag, the user info and the credentials, then checkPermission saves
 * the permission list and opens NewDashBoardActivity; all steps share one progress dialog and one
 * retry counter.
 */
package com.jalranix.com.saifcash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalranix.com.saifcash.config.AppConfig;
import com.jalranix.com.saifcash.helper.Toaster;
import com.jalranix.com.saifcash.model.Credential;
import com.jalranix.com.saifcash.model.OtpModel;
import com.jalranix.com.saifcash.model.RequestResponse;
import com.jalranix.com.saifcash.model.UserInfo;
import com.jalranix.com.saifcash.model.UserPermission;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {
    private EditText inputPassword;
    private CheckBox rememberMe;
    TextView companyTitle;
    private EditText userName;

    Toaster toaster;
    private Button btnLogin;
    private ProgressDialog pDialog;
    private Credential credential;
    private SessionManager session;
    /**
     * Counts network-error retries across the whole login chain and is reset to 0 only when the
     * button is tapped, so the login, info and permission steps share a budget of five retries per
     * tap; for example two failed login attempts leave three retries for the later steps.
     */
    int logInRetryCounter=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toaster=new Toaster(getApplicationContext());
        session = new SessionManager(getApplicationContext());

        companyTitle=(TextView)findViewById(R.id.companyTitle);
        companyTitle.setText(AppConfig.companyName);
        userName=(EditText)findViewById(R.id.userName);
        inputPassword=(EditText)findViewById(R.id.password);
        btnLogin=(Button)findViewById(R.id.btnLogin);
        pDialog=new ProgressDialog(this);
        pDialog.setCancelable(false);
        rememberMe=(CheckBox)findViewById(R.id.rememberMe);
        // Saved credentials are read once here; the fields are filled only when remember-me was
        // stored as true, and the checkbox itself is not set from the saved value.
        credential=session.getCredential();

        if(credential.rememberMe){
            userName.setText(credential.userName);
            inputPassword.setText(credential.password);
        }
        btnLogin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so input made only of spaces counts as empty and no
                // request is sent.
                String uname = userName.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();
                if (!uname.isEmpty() && !password.isEmpty()) {
                    // A fresh tap starts with the full retry budget even if an earlier chain used
                    // it up.
                    logInRetryCounter=0;
                    checkLogin(uname, password);
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter the credentials!",
                            Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Posts the user name and password as form parameters to the login URL. On status 1 the
     * returned user key is stored before the next step is chosen, because checkOTP, checkBalance
     * and checkPermission all read the key from the session rather than taking it as an argument.
     * Any other status shows the server's message.
     */
    private void checkLogin(final String userName, final String password) {
        pDialog.setMessage("Logging in...");
        showDialog();
        String url=AppConfig.URL_LOGIN;
        StringRequest strReq=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                Gson gson=new Gson();
                RequestResponse requestResponse=gson.fromJson(response, RequestResponse.class);
                if(requestResponse.status==1){
                    session.setUserKey(requestResponse.ukey);
                    // An otp value of 1 means a code must be entered first; the progress dialog is
                    // already hidden at this point, so the OTP dialog is the only thing on screen.
                    if(requestResponse.otp==1) {
                        showOtpDisplay();
                    }else{
                        checkBalance();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), requestResponse.msg,
                            Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each network error resends the same request with the same credentials while the
                // counter is below 5; starting from 0 that allows one attempt plus five retries,
                // and the sixth failure closes the dialog.
                if(logInRetryCounter<5) {
                    logInRetryCounter++;
                    Toast.makeText(getApplicationContext(), "Login retrying #" + logInRetryCounter,
                            Toast.LENGTH_SHORT).show();
                    checkLogin(userName, password);
                }else {
                    Log.e("Login Error", "Login Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(),
                            "Login Error.Try Again!!!", Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", userName);
                params.put("password", password);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(strReq,"req_login");

    }

    /**
     * Fetches user info with the stored key appended as a query parameter, so setUserKey must have
     * run first. On status 1 it marks the session as logged in, stores the raw response JSON for
     * SessionManager.getUserInfo, and saves credentials according to the checkbox as it is now,
     * not as it was at the tap. It then calls checkPermission without hiding the dialog, so the
     * progress dialog stays up across both steps.
     */
    private void checkBalance(){
        pDialog.setMessage("Getting info ...");
        showDialog();
        String url=AppConfig.URL_USERINFO+"?ukey="+session.getUserKey();
        final StringRequest strReq=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson=new Gson();
                UserInfo userInfo=gson.fromJson(response, UserInfo.class);
                if(userInfo.status==1){
                    session.setLogin(true);
                    session.setUserLoginInfo(response);
                    Credential credential=new Credential();
                    if(rememberMe.isChecked()) {
                        credential.rememberMe=rememberMe.isChecked();
                        credential.userName=userName.getText().toString();
                        credential.password=inputPassword.getText().toString();
                        session.setCredential(credential);
                    }else{
                        credential.rememberMe=false;
                        credential.userName="";
                        credential.password="";
                        credential.domainName="";
                        session.setCredential(credential);
                    }
                    checkPermission();
                }else{
                    Toast.makeText(getApplicationContext(), userInfo.msg,
                            Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the same counter as the login step, so retries spent there reduce the
                // retries left here.
                if(logInRetryCounter<5) {
                    logInRetryCounter++;
                    Toast.makeText(getApplicationContext(), "Login retrying # " + logInRetryCounter,
                            Toast.LENGTH_SHORT).show();
                    checkBalance();
                }else {
                    Log.e("Login Error", "Login Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(),
                            "Pin Error.Try Again!!!", Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            }
        });
        AppController.getInstance().addToRequestQueue(strReq,"req_main_login");
    }

    /**
     * Builds a non-cancelable dialog holding a single text field for the code. Verify with an
     * empty field shows a toast and does not call checkOTP; a non-empty code starts checkOTP.
     * Cancel only closes the dialog, which leaves the login unfinished until the button is tapped
     * again.
     */
    private void showOtpDisplay(){
        final AlertDialog.Builder alertDialogeBuilder = new AlertDialog.Builder(this);
        alertDialogeBuilder.setTitle("Enter your OTP.");
        alertDialogeBuilder.setCancelable(false);
        final EditText input = new EditText(this);
        input.setHint("Enter your OTP here.");
        input.setId(0);
        final TableLayout.LayoutParams params = new TableLayout.LayoutParams();
        params.setMargins(5, 20, 20, 5);
        input.setLayoutParams(params);
        alertDialogeBuilder.setView(input);
        alertDialogeBuilder.setMessage("Please check your email for getting OTP.");
        alertDialogeBuilder.setPositiveButton("Verify OTP",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (input.getText().toString().equals("")) {
                            toaster.showToast("Please enter your otp.", "RED");
                        } else {
                            checkOTP(input.getText().toString());
                            dialog.dismiss();
                        }
                    }
                });
        alertDialogeBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        final AlertDialog alertDialog = alertDialogeBuilder.create();
        alertDialog.show();

    }

    /**
     * Fetches the permission list as a JSON array. A non-empty array is stored raw for
     * SessionManager.getUserPermission, then the dashboard is started and this activity finished;
     * an empty array shows an error and the user stays on this screen.
     */
    private void checkPermission(){
        pDialog.setMessage("Getting info ...");
        showDialog();
        String url=AppConfig.URL_PERMISSION+"?ukey="+session.getUserKey();
        final StringRequest strReq=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                Log.d("Permission", response);
                Gson gson=new Gson();
                UserPermission[] userPermissions=gson.fromJson(response, UserPermission[].class);
                if(userPermissions.length>0){
                    session.setUserPermission(response);
                    Intent intent=new Intent(MainActivity.this,NewDashBoardActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(), "Error!!",
                            Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error this calls checkBalance, so the user info is fetched and
                // saved again before permissions are requested again, and the shared counter
                // limits how often that happens.
                if(logInRetryCounter<5) {
                    logInRetryCounter++;
                    Toast.makeText(getApplicationContext(), "Login retrying # " + logInRetryCounter,
                            Toast.LENGTH_SHORT).show();
                    checkBalance();
                }else {
                    Log.e("Login Error", "Login Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(),
                            "Pin Error.Try Again!!!", Toast.LENGTH_LONG).show();
                    hideDialog();
                }
            }
        });
        AppController.getInstance().addToRequestQueue(strReq,"permission");
    }

    /**
     * Sends the typed user name, the stored user key, the entered code and the device's ANDROID_ID
     * as GET query parameters. Only the user name and the code pass through Uri.encode; the key is
     * appended as stored. On status 1 the chain continues with checkBalance. Network errors here
     * are not retried and do not change the shared counter.
     */
    private void checkOTP(final String otpCode){
        pDialog.setMessage("Validating OTP ...");
        showDialog();
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String url=AppConfig.URL_OTP+"?username="+Uri.encode(userName.getText().toString())+"&ukey="
                +session.getUserKey()+"&pincode="+Uri.encode(otpCode)+"&device=1"+android_id+"1&remember=1";
        StringRequest strReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                Log.d("otpRes", response);
                Gson gson=new Gson();
                OtpModel otpModel=gson.fromJson(response, OtpModel.class);
                if(otpModel.status==1){
                    checkBalance();
                }else{
                    toaster.showToast(otpModel.msg,"RED");
                    hideDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Login Error", "OTP Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        "OTP Error.Try Again!!!", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq,"permission");
    }


    /**
     * Resets the login flag and the stored user info through SessionManager when the remember-me
     * box is not ticked; saved credentials, the user key and permissions remain.
     */
    private void clearSession(){
        // Not once a login has finished this screen: the dashboard uses the session.
        if(!rememberMe.isChecked() && !isFinishing()){
            session.clearSession();
        }
    }
    /**
     * Both dialog helpers check isShowing first, so callbacks may call them in any order or more
     * than once without a double show or dismiss.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    @Override
    public void onBackPressed() {
        // Pops the fragment back stack before the default back handling runs.
        FragmentManager fm = getFragmentManager();
        fm.popBackStack();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        clearSession();
        super.onDestroy();
    }

    @Override
    protected void onPostResume() {
        clearSession();
        super.onPostResume();
    }

    @Override
    protected void onStop() {
        // Also runs when the screen leaves the foreground, so a login left half-finished does not
        // keep its login flag.
        clearSession();
        super.onStop();
    }

}
