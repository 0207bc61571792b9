package com.jalranix.com.saifcash;

/**
 * The dashboard that the login opens; being a DashBoardActivity, it serves the fragments that
 * cast to either name.
 */
public class NewDashBoardActivity extends DashBoardActivity {
}
