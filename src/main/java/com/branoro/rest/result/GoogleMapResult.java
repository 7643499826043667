package com.branoro.rest.result;

import java.util.List;

/**
 * Answer of GoogleMapClient.getLocation: the addresses found, best match first.
 */
public class GoogleMapResult {

    private List<ResultsBean> results;

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {

        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
