/*
 * Wraps the per-group details of one response; the list is null until setDetails runs, so readers
 * must check for null.
 */
package com.ctrip.implus.lib.model;

import java.util.List;

public class GetConsInfoByGidsResp {
    private List<GetConsInfoByGidsRespDetail> details;

    public List<GetConsInfoByGidsRespDetail> getDetails() {
        return details;
    }

    public void setDetails(List<GetConsInfoByGidsRespDetail> details) {
        this.details = details;
    }
}
