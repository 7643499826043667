package com.branoro.rest.result;

import java.util.List;

/**
 * The answer of a reverse geocoding: the addresses found, best first.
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
