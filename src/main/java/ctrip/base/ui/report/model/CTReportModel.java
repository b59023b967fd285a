package ctrip.base.ui.report.model;

import java.io.Serializable;

/**
 * One reason a user can report content for, as the report list shows it.
 */
public class CTReportModel implements Serializable {
    private String reportName;

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
}
