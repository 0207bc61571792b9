/*
 * Starts on the home screen and swaps fragments into content_frame by view number, giving each one
 * the session's user info as its arguments. Screens other than the home go on the back stack, so
 * Back returns to the home. getUserInfo asks the server for fresh user info with the session's
 * user key and, when the reply's status is 1, stores the raw reply text in the session.
 */
package com.jalranix.com.saifcash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalranix.com.saifcash.config.AppConfig;
import com.jalranix.com.saifcash.fragment.FlexiHistoryFragment;
import com.jalranix.com.saifcash.fragment.HomeFragment;
import com.jalranix.com.saifcash.fragment.MainHomeFragment;
import com.jalranix.com.saifcash.fragment.MobileBankHistoryFragment;
import com.jalranix.com.saifcash.fragment.MobileBankingFragment;
import com.jalranix.com.saifcash.fragment.PasswordFragment;
import com.jalranix.com.saifcash.fragment.PinChangeFragment;
import com.jalranix.com.saifcash.model.UserInfo;
import com.google.gson.Gson;

/**
 * Hosts the dashboard's screens in content_frame, each chosen by its view number.
 */
public class DashBoardActivity extends FragmentActivity {
    private SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        session = new SessionManager(getApplicationContext());
        // Position 0 is not put on the back stack, so the home screen stays at the bottom and Back
        // from it leaves the activity.
        displayfView(0);
    }

    /**
     * 0 the six-button home, 1 the services, 2 recharge history, 3 mobile banking, 4 its history,
     * 5 password and 6 PIN change; every screen but the home can be left with Back.
     */
    public void displayfView(int position) {
        Fragment fragment;
        switch (position) {
            case 1:
                fragment = new MainHomeFragment();
                break;
            case 2:
                fragment = new FlexiHistoryFragment();
                break;
            case 3:
                fragment = new MobileBankingFragment();
                break;
            case 4:
                fragment = new MobileBankHistoryFragment();
                break;
            case 5:
                fragment = new PasswordFragment();
                break;
            case 6:
                fragment = new PinChangeFragment();
                break;
            // Any number outside 1 to 6 shows the home screen, but only exactly 0 skips the back
            // stack; 7, for example, shows the home and is still added to it.
            default:
                fragment = new HomeFragment();
                break;
        }
        Bundle bundle = new Bundle();
        // Every screen, the home included, receives the session's user info under the key
        // userInfo.
        bundle.putSerializable("userInfo", session.getUserInfo());
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace drops whatever screen content_frame holds, so one dashboard screen is shown at a
        // time.
        transaction.replace(R.id.content_frame, fragment);
        if (position != 0) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Reloads the user info, the balance among it, into the session.
     */
    public void getUserInfo() {
        // The session's key is sent as the ukey parameter of a GET request.
        String uri = AppConfig.URL_USERINFO + "?ukey=" + session.getUserKey();
        StringRequest strReq = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserInfo userInfo = new Gson().fromJson(response, UserInfo.class);
                // Only a reply whose status is 1 replaces the stored info, and it is stored as the
                // reply text itself; any other status leaves the session as it was.
                if (userInfo.status == 1) {
                    session.setUserLoginInfo(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only logs, so the session keeps its earlier info.
                Log.e("UserInfo Error", "UserInfo Error: " + error.getMessage());
            }
        });
        // The tag marks this request in the shared queue, where Volley can find and cancel
        // requests by tag.
        AppController.getInstance().addToRequestQueue(strReq, "user_info");
    }
}
