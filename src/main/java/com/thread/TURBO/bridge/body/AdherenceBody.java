/*
 * Carries a list of TaskAdherence entities under the JSON key results. The list starts null, so
 * default Gson serialization leaves it out until setResults is called.
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.thread.TURBO.data.db.entity.TaskAdherence;

import java.util.List;

public class AdherenceBody {

  @SerializedName("results")
  @Expose
  private List<TaskAdherence> results = null;

  public List<TaskAdherence> getResults() {
    return results;
  }

  public void setResults(List<TaskAdherence> results) {
    this.results = results;
  }
}
