/*
 * Shows a dashboard of six image buttons and forwards each press to the hosting DashBoardActivity
 * as a numeric code. onCreateView inflates the layout, reads the serialized user info from the
 * fragment arguments, sets each button's top icon and registers this fragment as the single click
 * listener. onClick then maps the pressed view's id to a code and passes it to displayfView.
 */
package com.jalranix.com.saifcash.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalranix.com.saifcash.DashBoardActivity;
import com.jalranix.com.saifcash.R;
import com.jalranix.com.saifcash.model.UserInfo;

public class HomeFragment extends Fragment implements View.OnClickListener {
    UserInfo userInfo;
    DashBoardActivity dashBoardActivity;
    Button sendFlexi;
    Button bHistory;
    Button fHistory;
    Button bkash;
    Button password;
    Button pin;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        rootView = inflater.inflate(R.layout.main_dash_board, container, false);
        // Because of this cast, the host must be a DashBoardActivity; any other host throws
        // ClassCastException.
        dashBoardActivity = (DashBoardActivity) getActivity();

        // The fragment needs arguments, set before it is shown, that hold a UserInfo serialized
        // under the key userInfo.
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");

        sendFlexi = (Button) rootView.findViewById(R.id.sendFlexi);
        fHistory = (Button) rootView.findViewById(R.id.fHistory);
        bkash = (Button) rootView.findViewById(R.id.bkash);
        bHistory = (Button) rootView.findViewById(R.id.bHistory);
        password = (Button) rootView.findViewById(R.id.passwordBtn);
        pin = (Button) rootView.findViewById(R.id.pinBtn);

        Drawable top;

        // Each icon is drawn above its button's text at the drawable's own size, and the one
        // variable is reused for all six icons.
        top= getResources().getDrawable(R.drawable.flexi_button);
        sendFlexi.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

        top= getResources().getDrawable(R.drawable.flexi_list_button);
        fHistory.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

        top= getResources().getDrawable(R.drawable.bkash_button);
        bkash.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

        top= getResources().getDrawable(R.drawable.bkash_list_button);
        bHistory.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

        top= getResources().getDrawable(R.drawable.password_button);
        password.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

        top= getResources().getDrawable(R.drawable.pin_button);
        pin.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

        // All six buttons share this fragment as their listener, so onClick must tell them apart
        // by view id.
        sendFlexi.setOnClickListener(this);
        fHistory.setOnClickListener(this);
        bkash.setOnClickListener(this);
        bHistory.setOnClickListener(this);
        password.setOnClickListener(this);
        pin.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to a fixed code from 1 to 6, e.g. the pin button passes 6, and the
        // code is handed to the host's displayfView.
        switch (v.getId()) {
            case R.id.sendFlexi:
                dashBoardActivity.displayfView(1);
                break;
            case R.id.fHistory:
                dashBoardActivity.displayfView(2);
                break;
            case R.id.bkash:
                dashBoardActivity.displayfView(3);
                break;
            case R.id.bHistory:
                dashBoardActivity.displayfView(4);
                break;
            case R.id.passwordBtn:
                dashBoardActivity.displayfView(5);
                break;
            case R.id.pinBtn:
                dashBoardActivity.displayfView(6);
                break;

            // Only the six buttons register this listener here, so code 0 is reached only if
            // another view is given this listener.
            default:
                dashBoardActivity.displayfView(0);
                break;

        }
    }
}
