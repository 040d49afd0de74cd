package org.talberia.backbone.result;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of every result: the identifier of what produced it and when it was started and ended.
 */
public class Result implements Serializable {

    private String identifier;

    /**
     * Both dates stay null until set; DatabaseHelper then leaves its date columns empty.
     */
    private Date startDate;

    private Date endDate;

    /**
     * The identifier is fixed here; no setter changes it later.
     */
    public Result(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
