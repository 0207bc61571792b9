/*
 * Shows the user's transaction history one page at a time in a table with fixed headers.
 * onCreateView wires the previous and next buttons and loads page 1. Each load sends a GET with
 * the page number, the page size and the session's user key; the response listener parses the
 * reply with Gson, stores the total page count and hands the entries to showData, which builds a
 * string grid for the table adapter. currentPageNumber and totalPageNumber are shared by the
 * buttons and the response handler, and a modal progress dialog covers each request.
 */
package com.jalranix.com.saifcash.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalranix.com.saifcash.AppController;
import com.jalranix.com.saifcash.NewDashBoardActivity;
import com.jalranix.com.saifcash.R;
import com.jalranix.com.saifcash.SessionManager;
import com.jalranix.com.saifcash.adapter.MyTableAdapter;
import com.jalranix.com.saifcash.config.AppConfig;
import com.jalranix.com.saifcash.helper.Toaster;
import com.jalranix.com.saifcash.interfaces.ScreenShotable;
import com.jalranix.com.saifcash.model.FlexiHistory;
import com.jalranix.com.saifcash.model.History;
import com.jalranix.com.saifcash.model.UserMenu;
import com.jalranix.com.saifcash.tablelibrary.TableFixHeaders;
import com.google.gson.Gson;

public class FlexiHistoryFragment extends Fragment implements ScreenShotable {

    TableFixHeaders tableFixHeaders;
    Toaster toaster;
    UserMenu userInfo;

    private ProgressDialog pDialog;
    private SessionManager session;
    private String[] tableTitles;

    /**
     * Rows requested per page, sent as the pagesize query parameter.
     */
    private int pageSize = 25;

    NewDashBoardActivity dashBoardActivity;

    public Button nextButton;
    public Button prevButton;
    public TextView pageNumber;

    /**
     * Both counters start at 1; after each non-empty response, totalPageNumber takes the server's
     * TotalPage.
     */
    int totalPageNumber = 1;
    int currentPageNumber = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_flexi_history, container, false);
        // Because of this cast, the fragment must be hosted by NewDashBoardActivity.
        dashBoardActivity = (NewDashBoardActivity) getActivity();
        toaster = new Toaster(dashBoardActivity.getApplicationContext());

        session = new SessionManager(dashBoardActivity.getApplicationContext());

        tableTitles = getResources().getStringArray(R.array.fHistoryTableTiles);

        tableFixHeaders = (TableFixHeaders) rootView.findViewById(R.id.table);

        pDialog = new ProgressDialog(dashBoardActivity);
        // The dialog cannot be cancelled, so the user cannot dismiss it while a request is
        // running; only hideDialog closes it.
        pDialog.setCancelable(false);

        nextButton = (Button) rootView.findViewById(R.id.nextRecord);
        prevButton = (Button) rootView.findViewById(R.id.previousRecord);
        pageNumber = (TextView) rootView.findViewById(R.id.pageNumber);

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 1 the page still reloads, because the clamp keeps the counter at 1 and
                // loadHistory runs anyway.
                currentPageNumber--;
                if(currentPageNumber < 1) {
                    currentPageNumber = 1;
                }

                loadHistory();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPageNumber++;

                // totalPageNumber is 1 until the first response arrives, so a press before then
                // stays on page 1.
                if (currentPageNumber > totalPageNumber) {
                    currentPageNumber = totalPageNumber;
                }
                loadHistory();
            }
        });

        loadHistory();

        return rootView;
    }


    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Reads currentPageNumber when it builds the URI, so the button handlers must update the
     * counter first; for example, page 3 sends pagenumber=3 and pagesize=25 with the user key.
     */
    private void loadHistory() {
        pDialog.setMessage("Loading...");
        showDialog();

        String uri = AppConfig.URL_HISTORY + "?pagenumber=" +  currentPageNumber +  "&pagesize=" + pageSize + "&ukey=" + session.getUserKey();
        StringRequest strReq = new StringRequest(Request.Method.GET, uri, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                FlexiHistory historyInfo = new Gson().fromJson(response, FlexiHistory.class);
                // An empty or missing entry list resets totalPageNumber to 1 and passes an empty
                // FlexiHistory, so the table shows only the title row.
                if(historyInfo.history != null && historyInfo.history.length > 0) {
                    totalPageNumber = historyInfo.TotalPage;
                    showData(historyInfo);
                    pageNumber.setText("Page: " + currentPageNumber + " of " + totalPageNumber);
                } else{
                    totalPageNumber = 1;
                    showData(new FlexiHistory());
                    pageNumber.setText("Page: " + currentPageNumber + " of " + totalPageNumber);
                }


                hideDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // currentPageNumber keeps the value the button already set, so the next press
                // counts on from there.
                toaster.showToast("Error.Try Again!!!");
                hideDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "flexi_history");
    }


    private void showData(FlexiHistory flexiHistory) {


        // Blocks the calling thread for one second before the table is rebuilt; an interrupt only
        // prints the stack trace.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // A null history array is treated as empty, so the grid then holds only the title row. The
        // eleven columns match the eleven History fields copied into each row, so 25 entries give
        // a grid of 26 rows by 11 columns.
        History[] rechargeHistories = flexiHistory.history == null ? new History[0] : flexiHistory.history;

        // first row holds the column titles, the rest one history entry each
        String[][] rechargeArray = new String[rechargeHistories.length + 1][11];
        int column = 0;

        for (String s : tableTitles) {
            rechargeArray[0][column] = s;
            column++;
        }

        int row = 1;
        for (History history : rechargeHistories) {
            column = 0;

            rechargeArray[row][column++] = history.serviceName;
            rechargeArray[row][column++] = history.number;
            rechargeArray[row][column++] = history.userid;
            rechargeArray[row][column++] = history.username;
            rechargeArray[row][column++] = history.balance;
            rechargeArray[row][column++] = history.cost;
            rechargeArray[row][column++] = history.prebalance;
            rechargeArray[row][column++] = history.type;
            rechargeArray[row][column++] = history.status;
            rechargeArray[row][column++] = history.trxID;
            rechargeArray[row][column++] = history.time;

            row++;
        }

        // Each load creates a new adapter, which replaces the previous table contents as a whole.
        MyTableAdapter myTableAdapter = new MyTableAdapter(dashBoardActivity, rechargeArray);
        tableFixHeaders.setAdapter(myTableAdapter);

    }

    private void showDialog() {
        // The dialog is shown only when it is not already showing, so back-to-back loads share one
        // dialog.
        if (!pDialog.isShowing())
            pDialog.show();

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
}
