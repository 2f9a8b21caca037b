package com.zalvora.far.subluego.bean;

/**
 * Daily feed page: "issueList[].itemList[]". The items carry nothing the app reads.
 */
public class FindDailyEntity {

    public static class IssueListEntity {

        public static class ItemListEntity {
        }
    }
}
