/*
 * Shows a paged table of mobile banking transfer history for the signed-in user. Each page change,
 * and the first display, goes through loadHistory, which POSTs the current page number with
 * Volley, parses the JSON reply with Gson, updates the page total and label, and hands the records
 * to showData. showData turns them into a string grid whose first row holds the column titles, and
 * hands it to the table adapter. The previous and next buttons keep currentPageNumber between 1
 * and totalPageNumber before each reload, and a progress dialog stays up while a request is in
 * flight.
 */
package com.jalranix.com.saifcash.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalranix.com.saifcash.AppController;
import com.jalranix.com.saifcash.DashBoardActivity;
import com.jalranix.com.saifcash.Enum.MobileRechargeTypeEnum;
import com.jalranix.com.saifcash.Enum.RechargeStatusEnum;
import com.jalranix.com.saifcash.R;
import com.jalranix.com.saifcash.adapter.MyTableAdapter;
import com.jalranix.com.saifcash.config.AppConfig;
import com.jalranix.com.saifcash.helper.Toaster;
import com.jalranix.com.saifcash.model.MBanking;
import com.jalranix.com.saifcash.model.MBankingHistory;
import com.jalranix.com.saifcash.model.UserInfo;
import com.jalranix.com.saifcash.tablelibrary.TableFixHeaders;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileBankHistoryFragment extends Fragment {
    DashBoardActivity dashBoardActivity;
    public Button nextButton;
    public Button prevButton;
    TableFixHeaders tableFixHeaders;
    private String[] tableTitles;
    /**
     * Upper bound for the next button. It stays 1 until a response arrives, so next cannot move
     * past page 1 before then.
     */
    int totalPageNumber = 1;
    /**
     * One-based page that loadHistory requests and the page label shows.
     */
    int currentPageNumber = 1;
    UserInfo userInfo;
    public TextView pageNumber;
    private ProgressDialog pDialog;
    Toaster toaster;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_mbank_history, container, false);
        dashBoardActivity = (DashBoardActivity) getActivity();
        toaster=new Toaster(dashBoardActivity.getApplicationContext());
        // The fragment must be created with an arguments bundle that holds a serializable UserInfo
        // under "userInfo".
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        // These titles fill row 0 of the grid, which has 14 columns, so there can be at most 14 of
        // them.
        tableTitles = getResources().getStringArray(R.array.mBankHistoryTableTiles);

        tableFixHeaders = (TableFixHeaders) rootView.findViewById(R.id.table);

        pDialog = new ProgressDialog(dashBoardActivity);
        // Not cancelable, so only hideDialog closes it, on success, JSON failure or network error.
        pDialog.setCancelable(false);
        nextButton = (Button) rootView.findViewById(R.id.nextRecord);
        prevButton = (Button) rootView.findViewById(R.id.previousRecord);
        pageNumber = (TextView) rootView.findViewById(R.id.pageNumber);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On page 1 this gives 0, which is clamped back to 1, and the same page is
                // requested again.
                currentPageNumber = currentPageNumber - 1;
                if (currentPageNumber < 1)
                    currentPageNumber = 1;
                loadHistory();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With 3 pages and currentPageNumber 3, this gives 4, which is clamped to 3, and
                // page 3 is reloaded.
                currentPageNumber = currentPageNumber + 1;
                if (currentPageNumber > totalPageNumber)
                    currentPageNumber = totalPageNumber;
                loadHistory();
            }
        });
        // First load, with currentPageNumber at 1.
        loadHistory();

        return rootView;
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    private void loadHistory() {
        pDialog.setMessage("Loading...");
        showDialog();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_USERINFO, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Login", "Login Response: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The count is compared as text, so any value other than "0" takes the Gson
                    // path. A missing key throws JSONException, which the catch below handles.
                    if (!jObj.getString("totalItems").equals("0")) {

                        Gson gson = new Gson();
                        MBankingHistory mBankingHistory = gson.fromJson(response, MBankingHistory.class);
                        // totalPages arrives as a string and becomes the clamp limit for the next
                        // button.
                        totalPageNumber = Integer.parseInt(mBankingHistory.totalPages);
                        showData(mBankingHistory);

                        // Label follows the requested page, for example "Page: 2 of 5".
                        pageNumber.setText("Page: " + currentPageNumber + " of " + totalPageNumber);

                    } else {
                        // With no items, the bound resets to 1 and an empty history is drawn,
                        // which gives a table with only the title row.
                        totalPageNumber = 1;
                        showData(new MBankingHistory());

                        pageNumber.setText("Page: " + currentPageNumber + " of " + totalPageNumber);

                    }
                    hideDialog();


                } catch (JSONException e) {
                    // JSON error
                    Toast.makeText(dashBoardActivity.getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    hideDialog();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                toaster.showToast("Error.Try Again!!!");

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
                // Paging and filter parameters for the history request
                Map<String, String> params = new HashMap<String, String>();
                // Read when Volley builds the body, so it carries the value the buttons set just
                // before.
                params.put("page", currentPageNumber + "");
                params.put("pageSize", "25");
                params.put("mobileBankingSetting.mobileBankName", "All");
                params.put("timeZoneOffset", "-360");
                // Sends the literal text "null" instead of leaving the field out.
                params.put("transferStatus", "null");

                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(strReq, "mobile_bank_history");
    }

    private void showData(MBankingHistory mBankingHistory) {
        try {

            // Blocks the calling thread for one second before the table is built. An interrupt
            // only prints the trace, and building goes on.
            Thread.sleep(1000);


        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        MBanking[] mbanking=mBankingHistory.mBankings;
        // A null record array, such as the one in the empty MBankingHistory from the no-items
        // branch, becomes an empty array, so the loop below is skipped.
        if(mBankingHistory.mBankings == null)
        {
            mbanking=new MBanking[0];
        }

        // One extra row for the titles, and 14 columns to match the 14 fields written per record.
        // For example, 25 records make a 26 by 14 grid.
        String[][] data = new String[mbanking.length+1][14];
        int i = 0;
        for (String title : tableTitles) {
            data[0][i] = title;
            i++;
        }
        int k=1;
        for (MBanking mb : mbanking) {
            int j=0;
            data[k][j++] = mb.mobileAccountNumber;
            data[k][j++] = mb.id;
            data[k][j++] = mb.userName;
            data[k][j++] = mb.dateTime;
            data[k][j++] = mb.mobileBankingSetting.mobileBankName;
            // requestType and transferStatus arrive as numeric strings. They are parsed and mapped
            // to display text through their enums.
            data[k][j++] = MobileRechargeTypeEnum.getEnumByCode(Integer.parseInt(mb.requestType));
            data[k][j++] = mb.amount;
            data[k][j++] = mb.commission;
            data[k][j++] = mb.totalAmount;
            data[k][j++] = mb.previousBalance;
            data[k][j++] = mb.currentBalance;
            data[k][j++] = RechargeStatusEnum.getEnumByCode(Integer.parseInt(mb.transferStatus));
            data[k][j++] = mb.transitionId;
            data[k][j++] = mb.simNumber;
            k=k+1;
        }

        // The adapter gets the whole grid, with row 0 as the header.
        MyTableAdapter myTableAdapter = new MyTableAdapter(dashBoardActivity, data);
        tableFixHeaders.setAdapter(myTableAdapter);
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }


}
