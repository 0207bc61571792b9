/*
 * Builds the main dashboard: a grid of service icons taken from the session's active menu list,
 * plus the user's name and balance fetched from the server. onCreateView loads the menu list once
 * and feeds it to the grid adapter. A tap relies on the grid positions matching that list, picks
 * the tapped UserMenu and opens SendFlexiFragment with it. checkBalance runs at the end of
 * onCreateView; its response writes the login state and the raw response into the session and
 * fills the two text views.
 */
package com.jalranix.com.saifcash.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalranix.com.saifcash.AppController;
import com.jalranix.com.saifcash.NewDashBoardActivity;
import com.jalranix.com.saifcash.R;
import com.jalranix.com.saifcash.SessionManager;
import com.jalranix.com.saifcash.adapter.GridViewAdapter;
import com.jalranix.com.saifcash.config.AppConfig;
import com.jalranix.com.saifcash.helper.Toaster;
import com.jalranix.com.saifcash.interfaces.ScreenShotable;
import com.jalranix.com.saifcash.model.ImageItem;
import com.jalranix.com.saifcash.model.UserInfo;
import com.jalranix.com.saifcash.model.UserMenu;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainHomeFragment extends Fragment implements ScreenShotable {
    /**
     * Bundle key under which the tapped UserMenu is passed to SendFlexiFragment.
     */
    public static final String SESSION_DESCRIBABLE_KEY = "userMenuInfo";

    UserInfo userInfo;
    NewDashBoardActivity dashBoardActivity;
    Toaster toaster;

    TextView name;
    TextView balance;
    private SessionManager session;
    private Bitmap bitmap;
    private View containerView;
    private List<UserMenu> userMenuList;
    protected int res;
    private GridView gridView;
    private GridViewAdapter gridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dynamic_dashboard, container, false);
        dashBoardActivity = (NewDashBoardActivity) getActivity();

        toaster = new Toaster(dashBoardActivity.getApplicationContext());
        session = new SessionManager(dashBoardActivity.getApplicationContext());
        // The list must be loaded before getDashboardIconData runs, since that method and the
        // click handler both read it.
        userMenuList = session.getUserActiveMenu();

        name = (TextView) rootView.findViewById(R.id.user_name);
        balance = (TextView) rootView.findViewById(R.id.total_balance);

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridAdapter = new GridViewAdapter(dashBoardActivity.getApplicationContext(), R.layout.grid_item_layout, getDashboardIconData());
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                SendFlexiFragment fragment = new SendFlexiFragment();
                // The position indexes the same list the adapter was built from, in the same
                // order, so the third cell yields the third UserMenu.
                UserMenu userMenu = userMenuList.get(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable(SESSION_DESCRIBABLE_KEY, userMenu);

                fragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // Replaces whatever occupies content_frame without adding an entry to the back
                // stack.
                transaction.replace(R.id.content_frame, fragment).commit();
            }
        });

        checkBalance();

        return rootView;
    }

    private ArrayList<ImageItem> getDashboardIconData() {
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        Bitmap bitmap;
        for (UserMenu userMenu : userMenuList
                ) {

            // UserMenu.id is used directly as a drawable resource id; decodeResource returns null
            // if that resource cannot be decoded as an image.
            bitmap = BitmapFactory.decodeResource(getResources(), userMenu.id);

            imageItems.add(new ImageItem(bitmap, userMenu.name));
        }

        return imageItems;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView returns, so containerView is still null while onCreateView
        // runs.
        containerView = view.findViewById(R.id.container);
    }

    /**
     * The screenshot hooks do nothing, and getBitmap always returns null.
     */
    @Override
    public void takeScreenShot() {
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    private void checkBalance() {
        // Queries the user info endpoint with the session's user key as the only parameter.
        String uri = AppConfig.URL_USERINFO + "?ukey=" + session.getUserKey();

        StringRequest strReq = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                userInfo = new Gson().fromJson(response, UserInfo.class);
                // Status 1 marks the session as logged in and stores the raw JSON response through
                // setUserLoginInfo, then shows the name and the balance, e.g. Tk. 150.
                if (userInfo.status == 1) {
                    session.setLogin(true);
                    session.setUserLoginInfo(response);

                    name.setText(userInfo.username);
                    balance.setText("Tk. " + userInfo.balance);
                } else {
                    name.setText("");
                    balance.setText("");
                    Toast.makeText(dashBoardActivity.getApplicationContext(), userInfo.msg, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure leaves the previous name and balance text in place.
                Toast.makeText(dashBoardActivity.getApplicationContext(), "Error!!", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(strReq, "req_main_login");
    }
}
