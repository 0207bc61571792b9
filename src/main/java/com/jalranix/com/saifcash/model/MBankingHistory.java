/*
 * Holds one page of MBanking records, with paging counters kept as strings.
 */
package com.jalranix.com.saifcash.model;

public class MBankingHistory {
    public String startId;
    public String totalItems;
    public String totalPages;
    public MBanking[] mBankings;

}
